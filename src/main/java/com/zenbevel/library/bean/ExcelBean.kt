package com.zenbevel.library.bean

/**
 * excel 转换未Bean
 */
data class ExcelBean(
        val sheetNames: Array<String>,
        val sheetInfo: List<ExcelSheet>
)
