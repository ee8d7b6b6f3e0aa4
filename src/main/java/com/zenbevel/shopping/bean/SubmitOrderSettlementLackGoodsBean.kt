package com.zenbevel.shopping.bean

/**
 * description :提交定单后缺货商品列表
 */
data class SubmitOrderSettlementLackGoodsBean(
        val goods_id: String? = "",
        val product_id: String? = "",
        val img_src: String? = "",
        val goods_name: String? = "",
        val desc: String? = ""
)
