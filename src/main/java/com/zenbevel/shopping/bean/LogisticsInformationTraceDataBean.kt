/*
 * One entry of LogisticsInformationBean.trace; each field defaults to empty text yet may be null.
 */
package com.zenbevel.shopping.bean

data class LogisticsInformationTraceDataBean(
        val category_name: String? = "",
        val operation_time: String? = "",
        val operation_remark: String? = ""
)
