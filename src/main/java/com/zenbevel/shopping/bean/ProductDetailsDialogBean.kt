/*
 * Holds product fields as one Kotlin data class, so equals, copy and toString cover every
 * constructor field; the var fields can be changed after construction.
 */
package com.zenbevel.shopping.bean

/**
 * String fields default to empty strings and both lists to null; ladder_sell_index starts at -1,
 * which is never a valid index into ladder_sell.
 */
data class ProductDetailsDialogBean(
    val goods_id: String? = "",
    val sale_type: String? = "",
    val supply_at: String? = "",
    val online: String? = "",
    val spu: String? = "",
    val moq_spu: String? = "",
    val brand_name: String? = "",
    val goods_name: String? = "",
    val title: String? = "",
    val curr_price: String? = "",
    val price: String? = "",
    val crossed_price: String? = "",
    val unit: String? = "",
    val max_price: String? = "",
    val min_price: String? = "",
    var ladder_price_packing: String? = "",
    var ladder_price_packing_format: String? = "",
    var total_priceval: String? = "",
    var num: Int = 0,
    var isShowPrice: Boolean? = false,
    val ladder_sell: ArrayList<ProductDetailslAdderSellDialogBean>? = null,
    val sku: ArrayList<ProductDetailsDialogSkuBean>? = null,
    var ladder_sell_index: Int = -1,
    var isHaveGoods: Boolean = true
)
