/*
 * Sends a new nickname to the server. On success it writes the nickname into the cached user in
 * UserSession, posts nicknameUpdated and shows a success toast. A failure response shows the
 * server's message, or an empty one if there is none.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import shopping.api.ShoppingApi
import session.UserSession

class ChangeNickNameViewModel: BaseViewModel<ShoppingApi>() {
    val nicknameUpdated: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    fun updateNickname(nickName:String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().updateNickname(mapOf("nickname" to nickName)),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { result ->
                var msg = ""
                if (result.success()) {
                    //更新内存
                    val user= UserSession.getUserInfo()
                    // If no user is cached, the session is left alone, but nicknameUpdated is
                    // still posted true below.
                    user?.run {
                        nickname=nickName
                        UserSession.saveUserInfo(this)
                    }
                    nicknameUpdated.postValue(true)
                    msg = getString(R.string.save_succeed)
                } else {
                    msg = result.message ?: ""
                }
                ToastUtil.show(msg)
                loadingLiveData.postValue(false)
            }
        )

    }
}
