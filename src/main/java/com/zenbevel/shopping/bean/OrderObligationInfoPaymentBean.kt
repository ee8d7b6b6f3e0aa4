/*
 * Holds the name, account, bank and description text for a payment, each an optional string.
 */
package com.zenbevel.shopping.bean

data class OrderObligationInfoPaymentBean(
    val name: String? = "",
    val account: String? = "",
    val bank: String? = "",
    val desc: String? = ""
)
