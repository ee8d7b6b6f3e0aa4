/*
 * Plays the beep on a new MediaPlayer for each scan, as long as the scanFeedback preference is on.
 */
package util

import android.media.MediaPlayer
import app.prefs2.AppPrefs
import com.zenbevel.library.App
import com.zenbevel.library.R

/**
 * Plays the scan screen's short beep (res/raw/beep) when a code is read, unless scan feedback is
 * turned off in the settings.
 */
class BeepManager {

    fun playBeep() {
        if (!AppPrefs.scanFeedback) return
        // A player for each beep, released when it ends, so two quick scans don't cut each other off.
        MediaPlayer.create(App.context, R.raw.beep)?.apply {
            // Runs only when create returned a player; create gives null when the sound can't be
            // prepared, and then no beep plays.
            setOnCompletionListener { it.release() }
            start()
        }
    }
}
