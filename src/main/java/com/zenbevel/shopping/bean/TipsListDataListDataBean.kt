/*
 * Pairs a keyword with a styled string, which stays null until assigned.
 */
package com.zenbevel.shopping.bean

import android.text.SpannableString

data class TipsListDataListDataBean(val keyword:String? = "", var str: SpannableString? = null)
