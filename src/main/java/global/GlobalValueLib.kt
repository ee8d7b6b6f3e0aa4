/*
 * Gathers the values sent with each request: the saved token and language from the preferences,
 * the device's ANDROID_ID, and whether any network is up.
 */
package global

import android.annotation.SuppressLint
import android.provider.Settings
import app.prefs.UserPrefs
import app.prefs2.AppPrefs
import com.zenbevel.library.App
import com.zenbevel.library.net.netState.NetState
import config.AppEnvironment

/**
 * Values every request carries: the login token, the app's language and the device id.
 */
object GlobalValueLib {

    fun getToken(): String = UserPrefs.token

    fun getLanguage(): String = AppPrefs.language

    /**
     * getString can return null, and that becomes "", so this never returns null.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String =
        Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun isNetworkConnected(): Boolean = AppEnvironment.netState() != NetState.NONET
}
