/*
 * Holds one option; only checked is var, so selection changes in place.
 */
package com.zenbevel.shopping.bean

data class OrderListScreenListBean(
    val id: Int? = 1,
    val text: String? = "", var checked: Boolean? = false
)
