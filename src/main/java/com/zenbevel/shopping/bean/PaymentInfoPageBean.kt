package com.zenbevel.shopping.bean

/** 支付信息页 */
data class PaymentInfoPageBean(
    val order_no: String? = "", //订单号
    val payment_order_no: String? = "", //付款单号
    val pay_amount: String? = "", //付款金额
    val countdown: String = "", //倒计时
    val status: String? = "" //付款状态
)
