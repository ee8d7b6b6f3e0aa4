/*
 * Groups cart lines under a sale type; is_app is fixed after construction and defaults to true.
 */
package com.zenbevel.shopping.bean.parms

data class ShoppingCartAddParms(
    var sale_type: String? = "",
    var list: ArrayList<ShoppingCartAddListParms>? = null,
    val is_app:Boolean=true
)
