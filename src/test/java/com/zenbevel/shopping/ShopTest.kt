package com.zenbevel.shopping

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiClient
import app.prefs.UserPrefs
import com.zenbevel.shopping.bean.UserInfoBean
import com.zenbevel.shopping.page.activity.MainActivity
import com.zenbevel.shopping.page.activity.SplashActivity
import config.AppEnvironment
import download.ServiceHolder
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import session.UserSession
import shopping.api.ShoppingApi
import stubserver.ShopServer
import java.nio.file.Files
import java.time.Duration

/**
 * Base of the tests that talk to the stub shop server: one server for the whole run, reset before
 * each test, and the app pointed at it through the shop.baseUrl setting the way the splash screen
 * does before the first call.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ShopTest {

    companion object {
        val server: ShopServer by lazy { ShopServer().start() }

        /** One external files folder for the run: AppDirectories and FileProvider keep the first they see. */
        private val externalDir by lazy { Files.createTempDirectory("external-files") }
    }

    @Before
    fun pointAppAtServer() {
        server.reset()
        System.setProperty("shop.baseUrl", server.baseUrl)
        AppEnvironment.setMode(4)
        ApiClient.baseUrl = System.getProperty("shop.baseUrl")!!
        ServiceHolder.clearService()
        ShadowEnvironment.setExternalStoragePublicDirectory(externalDir)
    }

    /**
     * Calls a test left running would answer into the next test's main looper: let them finish
     * (the server quiet for a while) and deliver their results here.
     */
    @After
    fun letCallsFinish() {
        waitUntil { System.currentTimeMillis() - server.lastActivity > 150 }
    }

    /** Runs the main looper until [done] holds, while background calls finish. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Logs in by password through the app's API and keeps the session as the login screen does. */
    fun loginAs(mobile: String = "13800138000", password: String = "123456"): UserInfoBean {
        val api = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
        val user = api.login(mapOf("mobile" to mobile, "verifyCode" to "", "password" to password)).execute()!!.data
        UserSession.saveToken(user.access_token!!)
        UserSession.saveUserInfo(user)
        return user
    }

    val looper get() = shadowOf(Looper.getMainLooper())

    /** The launcher's screen, with the window focus the device gives it. */
    fun splash(): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java).setup().also { it.windowFocusChanged(true) }.get()

    /** From the launcher to the loaded home tab, the consent given on an earlier start. */
    fun start(): MainActivity {
        UserPrefs.isAgreed = true
        val splash = splash()
        looper.idleFor(Duration.ofSeconds(3))
        val main = Robolectric.buildActivity(MainActivity::class.java, started(splash)).setup().get()
        waitUntil { "精选好物" in texts(main) }
        return main
    }

    fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    fun texts(a: Activity) = texts(a.window.decorView)

    /** The texts a user sees in a view, in layout order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks wait out the screens' 500 ms guard against double taps on one view. */
    fun Activity.tap(id: Int) {
        Thread.sleep(510)
        findViewById<View>(id).performClick()
        looper.idle()
    }

    /**
     * A pull on a refresh layout: its spinner shows, and it calls the page back once its animation
     * ends, which takes a drawn frame Robolectric does not make, so the pull is handed straight to
     * the page.
     */
    fun pull(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Dialog buttons share one 500 ms guard against double taps, so each tap waits it out. */
    fun tapInDialog(id: Int) {
        Thread.sleep(510)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        looper.idle()
    }
}
