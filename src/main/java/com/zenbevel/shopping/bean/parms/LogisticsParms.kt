/*
 * Holds paging and filter values for a logistics list query, where every filter starts as null.
 */
package com.zenbevel.shopping.bean.parms

/**
 * page is a var so callers can advance it, while pageSize can only be set when the object is
 * built.
 */
data class LogisticsParms(
        var page:Int=1,                          //页码
        val pageSize:Int=20,                    //每页数量
        var station_take:String?=null,
        var search_value:String?=null,          //  产品名称
        var startdate:String?=null,             //订单签收开始时间
        var enddate:String?=null               //订单签收结束时间
)
