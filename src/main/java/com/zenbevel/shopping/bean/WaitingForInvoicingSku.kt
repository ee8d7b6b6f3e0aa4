/*
 * Holds src, three ids and quantity_order as strings, each defaulting to an empty string.
 */
package com.zenbevel.shopping.bean

data class WaitingForInvoicingSku(val src:String? = "",val order_goods_id:String? = "",val goods_id:String? = "",val product_id:String? = "",val quantity_order:String? = "" )
