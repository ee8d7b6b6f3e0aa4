/*
 * Holds the fields of a shipping address as mutable nullable strings, and can be written with Java
 * serialization because it implements java.io.Serializable.
 */
package com.zenbevel.shopping.bean.parms

import java.io.Serializable

/**
 * Every field defaults to an empty string rather than null, so any constructor argument left out
 * reads as "" unless null is assigned later.
 */
data class AddShippingAddressParms(
    var receiver: String? = "",
    var receiver_mobile: String? = "",
    var province: String? = "",
    var city: String? = "",
    var district: String? = "",
    var town: String? = "",
    var province_area_id: String? = "",
    var city_area_id: String? = "",
    var district_area_id: String? = "",
    var town_area_id: String? = "",
    var detailed_address: String? = "",
    var is_default: String? = "",
    var receiving_address_id: String? = "",
    var tag: String?=""

) : Serializable
