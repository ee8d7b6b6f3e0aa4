/*
 * Carries one SKU's data for the product details SKU dialog; quantity, price, total_priceval and
 * the attached watcher are its only mutable properties.
 */
package com.zenbevel.shopping.bean

import com.zenbevel.shopping.adapter.ProductDetailsSkuDialogAdapter

/**
 * Every property, the watcher included, sits in the constructor, so equals and hashCode change
 * whenever quantity or price is reassigned.
 */
data class ProductDetailsDialogSkuBean(
    val sku: String? = "",
    val sku_desc: String? = "",
    val product_id: String? = "",
    val curr_price: String? = "",
    val sku_src: String? = "",
    val moq_sku: String? = "",
    val stock: Int? = 0,
    val online: String? = "",

    val num_in_packing: Int? = 0,
    var quantity: Int = 0,
    val promo_status: String? = "",
    var price: String? = "",
    val crossed_price: String? = "",
    val unit: String? = "",
    val sku_unit: String? = "",
    val ladder_price_packing: String? = "0",
    val price_packing: String? = "0",
    val price_packing_format: String? = "0.00",
    var total_priceval: String? = "",

    var textChangedListener: ProductDetailsSkuDialogAdapter.EditableChangeWatcher? = null
)
