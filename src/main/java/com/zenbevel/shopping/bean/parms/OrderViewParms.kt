package com.zenbevel.shopping.bean.parms

/*
成交订单列表
 */
data class OrderViewParms(
    var page:Int=1,                     //  当前页，默认 1
    val pageSize:Int=30,                //  每页加载多少条数据,默认 30
    var sort_type:String?="",             //  排序类型：0：默认排序
    var sort:String?="",                  //  排序: SUM：总价
    var filter: OrderViewFilter = OrderViewFilter()           //  过滤器：array
)
