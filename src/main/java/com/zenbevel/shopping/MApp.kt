/*
 * The application class runs the base App setup, sets the shared logger to INFO and, only in the
 * main process, calls initAutoSize. Statistics, crash reporting and network-state registration
 * each sit in their own method, and onCreate calls none of them.
 */
package com.zenbevel.shopping

import com.baidu.mobstat.StatService
import com.zenbevel.library.App
import config.AppEnvironment
import com.zenbevel.library.net.netState.NetStateReceiver
import com.tencent.bugly.crashreport.CrashReport

class MApp : App() {

    @Override
    override fun onCreate() {
        super.onCreate()
        AppEnvironment.logger.setLevel(android.util.Log.INFO)
        // Comparing with true means a false or null result skips the main-process-only setup.
        if (isMainProcess() == true) {
            initAutoSize()
        }
    }

    fun initAutoSize() {
    }

    fun initStatistics() {
        StatService.setDebugOn(true)
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY")
        StatService.setAppChannel(context, "vivo", true)
    }

    fun initCrashReport() {
        // The last argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    fun registerNetReceiver() {
        NetStateReceiver.register(this)
        if (isMainProcess() == true) {
        }
    }
}
