/*
 * Pairs a fixed url with a mutable isSel flag; equality also compares isSel.
 */
package com.zenbevel.shopping.bean

data class ProductDetailsSelectedBean(
    val url: String,
    var isSel: Boolean
)
