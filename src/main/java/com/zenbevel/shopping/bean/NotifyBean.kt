package com.zenbevel.shopping.bean

/**
 * <B>
 * 消息实体类
 *
 */

data class NotifyBean(val time:String, val name:String, val content:String)
