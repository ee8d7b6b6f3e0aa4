package com.zenbevel.shopping.bean

/**
 * @annotation 搜索结果内部子项bean
 *
 *
 */
data class SearchResultSonBean(val name:String? = "")
