/*
 * Pairs a tag_class string with a text string, and neither may be null.
 */
package com.zenbevel.shopping.bean

data class HomeNetTags(val tag_class: String, val text: String)
