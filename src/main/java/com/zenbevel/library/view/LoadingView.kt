/*
 * A view that draws four coloured dots in a centred row and bounces them in a loop. onSizeChanged
 * works out the dot size, the vertical bands and the start positions, and puts every dot on
 * bottomY. startAnimation builds a repeating 0 to 1 animator once; each frame calls updateDots,
 * which sets each dot's y and requests a redraw. onDraw paints dot i with paint i. Until the view
 * has been sized there are no dots, so frames before then change nothing.
 */
package com.zenbevel.library.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import model.Dot
import app.util.DisplayUtil

class LoadingView: View {

    constructor(context: Context?) : super(context) { initColors(null) }
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) { initColors(attrs) }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) { initColors(attrs) }

    /**
     * Sizes are scaled against a 360 px wide reference, e.g. 3.0 on a 1080 px wide screen.
     */
    private val scale = DisplayUtil.getScreenSize().x / 360f
    private val dotCount = 4
    private val dotSpacing = 10 * scale
    private var dotSize = 0f
    private var sectionHeight = 0f
    private var bounceDistance = 0f
    private var baseOffset = 0f
    private val paints = ArrayList<Paint>()
    private val dots = ArrayList<Dot>()

    // Animation
    private var animator: ValueAnimator? = null
    private var isDrawing: Boolean = false
    private var bottomY: Float = 0f

    /**
     * If animator value > dot threshold then start _animation
     */
    private fun updateDots(value: Float) {
        // With four dots, factor = 1 / (1 - 0.4) ≈ 1.667, which stretches each dot's share of the
        // cycle.
        val factor: Float = 1f / (1f - (dotCount / 10f))
        for ((index, dot) in dots.withIndex()) {
            if((value - index / 10) <= 0f) continue

            // Example with h = 300: sectionHeight 100, bottomY 200, bounceDistance 200. For value
            // 0.5 and dot 0, offset = 200 × 0.5 × 1.667 ≈ 166.7, so dice ≈ 33.3.
            val offset = bounceDistance * ((value - (index / 10f)) * factor)
            val dice = bottomY - offset
            val diff = when {
                // Above the top band the position is reflected back down. With offset 166.7 this
                // gives 100 + |166.7 - 100| ≈ 166.7, so the dot turns at sectionHeight instead of
                // rising further.
                dice < sectionHeight -> sectionHeight + Math.abs(offset - (bottomY - sectionHeight))
                else -> dice
            }
            // Clamped so no dot is drawn below its resting line.
            dots[index].y = if(diff > bottomY) bottomY else diff
        }

        // postInvalidate requests a redraw that also works when called off the UI thread.
        postInvalidate()
    }

    fun createPaint(color: Int, width: Int, style: Paint.Style): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.strokeWidth = width.toFloat()
        paint.style = style
        paint.isAntiAlias = true
        return paint
    }

    fun initColors(attrs: AttributeSet?) {
        paints.add(
            createPaint(
                Color.parseColor("#d4ecc9"),
                1,
                Paint.Style.FILL_AND_STROKE
            )
        )

        paints.add(
            createPaint(
                Color.parseColor("#a2d895"),
                1,
                Paint.Style.FILL_AND_STROKE
            )
        )

        paints.add(
            createPaint(
                Color.parseColor("#75b34c"),
                1,
                Paint.Style.FILL_AND_STROKE
            )
        )

        paints.add(
            createPaint(
                Color.parseColor("#c3d582"),
                1,
                Paint.Style.FILL_AND_STROKE
            )
        )
    }

    fun startAnimation() {
        // The animator is built once and kept, so later calls reuse it with its listener.
        animator = animator ?: ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1300L
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(FractionUpdateListener { fraction ->
                updateDots(fraction)
            })
        }

        animator?.run {
            // isStarted is checked, so calling this again does not restart a running animation.
            if(!isStarted) start()
        }
    }

    fun stopAnimation() {
        isDrawing = false
        // The animator is kept, so a later startAnimation can start it again.
        animator?.end()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        isDrawing = true
        for(i in dots.indices) {
            // Draw very base circles for dots
            val dot = dots[i]
            // paints[i] is the colour for dot i, so dotCount must not be greater than paints.size.
            // Every constructor adds the paints through initColors.
            canvas.drawCircle(dot.x, dot.y, dotSize/2, paints[i])
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        // Example with h = 300: the view is split into thirds, dots rest at 200 and turn at 100,
        // and bounceDistance is 200.
        dotSize = 12 * scale
        sectionHeight = h / 3f
        bottomY = sectionHeight * 2
        bounceDistance = (bottomY - sectionHeight) * 2
        baseOffset = bottomY - sectionHeight - 3 * dotSize

        // Example with scale 3: dots of 36 px and gaps of 30 px give a row 4 × 36 + 3 × 30 = 234
        // wide. On a 1080 wide view startX is 423, so the dot centres sit at 441, 507, 573 and
        // 639.
        val dotSum = (dotCount * dotSize) + ((dotCount - 1) * dotSpacing)
        val startX = (w - dotSum) / 2f

        // Init dots
        dots.clear()
        for (i in 0 until dotCount) {
            dots.add(
                Dot(
                    startX + (dotSpacing * i) + (dotSize / 2f) + (dotSize * i),
                    bottomY
                )
            )
        }
    }

    /**
     * Passes the animated fraction of the animator to [onFraction]
     */
    class FractionUpdateListener(private val onFraction: (Float) -> Unit) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Passes the animator's current fraction, which lies between 0 and 1, rather than its
         * animated value.
         */
        override fun onAnimationUpdate(animator: ValueAnimator?) {
            if (animator != null) {
                onFraction(animator.animatedFraction)
            }
        }
    }

}
