/*
 * Collects settlement fields as nullable strings, each defaulting to empty except order_from.
 */
package com.zenbevel.shopping.bean.parms

data class SubmitOrderSettlementParms(
    var payment_method: String? = "",
    var shipping_type: String? = "",
    var receiving_address_id: String? = "",
    var remark: String? = "",
    var freight: String? = "",
    var sale_type: String? = "",
    var self_pick_person:String?="",
    var self_pick_mobile:String?="",
    var order_from:String?="3",
    var open_id:String?=""
)
