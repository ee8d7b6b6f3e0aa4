/*
 * Holds a min and max pair as mutable, nullable strings.
 */
package com.zenbevel.shopping.bean

data class ReplenishSonBean(
    var min:String?="",//最小补货时间
    var max:String?="",//最大补货时间
)
