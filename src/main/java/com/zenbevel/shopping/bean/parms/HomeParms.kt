package com.zenbevel.shopping.bean.parms

/*
全部分类listParm
 */
data class HomeParms(
    val source: String = "home",       // 来源页面 (列表页：category ，搜索页：search,首页：home)
    var customized_catalog_id:Int=-1,   //  自己添加的自定义店铺ID (default -1 代表公共分类 > 0：自己商户自定义店铺如果source的值是 "category" ,这个id值代表分类id,其它是自定义店铺ID)
    var page:Int=1,                     //  当前页，默认 1
    var pageSize:Int=10                 //  每页加载多少条数据,默认 10
)
