/*
 * Pairs a required integer code with a required, non-null message string.
 */
package com.zenbevel.library.bean

data class UpgradingBean(val code: Int, val msg: String)
