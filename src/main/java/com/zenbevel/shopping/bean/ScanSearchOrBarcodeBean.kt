/*
 * Pairs a goods id with a sale type, both nullable strings.
 */
package com.zenbevel.shopping.bean

data class ScanSearchOrBarcodeBean(
    val goods_id:String?="",
    val sale_type:String?=""
)
