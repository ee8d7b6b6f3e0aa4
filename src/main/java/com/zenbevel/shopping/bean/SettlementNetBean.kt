package com.zenbevel.shopping.bean

/**
 * @annotation 结算数据bean
 *
 *
 */
data class SettlementNetBean(val sale_type:String? = "",//活动类型
                             val shipping_type:List<ShippingTypeBean>? = null,//运输类型
                             val goodsImg:List<String>? = null,//商品图片集合
                             var images:ArrayList<OrderSkuNetBean>? = null,
                             val skuTotalval:Int? = 0,//商品总积分
                             val goodsTotal:Int? = 0,//商品数量
                             val goods_amount:String? = "",//钱 商品总额
                             val discount_goods:String? = "",//钱 商品优惠
                             val discount_order:String? = "",//钱 订单优惠
                             var freight:Int? = 0,//钱 运费
                             val order_amount:String? = "",//钱 订单总额
                             var payment_amount:String? = ""//钱 现要支付的钱

)
