package com.zenbevel.shopping.bean

/**
 * 省市区bean
 */
data class ProvinceCityAreaBean(
        val id: String? = "",
        val area_name: String? = "",
        val area_id: String? = "",
        var isSel:Boolean = false
)
