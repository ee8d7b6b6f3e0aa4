package com.zenbevel.library.bean

/**
 * 单个sheet
 */
data class ExcelSheet(val labels: Array<String>,
                 val subtitles: Array<String>?,
                 val datas: List<ArrayList<String>>)
