/*
 * Exposes user settings as properties backed by string preferences in PreferencesStore. Each get
 * or set goes straight to storage with no caching. Booleans are kept as text and the user bean as
 * Gson JSON.
 */
package app.prefs

import com.google.gson.Gson
import com.zenbevel.shopping.bean.UserInfoBean
import app.util.PreferencesStore

object UserPrefs {

    private val tokenKey by lazy { "PREFERENCE_TOKEN" }
    private val userBeanKey by lazy { "PREFERENCE_USER_BEAN" }
    private val agreementKey by lazy { "USER_AGREEMENT" }
    private val warehouseIdKey by lazy { "PURCHASE_ORDER_WAREHOUSE_ID" }
    private val orderBeginKey by lazy { "PURCHASE_ORDER_BEGIN" }

    /**
     * An empty stored token reads back as "YOUR_DEFAULT_TOKEN" instead of an empty string.
     */
    var token: String
        set(value) = PreferencesStore.getStringPreference(tokenKey).set(value)
        get() =
            PreferencesStore.getStringPreference(tokenKey).get()
                .ifEmpty { "YOUR_DEFAULT_TOKEN" }

    /**
     * An unset value reads as false, and so does any stored text other than "true" in any letter
     * case.
     */
    var isAgreed: Boolean
        set(value) = PreferencesStore.getStringPreference(agreementKey).set(value.toString())
        get() =
            PreferencesStore.getStringPreference(agreementKey).get()
                .ifEmpty { "false" }.toBoolean()

    /**
     * Each get parses the stored JSON again, so callers get a new object per read and must set the
     * property to persist any change.
     */
    var userBean: UserInfoBean?
        set(userBean) =
            PreferencesStore.getStringPreference(userBeanKey).set(Gson().toJson(userBean))
        get() = Gson().fromJson(PreferencesStore.getStringPreference(userBeanKey).get(), UserInfoBean::class.java)


}
