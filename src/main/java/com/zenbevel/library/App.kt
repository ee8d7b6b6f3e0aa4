/*
 * Sets up process-wide state when the application starts. attachBaseContext runs first: it
 * installs MultiDex and then uses reflection to stop the runtime's finalizer watchdog. onCreate
 * then publishes the instance in the companion and applies the language. It also records whether
 * this is the main process, and only there configures AutoSize. Last, it registers the activity
 * lifecycle tracker. AutoSize ignores the font scale and refreshes its screen size from each
 * activity before adapting it.
 */
package com.zenbevel.library

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import app.prefs2.ActivityLifecycleTracker
import app.util.LocaleManager
import app.util.ProcessHelper
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.onAdaptListener
import me.jessyan.autosize.utils.ScreenUtils

open class App : Application() {

    companion object {
        /**
         * Set at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: App
    }

    /**
     * Stays null until onCreate has asked ProcessHelper, so isMainProcess returns null before
     * that.
     */
    private var mainProcess: Boolean? = null

    fun isMainProcess():Boolean? = mainProcess

    override fun onCreate() {
        super.onCreate()
        context = this

        LocaleManager.applyLanguage()

        //是否是主进程
        mainProcess = ProcessHelper().isCurrentProcess(packageName)
        // AutoSize setup runs only when this is the main process.
        if (mainProcess!!) initAutoSize()
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    private fun initAutoSize() {
        configureAutoSize()
    }


    /**
     * Works on the hidden Daemons$FinalizerWatchdogDaemon singleton through reflection. It first
     * clears the daemon's thread field, and if that fails it calls the daemon's stop method
     * instead. Every failure is logged and swallowed, so startup goes on whatever happens.
     */
    @SuppressLint("LogNotTimber")
    fun disableFinalizerWatchdog() {
        try {
            val watchdogClazz: Class<*> =
                Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val instanceField = watchdogClazz.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            // Reading with a null receiver fetches the static INSTANCE field.
            val watchdog: Any = instanceField[null]
            try {
                // The thread field and the stop method are looked up on the superclass, not on the
                // watchdog class itself.
                val threadField = watchdogClazz.superclass!!.getDeclaredField("thread")
                threadField.isAccessible = true
                threadField[watchdog] = null
            } catch (e: Throwable) {
                Log.e(
                    "fixTimeoutException",
                    "stopWatchDog, set null occur error:$e"
                )
                e.printStackTrace()
                try {
                    val stopMethod = watchdogClazz.superclass!!.getDeclaredMethod("stop")
                    stopMethod.isAccessible = true
                    stopMethod.invoke(watchdog)
                } catch (e2: Throwable) {
                    Log.e(
                        "fixTimeoutException",
                        "stopWatchDog, stop occur error:$e2"
                    )
                    e2.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            Log.e(
                "fixTimeoutException",
                "stopWatchDog, get object occur error:$e"
            )
            e.printStackTrace()
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded; the watchdog is stopped after that.
        MultiDex.install(this)
        // 停止 FinalizerWatchdogDaemon，避免超时异常
        disableFinalizerWatchdog()
    }


    fun configureAutoSize() {
        val autoSizeConfig = AutoSizeConfig.getInstance()
        if (autoSizeConfig != null) {
            // Layout scaling ignores the system font-size setting.
            autoSizeConfig.isExcludeFontScale = true
            autoSizeConfig.onAdaptListener = ScreenAdaptListener()
        }
    }

    class ScreenAdaptListener : onAdaptListener {
        /**
         * Before each activity is adapted, AutoSize's screen width and height are refreshed from
         * that activity's current screen size.
         */
        override fun onAdaptBefore(target: Any?, activity: Activity?) {
            // With no activity there is no screen to measure, so the config is left unchanged.
            if (activity == null) return
            val size = ScreenUtils.getScreenSize(activity!!)
            val autoSizeConfig = AutoSizeConfig.getInstance()
            if (autoSizeConfig != null) {
                autoSizeConfig!!.screenWidth = ScreenUtils.getScreenSize(activity!!)[0]
                autoSizeConfig!!.screenHeight = ScreenUtils.getScreenSize(activity!!)[1]
            }
        }

        override fun onAdaptAfter(target: Any?, activity: Activity?) {

        }
    }
}
