/*
 * Holds a text, a type and an optional keyword list; text and type default to empty strings, the
 * list to null.
 */
package com.zenbevel.shopping.bean

data class TipsListDataDataBean(val text:String? = "",val type:String?= "",val list: ArrayList<TipsListDataListDataBean>? = null)
