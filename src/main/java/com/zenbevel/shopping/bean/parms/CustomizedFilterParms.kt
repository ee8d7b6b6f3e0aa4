/*
 * Carries goods filter criteria: the two lists default to null, while prices, goods id, keyword
 * and image id default to empty strings.
 */
package com.zenbevel.shopping.bean.parms

data class CustomizedFilterParms(
    var supply_at: ArrayList<String>? = null,
    var brand_id: ArrayList<String>? = null,
    var price_min: String? = "",
    var price_max: String? = "",

    var goods_id: String = "",
    var keyword: String="",
    var image_id: String=""
)
