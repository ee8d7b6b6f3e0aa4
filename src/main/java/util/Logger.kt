/*
 * Filters log lines by a level, Log.DEBUG by default. For example, setLevel(Log.INFO) drops log()
 * lines but keeps error() lines, because DEBUG < INFO <= ERROR.
 */
package util

import android.util.Log

/**
 * The app's log; lines below the set level are dropped.
 */
object Logger {

    private const val TAG = "shopping"

    private var level = Log.DEBUG

    fun setLevel(level: Int) {
        this.level = level
    }

    fun log(msg: String) {
        if (level <= Log.DEBUG) Log.d(TAG, msg)
    }

    internal fun error(t: Throwable) {
        if (level <= Log.ERROR) Log.e(TAG, t.message, t)
    }
}

/**
 * Logs a caught exception with its stack trace.
 */
fun Throwable.logError() = Logger.error(this)
