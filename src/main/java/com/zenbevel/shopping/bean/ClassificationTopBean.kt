/*
 * Describes one catalog node by id, parent id, path, name, order and audit strings, with child
 * entries held in son.
 */
package com.zenbevel.shopping.bean

/**
 * isSel is the only var and the only field with a default, so it can be toggled in place; data
 * class equality and copy include it.
 */
data class ClassificationTopBean(
    var isSel: Boolean = false,
    val nav_catalog_id: String?,
    val parent_nav_catalog_id: String?,
    val nav_catalog_path: String?,
    val nav_catalog_name: String?,
    val nav_catalog_type: String?,
    val catalog_id: String?,
    val nav_catalog_url: String?,
    val nav_catalog_sequence: String?,
    val total_spu: String?,
    val is_hided: String?,
    val sale_type: String?,
    val font_class: String?,
    val created_at: String?,
    val created_by: String?,
    val updated_at: String?,
    val updated_by: String?,
    val son: ArrayList<ClassificationTopSonBean>?
)
