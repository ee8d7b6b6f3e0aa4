/*
 * Holds two cart counts, one per sale type, as strings that default to empty.
 */
package com.zenbevel.shopping.bean

data class ShoppingCartCartCountGroupNet(
    val sale_type_1: String? = "",
    val sale_type_2: String? = ""
)
