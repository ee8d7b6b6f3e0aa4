/*
 * Holds process-wide state in a Kotlin object. It keeps a mode set by the launcher, a session id
 * and one shared cached thread pool, and answers some queries fresh on each call (network type,
 * scanner choice). Nothing is saved: the values last as long as the process and start at their
 * defaults, mode 0 and an empty session id.
 */
package config

import android.content.Context
import android.net.ConnectivityManager
import app.prefs2.AppPrefs
import com.zenbevel.library.App
import com.zenbevel.library.net.netState.NetState
import util.Logger
import java.util.concurrent.Executors

/**
 * Process-wide settings of the running app: the mode the launcher sets (4 = the shopping app,
 * 1 = the blue-themed app), the network state and the scanner to use.
 */
object AppEnvironment {

    /** The log object, so the application can set the level once at start. */
    val logger = Logger

    private var mode = 0

    private var sessionId = ""

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so several
     * downloads run at once instead of waiting in a queue.
     */
    private val background = Executors.newCachedThreadPool()

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * The mode set by the launcher; layouts, the success code and the loading style follow it.
     */
    fun currentFlavor(): Int = mode

    fun setSessionId(id: String) {
        sessionId = id
    }

    /**
     * The scan kit's own scanner needs Huawei Mobile Services on the device; without them (or when
     * the user turned it off) the ZXing scanner is used.
     */
    fun isHmsAvailable(): Boolean = AppPrefs.isHuaWeiScan && try {
        // Reached only when the preference is on. A missing package throws, and any exception ends
        // in false.
        App.context.packageManager.getPackageInfo("com.huawei.hwid", 0)
        true
    } catch (e: Exception) {
        false
    }

    @Suppress("DEPRECATION")
    fun netState(): NetState {
        val manager = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> NetState.NONET
            // Any connected type other than Wi-Fi, ethernet for example, falls through to MOBILE.
            info.type == ConnectivityManager.TYPE_WIFI -> NetState.WIFI
            else -> NetState.MOBILE
        }
    }

    /**
     * Runs blocking work (file downloads over HttpURLConnection) off the main thread.
     */
    fun runInBackground(block: () -> Unit) {
        // Returns at once and the block runs on a pool thread, so any UI change it makes has to be
        // posted back to the main thread.
        background.execute(block)
    }

    /**
     * The cusFont views apply the app's own font unless this is true.
     */
    fun useDefaultFont(): Boolean? = false
}
