/*
 * Pairs a price and a quantity, each with its text form, all nullable strings defaulting to empty.
 */
package com.zenbevel.shopping.bean

data class ProductDetailsLadderSell(
    val price: String? = "",
    val price_format: String? = "",
    val quantity: String? = "",
    val quantity_text: String? = ""
)
