/*
 * One chat row's data: numbers default to -1, strings to empty, and only identity and content can
 * be reassigned.
 */
package com.zenbevel.library.bean

data class ChatListData(
    val contentType: Int = -1,
    var identity: Int = -1,
    val isShowTime: Boolean = false,
    val time: String = "",
    val portraitPath: String = "",
    val imgPath: String = "",
    val voicePath: String = "",
    var content: String = ""
)
