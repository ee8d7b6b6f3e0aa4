/*
 * Runs the payment flow for one order: it loads payment info, submits the payment with the chosen
 * pay type, then checks the result, posting each outcome to LiveData for the screen to observe.
 * orderNo and payType must be set before any call. queryPayResult reads the paymentInfo that a
 * successful loadPaymentInfo stored, so loading must come first. Each request raises
 * loadingLiveData and most paths lower it again.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.shopping.bean.OrderDetailsBean
import com.zenbevel.shopping.bean.PaymentInfoPageBean
import shopping.api.ShoppingApi

class PaymentViewModel : NotifyBackendViewModel<ShoppingApi>() {

    var paymentInfo: PaymentInfoPageBean? = null


    val orderDetailsLiveData: MutableLiveData<OrderDetailsBean> by lazy { MutableLiveData() }
    val alipayInfoLiveData: MutableLiveData<String> by lazy { MutableLiveData() }
    /**
     * Both flags start as false, so observers first receive false before any result arrives.
     */
    val paySuccessLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    val payErrorLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val paymentInfoLiveData: MutableLiveData<PaymentInfoPageBean> by lazy { MutableLiveData() }


    var paymentOrderNo: String = ""
    var paymentCode: String = ""
    var orderNo: String = ""
    var payToken: String = ""
    /**
     * Sent as a string in both the submit and the check requests.
     */
    var payType: Int = 2 //2使用支付宝


    fun loadPaymentInfo() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().getPaymentInfo(mapOf("order_no" to orderNo)),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                // This cached copy supplies payment_order_no to queryPayResult, whose !! fails if
                // this never ran.
                paymentInfo = it.data
                paymentInfoLiveData.postValue(it.data)
                loadingLiveData.postValue(false)
            }
        )
    }

    fun submitOrder() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().submitOrderPayment(mapOf(
            "order_no" to orderNo,
            "pay_type" to this.payType.toString()
        )),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                it.data?.apply {
                    // A missing payment order number is stored as an empty string.
                    paymentOrderNo = payment_order_no ?: ""
                    // Type 2 passes the Alipay info on for the client to act on. Type 3 counts as
                    // paid at once. Any other type only clears loading.
                    when (this@PaymentViewModel.payType) {
                        2 -> alipayInfoLiveData.postValue(alipay_info)
                        3 -> paySuccessLiveData.postValue(true)
                        else -> Unit
                    }
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * This parameter shadows the orderNo property and must be non-null. The default empty string
     * is sent unchanged.
     */
    fun queryPayResult(orderNo: String? = "") {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().checkPayment(
                mapOf(
                    "payment_method" to this.payType.toString(),
                    "order_no" to orderNo!!,
                    "payment_order_no" to paymentInfo!!.payment_order_no.toString()
                )
            ),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                // checkResultEnsureCode is false, so failed codes are handled here. A 4002 code
                // calls submitOrder again, which clears loading itself.
                if (it.success()) {
                    paySuccessLiveData.postValue(true)
                    loadingLiveData.postValue(false)
                } else {
                    // 4002: the payment must be submitted again
                    if (it.code == "4002") submitOrder()
                    else payErrorLiveData.postValue(true)
                }
            },
            checkResultEnsureCode = false
        )
    }

}
