/*
 * Signs the user out on the server and exposes the result through loggedOut for observers.
 * loadingLiveData brackets the request and is reset on both success and error.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import session.UserSession
import app.util.ToastUtil

class UserLogoutViewModel : BaseViewModel<ShoppingApi>() {

    val loggedOut by lazy {
        MutableLiveData(false)
    }

    fun logout() {
        loadingLiveData.postValue(true)
        createApi().signOut()
            .request(
                success = {
                    loadingLiveData.postValue(false)
                    if (it.success()) {
                        ToastUtil.show(R.string.quit_succe)
                        // The local session is cleared only after the server confirms, so a failed
                        // call leaves the user signed in.
                        UserSession.logout()
                        loggedOut.postValue(true)
                    } else ToastUtil.show(it.message ?: "")
                },
                error = {
                    loadingLiveData.postValue(false)
                    ToastUtil.show(it)
                })
    }
}
