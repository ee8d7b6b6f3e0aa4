/*
 * Pairs one product id with an integer quantity, both required.
 */
package com.zenbevel.shopping.bean.parms

data class ShoppingCartAddListParms(
    val product_id: String,
    val quantity:Int
)
