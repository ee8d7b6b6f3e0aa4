/*
 * One search filter entry whose three mutable string fields must all be given.
 */
package com.zenbevel.shopping.bean.parms

data class FilterSearchSonParms(
    var keyword: String,
    var image_id: String,
    var goods_id: String
)
