package com.zenbevel.library.bean

/**
 * Every field except visible is nullable with default 0.
 */
data class BannerIndexBean(
    val x: Float?= 0f,
    val y: Float?= 0f,
    val left: Float?= 0f ,
    val top: Float?= 0f,
    val right: Float?= 0f,
    val bottom: Float?= 0f,
    val cornerRadius: Float?= 0f,
    val visible: Boolean= false
)
