/*
 * Holds one home-list entry as a data class, so equality, hashing, copy and toString cover all
 * nineteen constructor fields.
 */
package com.zenbevel.shopping.bean

/**
 * Every parameter has a default, so a no-argument call works; all but num are nullable, and only
 * isSel and num can change after construction.
 */
data class HomeItemBean(val sort:Int ?= -1,
                       val goods_id:String ?= "",
                       val sale_type:String ?= "",
                       val nav_catalog_name:String ?= "",
                       val nav_catalog_id:String ?= "",
                       val catelogId:String ?= "",
                       val img_src:String ?= "",
                       val spu:String ?= "",
                       val cate:String ?= "",
                       val price:String ?= "",
                       val brand_name:String ?= "",
                       val name:String ?= "",
                       val customized_catalog_id:Int ?= -1,
                       val text:String ?= "",
                       val banner_href_type:String ?= "",
                       val catelogName:String ?= "",
                       val href:String? = "",
                       var isSel:Boolean ?= false,
                       var num:Int = -1)
