/*
 * Pairs an image URL string with a text label, both required and non-null.
 */
package com.zenbevel.shopping.bean

data class HomeTopBean(
    val imaUrl:String,
    val text:String
)
