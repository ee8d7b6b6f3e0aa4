package com.zenbevel.shopping.bean

/**
 * 商品详情加入采购单dialog
 */
data class ProductDetailslAdderSellDialogBean(
        //价格
        val price: String? = "",
        val quantity: String? = "",
        val quantity_text: String? = ""
)
