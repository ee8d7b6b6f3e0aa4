/*
 * Groups a status code, signature fields, a payment order number and alipay_info for an order
 * payment, all optional strings defaulting to empty.
 */
package com.zenbevel.shopping.bean

data class OrderPaySubmitBean(
    val code: String? = "",//	业务状态码
    val appId: String? = "",
    val timeStamp: String? = "",//	时间戳
    val nonceStr: String? = "",//	随机字符串
    val package1: String? = "",
    val paySign: String? = "",//	签名
    val signType: String? = "",//	算法类型
    val payment_order_no: String? = "",
    val alipay_info: String? = ""
)
