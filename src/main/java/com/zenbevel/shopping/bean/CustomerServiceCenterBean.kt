/*
 * Holds one customer service chat message, which may carry text, an image path, a file or order
 * details.
 */
package com.zenbevel.shopping.bean

/**
 * Every parameter has a default, so the class can be built with no arguments; is_right then starts
 * at 1.
 */
data class CustomerServiceCenterBean(
    var message_type:String? = "",
    var is_right:Int? = 1,
    val is_readed_member:String? = "",
    var created_at:String? = "",
    val msg_tag:Long? = 953952250,
    var text_message:String?  = "",
    var image_path:String? = "",
    var file_message:String? = "",
    var order_no_str:String? = "",
    var order_no:String? = "",
    var total_goods:String? = "",
    var amount:String? = ""
)
