/*
 * Pairs an order number with a delay time and nested payment details, any of which may be null.
 */
package com.zenbevel.shopping.bean

data class OrderObligationPaymentBean(
    val order_no: String? = "",
    val delay_time: Long? = 0,
    val info: OrderObligationInfoPaymentBean? = null
)
