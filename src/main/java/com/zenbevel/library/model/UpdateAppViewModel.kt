/*
 * Downloads an app package to a fixed file and resumes from where that file left off on a later
 * try. startDownload guards against empty URLs and a second concurrent run. Once the total length
 * is known, it builds a Range header, then enqueues one shared callback that is made lazily on
 * first use. That callback posts progress, completion or the error text through LiveData and
 * clears isDownloading on success or error.
 */
package com.zenbevel.library.model

import androidx.lifecycle.MutableLiveData
import app.download.DownloadListener
import app.network.ApiClient
import app.network.FileDownloadCallback
import app.util.AppDirectories
import app.util.ToastUtil
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseViewModel
import download.DownloadService

class UpdateAppViewModel : BaseViewModel<DownloadService>() {

    // 状态
    var totalSize = 0L
    var progress = 0

    var isDownloading = false

    val startedFlag by lazy { MutableLiveData(false) }
    val progressData by lazy { MutableLiveData<Int>() }
    val completeFlag by lazy { MutableLiveData(false) }
    val errorData by lazy { MutableLiveData<String>() }

    // 状态标识
    val stateIdle = 1
    val stateDownloading = 2
    val stateSuccess = 3
    val stateFailed = 4

    // 文件详情
    val apkFile by lazy {
        AppDirectories.createFile(
            AppDirectories.apkDirectory, AppDirectories.apkFileName
        )
    }

    val downloader by lazy {
        FileDownloadCallback(apkFile, object : DownloadListener {
            override fun onStart() {
                setState(stateIdle)
            }

            override fun onProgress(bytesRead: Long, totalBytes: Long, progress: Int) {
                setState(stateDownloading)
                progressData.postValue(progress)
            }

            override fun onSuccess(path: String) {
                setState(stateSuccess)
                isDownloading = false
                completeFlag.postValue(true)
            }

            override fun onError(errorInfo: String) {
                setState(stateFailed)
                isDownloading = false
                errorData.postValue(errorInfo)
            }
        }, { total -> if (totalSize == 0L) totalSize = total })
    }

    fun startDownload(url: String?) {
        if (url.isNullOrEmpty()) {
            ToastUtil.show(R.string.tips_invalid_data)
            return
        }
        if (isDownloading) return

        isDownloading = true
        // 已知总长度时从已下载的位置续传
        var range: String? = null
        if (totalSize > 0) {
            // For example, a 4000-byte partial file and a 10000-byte total give
            // "bytes=4000-10000"; on the first try totalSize is 0 and range stays null.
            range = "bytes=" + apkFile.length() + "-" + totalSize
        }
        ApiClient.getDownloadApi().downloadFileFromRange(url, range).enqueue(downloader)
    }

    fun setState(newState: Int) {}

}
