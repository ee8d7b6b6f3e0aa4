/*
 * Groups SKU entries under a title; products is null when absent, not empty.
 */
package com.zenbevel.shopping.bean

data class ShoppingCartColorNetData(
    val title: String? = "",
    val products: ArrayList<ShoppingCartSkuNetData>? = null
)
