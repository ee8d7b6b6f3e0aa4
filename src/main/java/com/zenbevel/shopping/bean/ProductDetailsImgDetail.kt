/*
 * Holds one detail image's URL and size; width and height default to -1.
 */
package com.zenbevel.shopping.bean

data class ProductDetailsImgDetail(
    val img_url: String? = "",
    val width: Int? = -1,
    val height: Int? = -1
)
