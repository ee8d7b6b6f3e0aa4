/*
 * Wraps tips data with a code, defaulting to null data and code 0.
 */
package com.zenbevel.shopping.bean

data class TipsListDataBean(
        val data: TipsListDataDataBean? = null,
        val code: Int? = 0
)
