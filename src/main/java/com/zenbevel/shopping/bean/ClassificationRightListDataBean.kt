/*
 * Describes one goods entry as nullable strings (prices, image, unit, sale type) plus tags and a
 * count.
 */
package com.zenbevel.shopping.bean

/**
 * Every field but tags has a default, so only tags must be passed; num starts at 0 and may be
 * changed later, as may mprice_up_text.
 */
data class ClassificationRightListDataBean(
    val tags: ArrayList<TabBean>?,
    val goods_id: String? = null,
    val goods_name: String? = null,
    val sale_type: String? = null,
    val supply_at: String? = null,
    val spu: String? = null,
    val price: String? = null,
    var mprice_up_text: String? = null,
    val ladder_price: String? = null,
    val crossed_price: String? = null,
    val img_src: String? = null,
    val unit: String? = null,
    val curr_price: String? = null,
    var num: Int = 0
)
