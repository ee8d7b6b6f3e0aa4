/*
 * Keeps an in-memory counter that is logged on each resume; it starts over with each process.
 */
package util

/**
 * Counts how often the scan screen comes to the front in this process, for the log.
 */
object ScanStats {

    private var resumed = 0

    fun onResumed() {
        resumed++
        Logger.log("scan screen resumed ($resumed)")
    }
}
