/*
 * Pairs a color with a count; the three nullable angle fields default to -1f.
 */
package com.zenbevel.library.bean

data class PancakeViewBean(
        val color: Int,
        val num: Long,
        var angle:Float? = -1f,
        var startDegree:Float? = -1f,
        var endDegree:Float? = -1f
)
