package com.zenbevel.shopping.bean.parms

/**
 * Filter for the deal order list. Every field defaults to empty, and order_type is an ArrayList of
 * type codes, with 0 for normal and 1 for deposit. It holds several types at once and starts out
 * empty.
 */
data class OrderViewFilter(
    var keyWord: String = "",               //   成交订单关键词 , 订单号/产品关键词
    var order_type:ArrayList<Int> = ArrayList(),               //   订单类型：0：普通订单，1：定金订单传 数组拼接
    var order_status:String?=null,          //   0：待付款，1：待发货，2：待收货，3：交易完成，6：已退货 ,任传任算
    var created_at_start:String?=null,      //   成交开始时间  date('2020-01-01')  yyyy-mm-dd
    var created_at_end:String?=null,        //   成交结束时间  date('2020-01-01')  yyyy-mm-dd
    var created_at_type:String = "" //   成交时间类型， "",全部。today 今天 ，yesterday 昨天，sevenday 最近7天，thirtyday 最近30天，threemonth 最近3个月
)
