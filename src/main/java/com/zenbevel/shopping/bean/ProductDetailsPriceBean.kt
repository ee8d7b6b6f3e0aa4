/*
 * Pairs a tiered price with its unit, both required strings.
 */
package com.zenbevel.shopping.bean

data class ProductDetailsPriceBean(
    val tieredPrice: String,
    val tieredUnit: String
)
