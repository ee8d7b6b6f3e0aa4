/*
 * A view model that drives login, verification-code sending and checking, and password setting and
 * resetting. Each public method posts true to loadingLiveData, builds a string map of request
 * parameters, and passes the API call to httpResponseInSonThread. Its error and result callbacks
 * clear loading, show a toast, and post to one of the LiveData fields that the UI observes to
 * change screens. checkVerifyCode stores the mobile number and reset token in private fields, and
 * resetPassword later reads them, so the check must succeed first. register writes the token and
 * user info into UserSession.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import session.UserSession
import app.util.ToastUtil

/**
 * LoginViewModel
 * 职责：处理登录、验证码的发送与校验、设置密码及重置密码
 */
class LoginViewModel : BaseViewModel<ShoppingApi>() {

    /**
     * These flags start as false, and this class only ever posts true to them. Nothing here sets
     * them back to false.
     */
    val verifiedEvent by lazy { MutableLiveData(false) }
    val registerEvent by lazy { MutableLiveData(false) }
    val forgotPasswordEvent by lazy { MutableLiveData(false) }
    val codeVerifiedEvent by lazy { MutableLiveData(false) }
    val loginEvent by lazy { MutableLiveData(false) }
    val passwordResetEvent by lazy { MutableLiveData(false) }
    val setPasswordEvent by lazy { MutableLiveData(false) }
    val passwordChangedEvent by lazy { MutableLiveData(false) }

    // 事件：session 过期
    val sessionExpiredEvent by lazy { MutableLiveData(false) }

    /**
     * Unlike the flags, this has no initial value until checkVerifyCode posts one.
     */
    val resetTokenEvent by lazy { MutableLiveData<String>() }
    val errorMessage by lazy { MutableLiveData<String>() }

    /**
     * Both fields start empty and are filled only through the two setters below. resetPassword
     * sends whatever they hold, so it sends empty strings if checkVerifyCode has not succeeded.
     */
    private var mobile = ""
    private var resetpwdToken: String = ""

    fun setMobile(value: String) {
        mobile = value
    }

    fun setResetpwdToken(value: String) {
        resetpwdToken = value
    }

    /**
     * 发送验证码
     * @param mobile 手机号
     * @param purpose 用途，例如 login
     */
    fun sendVerifyCode(mobile: String, purpose: String) {
        loadingLiveData.postValue(true)
        val param = mapOf("mobile" to mobile, "purpose" to purpose)

        httpResponseInSonThread(
            createApi().sendVerifyCode(param),
            error = { message ->
                if (purpose == "login") {
                    // On failure, the event depends on purpose. Only the exact string "login"
                    // posts loginEvent, and every other purpose posts forgotPasswordEvent.
                    loginEvent.postValue(true)
                } else {
                    forgotPasswordEvent.postValue(true)
                }
                loadingLiveData.postValue(false)
                ToastUtil.show(message)
            },
            result = {
                ToastUtil.show(it.message ?: "")
                loadingLiveData.postValue(false)
                if (purpose == "login") {
                    // On success the same split applies: "login" posts codeVerifiedEvent, and any
                    // other purpose posts registerEvent.
                    codeVerifiedEvent.postValue(true)
                } else {
                    registerEvent.postValue(true)
                }
            }
        )
    }

    /**
     * 登录 / 注册
     */
    fun register(mobile: String, verifyCode: String, password: String) {
        loadingLiveData.postValue(true)
        // Login and registration share the login endpoint, and all three values are sent even when
        // empty.
        val param = mapOf("mobile" to mobile, "verifyCode" to verifyCode, "password" to password)

        httpResponseInSonThread(
            createApi().login(param),
            error = { message ->
                loadingLiveData.postValue(false)
                ToastUtil.show(message)
            },
            result = {
                // 保存 token 和用户信息到 UserSession
                it.data?.let { info ->
                    info.access_token?.let { token -> UserSession.saveToken(token) }
                    // User info is saved whenever data is non-null, even when access_token is null
                    // and no token is saved.
                    UserSession.saveUserInfo(info)
                }
                loadingLiveData.postValue(false)
                if (verifyCode.isEmpty()) {
                    // 没有验证码，直接跳转到下一个界面
                    verifiedEvent.postValue(true)
                } else {
                    // Only an explicit false asks for a password. A null isset_pwd counts as
                    // already set and posts verifiedEvent.
                    if (it.data?.isset_pwd == false) {
                        // 密码未设置过，先设置密码
                        setPasswordEvent.postValue(true)
                    } else {
                        verifiedEvent.postValue(true)
                    }
                }
            }
        )
    }

