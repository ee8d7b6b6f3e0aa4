/*
 * Callbacks a download reports to: start, final local path, error text and progress.
 */
package app.download

interface DownloadListener {
    fun onStart()
    fun onSuccess(localPath: String)
    fun onError(msg: String)
    fun onProgress(totalLength: Long, currentLength: Long, progress: Int)
}
