/*
 * Formats a price as styled text. It adds a leading currency sign unless the text already starts
 * with one of the two accepted signs, then sizes the first character and the rest separately in
 * dp.
 */
package app.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

object PriceSpanFormatter {

    fun buildPriceText(text: String, sizeHeight: Int?, sizeWord: Int?): SpannableStringBuilder {
        val price = if (!text.startsWith("\u00a5") && !text.startsWith("\$")) "\u00a5$text" else text
        val sb = SpannableStringBuilder(price)
        // Both sizes must be non-null, and true means the sizes are in dp. For example, "12.5"
        // becomes the sign plus "12.5": the first span covers the sign, and the second covers
        // "12.5".
        sb.setSpan(AbsoluteSizeSpan(sizeHeight!!, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        sb.setSpan(
            AbsoluteSizeSpan(sizeWord!!, true),
            1,
            price.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return sb
    }
}
