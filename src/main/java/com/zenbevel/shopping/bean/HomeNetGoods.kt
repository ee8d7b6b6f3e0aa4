/*
 * Describes one goods record with its tags; only sale_type is nullable with a default of an empty
 * string, so every other field is required.
 */
package com.zenbevel.shopping.bean

data class HomeNetGoods(
        val goods_name: String,
        val img_src: String,
        val goods_id: String,
        val sale_type: String ?= "",
        val tags: ArrayList<HomeNetTags>,
        val price: String,
        val ladder_price: String,
        val crossed_price: String,
        val unit: String,
        val curr_price: String)
