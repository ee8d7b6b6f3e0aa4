/*
 * Groups a title and history string with a list of TabBean tags.
 */
package com.zenbevel.shopping.bean

import java.util.ArrayList

data class SearchBean(val title:String,val history:String,val tagList:ArrayList<TabBean>)
