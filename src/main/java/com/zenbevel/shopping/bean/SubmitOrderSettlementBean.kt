package com.zenbevel.shopping.bean

/**
 * description :提交订单结算信息
 */
data class SubmitOrderSettlementBean(
        val order_no: String? = "",
        val order_id: String? = "",
        val payment_method: String? = "",
        val payment_order_no: String? = "",
        val payment_info: PaymentInfoBean? = null,
        val alipay_info: String? = "",
        val delay_time: String? = "",
        val list: ArrayList<SubmitOrderSettlementLackGoodsBean>? = null //缺货列表
)
