/*
 * Carries cart amounts and discounts as nullable strings defaulting to empty, plus two string
 * lists.
 */
package com.zenbevel.shopping.bean

/**
 * Both lists default to null, not empty.
 */
data class ShoppingCartTotalNetBean(
    val amount_goods: String? = "",
    val amount_promo_goods: String? = "",
    val amount_order: String? = "",
    val discount_goods: String? = "",
    val discount_member: String? = "",
    val discount_order: String? = "",
    val discount_total: String? = "",
    val discount_coupon : String? = "",
    val order_rule_names: ArrayList<String>? = null,
    val order_rule: ArrayList<String>? = null
)
