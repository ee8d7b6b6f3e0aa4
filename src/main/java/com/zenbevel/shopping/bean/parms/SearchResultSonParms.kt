/*
 * Holds a goods id, keyword and image id, each defaulting to empty.
 */
package com.zenbevel.shopping.bean.parms

data class SearchResultSonParms(
    var goods_id: String = "",
    var keyword: String = "",
    var image_id:String=""
)
