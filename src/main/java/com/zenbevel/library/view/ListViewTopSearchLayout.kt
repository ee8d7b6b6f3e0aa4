/*
 * A vertical LinearLayout that can inflate a header view named by an XML attribute and insert it
 * above its other children, then slide that header out of view on an upward swipe and back on a
 * downward one. When the window gains focus (API 23 and up, scrolling enabled), it finds the first
 * RecyclerView descendant once and records it and its ancestors below this layout.
 * dispatchTouchEvent compares the down and up positions, and a long enough vertical drag calls
 * toggleTopLayout. That method animates the header's y between 0 and minus its height and resizes
 * the recorded views on every frame. The touch is always passed on to super.
 */
package com.zenbevel.library.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.R
import app.util.DisplayUtil

/**
 * Layout which can describe layout from top
 * After scrolling down layout disappear
 * After scrolling up appear
 */
class ListViewTopSearchLayout : LinearLayout {

    var topLayout: View? = null
    private var recyclerView: RecyclerView? = null

    private var swipeUp = false
    private var canScroll = false
    private var hasTopLayout = false
    private var animating = false

    // Initial touch
    private var lastTouchY: Float = 0f
    /**
     * Tracks which state the header is in, so a second swipe in the same direction starts no
     * animation.
     */
    private var isTopShown = true

    // Animation duration
    private var animDuration: Long = 272L
    private var recyclerHeight: Int = -1

    /**
     * One twentieth of the screen height, e.g. 96 px on a 1920 px tall screen; shorter drags do
     * not toggle.
     */
    private val threshold by lazy { DisplayUtil.getScreenSize().y/20 }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) { readAttributes(attrs, context) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) { readAttributes(attrs, context) }

    /**
     * Holds the RecyclerView first, then each ancestor in turn, so the last entry is the view that
     * sits directly inside this layout.
     */
    private val recyclerViewParent by lazy { ArrayList<View>() }

    private val animatorLazy = lazy {
        ValueAnimator().apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
            setLayoutAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) { animating = false }
                override fun onAnimationStart(animation: Animation?) { animating = true }
            })
        }
    }

    private fun dispatchAnimatedValue(function: (Float) -> Unit, animator: ValueAnimator) {
        function(animator.animatedValue as Float)
    }

    private fun setRecyclerViewHeight(y: Float) {
        // Moves the outermost recorded view to just below the header, then gives every recorded
        // view the same height. Example: header 200, RecyclerView 1000. Hiding takes y from 0 to
        // -200, and height = 1000 + |y| ends at 1200. Showing again starts from 1200 and takes y
        // from -200 to 0, so height = 1200 - (200 + y) ends at 1000.
        recyclerViewParent[recyclerViewParent.size - 1].y = topLayout!!.height + y

        val height = if (swipeUp) recyclerHeight + Math.abs(y) else recyclerHeight - (topLayout!!.height + y)

        recyclerViewParent.forEach {
            val params = it.layoutParams
            params.height = height.toInt()
            it.layoutParams = params
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if(recyclerView != null && hasTopLayout && event != null){
            when(event.action){
                MotionEvent.ACTION_DOWN -> lastTouchY = event.y
                MotionEvent.ACTION_UP -> {
                    // The direction is stored on every ACTION_UP, even a short one; the finger
                    // moving up lowers y, which means hide.
                    swipeUp = lastTouchY > event.y
                    if(Math.abs(lastTouchY - event.y) > threshold && !animating) {
                        toggleTopLayout()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView found, or null when
     * the subtree has none.
     */
    fun findRecyclerView(viewGroup: ViewGroup): RecyclerView? {
        var recyclerView: RecyclerView? = null

        val itemCount = viewGroup.childCount
        for (i in 0 until itemCount) {
            val view = viewGroup.getChildAt(i)
            if(view is RecyclerView) recyclerView = view
            else if (view is ViewGroup) recyclerView = findRecyclerView(view)

            if (recyclerView != null) break
        }
        return recyclerView
    }

    @SuppressLint("Recycle")
    fun readAttributes(attrs: AttributeSet?, context:Context) {
        orientation = VERTICAL

        if(attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListViewTopSearchLayout)

            // -1 marks the attribute as absent; in that case no header is inflated and touch
            // handling stays off.
            val topLayoutID = typedArray.getResourceId(R.styleable.ListViewTopSearchLayout_top_layout_id, -1)
            if (topLayoutID != -1) {
                topLayout = View.inflate(context, topLayoutID, null)
                // The duration is read as a float and truncated to whole milliseconds, and only
                // when a header exists.
                animDuration = typedArray.getFloat(R.styleable.ListViewTopSearchLayout_anim_time, 272f).toLong()

                // Index 0 places the header above the children declared in XML.
                addView(topLayout, 0)
            }

            hasTopLayout = topLayoutID != -1
            canScroll = typedArray.getInt(R.styleable.ListViewTopSearchLayout_is_can_scroll, 1) == 1
        }
    }

    fun collectParents(viewFrom: View) {
        // The walk stops at the first ancestor whose class name is exactly
        // ListViewTopSearchLayout, so this layout itself is never recorded.
        if (viewFrom.javaClass.name != ListViewTopSearchLayout::class.java.name) {
            if(!recyclerViewParent.contains(viewFrom)) recyclerViewParent.add(viewFrom)
            collectParents(viewFrom.parent as View)
        }
    }

    fun toggleTopLayout() {
        // Reset first so that, with no RecyclerView found yet, the toggle does nothing; otherwise
        // the RecyclerView's current height is the base for the resize.
        recyclerHeight = -1
        recyclerView?.run {
            recyclerHeight = height
        }

        if(recyclerHeight != -1) {
            if (swipeUp) { // Swipe up: hide the top layout
                if (isTopShown) {
                    isTopShown = false
                    animateTopLayout(0f, -topLayout!!.height.toFloat()) { y ->
                        topLayout!!.y = y
                        setRecyclerViewHeight(y)
                    }
                }
            } else { // Swipe down: show the top layout
                if (!isTopShown) {
                    isTopShown = true
                    animateTopLayout(-topLayout!!.height.toFloat(), 0f) { y ->
                        topLayout!!.y = y
                        setRecyclerViewHeight(y)
                    }
                }
            }
        }
    }

    fun animateTopLayout(startValue: Float, endValue: Float, function: (y: Float) -> Unit){
        // One animator is reused for every toggle; cancelling it and dropping its old listeners
        // keeps a previous run from still moving the header.
        val animator by animatorLazy
        animator.cancel()
        animator.removeAllUpdateListeners()
        animator.setFloatValues(startValue, endValue)
        animator.addUpdateListener { animator: ValueAnimator ->
            dispatchAnimatedValue(function, animator)
        }
        animator.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // The lookup runs once, because the RecyclerView is kept after the first success.
        if(canScroll && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(recyclerView == null) {
                findRecyclerView(this)?.run {
                    this@ListViewTopSearchLayout.recyclerView = this
                    collectParents(this)
                }
            }
        }
    }

}
