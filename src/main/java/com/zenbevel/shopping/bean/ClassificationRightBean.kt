/*
 * Holds one product entry in which only the two counts and models may be null, and every other
 * field must be non-null.
 */
package com.zenbevel.shopping.bean

import java.util.ArrayList

data class ClassificationRightBean(
    val imageUrl: String,
    val name: String,
    val price: String,
    val unit: String,
    val tabList: ArrayList<TabBean>,
    val skuCount: Int?,
    val spuCount: Int?,
    val models: ArrayList<ClassificationRightListDataBean>?
)
