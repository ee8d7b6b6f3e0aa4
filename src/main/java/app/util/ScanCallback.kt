/*
 * Callback contract for scan start, progress, result text and error messages.
 */
package app.util

interface ScanCallback {
    fun onScanResult(result: String)

    fun onScanError(error: String)

    fun onProgress(progress: Int)

    fun onStart()
}
