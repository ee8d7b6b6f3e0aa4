/*
 * Holds a file name, a file size and two URL strings, all defaulting to null.
 */
package com.zenbevel.shopping.bean

data class UscUploadPictureBean(val file_name:String? = null,val file_size:String? = null,val url:String? = null,val url_src:String? = null)
