/*
 * Carries one order's details, including its list of ordered items.
 */
package com.zenbevel.shopping.bean

/**
 * Every field is nullable with a default, so it can be built with no arguments; both codes default
 * to -1 and sku to null.
 */
data class OrderNetBean(
    val order_id: String? = "",
    val order_no: String? = "",
    val order_amount: String? = "",
    val order_type: Int? = -1,
    val order_status: Int? = -1,
    val invoice_state: String? = "",
    val created_at: String? = "",
    val order_status_txt: String? = "",
    val curr_price: String? = "",
    val order_type_txt: String? = "",
    val invoice_state_txt: String? = "",
    val sku_total: String? = "",
    val sku: ArrayList<OrderSkuNetBean>? = null
)
