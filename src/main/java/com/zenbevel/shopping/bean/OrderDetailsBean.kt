/*
 * Holds the details of one order as a flat set of values: identifiers, amounts, payment, invoice,
 * shipping and status fields, plus nested account, address and SKU beans and three lists of
 * TextBean. Coded fields such as order_type or payment_status sit beside a matching _txt property,
 * and raw amounts sit beside a _format property, so a value can be held both as a code or number
 * and as text. No logic runs here; the class only carries values from whatever builds it to
 * whatever reads it.
 */
package com.zenbevel.shopping.bean

/**
 * Every parameter is nullable and has a default, so OrderDetailsBean() with no arguments is valid:
 * strings start empty, discount_goods and discount_order at 0.0, countdown at 0L, and the nested
 * beans and lists at null. Amounts and timestamps are stored as String, not numbers. Only
 * priceList, orderList and logisticsList are var. A data class includes them in equals, hashCode
 * and copy, so reassigning one changes the object's equality and hash, and copy shares the same
 * list instances.
 */
data class OrderDetailsBean(
    val order_id: String? ="",
    val order_no: String? ="",
    val member_id: String? ="",
    val order_type: String? ="",//	订单类型：normal=普通;group=团购;limited=限时抢购;bargainreduced=讲价拿货;limitcustomize=限时定制;
    val order_amount: String? ="",
    val goods_amount: String? ="",
    val goods_amount_format: String? ="",
    val freight: String? ="",
    val discount_member: String? ="",//	会员折扣
    val shipping_type: String? ="",//	发货方式：selfpick=自提;anewhouse=新房;
    val town: String? ="",//	乡镇
    val self_pick_person: String? ="",//	自提联系人
    val self_pick_mobile: String? ="",//	自提联系人手机
    val self_pick_address: String? ="",//	自提详细地址
    val advance_payment_method: String? ="",//	定金机构：notused=不接受;nongcunxinyong=农村信用社;nonglinxiaodai=农林小贷;
    val advance_payment_no: String? ="",//	定金凭证号
    val advance_payment_at: String? ="",//	定金缴纳时间
    val advance_payment_amount: String? ="",//	定金金额
    val final_payment_method: String? ="",
    val final_payment_no: String? ="",//	支付凭证号
    val final_payment_at: String? ="",//	尾款支付时间
    val final_payment_amount: String? ="",//	尾款金额
    val payment_status: String? ="",//	支付状态：unpaid=待付款;upfront=待支付定金;advance=已缴纳定金;final=已支付尾款;
    val invoice_state: String? ="",//	发票状态：unused=未使用;unupload=未上传;uploaded=已上传;failure=生成失败;
    val invoice_at: String? ="",//	电子发票生成时间
    val invoice_path: String? ="",//	电子发票路径
    val order_status: String? ="",//	订单状态：unpay=待付款;undelivery=待发货;unreceipt=待收货;accomplish=已完成;canceled=已取消;chargeback=已拒绝;
    val remark: String? ="",//	备注
    val way_bill_code: String? ="",//	物流单号
    val created_at: String? ="",
    val updated_at: String? ="",
    val order_amount_format: String? ="",
    val advance_payment_amount_format: String? ="",
    val discount_goods: Double? = 0.0,
    val discount_goods_format: String? ="",
    val discount_member_format: String? ="",
    val refund_amount: String? ="",
    val discount_order: Double?  = 0.0,
    val discount_order_format: String? ="",
    val advance_payment_method_txt: String? ="",
    val final_payment_method_txt: String? ="",
    val shipping_type_txt: String? ="",
    val payment_status_txt: String? ="",
    val order_status_txt: String? ="",
    val order_type_txt: String? ="",
    val invoice_state_txt: String? ="",
    val countdown: Long? = 0L,
    val invoice_src: String? ="",
    val curr_price: String? ="",//	现价（普通物品）
    val accountInfo: OrderDetailsAccountInfoBean? = null,
    val addressData: OrderDetailsAddressDataBean? = null,
    val sku: ArrayList<OrderDetailsSkuBean>? = null,
    var priceList: ArrayList<TextBean>? = null,
    var orderList: ArrayList<TextBean>? = null,
    var logisticsList: ArrayList<TextBean>? = null
)
