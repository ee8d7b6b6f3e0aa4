package com.zenbevel.shopping.bean.parms

import java.util.ArrayList

/**
 * Only order_no defaults to null rather than empty; an invoice can cover several orders, so it is
 * a list.
 */
data class ApplyInvoiceParms (
    val title_type: String? = "",//	发票抬头类型
    val title: String? = "",//	    发票抬头
    val taxpayer_id: String? = "",//	纳税人识别号
    val registered_address: String? = "",//        单位注册地址
    val registered_phone: String? = "",//	    单位注册电话
    val despoist_bank: String? = "",//	    开户银行
    val bank_account: String? = "",//    	银行账号
    val invoice_title_id: String? = "",//	发票信息id
    val order_no: ArrayList<String>? = null,//	订单号
    val save: String? = "",//	            是否同时保存为发票抬头("1" 保存)
    val invoice_type: String? = ""//	        发票类型

)
