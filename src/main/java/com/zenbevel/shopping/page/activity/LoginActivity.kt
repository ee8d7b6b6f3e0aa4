/*
 * Drives a sign-in screen that swaps layouts inside one middle container: code login (the start
 * page), password login, a forgot-password phone check, a new-password form and a set-password
 * page. Each show method clears the container, inflates its layout, records currentMode and wires
 * its listeners. onBackPressed reads currentMode to pick the previous page. User actions are sent
 * to LoginViewModel, and onAfterCreate observes its LiveData to switch pages, start or reset the
 * two countdowns, show a dialog, or finish with RESULT_OK. Two Runnables on a main-thread Handler
 * count each code button down once per second, and onDestroy removes them.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.state.BackgroundColor
import app.util.DisplayUtil
import app.util.PhoneValidator
import app.util.ResourceHelper
import app.util.ToastUtil
import app.util.WhitespaceStrippingWatcher
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.model.LoginViewModel

class LoginActivity : BaseShoppingActivity() {
    /**
     * Agreement state of the password page. It survives page switches because showPasswordLogin
     * redraws the checkbox from it. updateSubmitState requires it along with both field checks.
     */
    var passwordPageAgreed: Boolean = false
        private set
    /**
     * Button of the most recently inflated forgot-password page. It is reassigned on each
     * inflation so the reset countdown and the observers update the view on screen. It stays null
     * until that page is first shown, hence the safe calls.
     */
    private var resetCodeButton: TextView? = null
    /**
     * Same role for the send-code button of the code login page. showCodeLogin reassigns it.
     */
    private var loginCodeButton: TextView? = null
    /**
     * Agreement state of the code login page. It is checked when the login button is pressed and
     * does not affect the button's look.
     */
    var codePageAgreed: Boolean = false
        private set
    /**
     * Last results reported by the two ValidationWatchers of the password page. Both are reset to
     * false whenever that page is rebuilt.
     */
    private var mobileValid = false
    private var passwordValid = false
    /**
     * Whether the password shows in clear text: one flag for the password login page, one for the
     * set-password page. Each is reset to hidden when its page is inflated.
     */
    private var loginPasswordVisible = false
    private var resetPasswordVisible = false

    /**
     * Created on first access through obtainViewModel.
     */
    private val viewModel: LoginViewModel by lazy {
        obtainViewModel(this, LoginViewModel::class.java)
    }

    /**
     * Applies the white background as a side effect before returning the layout.
     */
    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_login
    }

    /**
     * mobile is filled from the forgot-password page on confirm. newPassword and confirmPassword
     * hold the new-password fields as their watchers report them.
     */
    private var mobile = ""
    private var newPassword = ""
    private var confirmPassword = ""

    /**
     * Page codes read by onBackPressed. currentMode starts at modeCodeLogin, which matches the
     * page that initViews shows first.
     */
    private val modeStart = 1
    private val modeCodeLogin = 2
    private val modePasswordLogin = 3
    private val modeResetFlow = 4
    private val modeResetPassword = 5
    private var currentMode = 2

    /**
     * Both entries must be at least seven characters and equal. "abcdefg" twice passes. "abcdef"
     * twice fails on length. "abcdefg" with "abcdefh" fails on equality.
     */
    private fun isResetFormValid(): Boolean {
        return newPassword.length > 6 && confirmPassword.length > 6 && newPassword == confirmPassword
    }

    /**
     * The selected state doubles as the enabled flag: the login click handler only submits when
     * the button is selected.
     */
    private fun updateSubmitState(textView: TextView) {
        textView.isSelected = mobileValid && passwordValid && passwordPageAgreed
    }

    /**
     * Returns login_success = 1 with RESULT_OK so the caller can tell a finished sign-in apart
     * from a plain finish, which yields the default RESULT_CANCELED.
     */
    private fun finishWithLoginSuccess() {
        val intent = Intent()
        intent.putExtra("login_success", 1)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun showPasswordLogin() {
        // Mode 3 makes a back press return to code login.
        currentMode = modePasswordLogin
        (getCachedView(R.id.al_title_iv) as ImageView).setBackgroundResource(
            R.mipmap.icon_back
        )
        (getCachedView(R.id.al_bottom_tips) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.al_title_tv) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.al_middle_layout) as LinearLayout).removeAllViews()
        // The freshly inflated fields are empty, so validity from an earlier visit must not carry
        // over and leave the button selected.
        mobileValid = false
        passwordValid = false
        // The container is passed as parent only for layout params, with attachToRoot false. The
        // view is then added explicitly on the next line.
        val inflatedView = LayoutInflater.from(this).inflate(
            R.layout.include_account_password_login,
            getCachedView(R.id.al_middle_layout) as LinearLayout,
            false
        )
        (getCachedView(R.id.al_middle_layout) as LinearLayout).addView(inflatedView)
        val agreementText =
            inflatedView.findViewById<TextView>(R.id.ioc_tv)
        val fullText = "我已仔细阅读并同意星禾《用户服务协议》及《用户隐私政策》内的全部条款"
        val contractText = "《用户服务协议》"
        val privacyPolicies = "《用户隐私政策》"
        val textColorResId = R.color.red
        // Makes the two bracketed titles inside the sentence clickable and coloured; see
        // setAgreementText.
        setAgreementText(agreementText, fullText, contractText, privacyPolicies, textColorResId)
        val loginCb = inflatedView.findViewById<View>(R.id.iapl_cb)
        // Draws the checkbox from the flag as it stands, which may already be true from an earlier
        // visit.
        updateLoginCheckbox(loginCb)
        loginPasswordVisible = false
        val loginEye =
            inflatedView.findViewById<LinearLayout>(R.id.iapl_login_eye_layout)
        // Flips the flag first so togglePasswordVisibility receives the new state.
        loginEye.setDebouncedClickListener {
            loginPasswordVisible = !loginPasswordVisible
            val etPassword = inflatedView.findViewById<EditText>(R.id.iapl_password)
            val faceEye = inflatedView.findViewById<ImageView>(R.id.iapl_login_eye)
            togglePasswordVisibility(etPassword, faceEye, loginPasswordVisible)
        }
        val cbLayout =
            inflatedView.findViewById<LinearLayout>(R.id.iapl_cb_layout)
        // Toggles agreement, redraws the checkbox and recomputes the login button, since agreement
        // is one of the button's three conditions.
        cbLayout.setDebouncedClickListener {
            setPasswordAgreed(!passwordPageAgreed)
            inflatedView.findViewById<View>(R.id.iapl_cb)?.let {
                updateLoginCheckbox(it)
                val tvLogin =
                    inflatedView.findViewById<TextView>(R.id.iapl_login)
                updateSubmitState(tvLogin)
            }
        }
        val codeLoginTxt =
            inflatedView.findViewById<TextView>(R.id.iapl_account_password_login)
        codeLoginTxt.setDebouncedClickListener{
            showCodeLogin()
        }
        val findPasswordTxt =
            inflatedView.findViewById<TextView>(R.id.iapl_forgot_password)
        findPasswordTxt.setDebouncedClickListener{
            showForgotPhonePage()
        }
        val tvLogin = inflatedView.findViewById<TextView>(R.id.iapl_login)
        // An unselected button means a field is invalid or agreement is unchecked. The tap is then
        // ignored without a message.
        tvLogin.setDebouncedClickListener{
            if (inflatedView.findViewById<TextView>(R.id.iapl_login).isSelected) {
                val mobile = inflatedView.findViewById<EditText>(R.id.iapl_phone_num).text
                    .toString().trim()
                val password = inflatedView.findViewById<EditText>(R.id.iapl_password).text
                    .toString().trim()
                // Password login goes through register with an empty code; code login passes the
                // code and an empty password instead. The outcome arrives through the observers in
                // onAfterCreate.
                viewModel.register(mobile,"",password)
                DisplayUtil.hideKeyboard(
                    inflatedView.findViewById<EditText>(R.id.iapl_password)
                )
            }
        }
        // Phone mode: each edit sets mobileValid from PhoneValidator and recomputes the button.
        inflatedView.findViewById<EditText>(R.id.iapl_phone_num)
            .addTextChangedListener(
                ValidationWatcher(true) { isValid ->
                    mobileValid = isValid
                    updateSubmitState(inflatedView.findViewById<TextView>(R.id.iapl_login))
                }
            )
        // Password mode: valid once the trimmed text exceeds five characters. So "12345" keeps the
        // button off, while "123456" turns it on if the phone is valid and agreement is checked.
        inflatedView.findViewById<EditText>(R.id.iapl_password)
            .addTextChangedListener(
            ValidationWatcher(false) { isValid ->
                passwordValid = isValid
                updateSubmitState(inflatedView.findViewById<TextView>(R.id.iapl_login))
            }
        )
    }

    /**
     * Bound to the main looper so the countdown runnables run on the UI thread and may touch
     * views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // Ticks once per second until the code button can be pressed again.
    private val loginCountdownTask = Runnable {
        // The count decrements before the check. A countdown started at 60 therefore shows 59, 58
        // … 1 on successive ticks. The tick that reaches 0 restores the label, re-enables the
        // button and resets the counter to 60 instead of reposting.
        loginCountdown = (loginCountdown - 1)
        if (loginCountdown > 0) {
            loginCodeButton?.isClickable = false
            loginCodeButton?.setText("${loginCountdown}秒")
            // Reposts itself one second later through startLoginCountdown.
            startLoginCountdown()
        } else {
            loginCountdown = 60
            loginCodeButton?.text = getString(R.string.get_code)
            loginCodeButton?.isClickable = true
        }
    }
    /**
     * 60 means idle. showCodeLogin treats any other value as a countdown still running.
     */
    private var loginCountdown = 60
    /**
     * Idle value for the reset countdown, on the same terms.
     */
    private var resetCountdown = 60
    /**
     * Mirrors loginCountdownTask for the code button of the forgot-password page.
     */
    private val resetCountdownTask = Runnable {
        resetCountdown = (resetCountdown - 1)
        if (resetCountdown > 0) {
            resetCodeButton?.isClickable = false
            resetCodeButton?.setText("${resetCountdown}秒")
            startResetCountdown()
        } else {
            resetCountdown = 60
            resetCodeButton?.text = getString(R.string.get_code)
            resetCodeButton?.isClickable = true
        }
    }

    private fun startResetCountdown() {
        // Removing any pending tick before posting keeps at most one tick queued. Without it, a
        // repeated start would make the count fall by two per second.
        mainHandler.removeCallbacks(resetCountdownTask);
        mainHandler.postDelayed(resetCountdownTask, 1000)
    }

    private fun startLoginCountdown() {
        mainHandler.removeCallbacks(loginCountdownTask);
        mainHandler.postDelayed(loginCountdownTask, 1000)
    }

    private fun showResetPassword() {
        // No branch of onBackPressed matches mode 5. The title back area below is hidden and its
        // click handler replaced by an empty one. So neither back route leaves this page.
        currentMode = modeResetPassword
        (getCachedView(R.id.al_title_tv) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.al_bottom_tips) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.al_title_back) as LinearLayout).visibility =
            View.INVISIBLE
        (getCachedView(R.id.al_title_back) as LinearLayout).setDebouncedClickListener {

        }
        (getCachedView(R.id.al_title_tv) as TextView).text = getString(R.string.reset_password)
        (getCachedView(R.id.al_middle_layout) as LinearLayout).removeAllViews()
        val inflatedView = LayoutInflater.from(this).inflate(
            R.layout.include_layout_reset_password,
            getCachedView(R.id.al_middle_layout) as LinearLayout,
            false
        )
        (getCachedView(R.id.al_middle_layout) as LinearLayout).addView(inflatedView)
        // Reset so the first eye tap reveals the text.
        resetPasswordVisible = false
        val resetEye =
            inflatedView.findViewById<LinearLayout>(R.id.ilrp_login_eye_layout)
        resetEye.setDebouncedClickListener {
            resetPasswordVisible = !resetPasswordVisible
            togglePasswordVisibility(
                inflatedView.findViewById<EditText>(R.id.ilrp_mobile_et),
                inflatedView.findViewById<ImageView>(R.id.ilrp_login_eye),
                resetPasswordVisible
            )
        }
        // The confirm button is selected while the trimmed entry is longer than five characters.
        // The click handler checks that selection before sending.
        inflatedView.findViewById<EditText>(R.id.ilrp_mobile_et)
            .addTextChangedListener(
                ValidationWatcher(false) { isValid ->
                    inflatedView.findViewById<TextView>(R.id.ilrp_confirm).isSelected =
                        isValid
                }
            )
        val skipTxt =
            inflatedView.findViewById<TextView>(R.id.ilrp_skip)
        // Skipping finishes with the same success result as the finishes triggered by the
        // ViewModel's success events.
        skipTxt.setDebouncedClickListener{
            finishWithLoginSuccess()
        }
        val confirmTxt =
            inflatedView.findViewById<TextView>(R.id.ilrp_confirm)
        confirmTxt.setDebouncedClickListener{
            if(inflatedView.findViewById<TextView>(R.id.ilrp_confirm).isSelected){
                val password = inflatedView.findViewById<EditText>(R.id.ilrp_mobile_et).text
                    .toString().trim()
                // The outcome is handled by the observers in onAfterCreate.
                viewModel.setPassword(password)
            }
        }
    }

    private fun showNewPasswordPage() {
        // Shares modeResetFlow with the phone page, so back from either page returns to password
        // login.
        currentMode = modeResetFlow
        (getCachedView(R.id.al_title_iv) as ImageView).setBackgroundResource(
            R.mipmap.icon_back_black
        )
        (getCachedView(R.id.al_bottom_tips) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.al_title_tv) as TextView).visibility =
            View.VISIBLE
        (getCachedView(R.id.al_title_tv) as TextView).text = getString(R.string.new_password)
        (getCachedView(R.id.al_middle_layout) as LinearLayout).removeAllViews()
        val inflatedView = LayoutInflater.from(this).inflate(
            R.layout.include_layout_reset_pwd_set_pwd,
            getCachedView(R.id.al_middle_layout) as LinearLayout,
            false
        )
        (getCachedView(R.id.al_middle_layout) as LinearLayout).addView(inflatedView)
        // Each edit stores the watcher's string and re-evaluates isResetFormValid. The pair of
        // watchers makes the button react to changes in either field.
        inflatedView.findViewById<EditText>(R.id.irpsp_new_password)
            .addTextChangedListener(
                WhitespaceStrippingWatcher { str ->
                    newPassword = str
                    inflatedView.findViewById<TextView>(R.id.irpsp_login).isSelected =
                        isResetFormValid()
                }
            )
        inflatedView.findViewById<EditText>(R.id.irpsp_confirm_password)
            .addTextChangedListener(
                WhitespaceStrippingWatcher { str ->
                    confirmPassword = str
                    inflatedView.findViewById<TextView>(R.id.irpsp_login).isSelected =
                        isResetFormValid()
                }
            )
        val loginTxt =
            inflatedView.findViewById<TextView>(R.id.irpsp_login)
        loginTxt.setDebouncedClickListener{
            // Rechecked at click time instead of relying on the button's selected state.
            if(isResetFormValid()){
                // Sends confirmPassword, which equals newPassword whenever the check passes.
                viewModel.resetPassword(confirmPassword)
            }
        }
    }

    private fun showForgotPhonePage() {
        currentMode = modeResetFlow
        (getCachedView(R.id.al_title_iv) as ImageView).setBackgroundResource(
            R.mipmap.icon_back_black
        )
        (getCachedView(R.id.al_bottom_tips) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.al_title_tv) as TextView).visibility =
            View.VISIBLE
        (getCachedView(R.id.al_title_tv) as TextView).text = getString(R.string.new_password)
        (getCachedView(R.id.al_middle_layout) as LinearLayout).removeAllViews()
        val inflatedView = LayoutInflater.from(this).inflate(
            R.layout.include_layout_reset_pwd_phone,
            getCachedView(R.id.al_middle_layout) as LinearLayout,
            false
        )
        (getCachedView(R.id.al_middle_layout) as LinearLayout).addView(inflatedView)
        // Stored so the reset countdown and the forgotPasswordEvent observer reach this page's
        // button.
        resetCodeButton = inflatedView.findViewById(R.id.irpl_validate_num_btn)
        inflatedView.findViewById<TextView>(R.id.irpl_validate_num_btn)
            ?.setDebouncedClickListener {
                val tvValidateNumBtn = inflatedView.findViewById<TextView>(R.id.irpl_validate_num_btn)
                val mobile = inflatedView.findViewById<EditText>(R.id.irpl_mobile_et).text
                    .toString()
                    .trim()
                // An invalid number only shows a toast; the button stays clickable.
                if (!PhoneValidator.isValid(mobile)) {
                    ToastUtil.show(R.string.incorrect_phone_number)
                } else {
                    // Disabled at once to block repeat sends while the request is pending. The
                    // reset countdown ending or forgotPasswordEvent re-enables it.
                    tvValidateNumBtn?.isClickable = false
                    val form = inflatedView.findViewById<EditText>(R.id.irpl_verify_code_et)
                    // Moves focus to the code field and opens the keyboard there.
                    focusAndHideKeyboard(form)
                    // The second argument names the purpose: "resetpwd" here, "login" on the code
                    // login page.
                    viewModel.sendVerifyCode(mobile, "resetpwd")
                }
            }
        val confirmTxt =
            inflatedView.findViewById<TextView>(R.id.irpl_confirm)
        confirmTxt.setDebouncedClickListener{
            // Saved into the mobile property rather than a local, unlike the other handlers.
            mobile = inflatedView.findViewById<EditText>(R.id.irpl_mobile_et).text
                .toString()
                .trim()
            val code = inflatedView.findViewById<EditText>(R.id.irpl_verify_code_et).text
                .toString()
                .trim()
            // Checks run in order: phone format first, then a non-empty code. Only the code's
            // presence is checked here; checkVerifyCode receives it as typed.
            if (!PhoneValidator.isValid(mobile)) {
                ToastUtil.show(R.string.incorrect_phone_number)
            } else if (code.isEmpty()) {
                ToastUtil.show(R.string.incorrect_verify_code)
            } else {
                viewModel.checkVerifyCode(mobile,code)
            }
        }
    }

    /**
     * The base URL comes from the shop.baseUrl system property, falling back to a built-in
     * default, with the agreement path appended. openPrivacyPolicy differs only in path and title.
     */
    private fun openUserAgreement() {
        WebViewActivity.start(
            this,
            System.getProperty("shop.baseUrl", "https://app.shop.example/") + "h5/start/agreement",
            getString(R.string.user_service_contract),
            false,
            5
        )
    }

    /**
     * Shows the selected or default dot according to passwordPageAgreed.
     */
    private fun updateLoginCheckbox(view: View) {
        view.setBackgroundResource(
            if (passwordPageAgreed) {
                R.mipmap.icon_special_dot_selected
            } else {
                R.mipmap.icon_special_dot_default
            }
        )
    }

    /**
     * Same for codePageAgreed on the code login page.
     */
    private fun updateCodeCheckbox(view: View) {
        view.setBackgroundResource(
            if (codePageAgreed) {
                R.mipmap.icon_special_dot_selected
            } else {
                R.mipmap.icon_special_dot_default
            }
        )
    }

    /**
     * Both titles must occur in agreementMsg, since indexOf returns -1 otherwise and setSpan
     * rejects a negative start. Each title gets an AgreementSpan (0 for the contract, 1 for
     * privacy) plus a colour span over the same range.
     */
    private fun setAgreementText(
        textView: TextView,
        agreementMsg: String,
        serviceContract: String,
        privacy: String,
        color: Int
    ) {
        val spannableString = SpannableStringBuilder(agreementMsg)
        // For the sentence both pages pass, the contract title starts at index 11. Each title is
        // eight characters including its brackets, so the contract range is 11 to 19 and the
        // privacy range is 20 to 28.
        val contractIndex = agreementMsg.indexOf(serviceContract)
        val contractEndIndex = contractIndex + serviceContract.length
        spannableString.setSpan(createAgreementSpan(0), contractIndex, contractEndIndex, 0)
        spannableString.setSpan(createColorSpan(color), contractIndex, contractEndIndex, 0)
        val privacyIndex = agreementMsg.indexOf(privacy)
        val privacyEndIndex = privacyIndex + privacy.length
        spannableString.setSpan(createAgreementSpan(1), privacyIndex, privacyEndIndex, 0)
        spannableString.setSpan(createColorSpan(color), privacyIndex, privacyEndIndex, 0)
        textView.text = spannableString
        // LinkMovementMethod routes taps inside the text to the ClickableSpans; without it onClick
        // never fires.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }


    private fun createAgreementSpan(index: Int): ClickableSpan {
        return AgreementSpan(index)
    }

    /**
     * Resolves the colour resource to a colour value when the span is built.
     */
    private fun createColorSpan(colorResId: Int): ForegroundColorSpan {
        return ForegroundColorSpan(resources.getColor(colorResId))
    }

    private fun togglePasswordVisibility(
        etPassword: EditText,
        faceEye: ImageView,
        loginPasswordVisible: Boolean
    ) {
        // HideReturnsTransformationMethod shows the characters, while PasswordTransformationMethod
        // masks them.
        etPassword.transformationMethod = if (loginPasswordVisible) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end after the transformation swap.
        etPassword.setSelection(etPassword.text.toString().length)
        faceEye.setBackgroundResource(
            if (loginPasswordVisible) {
                R.mipmap.icon_eye_open
            } else {
                R.mipmap.icon_eye_close
            }
        )
    }


    /**
     * Requests focus first, then shows the keyboard for that field.
     */
    private fun focusAndHideKeyboard(etPassword: EditText) {
        etPassword.requestFocus()
        DisplayUtil.showKeyboard(etPassword)
    }


    /**
     * Public setter for a flag whose own setter is private.
     */
    fun setPasswordAgreed(agreed: Boolean) {
        passwordPageAgreed = agreed
    }

    fun setCodeAgreed(agreed: Boolean) {
        codePageAgreed = agreed
    }

    private fun openPrivacyPolicy() {
        WebViewActivity.start(
            this,
            System.getProperty("shop.baseUrl", "https://app.shop.example/") + "h5/start/privacy",
            getString(R.string.user_privacy_policies),
            false,
            5
        )
    }

    // Index 0 opens the service agreement, any other index the privacy policy.
    inner class AgreementSpan(private val index: Int) : ClickableSpan() {
        /**
         * setAgreementText passes 0 for the contract title and 1 for the privacy title.
         */
        override fun onClick(widget: View) {
            if (index == 0) {
                openUserAgreement()
            } else {
                openPrivacyPolicy()
            }
        }


        /**
         * Turns off the underline that ClickableSpan draws by default. Text and background are
         * both painted from one colour resource.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ResourceHelper.getColor(2131100354)
            ds.bgColor = ResourceHelper.getColor(2131100354)
        }
    }

    private fun showCodeLogin() {
        // Mode 2 means a back press leaves the activity.
        currentMode = modeCodeLogin
        (getCachedView(R.id.al_title_tv) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.al_title_iv) as ImageView).setBackgroundResource(
            R.mipmap.icon_back
        )
        (getCachedView(R.id.al_middle_layout) as LinearLayout).removeAllViews()
        val codeLoginIcon = LayoutInflater.from(this).inflate(
            R.layout.include_code_login,
            getCachedView(R.id.al_middle_layout) as LinearLayout,
            false
        )
        (getCachedView(R.id.al_middle_layout) as LinearLayout).addView(codeLoginIcon)
        // Re-pointed at the new button so a running loginCountdownTask updates what is on screen.
        loginCodeButton = codeLoginIcon.findViewById(R.id.ioc_validate_num_btn)
        // When a countdown is still running from an earlier visit, the fresh button shows the
        // remaining seconds at once instead of the default label until the next tick.
        if(loginCountdown!=60){
            codeLoginIcon.findViewById<TextView>(R.id.ioc_validate_num_btn).text = "${loginCountdown}${getString(R.string.tx_second)}"
        }
        val agreementText = codeLoginIcon.findViewById<TextView>(R.id.ioc_tv)
        val fullText = "我已仔细阅读并同意星禾《用户服务协议》及《用户隐私政策》内的全部条款"
        val serviceContract = "《用户服务协议》"
        val privacy = "《用户隐私政策》"
        val colorResId = R.color.red
        setAgreementText(agreementText, fullText, serviceContract, privacy, colorResId)
        val codeCb = codeLoginIcon.findViewById<View>(R.id.ioc_cb)
        updateCodeCheckbox(codeCb)
        val cbLayout =
            codeLoginIcon.findViewById<LinearLayout>(R.id.ioc_cb_layout)
        cbLayout.setDebouncedClickListener {
            // Unlike on the password page, this only redraws the checkbox; agreement is enforced
            // on submit.
            setCodeAgreed(!codePageAgreed)
            updateCodeCheckbox(codeLoginIcon.findViewById<View>(R.id.ioc_cb))
        }
        val switch =
            codeLoginIcon.findViewById<TextView>(R.id.ioc_account_password_login)
        switch.setDebouncedClickListener{
            showPasswordLogin()
        }
        val tvValidateNumBtn =
            codeLoginIcon.findViewById<TextView>(R.id.ioc_validate_num_btn)
        tvValidateNumBtn.setDebouncedClickListener{
            val mobile = codeLoginIcon.findViewById<EditText>(R.id.ioc_mobile_et).text
                .toString()
                .trim()
            if (!PhoneValidator.isValid(mobile)) {
                ToastUtil.show(R.string.incorrect_phone_number)
            } else {
                // Stays unclickable until the login countdown ends or loginEvent re-enables it.
                tvValidateNumBtn.isClickable = false
                val form = codeLoginIcon.findViewById<EditText>(R.id.ioc_verify_code_et)
                focusAndHideKeyboard(form)
                viewModel.sendVerifyCode(mobile, "login")
            }
        }
        val tvLogin = codeLoginIcon.findViewById<TextView>(R.id.ioc_login)
        tvLogin.setDebouncedClickListener{
            val mobile = codeLoginIcon.findViewById<EditText>(R.id.ioc_mobile_et).text
                .toString()
                .trim()
            val code = codeLoginIcon.findViewById<EditText>(R.id.ioc_verify_code_et).text
                .toString()
                .trim()
            // Checks run in order: agreement, non-empty phone, non-empty code. The first failure
            // shows its toast and stops. Unlike the send-code button, the phone format is not
            // checked here.
            if (!codePageAgreed) {
                ToastUtil.show(R.string.do_agree_contract)
            } else if (mobile.isEmpty()) {
                ToastUtil.show(R.string.incorrect_phone_number_2)
            } else if (code.isEmpty()) {
                ToastUtil.show(R.string.incorrect_verify_code)
            } else {
                val form = codeLoginIcon.findViewById<EditText>(R.id.ioc_verify_code_et)
                DisplayUtil.hideKeyboard(form)
                // Same register entry point as password login, with the code filled and the
                // password empty.
                viewModel.register(mobile,code,"")
            }
        }
    }

    /**
     * Registers a StartActivityForResult callback. On RESULT_OK with change_password_success or
     * out_login equal to 1, it switches to password login. Any other result, including a null
     * intent, leaves the page as it is.
     */
    private fun registerResultLauncher() {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    // -1 is the fallback when the extra is absent, so only an explicit 1 counts.
                    val isChangePassword = data.getIntExtra("change_password_success", -1)
                    if (isChangePassword == 1) {
                        showPasswordLogin()
                        return@registerForActivityResult
                    }else{
                        val isOutLogin = data.getIntExtra("out_login", -1)
                        if (isOutLogin == 1) {
                            showPasswordLogin()
                            return@registerForActivityResult
                        }
                    }
                }

            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Code login is the first page, matching the initial currentMode.
        showCodeLogin()
        registerResultLauncher()
    }

    /**
     * The title back area goes through onBackPressed so it follows the same mode rules as the
     * system back. The set-password page replaces this handler.
     */
    override fun onInitComplete() {
        (getCachedView(R.id.al_title_back) as LinearLayout).setDebouncedClickListener{
            onBackPressed()
        }
    }


    override fun onAfterCreate() {
        // True shows the progress indicator, false hides it.
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        viewModel.codeVerifiedEvent.observe(this){
            if(it){
                // Shows the starting value before the first tick. The button was already made
                // unclickable when the code was requested.
                loginCodeButton?.setText("${loginCountdown}秒")
                startLoginCountdown()
            }
        }
        viewModel.registerEvent.observe(this){
            if(it){
                // Starts the reset countdown on the forgot-password page's button, in the same
                // way.
                resetCodeButton?.setText("${resetCountdown}秒")
                startResetCountdown()
            }
        }
        viewModel.setPasswordEvent.observe(this){
            if(it){
                // Only a true value opens the set-password page.
                showResetPassword()
            }
        }
        viewModel.loginEvent.observe(this){
            if(it){
                // Ends the login countdown state early: re-enables the button, restores its label
                // and marks the counter idle.
                loginCodeButton?.isClickable = true
                loginCountdown = 60
                loginCodeButton?.text = getString(R.string.get_code)
            }
        }
        viewModel.forgotPasswordEvent.observe(this){
            if(it){
                // Same early end for the reset countdown.
                resetCodeButton?.isClickable = true
                resetCountdown = 60
                resetCodeButton?.text = getString(R.string.get_code)
            }
        }
        viewModel.verifiedEvent.observe(this){
            if (it) {
                // Both verifiedEvent and passwordResetEvent finish with the success result.
                finishWithLoginSuccess()
            }
        }
        viewModel.passwordResetEvent.observe(this){
            if (it) {
                finishWithLoginSuccess()
            }
        }
        viewModel.passwordChangedEvent.observe(this){
            if(it){
                // A true value returns the user to the password login page.
                showPasswordLogin()
            }
        }
        viewModel.sessionExpiredEvent.observe(this){
            if(it){
                // A true value opens the forgot-password phone page.
                showForgotPhonePage()
            }
        }
        viewModel.errorMessage.observe(this){
            // Null messages are ignored. Others open a dialog with no cancel button that is built
            // as not cancelable.
            it?.let {
                TipsDialog(this, contentText = it, showCancel = false, cancelable = false).showDialog()
            }
        }
        viewModel.resetTokenEvent.observe(this){
            // Any non-null value opens the new-password page, whatever it holds.
            it?.let { showNewPasswordPage() }
        }
    }

    override fun onBackPressed() {
        // Code login and mode 1 leave the activity. Password login returns to code login, and both
        // reset-flow pages return to password login. Mode 5 matches no branch, so nothing happens.
        when (currentMode) {
            modeStart -> {
                super.onBackPressed()
            }

            modeCodeLogin -> {
                super.onBackPressed()
            }

            modePasswordLogin -> {
                showCodeLogin()
            }

            modeResetFlow -> {
                showPasswordLogin()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun pageTitle(): String {
        return "登录页面"
    }

    // Reports a valid phone number in phone mode, otherwise whether the trimmed text is longer than five characters.
    class ValidationWatcher(
        private val phoneMode: Boolean,
        private val onTextChangedCallback: (Boolean) -> Unit
    ) : TextWatcher {

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        /**
         * Runs once per edit after the text changes, and both modes trim first. For example, "
         * 123456 " trims to six characters and passes password mode.
         */
        override fun afterTextChanged(s: Editable?) {
            if (phoneMode) {
                onTextChangedCallback(PhoneValidator.isValid(s.toString().trim()))
            } else {
                onTextChangedCallback(s.toString().trim().length > 5)
            }
        }
    }

    override fun onDestroy() {
        // Removing both runnables stops queued ticks from touching the views of a destroyed
        // activity.
        super.onDestroy()
        mainHandler.removeCallbacks(resetCountdownTask)
        mainHandler.removeCallbacks(loginCountdownTask)
    }
}
