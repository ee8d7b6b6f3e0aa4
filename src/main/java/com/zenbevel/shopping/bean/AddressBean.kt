/*
 * Holds a nullable id and name, both defaulting to empty strings, plus a mutable selection flag.
 */
package com.zenbevel.shopping.bean

data class AddressBean(
        val warehouse_id: String? = "",
        val name: String? = "",
        var isSel: Boolean = false
)
