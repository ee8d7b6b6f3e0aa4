/*
 * Holds one invoice title as nullable string fields that default to empty, and implements
 * java.io.Serializable.
 */
package com.zenbevel.shopping.bean

import java.io.Serializable

/**
 * isSel is the only var and, as a data-class field, feeds equals and hashCode, so toggling it
 * changes equality.
 */
data class InvoiceTitleBean(
    val invoice_title_id: String? = "",
    val member_id: String? = "",
    val title_type: String? = "",
    val title: String? = "",
    val taxpayer_id: String? ="",
    val registered_phone: String? = "",
    val created_at: String? = "",
    val updated_at: String? = "",
    val despoist_bank: String? = "",
    val bank_account: String? = "",
    val registered_address: String? = "",
    var isSel: Boolean = false
) : Serializable
