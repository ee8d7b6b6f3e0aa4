package com.zenbevel.shopping.bean.parms

/**
 * Search result paging fixed at 30 per page. Sort starts as an empty string, and filter holds a
 * SearchResultSonParms value that cannot be reassigned.
 */
data class SearchResultParms(
    var page:Int=1,                     //  当前页(默认 1)
    val pageSize: Int=30,                //  每页加载多少条数据(默认 30)
    var sort:String= "",                  //   * 排序：SUM：总价 ，SALE_COUNT：上架时间，TIME：销量  ，HOT_INCREMENT：热销增长 , 传数字是收藏,1正序2倒序\n 传字符是销量\n 传字符其他是综合\n
    val filter: SearchResultSonParms = SearchResultSonParms(),         //   过滤器：array
    var filter1:String = ""
)
