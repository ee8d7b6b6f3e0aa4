package com.zenbevel.shopping.bean

/**
 * Every field is a non-null String or list with no default, so every value must be supplied when
 * building a HomeBean, including the fields marked as unused.
 */
data class HomeBean(

    //产品图片
    val imgUrl: String,
    //产品名称
    val name: String,
    //标签
    val tabs: ArrayList<TabBean>,
    //暂时未使用
    val sale_type: String,
    //单价
    val price: String,
    //暂时未使用
    val mprice_up_text: String,
    //暂时未使用
    val crossed_price: String,
    //暂时未使用
    val ladder_price: String,
    //暂时未使用
    val unit: String,
    //商品ID
    val goods_id:String
)
