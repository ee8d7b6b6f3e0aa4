/*
 * Holds one order's logistics details as a data class, whose equality, copy and toString cover
 * every constructor property, including the nested trace list.
 */
package com.zenbevel.shopping.bean

/**
 * Strings default to empty text but stay nullable, so readers must handle both; addressData and
 * trace default to null.
 */
data class LogisticsInformationBean(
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
        val addressData: LogisticsInformationAddressDataBean? = null,
        val trace: ArrayList<LogisticsInformationTraceDataBean>? = null
)
