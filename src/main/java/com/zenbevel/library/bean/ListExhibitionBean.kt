/*
 * Holds one shown text with its value and unit, each optional and mutable.
 */
package com.zenbevel.library.bean

data class ListExhibitionBean(
        var text:String? = null,
        var value:String? = null,//该张属性的值
        var unit:String? = null//单位
)
