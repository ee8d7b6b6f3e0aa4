/*
 * Holds shared timing guards: a double-back-press detector and a call throttle, each with its own
 * last-call timestamp.
 */
package app.util

import com.zenbevel.library.R

object BackPressGuard {

    private var lastBackPressTime = 0L

    private var lastThrottleTime = 0L

    /**
     * Returns true only within 1400 ms of the previous call; otherwise it shows the exit tip and
     * returns false.
     */
    fun isSecondBackPress(): Boolean {
        val now = System.currentTimeMillis()
        val result = now - lastBackPressTime < 1400L
        if (!result)
            ToastUtil.show(R.string.tips_out_app)
        lastBackPressTime = now
        return result
    }

    fun runThrottled(intervalMs: Long = 500L, action: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastThrottleTime > intervalMs) {
            action()
        }
        // Updated even when action is skipped, so each call restarts the interval.
        lastThrottleTime = now
    }
}
