/*
 * Holds one trace entry: three read-only texts, plus four var fields that can be set after
 * construction.
 */
package com.zenbevel.shopping.bean

data class LogisticsDetailsTraceBean(
    val category_name: String? = "",
    val operation_time: String? = "",
    val operation_remark: String? = "",
    var colorText: Int? = 0,
    var colorDot: Int? = 0,
    var size: Int? = 0,
    var isBig: Boolean? = false
)
