package com.zenbevel.shopping.bean

/**
 * itemType
 * 1 文字
 * 2 颜色
 * */
data class ScreenDialogBean(val text:String,var isSel:Boolean,val itemType:Int)
