package com.zenbevel.shopping.bean

/**
 * @annotation 结算商品bean
 *
 *
 */
data class SettlementGoodsBean(var total:Int? = 0,val goods:List<SettlementGoodsSonBean>? = null)
