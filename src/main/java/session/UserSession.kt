/*
 * Reads and writes the login state held in UserPrefs: the token and the saved profile.
 */
package session

import app.prefs.UserPrefs
import com.zenbevel.shopping.bean.UserInfoBean

/**
 * The logged-in user, kept in the app's preferences. Logged in means a user was saved by the
 * login screen and not cleared since; the server may still refuse its token ("30001").
 */
object UserSession {

    fun saveToken(token: String) {
        UserPrefs.token = token
    }

    fun getSessionId(): String = UserPrefs.token

    fun saveUserInfo(info: UserInfoBean) {
        UserPrefs.userBean = info
    }

    fun getUserInfo(): UserInfoBean? = UserPrefs.userBean

    /**
     * Only the profile decides this; a token saved without a profile still counts as logged out.
     */
    fun isLoggedIn(): Boolean = getUserInfo() != null

    fun logout() {
        // Clears both, so afterwards isLoggedIn is false and getSessionId gives an empty string.
        UserPrefs.token = ""
        UserPrefs.userBean = null
    }

    fun checkLogin(onLoggedIn: () -> Unit, onNotLoggedIn: () -> Unit) {
        if (isLoggedIn()) onLoggedIn() else onNotLoggedIn()
    }

    /**
     * The server has no profile endpoint; the profile is the one saved at login and updated by
     * the account screens, so it is read again from the preferences.
     */
    fun refreshUserInfo(callback: () -> Unit) {
        // The callback runs at once, on the calling thread.
        callback()
    }
}
