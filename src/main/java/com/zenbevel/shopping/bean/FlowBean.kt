package com.zenbevel.shopping.bean

/**
 * Unlike the other beans, title, module and children_data are non-null with no defaults, so every
 * one must be supplied when building a FlowBean.
 */
data class FlowBean(
    //标题
    val title: String,
    //模块
    val module: String,
    //模块序号
    val module_sequence: Int,
    //模块是否隐藏
    val is_hidden: String,
    //模块更多所需标识
    val catelogId: String?,
    //内容实体
    val children_data: ArrayList<ChildrenDataBean>
)
