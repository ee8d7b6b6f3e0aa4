/*
 * Holds one chat message's fields as nullable strings, each defaulting to null, so a caller fills
 * only the fields its message needs.
 */
package com.zenbevel.shopping.bean.parms

/**
 * Size, count and amount values such as file_size, total_goods and amount are kept as strings.
 */
data class ChatDataParms(
    val message_type: String? = null,
    val text: String? = null,
    val order: String? = null,
    val url: String? = null,
    val url_src: String? = null,
    val file_name: String? = null,
    val file_size: String? = null,
    val order_no: String? = null,
    val order_no_str: String? = null,
    val total_goods: String? = null,
    val amount: String? = null
)
