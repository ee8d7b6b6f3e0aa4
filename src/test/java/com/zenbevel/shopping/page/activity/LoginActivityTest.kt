/*
 * Drives every way into the app through the login screen: SMS code, password, setting a first
 * password, resetting a forgotten one, and the agreement links. Each test types into fields, taps
 * buttons and reads toasts. The verification codes it enters are read from the test server's users
 * store, keyed by phone and purpose ("login" or "resetpwd"). The screen swaps its inner layouts in
 * place, so tests wait for a view of the next layout to appear rather than for a new activity.
 * assertLoggedInAndDone is the common end: the screen finishes with RESULT_OK, login_success is 1
 * and the session is live.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.shopping.R
import com.zenbevel.shopping.ShopTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import session.UserSession
import java.time.Duration

/** The login screen as a user drives it: SMS code, password, set and reset a password. */
class LoginActivityTest : ShopTest() {

    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Earlier toasts stay in the shadow's list, so the caller passes how many it has already seen.
     * In logsInWithAnSmsCode these are 0 (phone error), 2 (after the "sent" toast) and 3 (after
     * the agreement toast).
     */
    private fun toastAfter(count: Int): String {
        waitUntil { ShadowToast.shownToastCount() > count }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun assertLoggedInAndDone(a: LoginActivity) {
        waitUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(1, shadowOf(a).resultIntent.getIntExtra("login_success", -1))
        assertTrue(UserSession.isLoggedIn())
    }

    /** Code login: phone checked, 60 s countdown, agreement required, wrong code refused. */
    @Test
    fun logsInWithAnSmsCode() {
        val a = open()
        // Five digits fails the phone check, so the first toast is the phone error.
        a.type(R.id.ioc_mobile_et, "12345")
        a.tap(R.id.ioc_validate_num_btn)
        assertEquals("请输入正确的手机号", toastAfter(0))

        a.type(R.id.ioc_mobile_et, "13800138000")
        a.tap(R.id.ioc_validate_num_btn)
        // The button becomes a countdown starting at 60秒 and takes no taps while it runs.
        waitUntil { text(a, R.id.ioc_validate_num_btn) == "60秒" }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("验证码已发送"))
        assertFalse(a.findViewById<View>(R.id.ioc_validate_num_btn).isClickable)
        // Each tick is posted a second after the last one ran, and the looper clock moves in frame
        // steps, so the 60 ticks take a little over a minute here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(text(a, R.id.ioc_validate_num_btn).endsWith("秒"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three more seconds carry the clock past the last tick, so the label and the click come
        // back.
        assertEquals("获取验证码", text(a, R.id.ioc_validate_num_btn))
        assertTrue(a.findViewById<View>(R.id.ioc_validate_num_btn).isClickable)

        // 000000 is a wrong code. The unticked agreement stops the first attempt, and the second
        // one reaches the server, which refuses it.
        a.type(R.id.ioc_verify_code_et, "000000")
        a.tap(R.id.ioc_login)
        assertEquals("请先阅读并勾选同意《用户服务协议》及《用户隐私政策》", toastAfter(2))
        a.tap(R.id.ioc_cb_layout)
        a.tap(R.id.ioc_login)
        assertEquals("验证码错误或已失效", toastAfter(3))

        // The right code is the last one the server issued for this phone for the login purpose.
        a.type(R.id.ioc_verify_code_et, server.users.lastCode("13800138000", "login")!!)
        a.tap(R.id.ioc_login)
        assertLoggedInAndDone(a)
        assertEquals("13800138000", UserSession.getUserInfo()!!.mobile)
    }

    /** A new number registers by code, sets its password (or could skip), then logs in with it. */
    @Test
    fun setsAPasswordAfterTheFirstCodeLoginThenLogsInWithIt() {
        val a = open()
        a.type(R.id.ioc_mobile_et, "13900001111")
        a.tap(R.id.ioc_validate_num_btn)
        // The wait is on the server, not the button, because the code must exist before it is
        // read.
        waitUntil { server.users.lastCode("13900001111", "login") != null }
        a.type(R.id.ioc_verify_code_et, server.users.lastCode("13900001111", "login")!!)
        a.tap(R.id.ioc_cb_layout)
        a.tap(R.id.ioc_login)
        // The skip view belongs to the set-password layout, so its presence shows that the first
        // code login of a new number switched the screen there.
        waitUntil { a.findViewById<View>(R.id.ilrp_skip) != null }
        assertEquals("设置密码", text(a, R.id.al_title_tv))

        a.type(R.id.ilrp_mobile_et, "abc123")
        a.tap(R.id.ilrp_confirm)
        assertLoggedInAndDone(a)
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        // issetPwd on the server confirms that the password was stored, beyond the toast.
        assertTrue(server.users.userByMobile("13900001111")!!.issetPwd)

        // A second, fresh login screen proves that the new password works for a later login.
        val b = open()
        b.tap(R.id.ioc_account_password_login)
        b.type(R.id.iapl_phone_num, "13900001111")
        b.type(R.id.iapl_password, "abc123")
        b.tap(R.id.iapl_cb_layout)
        b.tap(R.id.iapl_login)
        assertLoggedInAndDone(b)
    }

