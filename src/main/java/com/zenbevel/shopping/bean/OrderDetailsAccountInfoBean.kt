package com.zenbevel.shopping.bean

/**
 * <B>
 *收款账户
 *
 */
data class OrderDetailsAccountInfoBean(
    val name: String? = "",
    val account: String? = "",
    val bank: String? = "",
    val desc: String? = ""
)
