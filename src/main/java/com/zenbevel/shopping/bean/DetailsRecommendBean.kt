package com.zenbevel.shopping.bean

/**
 * 详情推荐实体类
 */
data class DetailsRecommendBean(
    //产品id
    val goods_id: String? = "",
    //产品类型 目前不用--暂时未用到
    val sale_type: String? = "",
    //暂时未用到--暂时未用到
    val spu: String? = "",
    //产品名称
    val goods_name: String? = "",
    //产品当前显示的页面使用的数量的价格
    val price: String? = "",
    //当前显示的页面的划线价 不用
    val crossed_price: String? = "",
    //阶梯价格描述  有多个数量 且存在不同的价格，则显示 格式为： ??张起￥? 其中第一个?表示阶梯最小数量，第二个?表示阶梯最小数量对应的产品单价
    val ladder_price: String? = "",
    //产品图片
    val img_src: String? = "",
    //暂时不用
    val unit: String? = "",
    //暂时不用
    val curr_price: String? = "",
    //标签数据--样式
    val tags: ArrayList<TabBean>? = null,
    //标签ID
    val tags_id: ArrayList<String>? = null
)
