/*
 * Carries the same five nullable, empty-defaulting address fields as LogisticsDetailsAddressBean,
 * but as a separate type.
 */
package com.zenbevel.shopping.bean

data class LogisticsInformationAddressDataBean(
    val town_name: String? = "",
    val area_name: String? = "",
    val city_name: String? = "",
    val detailed_address: String? = "",
    val province_name: String? = ""
)
