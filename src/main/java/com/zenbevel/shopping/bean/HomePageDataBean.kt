/*
 * Groups the home page sections into one value; list fields are non-null, so an absent section
 * needs an empty ArrayList.
 */
package com.zenbevel.shopping.bean

data class HomePageDataBean(
    val list:ArrayList<Int>,
    val gridViewData: ArrayList<HomeItemBean>,
    val bannerData: ArrayList<HomeItemBean>,
    val selectedData: ArrayList<HomeItemBean>,
    val tagData: ArrayList<HomeItemBean>,
    val goodsData: ArrayList<HomeBean>,
    val selectedTitle: String,
)
