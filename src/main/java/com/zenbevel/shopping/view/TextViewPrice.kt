/*
 * Shows a price in bold text, sizing the first character, the currency symbol, apart from the
 * amount. setPriceText clears the text on null or empty input; otherwise buildPriceText prefixes ¥
 * when the price starts with neither ¥ nor $, then attaches two AbsoluteSizeSpans measured in sp.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 金额展示组件（封装 TextView）
 * 处理货币单位美化等逻辑
 */
class TextViewPrice : androidx.appcompat.widget.AppCompatTextView {

    constructor(context: Context) : super(context) { applyBoldStyle() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { applyBoldStyle() }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { applyBoldStyle() }

    /**
     * 设置价格文本，自动给金额和单位应用不同的大小
     * @param price 原始价格文本，如 "5.18" 或 "¥5.18" 或 "$10.00"
     * @param unitSizeSp 单位（符号）的 sp 大小，默认 10
     * @param integerSizeSp 金额的 sp 大小，默认 14
     */
    fun setPriceText(price: String? = "", unitSizeSp: Int? = 10, integerSizeSp: Int? = 14) {
        if (price.isNullOrEmpty()) {
            super.setText("")
        } else {
            super.setText(buildPriceText(price, unitSizeSp, integerSizeSp))
        }
    }

    /**
     * 解析价格文本并为各段设置 AbsoluteSizeSpan（sp 大小）
     * 假设格式为 "<单位><金额>"，如 "¥5.18" 或 "$10.00"，无单位时默认使用 ¥
     */
    private fun buildPriceText(price: String, unitSizeSp: Int?, integerSizeSp: Int?): SpannableStringBuilder {
        // 如果没有提供单位，默认使用 ¥
        val text = when {
            // E.g. "5.18" becomes "¥5.18": 10 sp covers index 0 to 1 and 14 sp covers 1 to 5.
            price.startsWith("¥") || price.startsWith("$") -> price
            else -> "¥$price"
        }
        // If either size is passed as null, the !! throws and the catch returns the text without
        // size spans.
        return try {
            val ssb = SpannableStringBuilder(text)
            // 第0个字符为货币单位，剩余为数字
            val unitEnd = 1
            ssb.setSpan(AbsoluteSizeSpan(unitSizeSp!!, true), 0, unitEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(AbsoluteSizeSpan(integerSizeSp!!, true), unitEnd, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb
        } catch (e: Exception) {
            SpannableStringBuilder(text)
        }
    }

    /**
     * 默认加粗
     */
    private fun applyBoldStyle() {
        // A null typeface with BOLD selects the default family in bold.
        setTypeface(null, Typeface.BOLD)
    }
}
