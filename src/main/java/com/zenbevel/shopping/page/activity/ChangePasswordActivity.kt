/*
 * Serves two flows on one screen: changing the password of a signed-in user, or setting a new one
 * after a forgotten password. The intent extra isForgotPassword selects the flow. Saving trims
 * both fields and checks that they are filled and equal, then calls either resetPassword (with the
 * mobile number and reset token from the intent) or changePassword. Three LiveData values are
 * observed: one drives the progress indicator and two report results that finish the activity with
 * RESULT_OK and an extra. Two eye buttons each toggle masking on their own field.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.state.BackgroundColor
import app.util.ToastUtil
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.model.ChangePasswordViewModel

class ChangePasswordActivity : BaseShoppingActivity() {

    private val viewModel by lazy {
        obtainViewModel(this, ChangePasswordViewModel::class.java)
    }
    /**
     * Read from the intent in initViews, so pageTitle reports the change title if it is called
     * before that.
     */
    var isForgotPassword = false

    /**
     * Stays "" when the intent carries no such extra; only the forgot-password call sends it.
     */
    private var resetToken: String = ""
    private var mobile: String = ""

    /**
     * Each flag flips on every tap of its eye button, and is then applied to its field; the two
     * fields toggle independently.
     */
    private var newPasswordVisible = false
    private var confirmPasswordVisible = false

    override fun pageTitle(): String {
        return if (isForgotPassword) {
            "找回密码页面"
        } else {
            "修改密码页面"
        }
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return 2131558434
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Missing string extras fall back to "", so the reset call is still made with empty values
        // rather than null.
        isForgotPassword = intent.getBooleanExtra("isForgotPassword", false)
        resetToken = intent.getStringExtra("resetpwd_token") ?: ""
        mobile = intent.getStringExtra("mobile") ?: ""


        val title: TextViewCusFont = findViewById(R.id.itg_title_content)
        title.text = getString(R.string.change_password)
    }

    override fun onInitComplete() {
        val clickBack: LinearLayout = findViewById(R.id.itg_title_back)
        setDebouncedClickListener(clickBack) {
            finish()
        }
        val buttonSave: TextView = findViewById(R.id.acp_save)
        setDebouncedClickListener(buttonSave) {
            val newPassword: EditText = findViewById(R.id.acp_new_password)
            val newPasswordStr = newPassword.text.toString().trim()

            val confirmPassword: EditText = findViewById(R.id.acp_confirm_new_password)
            val confirmPasswordStr = confirmPassword.text.toString().trim()


            // The checks run in this order and stop at the first failure, so only one toast shows
            // at a time. Fields are compared after trimming: "abc1 " and "abc1" count as equal and
            // pass.
            if (newPasswordStr.isEmpty()) {
                ToastUtil.show(2131886258)
                return@setDebouncedClickListener
            } else if (confirmPasswordStr.isEmpty()) {
                ToastUtil.show(2131886609)
                return@setDebouncedClickListener
            } else if (newPasswordStr != confirmPasswordStr) {
                ToastUtil.show(2131886643)
                return@setDebouncedClickListener
            }
            // Both password strings are sent, although they are already known to be equal here.
            if (isForgotPassword) {
                viewModel.resetPassword(mobile, resetToken, newPasswordStr, confirmPasswordStr)
            } else {
                viewModel.changePassword(newPasswordStr, confirmPasswordStr)
            }

        }


        val loginEyeLayout: LinearLayout = findViewById(R.id.acp_login_eye_layout)
        setDebouncedClickListener(loginEyeLayout) {
            newPasswordVisible = !newPasswordVisible
            val newPassword: EditText = findViewById(R.id.acp_new_password)
            val newPasswordEye: ImageView = findViewById(R.id.acp_login_eye)
            applyPasswordVisibility(newPassword, newPasswordEye, newPasswordVisible)
        }

        val loginEyeConfirmLayout: LinearLayout = findViewById(R.id.acp_login_eye_confirm_layout)
        setDebouncedClickListener(loginEyeConfirmLayout) {
            confirmPasswordVisible = !confirmPasswordVisible
            val confirmPassword: EditText = findViewById(R.id.acp_confirm_new_password)
            val confirmPasswordEye: ImageView = findViewById(R.id.acp_login_eye_confirm)
            applyPasswordVisibility(confirmPassword, confirmPasswordEye, confirmPasswordVisible)
        }

    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { isLoading ->
            handleLoading(isLoading)
        }

        // resetSucceeded and passwordChanged feed different handlers, and the extras they return
        // differ.
        viewModel.resetSucceeded.observe(this) { resetSuccess ->
            handlePasswordChangeResult(resetSuccess)
        }

        viewModel.passwordChanged.observe(this) { resetSuccess ->
            handleResetResult(resetSuccess)
        }
    }

    private fun handleLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * For a true value, the forgot flow returns "change_password_success" and the change flow
     * returns "out_login", both as the int 1; false returns nothing and keeps the screen open.
     */
    private fun handlePasswordChangeResult(resetSuccess: Boolean) {
        if (!resetSuccess) {
            return
        }
        if (isForgotPassword) {
            val intent = Intent()
            intent.putExtra("change_password_success", 1)
            setResult(Activity.RESULT_OK, intent)
        } else {
            val intent = Intent()
            intent.putExtra("out_login", 1)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * A true value always returns "change_password_success" = 1, whichever flow is active.
     */
    private fun handleResetResult(passwordChanged: Boolean) {
        if (!passwordChanged) {
            return
        }
        val intent = Intent()
        intent.putExtra("change_password_success", 1)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * HideReturnsTransformationMethod shows the text in plain form, and
     * PasswordTransformationMethod masks it. The selection is then moved to the end of the text,
     * so typing goes on after the last character; for example, with 6 characters the cursor is set
     * at 6. The eye icon switches to footer_yulan_h while the text is visible.
     */
    private fun applyPasswordVisibility(
        editText: EditText,
        eyeView: ImageView,
        visible: Boolean
    ) {
        editText.transformationMethod = if (visible) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        val length = editText.text.toString().length
        editText.setSelection(length)
        eyeView.setBackgroundResource(
            if (visible) R.mipmap.footer_yulan_h else R.mipmap.footer_yulan
        )
    }
}
