/*
 * Holds the data for one shopping cart row: product identifiers, display text, price and stock,
 * plus mutable UI state such as selection, quantity, position and a text watcher of type
 * ShoppingCartAdapter.PositionTextWatcher.
 */
package com.zenbevel.shopping.bean

import com.zenbevel.shopping.adapter.ShoppingCartAdapter

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * fields, so changing isSel or num changes equality.
 */
data class ShoppingCartAdapterBean(
    val itemType:Int=0,
    val brand_id: String = "",
    val goods_id: String = "",
    val product_id: String = "",
    val cart_id: String = "",
    val spu: String = "",
    val sku: String = "",
    val stock:Int?=0,
    val name: String = "",
    val online:Boolean = false,
    val isGreyCb: Boolean = false,
    val illustrate:String = "",
    val url: String = "",
    val currencySymbol:String = "\u00a5",
    val price:String = "",
    val errcode:Int = 0,
    val errmsg:String = "",
    var cbResource:Int = 0,
    val unit:String = "",
    val unitIllustrate:String = "",
    val order_rule_names : List<ShoppingCartOrderRuleNamesNetData>? = null,
    var isLast : Boolean = false,
    var disabled:Boolean = false,
    var isSel : Boolean = false,
    var num : Int = 0,
    var index : Int = 0,
    var textChangedListener: ShoppingCartAdapter.PositionTextWatcher? = null
)