    /**
     * 设置密码
     *
     * @param password 用户设置的密码
     */
    fun setPassword(password: String) {
        loadingLiveData.postValue(true)
        // The same value fills both fields, so the two always match.
        val param = mapOf("password" to password, "repeatPassword" to password)

        httpResponseInSonThread(
            createApi().updatePassword(param),
            error = { message ->
                loadingLiveData.postValue(false)
                ToastUtil.show(message)
            },
            result = {
                var message: String
                if (it.success()) {
                    // 修改密码成功
                    passwordResetEvent.postValue(true)
                    // Success posts passwordResetEvent, not setPasswordEvent or
                    // passwordChangedEvent. Loading is cleared after the toast in both branches.
                    message = getString(R.string.wr_login_password_reset_success)
                } else {
                    // 修改密码失败
                    message = it.message ?: ""
                }
                ToastUtil.show(message)
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * 验证忘记密码流程中的验证码
     * 验证成功后获取 resetpwdToken，用于后续重置密码
     */
    fun checkVerifyCode(mobile: String, verifyCode: String) {
        loadingLiveData.postValue(true)
        val param = mapOf("mobile" to mobile, "verifyCode" to verifyCode)

        httpResponseInSonThread(
            createApi().verifyResetCode(param),
            error = { message ->
                loadingLiveData.postValue(false)
                ToastUtil.show(message)
            },
            result = {
                setMobile(mobile)
                loadingLiveData.postValue(false)
                if (it.success()) {
                    // A missing token becomes "", which is stored and posted, so observers receive
                    // an empty string instead of null. The mobile was already stored above, even
                    // if verification fails.
                    setResetpwdToken(it.data?.resetpwd_token ?: "")
                    resetTokenEvent.postValue(it.data?.resetpwd_token ?: "")
                } else {
                    // If the response has no message, this posts null.
                    errorMessage.postValue(it.message)
                }
            }
        )
    }

    /**
     * 重置密码（忘记密码流程）
     *
     * @param password 新密码
     */
    fun resetPassword(password: String) {
        loadingLiveData.postValue(true)
        // mobile and resetpwdToken come from the stored fields, not from parameters, so they hold
        // the values from the last successful checkVerifyCode.
        val param = mapOf(
            "mobile" to mobile,
            "password" to password,
            "repeatPassword" to password,
            "resetpwd_token" to resetpwdToken
        )

        // Passing checkResultEnsureCode = false lets code "4001" arrive in result, so this method
        // itself clears UserSession and posts sessionExpiredEvent.
        httpResponseInSonThread(
            createApi().resetPassword(param),
            error = { message ->
                loadingLiveData.postValue(false)
                ToastUtil.show(message)
            },
            result = {
                if (it.code == "2000") {
                    // 密码重置成功
                    passwordChangedEvent.postValue(true)
                    // Code "2000" is the only success case here. "4001" logs out, and any other
                    // code shows the server message.
                    ToastUtil.show(getString(R.string.wr_resetpwd_submit_success_msg))
                } else if (it.code == "4001") {
                    // session 过期，清除 session
                    UserSession.logout()
                    sessionExpiredEvent.postValue(true)
                } else {
                    ToastUtil.show(it.message ?: "")
                }
                loadingLiveData.postValue(false)
            },
            checkResultEnsureCode = false
        )
    }
}
