package com.zenbevel.library.bean

/**
 * 重点商品实时播报bean
 */
data class FocusGoodsScanBean(
        val collection_order_id: String,//揽件单号
        val sscc_code: String,//SSCC码
        val sku:String,//集合
        val created_at_sub: String//扫描时间
)
