/*
 * Handles two password flows against the server: changePassword for a signed-in user, and
 * resetPassword for a mobile number holding a reset token. Both post loadingLiveData true at the
 * start and false on every result or error. passwordChanged is set by both, so an observer cannot
 * tell which call set it, while resetSucceeded is posted only by resetPassword.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import shopping.api.ShoppingApi
import session.UserSession

class ChangePasswordViewModel: BaseViewModel<ShoppingApi>() {
    val passwordChanged: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val resetSucceeded: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    /**
     * Success is judged by result.success() rather than a raw code, and the two passwords are sent
     * as given, with no matching check here.
     */
    fun changePassword(password: String, repeatPassword: String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().updatePassword(mapOf("password" to password, "repeatPassword" to repeatPassword)),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { result ->
                var msg = ""
                if (result.success()) {
                    passwordChanged.postValue(true)
                    msg = getString(R.string.save_succeed)
                } else {
                    msg = result.message ?: ""
                }
                ToastUtil.show(msg)
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * checkResultEnsureCode is false so every result code reaches result, and "2000" and "4001" are told
     * apart here.
     */
    fun resetPassword(mobile: String, resetpwd_token: String, password: String, repeatPassword: String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().resetPassword(
                mapOf(
                    "mobile" to mobile,
                    "password" to password,
                    "repeatPassword" to repeatPassword,
                    "resetpwd_token" to resetpwd_token
                )
            ),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { result ->
                when (result.code) {
                    "2000" -> {
                        passwordChanged.postValue(true)
                        ToastUtil.show(getString(R.string.save_succeed))
                    }
                    "4001" -> {
                        // Code "4001" ends the local session before signalling resetSucceeded, and
                        // unlike the other branches it shows no toast.
                        UserSession.logout()
                        resetSucceeded.postValue(true)
                    }
                    else -> ToastUtil.show(result.message ?: "")
                }
                loadingLiveData.postValue(false)
            },
            // result codes are handled above
            checkResultEnsureCode = false
        )
    }
}
