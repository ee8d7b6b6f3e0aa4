/*
 * Loads the shipping address list through listRegions and publishes it in addressesLiveData.
 * loadingLiveData is raised before the request and lowered on both success and error; an error is
 * shown as a toast.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.bean.MyShippingAddressBean
import shopping.api.ShoppingApi

class MyShippingAddressViewModel : BaseViewModel<ShoppingApi>() {
    val addressesLiveData by lazy { MutableLiveData<ArrayList<MyShippingAddressBean>>() }

    fun loadAddresses() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().listRegions(),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = {
                it.data?.run {
                    // Null data posts nothing, so observers keep the previous list.
                    addressesLiveData.postValue(this)
                }
                loadingLiveData.postValue(false)
            })
    }
}
