/*
 * Holds one product's detail record as flat nullable fields, with nested lists of tags, images,
 * ladder sales, SKUs, properties, detail images, promotions and composition entries.
 */
package com.zenbevel.shopping.bean

/**
 * Each field defaults to an empty string or null, so a partly filled instance can still be built.
 * Prices and counts are strings that callers must parse, and only video_path is var, so it can be
 * reassigned later.
 */
data class ProductDetailsNetBean(
    val goods_id: String? = "",
    val sale_type: String? = "",
    val spu: String? = "",
    val online: String? = "",
    val brand_name: String? = "",
    val title: String? = "",
    val tags: ArrayList<TabBean>? = null,
    val all_imgs: ArrayList<String>? = null,
    val curr_price: String? = "",
    val price: String? = "",
    val price_up_text: String? = "",
    val crossed_price: String? = "",
    val min_price: String? = "",
    val max_price: String? = "",
    val unit: String? = "",
    val ladder_sell: ArrayList<ProductDetailsLadderSell>? = null,
    val sku: ArrayList<ProductDetailsSku>? = null,
    val moq_spu: String? = "",
    val cart_num_total: String? = "",
    val is_favorites: String? = "",
    val detailPropertys: ArrayList<ProductDetailsDetailPropertys>? = null,
    val img_detail: ArrayList<ProductDetailsImgDetail>? = null,
    var video_path: String? = "",
    val delivery_days: String? = "",
    val delivery_warehouse: String? = "",
    val promo_info: ArrayList<ProductDetailsPromoInfo>? = null,
    val composition: ArrayList<KeyAndValueBean>? = null,
)
