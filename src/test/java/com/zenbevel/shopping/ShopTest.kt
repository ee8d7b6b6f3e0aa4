package com.zenbevel.shopping

import android.os.Looper
import app.network.ApiClient
import com.zenbevel.shopping.bean.UserInfoBean
import config.AppEnvironment
import download.ServiceHolder
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import session.UserSession
import shopping.api.ShoppingApi
import stubserver.ShopServer
import java.nio.file.Files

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
}
