/*
 * Downloads a file with resume support. download first asks the server for the total size over a
 * plain HTTP connection and stores it in the shared contentLength field. It then requests a byte
 * range that starts at the local file's current length. DownloadCallback sorts the reply: a 200
 * restarts from an empty file, a 206 appends, and any other code reports an error. writeStream
 * appends the body at the end of the file and reports start, percent progress, the final path or
 * an error to the ScanCallback. Because contentLength is one shared field, downloads that overlap
 * also share one total for their progress.
 */
package app.util

import global.GlobalValueLib
import app.network.ApiClient
import com.zenbevel.library.App
import com.zenbevel.library.R
import okhttp3.ResponseBody
import util.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {
    /**
     * The total size from the last download call; writeStream divides by it to get percent
     * progress.
     */
    var contentLength: Long = 0

    fun download(netUrl: String, localNewFile: File, listener: ScanCallback) {
        val url = URL(netUrl)
        // Reading contentLength makes the connection send its request on the calling thread, so
        // download blocks until the headers arrive.
        val openConnection = url
            .openConnection() as HttpURLConnection
        contentLength = openConnection.contentLength.toLong()

        // For example, a local file of 500 bytes and a reported size of 2000 give the header
        // "bytes=500-2000".
        ApiClient.getDownloadApi().downloadFileFromRange(
            netUrl,
            "bytes=" + localNewFile.length() + "-" + contentLength
        ).enqueue(DownloadCallback(localNewFile, listener))
    }

    class DownloadCallback internal constructor(
        private val file: File,
        private val listener: ScanCallback
    ) : Callback<ResponseBody> {


        override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
            listener.onScanError(
                App.context.getString(
                    if (!GlobalValueLib.isNetworkConnected()) R.string.net_not_http
                    else R.string.net_error_network
                )
            )
        }

        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            when (response.code()) {
                // A 200 carries the whole body, so any partial bytes are dropped before writing.
                200 -> {
                    file.delete()
                    dispatchDownload(FileDownloader, file, response, listener)
                }
                // A 206 means the server honoured the range, so writeStream appends after the
                // bytes already on disk.
                206 -> dispatchDownload(FileDownloader, file, response, listener)
                else -> listener.onScanError(
                    if (!GlobalValueLib.isNetworkConnected()) {
                        App.context.getString(R.string.net_not_http)
                    } else {
                        App.context.getString(R.string.net_error_network)
                    }
                )
            }
        }
    }


    /**
     * Forwards the response to handleResponse on the given FileDownloader.
     */
    private fun dispatchDownload(
        thisRef: FileDownloader,
        file: File,
        response: Response<ResponseBody>,
        listener: ScanCallback
    ) = thisRef.handleResponse(file, response, listener)


    private fun handleResponse(
        localNewFile: File,
        response: Response<ResponseBody>,
        listener: ScanCallback
    ) {
        // Retrofit fills body() for successful codes such as 200 and 206, which are the only codes
        // that lead here.
        writeStream(localNewFile, response.body()!!.byteStream(), listener)
    }


    fun writeStream(file: File, iStream: InputStream, listener: ScanCallback){
        Logger.log("mProgress   writeFileFromIS  progress = $0")
        listener.onStart()
        // File.length is 0 for a missing file, and after a 200 the file was just deleted, so the
        // write starts at offset 0.
        val fileSize = file.length()        //上次下载文件的大小
        var progress: Int
        var randomFile: RandomAccessFile? = null
        var lastProgress: Int = -1
        try {
            var downloadLength: Long = fileSize
            // Mode "rw" creates the file if it does not exist.
            randomFile = RandomAccessFile(file, "rw")
            if (fileSize > 0) {
                randomFile.seek(fileSize)
            }
            //定义缓冲区
            val buffer = ByteArray(1024 * 8)
            while (true) {
                val length = iStream.read(buffer, 0, buffer.size)
                if (length == -1) {
                    break
                }
                randomFile.write(buffer, 0, length)
                downloadLength += length.toLong()
                // The product is computed in Long before toInt. For example, 500 bytes on disk
                // plus one 8192-byte read, of a total of 20000, give 8692*100/20000 = 43.
                progress = (downloadLength * 100 / contentLength).toInt()
                // onProgress runs only when the percentage changes, not on every buffer.
                if (progress != lastProgress) {
                    listener.onProgress(progress)
                    lastProgress = progress
                }
                Logger.log("mProgress   while  progress = $progress")
            }
            // Success is reported before the finally block closes the streams.
            listener.onScanResult(file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            // The bytes written before the failure stay in the file, so a later download call
            // resumes from that length.
            listener.onScanError(
                if (!GlobalValueLib.isNetworkConnected()) {
                    App.context.getString(R.string.net_not_http)
                } else {
                    App.context.getString(R.string.net_error_network)
                }
            )
        } finally {
            // Each close has its own try, so a failure to close the input does not skip closing
            // the file.
            try {
                iStream.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            try {
                randomFile?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }
}
