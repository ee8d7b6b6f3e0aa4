/*
 * Holds key, title and value strings, each nullable and defaulting to empty.
 */
package com.zenbevel.shopping.bean

data class KeyAndValueBean(val key:String? = "",val title:String? ="",val value:String? = "")
