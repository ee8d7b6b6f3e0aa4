/*
 * Holds an order summary in which every field, even amount, is a nullable string that defaults to
 * empty.
 */
package com.zenbevel.shopping.bean

data class ChatOrderListBean(
        val order_no: String? = "",
        val order_no_str: String? = "",
        val image_path: String? = "",
        val total_goods: String? = "",
        val amount: String? = ""
)
