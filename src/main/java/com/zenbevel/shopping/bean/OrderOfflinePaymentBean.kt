/*
 * Wraps one required string with no default, so it must always be passed in.
 */
package com.zenbevel.shopping.bean

data class OrderOfflinePaymentBean(
    val str: String
)
