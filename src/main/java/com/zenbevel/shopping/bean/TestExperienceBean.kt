/*
 * Pairs an item type and URL, defaulting to 0 and empty, with a required count.
 */
package com.zenbevel.shopping.bean

data class TestExperienceBean(
    val itemType: Int = 0,
    val url: String = "",
    val num: Int
)
