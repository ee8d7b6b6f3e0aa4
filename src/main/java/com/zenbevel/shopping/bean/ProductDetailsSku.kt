package com.zenbevel.shopping.bean

import java.util.ArrayList

/**
 * 商品详情sku
 */
data class ProductDetailsSku(
        val sku_desc: String? = "",
        val sku_src: String? = "",
        val product_id: String? = "",
        val type_id: String? = "",
        val goods_id: String? = "",
        val sku: String? = "",
        val moq_sku: String? = "",
        val unit: String? = "",
        val package_unit: String? = "",
        val price: String? = "",
        val crossed_price: String? = "",
        val stock: String? = "",
        val img_src_large: ArrayList<String>? = null,
        val img_src_little: ArrayList<String>? = null,
        var isSel: Boolean
)
