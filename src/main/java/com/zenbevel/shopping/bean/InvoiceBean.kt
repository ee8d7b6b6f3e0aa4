package com.zenbevel.shopping.bean

/**
 * Every field is a nullable String that defaults to an empty string, so amounts, codes and
 * timestamps arrive as text. Code that does arithmetic or compares status codes must parse them
 * and handle both null and empty. sku defaults to null rather than an empty list, so callers must
 * null-check it before iterating. isSel is the only var and the only field not listed among the
 * order's own fields, so it can be changed after construction. Because it is a data class, isSel
 * takes part in equals, hashCode and copy, and toggling it makes two otherwise identical invoices
 * compare unequal.
 */
data class InvoiceBean(
        val order_id: String? = "",//主订单ID(内部订单)
        val order_no: String? = "",//订单号
        val member_id: String? = "",//下单人(会员)
        val order_type: String? = "",//订单类型--- 1:正常订单 2:优惠订(优惠订单，用于特殊客户(黑名单，限制名单等)定制订单使用)
        val total_weight: String? = "",//总重量（g）
        val total_volume: String? = "",//总体积（cm³）
        val order_amount: String? = "",//订单原金额=商品总金额-活动优惠-会员优惠-订单优惠+运费
        val goods_amount: String? = "",//商品总金额=商品售价*数量
        val freight: String? = "",//运费
        val discount_goods: String? = "",//商品优惠(自营商品活动/商家活动)
        val discount_member: String? = "",//会员优惠
        val discount_order: String? = "",//订单优惠
        val order_discount_rule: String? = "",//订单优惠规则(编号)：下单方式使用优惠时需关联已设置的全场商品优惠券
        val shipping_type: String? = "",//配送方式---- 1:第三方物流 2:商家配送 3:快递 4：自提
        val receiver: String? = "",//收货人
        val receiver_mobile: String? = "",//收货人手机
        val province: String? = "",//省/直辖市
        val city: String? = "",//市
        val district: String? = "",//区
        val detailed_address: String? = "",//详细地址
        val self_pick_person: String? = "",//自提联系人
        val self_pick_mobile: String? = "",//自提联系人电话
        val advance_payment_method: String? = "",//预付款-支付方式(线下支付/余额/微信/支付宝) 0:未支付 1:微信支付 2:支付宝支付 3:余额支付 4:线下支付
        val advance_payment_no: String? = "",//支付流水号
        val advance_payment_at: String? = "",//支付时间
        val advance_payment_amount: String? = "",//支付金额=商品总金额+运费+订单优惠
        val final_payment_method: String? = "",//尾款-支付方式(线下支付/余额/微信/支付宝) 0:未支付 1:微信支付 2:支付宝支付 3:余额支付 4:线下支付
        val final_payment_no: String? = "",//支付流水号
        val final_payment_at: String? = "",//支付时间
        val final_payment_amount: String? = "",//支付金额=商品总金额-活动优惠-会员优惠-优惠券优惠+运费
        val payment_status: String? = "",//支付状态 0待支付 1已支付 2已退款
        val invoice: String? = "",//是否开发票 0：不开；1：开
        val apply_time_invoice: String? = "",//申请开票时间
        val invoice_at: String? = "",//开票日期
        val invoice_path: String? = "",//发票路径
        val invoice_type: String? = "",//[1:专票；2:普票]
        val invoice_state: String? = "",//[1:未开票；2:开票中;3:已开票]
        val title_type: String? = "",//1:企事业单位 2：个人
        val title: String? = "",//发票抬头
        val title_type_str: String? = "",//发票抬头 中文
        val invoice_src: String? = "",//发票来源 1:独立开票 2:电子发票 3:开票通
        val taxpayer_id: String? = "",//纳税人识别号
        val despoist_bank: String? = "",//开户行
        val bank_account: String? = "",//银行账号
        val registered_address: String? = "",//注册地址
        val registered_phone: String? = "",//注册电话
        val order_status: String? = "",//订单状态:待付款/付尾款/待发货/待收货/已完成/已取消/已关闭/客户签收
        val remark: String? = "",//备注
        val created_at: String? = "",//创建时间
        val updated_at: String? = "",//修改时间
        val sku_total: String? = "",//子订单总数(确认订单时会按照商品品牌拆单)
        val sku: ArrayList<WaitingForInvoicingSku>? = null,

        var isSel: Boolean = false

)
