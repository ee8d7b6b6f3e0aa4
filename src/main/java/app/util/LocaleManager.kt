/*
 * Picks the app language, either Chinese (China) or Russian, and applies it to resources. On first
 * run, applyLanguage stores a default in AppPrefs based on whether the device language is Russian.
 * It then maps the stored tag to one of the two locales and calls applyLocale with the application
 * context. applyLocale changes the given context's resource configuration and returns a wrapper
 * around a context built for that locale.
 */
package app.util

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList
import com.zenbevel.library.App
import app.prefs2.AppPrefs
import java.util.Locale

object LocaleManager {

    val chineseLocale = Locale.CHINA
    val russianLocale = Locale("ru")
    val chineseTag = "zh-CN"
    var currentLocale = chineseLocale

    fun applyLanguage() {
        if (AppPrefs.language.isEmpty()) {
            val lang = if (isRussian()) russianLocale
            else chineseLocale
            currentLocale = lang
            AppPrefs.language = currentLocale.toLanguageTag()
        }
        // Any stored tag other than "ru" falls back to Chinese; for example, "en" yields
        // chineseLocale.
        currentLocale = if (AppPrefs.language != russianLocale.toLanguageTag())
            chineseLocale
        else
            russianLocale

        applyLocale(App.context, currentLocale)
    }

    fun isRussian(): Boolean {
        // The language code is compared with the tag of Locale("ru"), which is just "ru".
        return App.context.resources.configuration.locale.language == russianLocale.toLanguageTag()
    }

    fun applyLocale(context: Context, language: Locale): ContextWrapper {
        var ctx = context
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val appConfiguration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appConfiguration.setLocale(language)
            appConfiguration.setLayoutDirection(language)
            appConfiguration.setLocales(LocaleList(language))
            // On N and later, the code builds a new configuration context and also updates the
            // shared resources, so both the returned wrapper and the passed context use the
            // locale.
            ctx = context.createConfigurationContext(appConfiguration)
            resources.updateConfiguration(appConfiguration, displayMetrics)
        } else {
            appConfiguration.locale = language
            resources.updateConfiguration(appConfiguration, displayMetrics)
        }
        return ContextWrapper(ctx)
    }
}
