/*
 * Holds the data for one product details entry: image pager lists, prices, SKUs, properties,
 * promotions, tiered prices, selection and delivery text, composition pairs and HomeBean items,
 * all as constructor properties with defaults.
 */
package com.zenbevel.shopping.bean

/**
 * Callers can pass only the fields they fill. imageHeight, width and height start at -1. Data
 * class equality, hashCode and copy cover every property, so changing isClicked or
 * selected_text_str changes equality.
 */
data class ProductDetailsBean (
    // ViewPager
    val vpList: ArrayList<ProductDetailsVpBean>? = null,
    val vpMap: HashMap<String, ArrayList<ProductDetailsVpBean>>? = null,
    val itemType : Int? = null,
    // 售价
    val price : String? = null,
    val price_up_text : String? = null,
    val curr_price : String? = null,
    val crossed_price : String? = null,
    val unit : String? = null,
    val name : String? = null,
    val moq_spu : String? = null,
    val sku: ArrayList<ProductDetailsSku>? = null,
    // 属性
    val detailPropertys: ArrayList<ProductDetailsDetailPropertys>? = null,
    // 优惠
    val promo_info: ArrayList<ProductDetailsPromoInfo>? = null,
    val middleInfoTab: ArrayList<TabBean>? = null,
    // 阶梯销售
    val productDetailsPrice: ArrayList<ProductDetailsPriceBean>? = null,
    // 选择信息
    val selectedText: String? = null,
    val selectedList: ArrayList<ProductDetailsSelectedBean>? = null,
    val deliveryInfo1: String? = null,
    val deliveryInfo2: String? = null,
    val imageUrl: String? = null,
    val min_price: String? = null,
    val max_price: String? = null,
    var imageHeight: Int? = -1,

    val bottomList: ArrayList<HomeBean>? = null,
    val composition: ArrayList<KeyAndValueBean>? = null,
    val composition_text: String? = "",

    var width: Int? = -1,
    var height: Int? = -1,

    var isClicked: Boolean = false,
    var selected_text_str : String = ""
)
