/*
 * Holds one category or goods entry, and every field is nullable, so a missing value is null.
 */
package com.zenbevel.shopping.bean

/**
 * Only customized_catalog_id and text have defaults, so every other field must be passed, even as
 * null.
 */
data class ChildrenDataBean(
    val sort: Int?,
    val goods_id: String?,
    val sale_type: String?,
    val nav_catalog_name: String?,
    val nav_catalog_id: String?,
    val catelogId: String?,
    val catelog_id: String?,
    val img_src: String?,
    val spu: String?,
    val cate: String?,
    val price: String?,
    val brand_name: String?,
    val name: String?,
    val href: String?,
    val banner_href_type: String?,
    val customized_catalog_id:Int? = -1,
    val text:String? = ""
)
