/*
 * Shows the signed-in user's phone number and nickname from UserSession and opens the nickname and
 * password pages through one result launcher. When the nickname page reports success, the nickname
 * is re-read and a flag is set, so leaving by the title-bar back button or the system back returns
 * RESULT_OK with "change_success" set to "1". When the password page reports success, the user is
 * logged out instead. The launch calls are null-safe, so they do nothing if the launcher was never
 * registered.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import session.UserSession
import app.state.BackgroundColor

/**
 * 账号管理页面
 */
class AccountManagementActivity : BaseShoppingActivity() {

    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set only by the launcher callback and never cleared, so one successful edit makes every
     * later exit report a change.
     */
    private var nicknameChanged = false // 标记子页面是否返回了修改成功

    override fun pageTitle(): String = "账号管理页面"

    override fun getMiddleLayoutResId(): Int {
        // Applies the grey background as a side effect of supplying the layout id.
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_accountmanage
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 设置标题
        findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.aam_titlte)

        // 显示手机号
        val phoneNumView = findViewById<TextView>(R.id.aam_phone_num)
        // Falls back to empty text when UserSession holds no user info.
        phoneNumView.text = UserSession.getUserInfo()?.mobile ?: ""

        // 显示昵称
        val nicknameView = findViewById<TextView>(R.id.aam_nickname)
        nicknameView.text = UserSession.getUserInfo()?.nickname ?: ""

        // 注册 ActivityResultLauncher
        registerResultLauncher()
    }

    override fun onInitComplete() {
        // 返回按钮
        findViewById<LinearLayout>(R.id.itg_title_back).setDebouncedClickListener { back() }

        // 昵称修改 - 使用 ActivityResultLauncher 启动
        findViewById<LinearLayout>(R.id.aam_nickname_layout).setDebouncedClickListener {
            resultLauncher?.launch(Intent(this, ChangeNickNameActivyt::class.java))
        }

        // 手机号（点击无操作）
        findViewById<LinearLayout>(R.id.aam_phone_num_layout).setDebouncedClickListener {
        }

        // 修改密码 - 使用 ActivityResultLauncher 启动
        findViewById<LinearLayout>(R.id.aam_change_password_layout).setDebouncedClickListener {
            resultLauncher?.launch(Intent(this, ChangePasswordActivity::class.java))
        }

        // 退出登录
        findViewById<TextView>(R.id.aam_out_login).setDebouncedClickListener { outLogin() }
    }

    /**
     * 注册 ActivityResultLauncher（用于接收子页面返回结果）
     */
    private fun registerResultLauncher() {
        // AndroidX requires this registration before the activity reaches STARTED, which is why it
        // runs from initViews.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val success = data?.getStringExtra("change_success")
                // The extra is compared as a String "1". The password page puts the Int
                // "change_password_success" instead: the user logs in again with the new password.
                if (success == "1") {
                    nicknameChanged = true
                    // 刷新昵称显示
                    val nicknameView = findViewById<TextView>(R.id.aam_nickname)
                    nicknameView.text = UserSession.getUserInfo()?.nickname ?: ""
                } else if (data?.getIntExtra("change_password_success", -1) == 1) {
                    outLogin()
                }
            }
        }
    }

    /**
     * 返回按钮处理
     */
    private fun back() {
        // Same rule as onBackPressed, so both exit paths report the change alike.
        if (nicknameChanged) {
            val intent = Intent()
            intent.putExtra("change_success", "1")
            setResult(RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * 退出登录
     */
    private fun outLogin() {
        // The session is cleared before the result is set, so the caller sees "out_login" = 1 only
        // after logout.
        UserSession.logout()
        val intent = Intent()
        intent.putExtra("out_login", 1)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        if (nicknameChanged) {
            // 如果有修改，返回结果
            val intent = Intent()
            intent.putExtra("change_success", "1")
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Without a change, no result is set, so the caller gets RESULT_CANCELED.
            super.onBackPressed()
        }
    }
}
