/*
 * Shows the launch screen and opens MainActivity exactly once, after four flags are all set: the
 * countdown has ended, the window has had focus, the user has agreed to the terms, and the session
 * id and API base URL are in place. Each event sets its own flag and then calls tryEnterMain, so
 * the events may arrive in any order. The countdown runs on a main-looper Handler that posts one
 * delayed message per second. On the first focus, the stored agreement is used if present;
 * otherwise a dialog is shown, and accepting it runs the same setup and saves the choice.
 */
package com.zenbevel.shopping.page.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.baidu.mobstat.StatService
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.shopping.MApp
import com.zenbevel.shopping.dialog.OpenScreenDialog
import config.AppEnvironment
import app.network.ApiClient
import app.prefs.UserPrefs
import session.UserSession
import app.state.BackgroundColor
import app.util.DisplayUtil

class SplashActivity : BaseShoppingActivity() {
    private var timeUp = false
    private var servicesReady = false
    private var focused = false
    private var launched = false
    private var agreed = false
    private var agreementShown = false
    private var countdown = 3

    /**
     * Each message carries the next countdown value in arg1, and tickCountdown then schedules the
     * following message. Starting from 3, the messages carry 2, 1 and 0, so timeUp is set about
     * three seconds after initViews.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { message ->
            countdown = message.arg1
            tickCountdown()
            true
        }
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return 2131558456
    }

    override fun pageTitle(): String {
        return "APP启动页面"
    }

    override fun initViews(backStackData: Bundle?) {
        // This first call posts the initial delayed message. It does not end the countdown at
        // once.
        tickCountdown()

        (application as MApp).registerNetReceiver()

        AppEnvironment.setMode(4)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        DisplayUtil.setActivity(this)
        window?.let {
            it.windowManager.defaultDisplay.getSize(DisplayUtil.getScreenSize())
        }

        // This flag is set on every focus change, including a loss of focus. checkAgreement guards
        // itself so it runs only once.
        focused = true
        tryEnterMain()
        checkAgreement()
    }

    private fun checkAgreement() {
        if (agreementShown) return
        agreementShown = true

        if (UserPrefs.isAgreed) {
            setupServices()
            initApplication()
            startStats()
            // agreed is set after setupServices. The tryEnterMain call inside setupServices
            // therefore cannot launch MainActivity yet, which is why tryEnterMain is called again
            // on the next line.
            agreed = true
            tryEnterMain()
        } else {
            OpenScreenDialog(
                this,
                {
                    WebViewActivity.start(
                        this,
                        System.getProperty("shop.baseUrl", "https://app.shop.example/") + "h5/start/agreement",
                        getString(2131886523),
                        false,
                        5,
                    )
                },
                {
                    WebViewActivity.start(
                        this,
                        System.getProperty("shop.baseUrl", "https://app.shop.example/") + "h5/start/privacy",
                        getString(2131886663),
                        false,
                        5
                    )
                },
                {
                    setupServices()
                    initApplication()
                    startStats()
                    UserPrefs.isAgreed = true
                    agreed = true
                    tryEnterMain()
                },
                {
                    // Declining the terms backs out of the launch screen without doing any setup.
                    onBackPressed()
                }
            ).showDialog()
        }
    }

    private fun setupServices() {
        // 初始化 AppEnvironment 会话
        AppEnvironment.setSessionId(UserSession.getSessionId())
        ApiClient.baseUrl = System.getProperty("shop.baseUrl", "https://app.shop.example/")
        servicesReady = true
        tryEnterMain()
    }

    private fun initApplication() {
        val app = application as MApp
        app.initStatistics()
        app.initCrashReport()
    }

    private fun startStats() {
        StatService.setAuthorizedState(this, true)
        StatService.start(this)
    }

    // 服务就绪、倒计时结束、获得焦点且已同意协议后只进入主页一次
    private fun tryEnterMain() {
        // The flag check and the setting of launched happen together under a class-wide lock. The
        // isFinishing check stops MainActivity from being opened after this screen is already
        // closing.
        synchronized(SplashActivity::class.java) {
            if (servicesReady && timeUp && focused && agreed && !launched && !isFinishing) {
                launched = true
                openActivity(MainActivity::class.java)
                finish()
            }
        }
    }

    private fun tickCountdown() {
        if (countdown == 0) {
            timeUp = true
            tryEnterMain()
        } else {
            val message = Message.obtain()
            message.arg1 = --countdown
            handler.sendMessageDelayed(message, 1_000L)
        }
    }

    override fun onDestroy() {
        // Pending countdown messages are removed here, so no more ticks reach this activity after
        // it is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
