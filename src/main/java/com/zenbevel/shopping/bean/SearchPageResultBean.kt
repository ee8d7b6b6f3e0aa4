/*
 * Pairs a text value with an int itemType, both required and immutable.
 */
package com.zenbevel.shopping.bean

data class SearchPageResultBean(val str:String,val itemType:Int)
