/*
 * Carries one cart item's fields as nullable values with defaults, so it can be built from any
 * subset of them.
 */
package com.zenbevel.shopping.bean

/**
 * Unless set, an item starts disabled and unchecked.
 */
data class ShoppingCartSpuNetData(
    val goods_id: String? = "",
    val title: String? = "",
    val spu: String? = "",
    val moq: String? = "",
    val url: String? = "",
    val unit: String? = "",
    val img_src: String? = "",
    val ladder_price: String? = "",
    val disabled: Boolean? = true,
    val checked: Boolean? = false,
    val errcode: Int? = 0,
    val errmsg: String? = "",
    val promo_status: String? = "",
    val order_rule_names: List<ShoppingCartOrderRuleNamesNetData>? = null,
    val color: ShoppingCartRedNetData? = null
) {
}
