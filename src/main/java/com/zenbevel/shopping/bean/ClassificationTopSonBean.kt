/*
 * Carries one navigation catalog entry in which every value, including counts, sequence and
 * timestamps, is a nullable string.
 */
package com.zenbevel.shopping.bean

/**
 * isSel is the only mutable field and defaults to false; as a constructor property it takes part
 * in equals and hashCode.
 */
data class ClassificationTopSonBean(
    val nav_catalog_id:String?,
    val parent_nav_catalog_id:String?,
    val nav_catalog_path:String?,
    val nav_catalog_name:String?,
    val nav_catalog_type:String?,
    val catalog_id:String?,
    val nav_catalog_url:String?,
    val nav_catalog_sequence:String?,
    val total_spu:String?,
    val is_hided:String?,
    val sale_type:String?,
    val font_class:String?,
    val created_at:String?,
    val created_by:String?,
    val updated_at:String?,
    val updated_by:String?,
    var isSel:Boolean = false
)
