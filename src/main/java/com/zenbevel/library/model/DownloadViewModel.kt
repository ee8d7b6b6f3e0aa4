/*
 * Downloads a URL into a local file on a background thread and exposes the run through LiveData.
 * The downloader's callbacks post the saved path, an error flag or progress text, and both the
 * result and the error callback clear downloadingFlag, so a UI can gate on it.
 */
package com.zenbevel.library.model

import androidx.lifecycle.MutableLiveData
import config.AppEnvironment
import app.util.AppDirectories
import app.util.FileDownloader
import app.util.ScanCallback
import com.zenbevel.library.base.BaseViewModel
import download.DownloadService

class DownloadViewModel : BaseViewModel<DownloadService>() {

    val downloadingFlag by lazy { MutableLiveData(false) }
    val progressData by lazy { MutableLiveData<String>() }
    val filePathData by lazy { MutableLiveData<String>() }
    val errorFlag by lazy { MutableLiveData(false) }

    fun download(netUrl: String, fileUrl: String, fileName: String) {
        AppEnvironment.runInBackground {
            // Posted from the background thread, so observers see the flag only after the main
            // thread runs. The scan callbacks set it back to false.
            downloadingFlag.postValue(true)
            // The target file is made before the download starts, from the folder and name the
            // caller passes.
            val file = AppDirectories.createFile(fileUrl, fileName)
            FileDownloader.download(netUrl, file, object : ScanCallback {
                override fun onScanResult(path: String) {
                    filePathData.postValue(path)
                    downloadingFlag.postValue(false)
                }

                override fun onScanError(errorInfo: String) {
                    // Only the flag is set; the error text is not kept.
                    errorFlag.postValue(true)
                    downloadingFlag.postValue(false)
                }

                override fun onProgress(progress: Int) {
                    // Progress arrives as an Int and is posted as its decimal string, so 42
                    // becomes "42".
                    progressData.postValue(progress.toString())
                }

                override fun onStart() {}
            })
        }
    }
}
