package com.zenbevel.shopping.bean

/** 去支付接口返回 */
data class PaymentBean(
    val payment_method: Int? = 0, //支付方式
    val payment_order_no: String? = "", //付款单号
    val delay_time: String? = "", //延迟时间
    val payment_info: String? = "" //支付参数信息
)
