/*
 * Groups three non-null lists, with goods and items sharing the HomeNetGoods type.
 */
package com.zenbevel.shopping.bean

data class HomeNetDataBean(val flow: ArrayList<FlowBean>, val goods: ArrayList<HomeNetGoods>,
                      val items: ArrayList<HomeNetGoods>)
