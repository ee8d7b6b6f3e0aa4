/*
 * Drives the account page and the pages it opens for a logged-in user, then checks both the
 * screens and the test server's records. openAccount logs in before the page is built. child takes
 * the intent the account page last started, runs that page until it finishes and hands its result
 * back, which is how a new nickname reaches the account page. Logging out, changing the password
 * and deleting the account all end in assertLoggedOutWithResult, and passwordLoginCode asks the
 * server directly whether a password still logs in.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.network.ApiClient
import com.zenbevel.shopping.R
import com.zenbevel.shopping.ShopTest
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import session.UserSession
import shopping.api.ShoppingApi

/** The account page and the screens it opens, for the seeded user logged in. */
class AccountScreensTest : ShopTest() {

    /**
     * loginAs runs before setup(), so the phone and nickname asserted right after opening are
     * already there without any waiting.
     */
    private fun openAccount(): AccountManagementActivity {
        loginAs()
        return Robolectric.buildActivity(AccountManagementActivity::class.java).setup().get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens the child page the account page started, and hands its result back when it closes. */
    private fun <T : Activity> child(account: Activity, cls: Class<T>, use: (T) -> Unit) {
        // nextStartedActivity takes the intent off the queue, so each child call sees only the
        // page the last tap started. The class check catches a tap that opened another page.
        val started = shadowOf(account).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        val page = Robolectric.buildActivity(cls, started).setup().get()
        use(page)
        // The result is read only after the page is finishing, so it is the one the page set when
        // it closed.
        waitUntil { page.isFinishing }
        shadowOf(account).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    private fun assertLoggedOutWithResult(a: Activity) {
        assertTrue(a.isFinishing)
        // The default of -1 makes a missing out_login extra fail instead of passing.
        assertEquals(1, shadowOf(a).resultIntent.getIntExtra("out_login", -1))
        assertFalse(UserSession.isLoggedIn())
    }

    /**
     * Calls the API client without the UI and with an empty verifyCode, and returns only the
     * answer code so callers can compare the old and new password.
     */
    private fun passwordLoginCode(password: String): String {
        val api = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)
        return api.login(mapOf("mobile" to "13800138000", "verifyCode" to "", "password" to password)).execute()!!.code
    }

    @Test
    fun showsPhoneAndNickname() {
        val a = openAccount()
        assertEquals("账号管理", text(a, R.id.itg_title_content))
        assertEquals("13800138000", text(a, R.id.aam_phone_num))
        assertEquals("测试用户", text(a, R.id.aam_nickname))
    }

    @Test
    fun changesTheNickname() {
        val a = openAccount()
        a.tap(R.id.aam_nickname_layout)
        child(a, ChangeNickNameActivyt::class.java) { page ->
            assertEquals("修改昵称", text(page, R.id.itg_title_content))
            page.type(R.id.acnn_new_nick_name, "   ")
            page.tap(R.id.acnn_save)
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
            page.type(R.id.acnn_new_nick_name, "小明")
            page.tap(R.id.acnn_save)
        }
        assertEquals("小明", text(a, R.id.aam_nickname))
        // The server's copy proves the name was saved, not only drawn on screen.
        assertEquals("小明", server.users.userByMobile("13800138000")!!.nickname)
    }

    /** A changed password ends the session; the old password no longer logs in, the new one does. */
    @Test
    fun changesThePassword() {
        val a = openAccount()
        a.tap(R.id.aam_change_password_layout)
        child(a, ChangePasswordActivity::class.java) { page ->
            assertEquals("修改密码", text(page, R.id.itg_title_content))
            page.type(R.id.acp_new_password, "secret77")
            page.type(R.id.acp_confirm_new_password, "secret78")
            page.tap(R.id.acp_save)
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
            page.type(R.id.acp_confirm_new_password, "secret77")
            page.tap(R.id.acp_save)
        }
        assertLoggedOutWithResult(a)
        assertEquals("4000", passwordLoginCode("123456"))
        assertEquals("2000", passwordLoginCode("secret77"))
    }

    @Test
    fun logsOut() {
        val a = openAccount()
        a.tap(R.id.aam_out_login)
        assertLoggedOutWithResult(a)
    }

    /** Deleting the account asks first, then the server closes it and refuses its token. */
    @Test
    fun deletesTheAccount() {
        // The token is kept so the server can be asked, after deletion, whether it still maps to a
        // user.
        val token = loginAs().access_token!!
        val a = Robolectric.buildActivity(UserLogoutActivity::class.java).setup().get()
        assertEquals("注销账号", text(a, R.id.ait_title_content))
        a.tap(R.id.aul_logout)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("温馨提示", dialog.findViewById<TextView>(R.id.titleTv).text.toString())
        dialog.findViewById<View>(R.id.dt_confirm).performClick()
        // The closing follows the confirm tap and the page finishes some time later, so the test
        // waits before it reads the toast and the result.
        waitUntil { a.isFinishing }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        assertLoggedOutWithResult(a)
        assertNull(server.users.userForToken(token))
        assertEquals("4000", passwordLoginCode("123456"))
    }
}
