package com.zenbevel.shopping.bean

/**
 * Every field is nullable with a default, so absent keys take the defaults while explicit nulls
 * stay null. Prices and moq are strings and need parsing before arithmetic. disabled defaults to
 * true and checked to false, so an item missing these flags starts out disabled and unselected.
 * num_in_packing and quantity default to 1.
 */
data class ShoppingCartSkuNetData(
    val supply_at: String? ="",//供应地
    val goods_id: String? = "",
    val product_id: String? = "",
    val sku: String? = "",
    val num_in_packing: Int? = 1,//单位换算
    val img_src: String ? = "",//图片
    val price: String? = "", //售价
    val stock: Int? = 0, // 库存
    val online: Boolean? = false, //是否上架
    val moq: String?= "",//起订量
    val sale_type: String? = "",//销售类型
    val promo_price:String?="",//单品优惠后的折扣价
    val title: String? = "" , //商品名
    val created_at: String? = "",//创建时间
    val checked: Boolean? = false,//是否选中
    val disabled: Boolean? = true, // 是否禁用
    val quantity: Int? = 1, //加入购物车的商品数量
    val cart_id: String?="", //购物车id
    val unit: String?="", //规格单位
    val box_unit: String?="", //规格最大单位
    val size:String? ="", //规格包装数量
    val order_rule_names: List<ShoppingCartOrderRuleNamesNetData>? = null,//销售规则
    val box_promo_price: String? = "", //箱优惠价格
    val box_price:String? = "" //箱原价
)
