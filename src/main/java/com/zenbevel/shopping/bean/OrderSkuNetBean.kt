package com.zenbevel.shopping.bean

/** 去支付接口入参 */
data class OrderSkuNetBean(
    val src: String? = "", //产地
    val order_goods_id: String? = "", //订单商品id
    val goods_id: String? = "", //商品id
    val product_id: String? = "", //商品sku_id
    val quantity_order: String? = "" //订单购买数量
)
