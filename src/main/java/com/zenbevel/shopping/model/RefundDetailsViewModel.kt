/*
 * Fetches the refund details for an order number and posts them to refundDetailsLiveData, raising
 * loadingLiveData during the request and clearing it on both success and failure.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.bean.RefundDetailsNetBean
import shopping.api.ShoppingApi

class RefundDetailsViewModel : BaseViewModel<ShoppingApi>() {

    val refundDetailsLiveData: MutableLiveData<RefundDetailsNetBean> by lazy { MutableLiveData() }

    /**
     * The order number is passed straight through as the order_no request field. A failure shows
     * the error as a toast and posts no details.
     */
    fun loadRefundDetails(order_no: String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().getRefundDetails(mapOf("order_no" to order_no)),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                // A null data field leaves the details unposted.
                it.data?.run {
                    refundDetailsLiveData.postValue(this)
                }
                loadingLiveData.postValue(false)
            }
        )
    }

}
