/*
 * Holds a tab's fixed label and type; type and tag stay mutable.
 */
package com.zenbevel.shopping.bean

data class TabBean(
        val text: String,
        var type: Int,
        val tag_class: String? = null,
        var tag: Any? = ""
)
