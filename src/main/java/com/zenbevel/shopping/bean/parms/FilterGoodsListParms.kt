/*
 * Pages a filtered goods query, with page starting at 1 and a page size fixed at 30.
 */
package com.zenbevel.shopping.bean.parms

data class FilterGoodsListParms(
    var page: Int = 1,
    val pageSize:Int=30,
    var filter: CustomizedFilterParms = CustomizedFilterParms(),
    var sort: String? = ""

)
