/*
 * Wraps one nullable order_info string, which defaults to empty when omitted.
 */
package com.zenbevel.shopping.bean

data class PayBean(
    val order_info: String? = ""
)
