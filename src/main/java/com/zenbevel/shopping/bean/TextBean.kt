package com.zenbevel.shopping.bean

/**
 * desc 文本内容实体bean
 */
data class TextBean(
        var key: String,
        val value: String,
        val textColor: Int,
        var any: Any? = null,
        val isShowIcon: Boolean? = false,
        val isPrice: Boolean? = false,
        val isPreferential: Boolean? = false,
        val isBold: Boolean? = false,
        var state: Int? = 0
)
