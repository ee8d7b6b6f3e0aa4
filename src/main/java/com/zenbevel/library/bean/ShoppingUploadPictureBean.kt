/*
 * Holds four optional string fields for a shopping picture upload, each defaulting to an empty
 * string.
 */
package com.zenbevel.library.bean

data class ShoppingUploadPictureBean(val text: String? = "",
                                     val type: String? = "",
                                     val image_id: String? = "",
                                     val req_id: String? = ""
                                     )
