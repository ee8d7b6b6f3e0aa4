/*
 * Gives access to the app's private SharedPreferences file, named after the package, both directly
 * and wrapped in RxSharedPreferences. Each call to rxPreferences creates a new wrapper around the
 * same file.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.zenbevel.library.App

object PreferencesStore {
    fun rxPreferences(): RxSharedPreferences = RxSharedPreferences.create(sharePreferences())
    fun sharePreferences(): SharedPreferences =
        App.context.run {
            getSharedPreferences(
                packageName,
                Context.MODE_PRIVATE
            )
        }

    /**
     * A missing key reads as the empty-string default.
     */
    fun getStringPreference(key: String): Preference<String> = rxPreferences().getString(key, "")
}
