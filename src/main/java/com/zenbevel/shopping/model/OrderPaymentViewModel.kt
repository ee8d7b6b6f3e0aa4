/*
 * Drives a waiting-payment order screen. loadPayment and loadDetail send the same
 * getWaitingPayment request with the same order_no map, and differ only in which LiveData receives
 * the result. This lets two observers react separately. submitOperation sends an order status
 * change and marks the order as paid.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.bean.OrderObligationPaymentBean
import shopping.api.ShoppingApi

class OrderPaymentViewModel : BaseViewModel<ShoppingApi>() {
    val paymentLiveData by lazy { MutableLiveData<OrderObligationPaymentBean>() }
    val detailLiveData by lazy { MutableLiveData<OrderObligationPaymentBean>() }

    /**
     * Starts false and is set to true after any successful submitOperation; no code here resets it
     * to false.
     */
    val paidLiveData by lazy { MutableLiveData<Boolean>(false) }

    /**
     * On success, the server message is toasted, or an empty string if it is null, and
     * paidLiveData becomes true whatever operate_type was. On error, the loading flag is cleared
     * and the error is toasted.
     */
    fun submitOperation(order_no: String, operate_type: String) {
        loadingLiveData.postValue(true)
        val map = mapOf("order_no" to order_no, "operate_type" to operate_type)
        httpResponseInSonThread(
            createApi().operateOrderStatus(map),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = {
                ToastUtil.show(it.message ?: "")
                paidLiveData.postValue(true)
            })
    }

    fun loadPayment(order_no: String) {
        loadingLiveData.postValue(true)
        val map = mapOf("order_no" to order_no)
        httpResponseInSonThread(
            createApi().getWaitingPayment(map),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = {
                it.data?.run {
                    paymentLiveData.postValue(this)
                }
                loadingLiveData.postValue(false)
            })
    }

    /**
     * This is the same request as loadPayment, but the result goes to detailLiveData, so
     * paymentLiveData observers are not triggered.
     */
    fun loadDetail(order_no: String) {
        loadingLiveData.postValue(true)
        val map = mapOf("order_no" to order_no)
        httpResponseInSonThread(
            createApi().getWaitingPayment(map),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = {
                it.data?.run {
                    detailLiveData.postValue(this)
                }
                loadingLiveData.postValue(false)
            })
    }
}
