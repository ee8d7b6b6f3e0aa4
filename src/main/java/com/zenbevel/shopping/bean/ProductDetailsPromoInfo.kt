/*
 * Holds one promotion's name and description, both nullable and defaulting to empty.
 */
package com.zenbevel.shopping.bean

data class ProductDetailsPromoInfo(
    val promo_name: String? = "",   //促销名
    val promo_desc: String? = ""   //描述
)
