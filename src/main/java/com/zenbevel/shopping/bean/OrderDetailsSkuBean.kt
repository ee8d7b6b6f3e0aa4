/*
 * Holds one order line's identifiers, names, quantity and prices as nullable strings that default
 * to empty text, so a no-argument instance holds no nulls.
 */
package com.zenbevel.shopping.bean

data class OrderDetailsSkuBean(
    val order_goods_id: String? = "",
    val product_id: String? = "",
    val goods_id: String? = "",
    val goods_name: String? = "",
    val brand_name: String? = "",
    val quantity_order: String? = "",
    val buy_price: String? = "",
    val price: String? = "",
    val type_id: String? = "",
    val num_in_packing: String? = "",
    val sku_desc: String? = "",
    val title: String? = "",
    val buy_price_format: String? = "",
    val price_format: String? = "",
    val src: String? = ""
)
