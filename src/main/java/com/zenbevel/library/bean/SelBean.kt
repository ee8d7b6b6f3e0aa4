/*
 * Multi-select list where each entry keeps its string, selected flag and position, and both
 * classes are Serializable.
 */
package com.zenbevel.library.bean

import java.io.Serializable

/**
 * 多选bean
 */

class SelBean(var datas:ArrayList<SelBeanData>) : Serializable{

    class SelBeanData(val str: String,var isSelected:Boolean,var position:Int) : Serializable
}
