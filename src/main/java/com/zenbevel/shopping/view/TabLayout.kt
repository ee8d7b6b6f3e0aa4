/*
 * Draws a list of TabBean labels as rounded, colored chips that flow left to right and wrap onto a
 * new row when the next chip would not fit the view width, and reports taps on a chip to a
 * listener. setData stores the list and invalidates; onDraw lays out each chip, and drawTab
 * records each chip's rectangle in tabRects and updates contentHeight. onTouchEvent hit-tests
 * touch-down points against those rectangles, so taps only resolve after a draw pass. After
 * drawing, the view sets its own layout height from contentHeight so all rows fit.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.TabBean

import app.util.DisplayUtil
import util.logError
import app.util.ResourceHelper

class TabLayout : View {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        readAttributes(attrs)
    }

    private var viewWidth = 0
    private var contentHeight = 0
    private var tabs: ArrayList<TabBean>? = null

    /**
     * dpToPx: 360 1  320 0.88  480 1.33   720 2    1080 3   1440  4
     */
    private val density = DisplayUtil.getScreenSize().x / 360f

    /**
     * 标签文字大小
     */
    private var textSize: Float = 10f

    /**
     * Top offset of the first row, and also the extra gap added above every wrapped row.
     */
    private var tabTop: Float = density * 4

    private var showIcon = false
    private var cornerRadius = density * 2
    private var horizontalGap = density * 4
    /**
     * Applied above and below the text, so each chip is fontHeight + 2 * verticalPadding tall.
     */
    private var verticalPadding = density * 2 //parent height change by this value
    /**
     * Used as the inner horizontal padding on both sides of a chip, and as the gap between text
     * and icon when showIcon is set.
     */
    private var iconPadding = density * 2

    /**
     * 标签点击回调
     */
    private var onTabClickListener: ((Int, TabBean) -> Unit)? = null

    /**
     *                  (x1,y1)      corner.x
     *                  |-------------*-----------
     *                  |             *radius     *
     *                  |             *           *
     *                  corner.y      *           direction
     *                  *             *           *
     *                  * ************            *
     * (x2,y2)          direction
     *
     */
    private val pathLazy = lazy { Path() }
    /**
     * One Path shared by every chip; drawTab resets it before adding the next outline.
     */
    private val mPath
        get() = pathLazy.value

    /**
     * 标签边框
     */
    private val strokePaint = newPaint(ResourceHelper.getColor(R.color.white), density * 0.5f, Paint.Style.STROKE)
    private val fillPaint = newPaint(ResourceHelper.getColor(R.color.white), density * 0.5f, Paint.Style.FILL)

    /**
     * 标签文字
     */
    private val textPaintLazy = lazy {
        // The paint is built lazily on the first onDraw, after readAttributes has run, so an XML
        // text size is the one applied; a size of 0 falls back to 10 * density.
        newPaint(R.color.white, density * 0.1f, Paint.Style.FILL_AND_STROKE).apply {
            isFakeBoldText = false
            if (this@TabLayout.textSize == 0f) this@TabLayout.textSize = density * 10f
            setTextSize(this@TabLayout.textSize)
        }
    }
    private val textPaint
        get() = textPaintLazy.value

    /**
     * 标签背景
     */
    private val backgroundPaintLazy = lazy {
        newPaint(R.color.white, 1f, Paint.Style.FILL).apply {
            setTextSize(density * 10f)
        }
    }
    private val backgroundPaint
        get() = backgroundPaintLazy.value


    /**
     * One rectangle per drawn chip in list order, so index i lines up with tabs[i] in
     * onTouchEvent; onDraw clears it before each pass.
     */
    private val tabRects = ArrayList<RectF>()

    /**
     * Builds the chip rectangle at (x, y) with the given width and a height of fontHeight + 2 *
     * verticalPadding, records it for hit-testing, fills it by type, strokes the outline, and
     * leaves contentHeight at this chip's bottom edge.
     */
    private fun drawTab(canvas: Canvas, bean: TabBean, x: Float, y: Float, textWidth: Float, fontHeight: Float, width: Float) {
        mPath.reset()
        val bottom = y + fontHeight
        val rectF = RectF(x, y, x + width, bottom + verticalPadding * 2)
        tabRects.add(rectF)
        mPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)

        // Types 0, 1, 2 and 4 fill the rounded path with a solid color and reuse that color for
        // the outline; type 3 gets a gradient fill and the default outline; any other type gets no
        // fill, only the default outline.
        val strokeColor: Int = when (bean.type) {
            0 -> {
                backgroundPaint.color = ResourceHelper.getColor(R.color.tab_bg_request)
                canvas.drawPath(mPath, backgroundPaint)
                ResourceHelper.getColor(R.color.tab_bg_request)
            }

            1 -> {
                backgroundPaint.color = ResourceHelper.getColor(R.color.tab_bg_error)
                canvas.drawPath(mPath, backgroundPaint)
                ResourceHelper.getColor(R.color.tab_bg_error)
            }

            2 -> {
                backgroundPaint.color = ResourceHelper.getColor(R.color.tab_bg_calc)
                canvas.drawPath(mPath, backgroundPaint)
                ResourceHelper.getColor(R.color.tab_bg_calc)
            }

            3 -> {
                // The gradient is built per chip from its own bounds, running from its top-left to
                // its bottom-right corner.
                fillPaint.shader = LinearGradient(
                    rectF.left.toFloat(),
                    rectF.top.toFloat(),
                    rectF.right.toFloat(),
                    bottom + verticalPadding * 2,
                    ResourceHelper.getColor(R.color.tab_bg_success_start),
                    ResourceHelper.getColor(R.color.tab_bg_success_end),
                    Shader.TileMode.CLAMP
                )
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint)
                ResourceHelper.getColor(R.color.tab_stroke_default)
            }

            4 -> {
                backgroundPaint.color = ResourceHelper.getColor(R.color.tab_bg_close)
                canvas.drawPath(mPath, backgroundPaint)
                ResourceHelper.getColor(R.color.tab_bg_close)
            }

            else -> ResourceHelper.getColor(R.color.tab_stroke_default)
        }
        strokePaint.color = strokeColor
        if (bean.type != 4 || bean.type != 5) {
            canvas.drawPath(mPath, strokePaint)
        }
        // Chips are drawn in order and rows only move down, so after the loop this is the bottom
        // of the last row; e.g. y = 12, fontHeight = 30 and verticalPadding = 6 give 54.
        contentHeight = (bottom + verticalPadding * 2).toInt()
    }

    private fun newPaint(color: Int, strokeWidth: Float, style: Paint.Style): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.strokeWidth = strokeWidth
            this.style = style
            this.isAntiAlias = true
        }
    }

    /**
     * Decodes the resource at full size and scales it to exactly width x height, so the aspect
     * ratio is not kept; e.g. a 60x40 source into 30x30 scales by 0.5 and 0.75.
     */
    private fun loadScaledBitmap(id: Int, width: Int, height: Int): Bitmap {
        // 先解码原始Bitmap
        val rawBitmap = BitmapFactory.decodeResource(getResources(), id)
        // 计算目标尺寸的缩放比例
        val outWidth = width.toFloat() / rawBitmap.width
        val outHeight = height.toFloat() / rawBitmap.height
        // 创建一个缩放后的Matrix
        val matrix = Matrix().apply {
            postScale(outWidth, outHeight)
        }
        // 创建一个缩放后的Bitmap
        val resizedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true)
        // 释放原始Bitmap的内存
        if (resizedBitmap !== rawBitmap) rawBitmap.recycle()
        return resizedBitmap
    }

    /**
     * Returns the baseline that vertically centers the text in a box of height y; e.g. top -20,
     * bottom 5 and y = 25 give (25 - 5 - 20) / 2 + 20 = 20.
     */
    private fun getTextBaseline(paint: Paint, y: Float): Float {
        val metrics = paint.getFontMetrics()
        return (y - metrics.bottom + metrics.top) / 2 - metrics.top
    }

    /**
     * Reads pixel sizes with getLayoutDimension, falling back to density-based defaults; without
     * attrs the field defaults stay, so cornerRadius is 2 * density instead of 4 * density.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.tab_layout)
            textSize = ta.getLayoutDimension(R.styleable.tab_layout_tab_item_textSize, (density * 10).toInt()).toFloat()
            tabTop = ta.getLayoutDimension(R.styleable.tab_layout_tab_top, (density * 4f).toInt()).toFloat()
            showIcon = ta.getBoolean(R.styleable.tab_layout_show_icon, false)

            cornerRadius = ta.getLayoutDimension(R.styleable.tab_layout_corner_radius, (density * 4f).toInt()).toFloat()
            verticalPadding = ta.getLayoutDimension(R.styleable.tab_layout_tab_vertical_padding, (density * 2f).toInt()).toFloat()
            iconPadding = ta.getLayoutDimension(R.styleable.tab_layout_icon_padding, (density * 2f).toInt()).toFloat()
            horizontalGap = ta.getLayoutDimension(R.styleable.tab_layout_icon_gap, (density * 4f).toInt()).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        tabs?.let { list ->
            if (list.isEmpty()) {
                return  // 空列表不做处理
            }
            // Layout starts horizontalGap in from the left and tabTop down from the top.
            var x = horizontalGap
            var y = tabTop
            val fontHeight = DisplayUtil.getFontHeight(textPaint)
            // The icon is a square, one font height on each side.
            val bmp = loadScaledBitmap(R.drawable.vip_red_point, fontHeight.toInt(), fontHeight.toInt())

            var iconLength = 0f
            // With the icon shown, each chip reserves its width plus iconPadding beside the text.
            if (showIcon) iconLength = fontHeight + iconPadding

            tabRects.clear()
            for (bean in list) {
                val textLen = textPaint.measureText(bean.text)
                // E.g. text 50 px, no icon and iconPadding 6 give a chip 62 px wide.
                val tabWidth = textLen + iconLength + iconPadding * 2
                // 超出宽度时换行
                if (x + tabWidth + horizontalGap >= viewWidth) {
                    // Wraps when the chip plus a trailing gap would reach viewWidth; e.g. x 250,
                    // width 62 and gap 12 reach 324 >= 300, so x resets and y moves down by tabTop
                    // plus one chip height.
                    x = horizontalGap
                    y += tabTop + fontHeight + verticalPadding * 2
                }

                canvas?.let {
                    drawTab(canvas, bean, x, y, textLen, fontHeight, tabWidth)//背景
                }

                // The text color is set after drawTab, so the text is painted over the chip fill.
                textPaint.color = when (bean.type) {
                    0 -> ResourceHelper.getColor(R.color.black)
                    1 -> ResourceHelper.getColor(R.color.red)
                    2 -> ResourceHelper.getColor(R.color.blue)
                    3 -> ResourceHelper.getColor(R.color.black)
                    else -> ResourceHelper.getColor(R.color.tab_text_default)
                }
                canvas?.let {
                    // The baseline is centered in a fontHeight box, then shifted by the row's y,
                    // half of verticalPadding and a twelfth of fontHeight.
                    var baseline = getTextBaseline(textPaint, fontHeight)
                    canvas.drawText(
                        bean.text,
                        x + iconPadding,
                        y + baseline + verticalPadding / 2 + fontHeight / 12,
                        textPaint
                    )
                }
                if (showIcon) {
                    canvas?.let {
                        // The icon sits right after the text at x + 2 * iconPadding + textLen,
                        // with its top at y + verticalPadding.
                        canvas.drawBitmap(bmp, x + iconPadding * 2 + textLen, y + verticalPadding, textPaint)
                    }
                }
                x += tabWidth + horizontalGap // 横坐标向右增加
            }

            // 设置画布最佳高度
            val params = layoutParams
            // Resizes the view to fit the wrapped rows. Assigning layoutParams inside onDraw
            // requests a new layout pass and another draw, so it is done only when the height
            // changes.
            val newHeight = (contentHeight + (verticalPadding * 2)).toInt()
            // E.g. contentHeight 54 and verticalPadding 6 request a height of 66 px.
            if (params.height != newHeight) {
                params.height = newHeight
                layoutParams = params
            }
        }
    }

    /**
     * Keeps the width used for wrapping; contentHeight takes the new height until the next draw
     * recomputes it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewWidth = w
        this.contentHeight = h
    }

    /**
     * Only touch-down events with a listener set are hit-tested; the first rectangle containing
     * the point wins and its index selects the bean, and the event is consumed. Exceptions from
     * the listener are logged, and other events go to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        onTabClickListener?.let { listenr ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                var clickX = event.x
                var clickY = event.y
                var i = 0
                val count: Int = tabRects.size
                while (i < count) {
                    if (tabRects[i].contains(clickX, clickY)) {
                        try {
                            onTabClickListener?.invoke(i, tabs!![i])
                        } catch (e: Exception) {
                            e.logError()
                        }
                        return true
                    }
                    i++
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Keeps the caller's list and schedules a redraw; rectangles and height refresh in the next
     * onDraw.
     */
    fun setData(list: ArrayList<TabBean>) {
        tabs = list
        invalidate()
    }

    fun setOnTabItemClickListener(listener: (index: Int, tabBean: TabBean) -> Unit) {
        onTabClickListener = listener
    }
}
