package com.zenbevel.library.bean

/**
 * 图片查看对象
 */

data class ImageMagnifyBean(
        val url:String,
        val position:Int
)
