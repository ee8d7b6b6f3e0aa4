/*
 * Describes one brand group in the cart, with its goods nested as ShoppingCartSpuNetData entries.
 */
package com.zenbevel.shopping.bean

/**
 * Unlike the cart-level bean, disabled defaults to true here.
 */
data class ShoppingCartBrandNetData(
    val brand_id: String? = "",
    val brand_name: String? = "",
    val brand_url: String? = "",
    val moq: String? = "",
    val moa: String? = "",
    val disabled: Boolean? = true,
    val checked: Boolean? = false,
    val errcode: Int? = 0,
    val errmsg: String? = "",
    val goods: ArrayList<ShoppingCartSpuNetData>? = null
)
