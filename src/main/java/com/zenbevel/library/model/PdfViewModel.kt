/*
 * Shows a PDF from a local folder, downloading it first when it is not already there, and
 * publishes the file and progress through LiveData. loadPdf checks for a cached copy, then hands
 * off to downloadFile, which refuses empty URLs and overlapping runs through the shared loading
 * flag. The download listener keeps that flag set during progress and clears it on success or
 * error. Progress is posted as a pair of progress text and file name, with "100" on success and
 * "-1" on failure.
 */
package com.zenbevel.library.model

import androidx.lifecycle.MutableLiveData
import app.download.DownloadListener
import app.network.FileDownloadCallback
import app.util.AppDirectories
import app.util.ToastUtil
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseViewModel
import download.DownloadService
import download.ServiceHolder
import java.io.File

class PdfViewModel : BaseViewModel<DownloadService>() {

    private var loading = false
    val progressData by lazy { MutableLiveData<Array<String?>>() }
    val fileData by lazy { MutableLiveData<File>() }

    fun loadPdf(url: String, fileName: String) {
        val file = File(AppDirectories.pdfDirectory, fileName)
        if (AppDirectories.hasFile(file.absolutePath)) {
            fileData.postValue(file)
        } else if (loading || url.isEmpty()) {
            // Turned away with a message before any file is created.
            downloadFile(file.name, url, file)
        } else {
            // Only reached when nothing is loading and the URL is non-empty, so downloadFile will
            // go ahead with this new file.
            val tempFile = AppDirectories.createFile(AppDirectories.pdfDirectory, file.name)
            downloadFile(tempFile.name, url, tempFile)
        }
    }

    /**
     * 下载文件
     */
    fun downloadFile(fileName: String?, url: String?, tempFile: File) {
        if (url.isNullOrEmpty()) {
            ToastUtil.show(R.string.tips_invalid_data)
            return
        }

        if (loading) {
            ToastUtil.show(R.string.tips_loading)
            return
        }

        // Set before enqueueing so a second call made before onStart runs is turned away.
        loading = true
        ServiceHolder.clearService()
        createApi().downloadFile(url).enqueue(
            FileDownloadCallback(tempFile, object : DownloadListener {
                override fun onProgress(bytesRead: Long, totalBytes: Long, progress: Int) {
                    setLoading(true)
                    progressData.postValue(arrayOf(progress.toString(), fileName))
                }

                override fun onSuccess(path: String) {
                    ServiceHolder.clearService()
                    setLoading(false)
                    fileData.postValue(File(path))
                    progressData.postValue(arrayOf("100", fileName))
                    loadingLiveData.postValue(false)
                }

                override fun onError(errorInfo: String) {
                    ServiceHolder.clearService()
                    // The partial file is deleted so it is not left in the PDF folder.
                    tempFile.delete()
                    setLoading(false)
                    progressData.postValue(arrayOf("-1", fileName))
                    loadingLiveData.postValue(false)
                }

                override fun onStart() {
                    loadingLiveData.postValue(true)
                    setLoading(true)
                }
            }) {
                // 无需处理文件总长度
            }
        )
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
