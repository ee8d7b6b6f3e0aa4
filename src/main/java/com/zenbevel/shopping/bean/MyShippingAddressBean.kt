package com.zenbevel.shopping.bean

import java.io.Serializable

/**
 * <B>
 * 我的收货地址
 *
 */
data class MyShippingAddressBean(
    val receiving_address_id: Int? = 0,
    val receiver: String? = "",
    val receiver_mobile: String? = "",
    val province: String? = "",
    val city: String? = "",
    val district: String? = "",
    val town: String? = "",
    val province_area_id: String? = "",
    val city_area_id: String? = "",
    val district_area_id: String? = "",
    val town_area_id: String? = "",
    val detailed_address: String? = "",
    val is_default: String? = "",
    val province_name: String? = "",
    val city_name: String? = "",
    val area_name: String? = "",
    val town_name: String? = "",
    val tag: String? = "",
    var isSel: Boolean = false
) : Serializable
