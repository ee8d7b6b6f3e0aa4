/*
 * Pairs a url with an integer type; both stay fixed after creation.
 */
package com.zenbevel.shopping.bean

data class ProductDetailsVpBean(
    val url: String,
    val type: Int
)
