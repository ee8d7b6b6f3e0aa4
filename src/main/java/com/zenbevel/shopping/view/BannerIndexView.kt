/*
 * Draws a row of banner page indicators in which the current page is a rounded pill and every
 * other page is a round dot, with the row centred horizontally. updateIndicators turns a page
 * count and current index into one BannerIndexBean per page and requests a redraw, and onDraw
 * paints those beans. Because the geometry uses the view's width and height, it should be called
 * after layout has given the view a size.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util.DisplayUtil
import com.zenbevel.library.bean.BannerIndexBean

class BannerIndexView : View {
    private val mPaint by lazy {
        createPaint(
            Color.parseColor("#ffffff"),
            1,
            Paint.Style.FILL_AND_STROKE
        )
    }
    /**
     * One unit of a 360-wide design grid, so a 1080-pixel-wide screen gives 3 px per unit.
     */
    private val px by lazy {
        DisplayUtil.getScreenSize().x / 360f
    }
    /**
     * Rebuilt by each updateIndicators call and read by onDraw; the flag named visible marks the
     * selected pill, while the other beans are plain dots.
     */
    val beans = arrayListOf<BannerIndexBean>()

    var dotSize = px * 6
    val dotSpacing = px * 6
    var selectedWidth = px * 14

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(attrs)
    }

    private fun createPaint(color: Int, strokeWidth: Int, style: Paint.Style): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = style
        paint.isAntiAlias = true
        return paint
    }

    private fun initAttributes(attrs: AttributeSet?) {
    }

    fun updateIndicators(totalImageCount: Int, currentIndex: Int,) {
        // Left edge of the row: half of the width left over after n-1 dots, n-1 gaps and one pill.
        // For example, with px 3, three pages and width 600, the row is 114 wide, so drawing
        // starts at 243.
        var startX = (width - ((dotSize * (totalImageCount - 1) + (dotSpacing * (totalImageCount - 1)) + selectedWidth))) / 2f
        beans.clear()
        for (i in 0 until totalImageCount) {
            val y = (height / 2).toFloat()
            if (currentIndex == i) {
                // draw main point
                val bean = BannerIndexBean(
                    visible = true,
                    left = startX,
                    top = y - dotSize / 2,
                    right = startX + selectedWidth,
                    bottom = y + dotSize / 2,
                    cornerRadius = 40f
                )
                beans.add(bean)
                startX += selectedWidth + dotSpacing

            } else {
                // Dot centre is half a dot past the running left edge; the edge then moves past
                // the dot and one gap.
                val cx = dotSize / 2 + startX
                startX += dotSize + dotSpacing
                val bean = BannerIndexBean(x = cx, y = y, visible = false)
                beans.add(bean)
            }
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        beans.forEach {
            if (it.visible) {
                // The force-unwraps hold because the pill branch sets the rectangle fields and the
                // dot branch sets x and y.
                canvas.drawRoundRect(
                    it.left!!, it.top!!, it.right!!, it.bottom!!,
                    it.cornerRadius!!, it.cornerRadius!!, mPaint
                )
            } else {
                canvas.drawCircle(it.x!!, it.y!!, dotSize / 2, mPaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
