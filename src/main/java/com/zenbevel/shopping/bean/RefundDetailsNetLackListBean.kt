package com.zenbevel.shopping.bean

/**
 * Quantities arrive as strings and may be null or empty, so parse them defensively before any
 * arithmetic or comparison.
 */
data class RefundDetailsNetLackListBean(
    val goods_name: String? = "",  //商品名字
    val image_path: String? = "", //商品图片
    val quantity_order: String? = "",  //订单数量
    val quantity_collection: String? = "", //收款
    val quantity_deliver: String? = "",  //实际发货
    val lack_num: String? = "",//缺货
    val sku_desc: String? = "", //颜色
)