    /** Password login needs phone, six characters and the agreement; a wrong password is refused. */
    @Test
    fun logsInWithAPassword() {
        val a = open()
        a.tap(R.id.ioc_account_password_login)
        a.type(R.id.iapl_phone_num, "13800138000")
        a.type(R.id.iapl_password, "654321")
        // With the phone and a six-character password filled in but the agreement unticked, the
        // button is not selected. Ticking the agreement selects it.
        assertFalse(a.findViewById<View>(R.id.iapl_login).isSelected)
        a.tap(R.id.iapl_cb_layout)
        assertTrue(a.findViewById<View>(R.id.iapl_login).isSelected)
        a.tap(R.id.iapl_login)
        // 654321 is refused for the seeded user, whose working password is 123456, as the next
        // attempt shows.
        assertEquals("手机号或密码错误", toastAfter(0))

        a.type(R.id.iapl_password, "123456")
        a.tap(R.id.iapl_login)
        assertLoggedInAndDone(a)
    }

    /** Forgotten password: code for "resetpwd", new password twice, then log in with it. */
    @Test
    fun resetsAForgottenPassword() {
        val a = open()
        a.tap(R.id.ioc_account_password_login)
        a.tap(R.id.iapl_forgot_password)
        a.type(R.id.irpl_mobile_et, "13800138000")
        a.tap(R.id.irpl_validate_num_btn)
        // The countdown label shows that the resetpwd code was sent and now exists on the server.
        waitUntil { text(a, R.id.irpl_validate_num_btn) == "60秒" }
        a.type(R.id.irpl_verify_code_et, server.users.lastCode("13800138000", "resetpwd")!!)
        a.tap(R.id.irpl_confirm)
        waitUntil { a.findViewById<View>(R.id.irpsp_login) != null }

        a.type(R.id.irpsp_new_password, "newpass1")
        a.type(R.id.irpsp_confirm_password, "newpass2")
        // Mismatched passwords leave the button unselected, and matching ones select it.
        assertFalse(a.findViewById<View>(R.id.irpsp_login).isSelected)
        a.type(R.id.irpsp_confirm_password, "newpass1")
        assertTrue(a.findViewById<View>(R.id.irpsp_login).isSelected)
        a.tap(R.id.irpsp_login)
        // A successful reset brings back the password-login layout, so the presence of its login
        // button marks the return.
        waitUntil { a.findViewById<View>(R.id.iapl_login) != null }
        assertEquals("密码已重置，请使用新密码登录", ShadowToast.getTextOfLatestToast())

        a.type(R.id.iapl_phone_num, "13800138000")
        a.type(R.id.iapl_password, "newpass1")
        a.tap(R.id.iapl_cb_layout)
        a.tap(R.id.iapl_login)
        assertLoggedInAndDone(a)
    }

    /** A reset token that has gone stale ("4001") clears the session and asks for a code again. */
    @Test
    fun aStaleResetTokenStartsTheForgotFlowAgain() {
        // The test logs in first so it can show that the stale token clears the session.
        loginAs()
        // A negative lifetime makes every reset token already stale when the new password is sent.
        server.users.resetTokenMillis = -1
        val a = open()
        a.tap(R.id.ioc_account_password_login)
        a.tap(R.id.iapl_forgot_password)
        a.type(R.id.irpl_mobile_et, "13800138000")
        a.tap(R.id.irpl_validate_num_btn)
        waitUntil { server.users.lastCode("13800138000", "resetpwd") != null }
        a.type(R.id.irpl_verify_code_et, server.users.lastCode("13800138000", "resetpwd")!!)
        a.tap(R.id.irpl_confirm)
        waitUntil { a.findViewById<View>(R.id.irpsp_login) != null }
        a.type(R.id.irpsp_new_password, "newpass1")
        a.type(R.id.irpsp_confirm_password, "newpass1")
        a.tap(R.id.irpsp_login)
        // The screen falls back to the layout that asks for a code.
        waitUntil { a.findViewById<View>(R.id.irpl_confirm) != null }
        assertFalse(UserSession.isLoggedIn())
        // The stored password is still the seeded 123456, so the stale token changed nothing.
        assertEquals("123456", server.users.userByMobile("13800138000")!!.password)
    }

    /** The two links of the agreement line open the server's agreement and privacy pages. */
    @Test
    fun agreementLinksOpenTheServersPages() {
        val a = open()
        val tv = a.findViewById<TextView>(R.id.ioc_tv)
        // The clickable spans come back in text order: the agreement first, then the privacy
        // policy.
        val spans = (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java)
        spans[0].onClick(tv)
        val agreement = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, agreement.component!!.className)
        assertEquals(server.baseUrl + "h5/start/agreement", agreement.getStringExtra(WebViewActivity.getUrlKey()))
        spans[1].onClick(tv)
        assertEquals(server.baseUrl + "h5/start/privacy", shadowOf(a).nextStartedActivity.getStringExtra(WebViewActivity.getUrlKey()))
    }
}
