package com.zenbevel.shopping.bean

//商品详情弹框属性
data class ProductDetailsDetailPropertys(
 val  title:String?="",
 val  value:String?="",
 var isShowArrow:Boolean?=null,
)
