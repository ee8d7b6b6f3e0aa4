/*
 * Groups options under a title and type; children_data has no default.
 */
package com.zenbevel.shopping.bean

data class OrderListScreenBean(
    val title: String? = "",
    val type: String? = "",
    val children_data: ArrayList<OrderListScreenListBean>
)
