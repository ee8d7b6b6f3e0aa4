/*
 * Wraps PreferencesStore string preferences behind named keys and typed properties. Every value is
 * stored as a string, and the two boolean properties read that string back.
 */
package app.prefs2

import app.util.PreferencesStore

object AppPrefs {
    val PREFERENCE_LANGUAGE by lazy { "PREFERENCE_LANGUAGE" }

    val IS_HAVE_CAMERA_PERMISSION by lazy { "IS_HAVE_CAMERA_PERMISSION" }

    val huaWeiScanKey by lazy { "IS_HUA_WEI_SAO_MA" }

    val SCAN_FEED_BACK by lazy { "SCAN_FEED_BACK" }

    private val netTtsFeedbackKey by lazy { "NET_TTS_FEED_BACK" }

    var language: String
        get() = PreferencesStore.getStringPreference(PREFERENCE_LANGUAGE).get()
        set(value) = PreferencesStore.getStringPreference(PREFERENCE_LANGUAGE).set(value)

    var cameraPermission: String
        get() = PreferencesStore.getStringPreference(IS_HAVE_CAMERA_PERMISSION).get()
        set(value) = PreferencesStore.getStringPreference(IS_HAVE_CAMERA_PERMISSION).set(value)

    /**
     * An unset (empty) value counts as enabled; otherwise only the exact lowercase "true" does.
     */
    val isHuaWeiScan: Boolean
        get() = PreferencesStore.getStringPreference(huaWeiScanKey).get().let { it.isEmpty() || it == "true" }

    /**
     * Also enabled when empty; toBoolean accepts "true" in any letter case.
     */
    val scanFeedback: Boolean
        get() = PreferencesStore.getStringPreference(SCAN_FEED_BACK).get().let { it.isEmpty() || it.toBoolean() }

}
