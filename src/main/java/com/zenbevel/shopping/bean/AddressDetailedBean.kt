/*
 * Holds one receiving-address record in which every field is nullable and defaults to null.
 */
package com.zenbevel.shopping.bean

/**
 * Every field is a read-only string, including is_default and the timestamps, so callers compare
 * or parse them as text; the *_name fields sit alongside the province, city, town and district
 * values.
 */
data class AddressDetailedBean(
        val receiving_address_id: String?=null,
        val member_id: String?=null,
        //收货人
        val receiver: String?=null,
        val receiver_mobile: String?=null,
        val province: String?=null,
        val city: String?=null,
        val town: String?=null,
        val district: String?=null,
        val detailed_address: String?=null,
        val is_default: String?=null,
        val created_at: String?=null,
        val updated_at: String?=null,
        val province_name: String?=null,
        val city_name: String?=null,
        val area_name: String?=null,
        val town_name: String?=null,
        val tag: String?=null
)
