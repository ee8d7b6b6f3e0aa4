package com.zenbevel.shopping.bean

import java.util.ArrayList

/**
 * 售后详情
 */
data class RefundDetailsNetBean(
        val refund_list: ArrayList<RefundDetailsNetSonBean>? = null
)
