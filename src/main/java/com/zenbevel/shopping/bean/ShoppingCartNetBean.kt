/*
 * Models the whole cart response: counts, sums, error fields, per-sale-type counts, a total and
 * brand groups.
 */
package com.zenbevel.shopping.bean

/**
 * priceDetailAdapterList alone is mutable and non-null, and it starts empty.
 */
data class ShoppingCartNetBean(
    val errcode: Int? = 0,
    val checked: Boolean? = false,
    val disabled: Boolean? = false,
    val goods_count: String? = "",
    val goods_sum: String? = "",
    val errmsg: String? = "",
    val count_online: String? = "",
    val curSaleType: String? = "",
    val cart_count_group: ShoppingCartCartCountGroupNet? = null,
    val goods: ArrayList<ShoppingCartBrandNetData>? = null,
    val total: ShoppingCartTotalNetBean? = null,
    var priceDetailAdapterList: ArrayList<TextBean> = arrayListOf()
)
