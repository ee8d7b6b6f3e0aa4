package com.zenbevel.shopping.bean

/**
 * @annotation 结算页面中每个商品的数据
 *
 *
 */
data class SettlementGoodsSonBean(val total:String? = "",//小计
                                val product_id:String? = "",//商品id
                                val sku:String? = "",//商品sku
                                val img:String? = "", //商品图片
                                val goods_name:String? = "",//商品名称
                                val spec:String? = "",//商品规格
                                val price:String? = "",//商品单价
                                val quantity:String? = "" //商品数量
)
