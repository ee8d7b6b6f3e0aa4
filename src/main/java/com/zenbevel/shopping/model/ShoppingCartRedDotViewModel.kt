/*
 * Fetches the shopping cart red-dot data and publishes it through redDot, showing any failure
 * message as a toast.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.bean.ShoppingCartRedDotBean
import app.util.ToastUtil

open class ShoppingCartRedDotViewModel<API> : BaseViewModel<ShoppingApi>() {

    val redDot by lazy {
        MutableLiveData<ShoppingCartRedDotBean>()
    }

    // isLoading: when true, the loading state is cleared once the request finishes
    fun loadRedDot(isLoading: Boolean? = false) {
        httpResponseInSonThread(createApi().getCartRedDot(), {
            // Passing null explicitly throws here, because the default of false applies only when
            // the argument is omitted. The method never sets loadingLiveData to true itself; it
            // only clears it.
            if (isLoading!!) {
                loadingLiveData.postValue(false)
            }
            ToastUtil.show(it)
        }, {
            redDot.postValue(it.data)
            if (isLoading!!) {
                loadingLiveData.postValue(false)
            }
        })
    }

}
