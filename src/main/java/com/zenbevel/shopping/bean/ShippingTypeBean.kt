package com.zenbevel.shopping.bean

/**
 * All fields are nullable with defaults, so a missing key or an explicit null can both appear;
 * receiving_address_id is Int while id is String.
 */
data class ShippingTypeBean(//收货方式
    var receiving_address_id: Int?=0,//收货地址id
    var receiver: String?="",//姓名
    var receiver_mobile: String?="",//电话
    var province_name: String?="",//省
    var city_name: String?="",//市
    var area_name: String?="",//区
    var town_name: String?="",
    var detailed_address: String?="",//详细地址
    var tag: String?="",//标签(家,公司,自选)
    var id: String?="",
    var addr:String?="",
)
