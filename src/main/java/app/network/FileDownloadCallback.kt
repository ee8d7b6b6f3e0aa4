/*
 * Retrofit callback that writes a download body into a local file and reports progress through a
 * DownloadListener. onResponse picks the path by status code. saveResponse then streams the body
 * through a RandomAccessFile positioned at the file's current end. Failures and unexpected codes
 * become an error message chosen by whether the device has a network connection.
 */
package app.network

import app.download.DownloadListener
import com.zenbevel.library.App
import com.zenbevel.library.R
import global.GlobalValueLib
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.Logger
import okhttp3.ResponseBody
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

class FileDownloadCallback(
    private val localFile: File,
    private val listener: DownloadListener,
    private val onProgressCallback: ((Long) -> Unit)?
) : Callback<ResponseBody> {
    private val bufferSize = 8192
    /**
     * -1 means not yet known; it is set from the first response body and kept for any later
     * response on this callback.
     */
    private var totalLength = -1L

    // Appends the body to the local file, resuming after any bytes already present
    fun saveResponse(response: Response<ResponseBody>) {
        val resp = response.body() ?: return
        listener.onStart()
        if (totalLength == -1L) {
            totalLength = resp.contentLength()
        }
        onProgressCallback?.invoke(totalLength)
        var raf: RandomAccessFile? = null
        // Starts at the bytes already on disk, so progress on a resumed download counts the
        // earlier part too.
        var currentLength = localFile.length()
        val buffer = ByteArray(bufferSize)
        var progress = -1
        val inputStream: InputStream = resp.byteStream()
        try {
            raf = RandomAccessFile(localFile, "rw")
            // An empty or missing file is written from position zero without seeking.
            if (localFile.length() > 0) {
                raf.seek(currentLength)
            }
            var read: Int
            while (inputStream.read(buffer, 0, bufferSize).also { read = it } != -1) {
                raf.write(buffer, 0, read)
                currentLength += read.toLong()
                // With totalLength 2000 and currentLength 500 this gives 25; the listener hears
                // only when that whole percentage changes.
                val curProgress = (100 * currentLength / totalLength).toInt()
                if (curProgress != progress) {
                    progress = curProgress
                    listener.onProgress(totalLength, currentLength, progress)
                }
                Logger.log("mProgress   while  progress = $progress")
            }
            listener.onSuccess(localFile.absolutePath)
        } catch (e: Exception) {
            // Bytes already written stay in the file, so a later ranged response can append after
            // them.
            e.printStackTrace()
            listener.onError(
                App.context.getString(
                    if (GlobalValueLib.isNetworkConnected()) R.string.net_error_network else R.string.net_not_http
                )
            )
        } finally {
            // Each close has its own try, so a failure closing the stream still lets the file be
            // closed.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (raf != null) {
                    raf.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        listener.onError(
            App.context.getString(
                if (GlobalValueLib.isNetworkConnected()) R.string.net_error_network else R.string.net_not_http
            )
        )
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        when(response.code()){
            // 200 is a full body, so earlier bytes are dropped first; 206 is a ranged resume that
            // appends.
            200->{
                localFile.delete()
                saveResponse(response)
            }
            206->{
                saveResponse(response)
            }
            else->{
                // Other status codes leave the file untouched and report an error.
                listener.onError(
                    App.context.getString(
                        if (GlobalValueLib.isNetworkConnected()) R.string.net_error_network else R.string.net_not_http
                    )
                )
            }
        }

    }
}
