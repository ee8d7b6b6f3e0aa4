/*
 * Gives payment view models one shared call that tells the shop's server a payment finished. Both
 * public methods build the form map and hand it to reportPaid, which sends it through
 * httpResponseInSonThread. Only a failure shows, as a toast; a success changes nothing on the
 * device.
 */
package com.zenbevel.shopping.model

import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import shopping.api.ShoppingApi

/**
 * Base of the view models that start an Alipay payment. When the SDK answers "9000" on its worker
 * thread, the page reports the finished payment to the shop (payment/success), so the order is
 * marked paid without waiting for Alipay's own notice to the server.
 */
open class NotifyBackendViewModel<API : ShoppingApi> : BaseViewModel<API>() {

    /** Checkout: the order's first payment went through with [paymentMethod] ("2" Alipay). */
    fun notifyPaySuccess(paymentMethod: String, paymentOrderNo: String) {
        reportPaid(mapOf("payment_method" to paymentMethod, "payment_order_no" to paymentOrderNo))
    }

    /** Payment page: [payToken] is its pay_final extra ("1" when the final payment was made). */
    fun verifyPayment(payType: String, paymentOrderNo: String, payToken: String) {
        reportPaid(mapOf("payment_method" to payType, "payment_order_no" to paymentOrderNo, "pay_final" to payToken))
    }

    /**
     * The reply body is ignored. Nothing here remembers earlier calls, so every call sends a new
     * report, even for the same order.
     */
    private fun reportPaid(map: Map<String, String>) {
        httpResponseInSonThread(createApi().reportPaymentSuccess(map), { ToastUtil.show(it) }, {})
    }
}
