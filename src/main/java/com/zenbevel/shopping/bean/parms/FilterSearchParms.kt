/*
 * Wraps a list of search filters that by default holds one entry with all fields empty.
 */
package com.zenbevel.shopping.bean.parms

data class FilterSearchParms(
    val filter: ArrayList<FilterSearchSonParms> = arrayListOf(
        FilterSearchSonParms("", "", "")
    )

)
