package com.zenbevel.shopping.bean

/**
 * <B>
 * 订单详情地址数据模型
 *
 */
data class OrderDetailsAddressDataBean(
    val receiving_address_id: String? = "",
    val town_name: String? = "",
    val area_name: String? = "",
    val city_name: String? = "",
    val detailed_address: String? = "",
    val province_name: String? = "",
    val receiver: String? = "",
    val receiver_mobile: String? = ""
)
