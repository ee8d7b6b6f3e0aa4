package com.zenbevel.shopping.bean

/**
 * @annotation 搜索结果bean
 *
 *
 */
data class SearchResultBean(val text:String? = "",
                            val type:String? = "",
                            var list:ArrayList<SearchResultSonBean>? = null)
