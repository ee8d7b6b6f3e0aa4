/*
 * Holds a status code and payment parameters, each nullable with zero or empty defaults.
 */
package com.zenbevel.shopping.bean

data class PaymentInfoBean(
    val code: Int? = 0, //状态码
    val appId: String? = "",
    val timeStamp: String? = "",
    val nonceStr: String? = "",
    val package1: String? = "",
    val paySign: String? = "",
    val signType: String? = ""
)
