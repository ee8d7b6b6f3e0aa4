package com.zenbevel.shopping.bean

/**
 * Every property except itemType has a default and itemType has none, so each construction must
 * supply it; checked is nullable, so a null value reads as neither selected nor unselected.
 */
data class CustomizedCatalogSonBean(
    //产品属性名------- 可能是属性名或者3D定制
    val id: String? = "",
    //属性name
    val text: String? = "",
    //3D定制--最小  非定制属性为空
    val min: String? = "",
    //3D定制--最大--限制长和宽--非定制属性为空
    val max: String? = "",
    //是否选中  选中不能再选中  不选中才能选中
    var checked: Boolean? = false,
    //列表UI  0-2D  1-3D  2-扩展属性
    var itemType: Int
)
