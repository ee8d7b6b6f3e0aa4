/*
 * Shrinks the text size until the text fits the width left after padding and margins. Each measure
 * pass computes that width in onMeasure and hands the view's own paint to shrinkTextToWidth, which
 * lowers the size one step per recursive call. The size is changed on the paint and only ever goes
 * down, so a wider later measure does not enlarge it again.
 */
package com.zenbevel.library.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import com.zenbevel.library.view.cusFont.TextViewCusFont
import java.math.BigDecimal

/**
 * 支持自动缩放的TextViewCusFont
 */
class TextViewZoomCusFont : TextViewCusFont {
    /**
     * Width from the latest width measure spec, before padding and margins are taken away.
     */
    var viewWidth = 0

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     *  思路是循环用paint测量出内容的实际宽度，如果该宽度大于我们指定的绘制宽度，则font--；再循环继续测量，直到实际宽度小于该宽度
     */
    @Throws(Exception::class)
    fun shrinkTextToWidth(paint: TextPaint, maxWidth: Int) {
        try {
            // The measured width is truncated to Int, and a width equal to maxWidth also counts as
            // too wide.
            val textLength = paint.measureText(text.toString()).toInt()
            val textSize = paint.textSize
            if (textLength >= maxWidth) {
                val step = -1f
                // The recursion stops before the size would reach 0. E.g. size 14 measuring 120
                // against a maxWidth of 100 retries at 13, then 12, and so on, until a measurement
                // falls under 100. A maxWidth of 0 or less runs the size down to 1.
                if (textSize + step > 0) {
                    paint.textSize = textSize + step
                    shrinkTextToWidth(paint, maxWidth)
                }
            } else {
                // Sets the same text again once it fits.
                setText(text.toString())
            }
        } catch (e: Exception) {
            throw e
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取view实际宽度
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        //获取用户设置内边距，使用BigDecimal保证精确计算
        try {
            // If the parent's layout params are not MarginLayoutParams, the cast below throws and
            // the catch skips shrinking for this pass.
            val padLeft = paddingLeft
            val padRight = paddingRight
            //获取用户设置的外边距
            var marginLp: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams

            // 内边距与外边距相加
            var nowWidthSum = BigDecimal(padLeft).add(BigDecimal(padRight)).add(BigDecimal(marginLp.leftMargin))
                .add(BigDecimal(marginLp.rightMargin)).toPlainString()

            //实际要绘制的宽度
            val mDrawWidth = BigDecimal(viewWidth).subtract(BigDecimal(nowWidthSum)).toPlainString().toInt()
            // E.g. a width of 300 with padding 10 and 10 and margins 16 and 16 leaves 248. The
            // paint is the view's own, so shrinking it changes what is drawn.
            val mTextPaint = paint

            //缩放核心方法
            shrinkTextToWidth(mTextPaint, mDrawWidth)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
