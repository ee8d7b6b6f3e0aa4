/*
 * Carries one refund entry as nullable strings that default to empty; isOpen is the only mutable
 * field, and lack_list defaults to null rather than an empty list.
 */
package com.zenbevel.shopping.bean

import java.util.ArrayList

data class RefundDetailsNetSonBean(
    val order_flag: String? = "",  //是否退
    val refund_type: String? = "",  //缺量，订单，是否退
    val refund_amount: String? = "",  //退款金额
    val refund_amount_format: String? = "",  //退款金额（格式化）
    val curr_price: String? = "",  //价格
    val created_at: String? = "", //时间
    val desc: String? = "",  //描述
    var isOpen: Boolean? = false,
    val lack_list: ArrayList<RefundDetailsNetLackListBean>? = null,
)
