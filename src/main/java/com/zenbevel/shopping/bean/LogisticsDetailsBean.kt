/*
 * Bundles an order's details: nullable text fields that default to empty strings, plus an optional
 * address and an optional list of trace entries.
 */
package com.zenbevel.shopping.bean

/**
 * addressData and trace default to null, not to empty values, so readers must null-check them.
 */
data class LogisticsDetailsBean(
        val order_id: String? = "",
        val order_no: String? = "",
        val order_type: String? = "",
        val advance_payment_at: String? = "",
        val final_payment_at: String? = "",
        val order_status: String? = "",
        val way_bill_code: String? = "",
        val created_at: String? = "",
        val updated_at: String? = "",
        val order_status_txt: String? = "",
        val order_type_txt: String? = "",
        val addressData: LogisticsDetailsAddressBean? = null,
        val trace: ArrayList<LogisticsDetailsTraceBean>? = null
)
