/*
 * Holds five nullable address parts, each defaulting to an empty string.
 */
package com.zenbevel.shopping.bean

data class LogisticsDetailsAddressBean(
    val town_name: String? = "",
    val area_name: String? = "",
    val city_name: String? = "",
    val detailed_address: String? = "",
    val province_name: String? = ""
)
