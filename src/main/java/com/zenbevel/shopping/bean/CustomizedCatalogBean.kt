/*
 * Groups a titled, typed catalog section with a replenish record and a list of child entries.
 */
package com.zenbevel.shopping.bean

data class CustomizedCatalogBean(
    val title:String?,
    val type:String?,
    val replenish:ReplenishSonBean?,
    val children_data:ArrayList<CustomizedCatalogSonBean>?
)
