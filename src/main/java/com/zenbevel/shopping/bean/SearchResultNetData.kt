package com.zenbevel.shopping.bean

/**
 * @annotation 搜索结果数据封装bean
 *
 *
 */
data class SearchResultNetData(val str:String)
