/*
 * A vertical LinearLayout that divides a vertical drag between scrolling itself and scrolling a
 * RecyclerView found among its descendants. Once the finger moves past downPx, mostly vertically,
 * it intercepts the gesture. onTouchEvent then moves content by each move's delta through
 * scrollWithTouch and feeds a gesture detector, whose onFling animates a Scroller frame by frame.
 * The layout's own scrollY stays between 0 and the height of its first child, and upward movement
 * past that limit goes to the RecyclerView. A global layout listener, installed after the first
 * size change, tracks that child's height, resizes the RecyclerView and records whether the list
 * is at its top or bottom.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtil
import util.Logger

class ProductDetailsLayout : LinearLayout, GestureDetector.OnGestureListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Set by locateRecyclerView when the top view listener is attached, and null until then; while
     * it is null, onFling does nothing.
     */
    var mRecyclerView: RecyclerView? = null
    var topView: ViewGroup? = null

    /**
     * Created once and re-added to the list on each top view height change; it writes scrollState.
     */
    var mScrollListener: MScrollListener? = null

    /**
     * Set in onInterceptTouchEvent; once true, the rest of the gesture comes to this layout's
     * onTouchEvent.
     */
    var isIntercept = false

    /**
     * True while a finger is down; a running fling loop stops on its next frame when a new
     * ACTION_DOWN sets it.
     */
    var isDown = false
    var mWidth = 0
    var mHeight = 0
    /**
     * Y of the previous event handled by scrollWithTouch; its difference from the current Y is the
     * scroll delta.
     */
    var lastTimeMoveY = 0.0f

    /**
     * Chooses whether a fling drives the list or this layout. An upward drag past topViewHeight
     * sets it true, and a downward drag that scrolls the layout while the list is at its top sets
     * it false.
     */
    private var scrollingRecycler = false

    /**
     * the scroll position of the recycler view: 1 at the top, 3 at the bottom, 2 in between
     */
    private var scrollState = -1

    private val gestureDetector: GestureDetectorCompat by lazy { GestureDetectorCompat(context, this) }

    private val mScroller: Scroller by lazy { Scroller(context) }

    /**
     * Records the down position before children see the event, so the slop check and the first
     * scroll delta both start from it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            isDown = true
            isIntercept = false
            downYIntercept = ev.y
            downXIntercept = ev.x
            downY = downYIntercept
            lastTimeMoveY = downY
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null.
     */
    fun findRecyclerView(viewGroup: ViewGroup): RecyclerView? {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is RecyclerView) {
                return child
            } else {
                if (child is ViewGroup) {
                    val find = findRecyclerView(child)
                    if (find != null) {
                        return find
                    }
                }
            }
        }
        return null
    }


    /**
     * Unlike findRecyclerView, this keeps scanning all direct children, so a later match replaces
     * an earlier one.
     */
    fun locateRecyclerView() {
        for (index in 0 until childCount) {
            val view = getChildAt(index)
            if (view is RecyclerView) mRecyclerView = view
            else if (view is ViewGroup) {
                val rv = findRecyclerView(view)
                if (rv != null) mRecyclerView = rv
            }
        }
    }

    var downY = 0.0f
    var downYIntercept = 0.0f
    var downXIntercept = 0.0f
    /**
     * Stays -1 until the first global layout reports the top view's height; it is the maximum
     * scrollY of this layout.
     */
    var topViewHeight = -1
    var recyclerViewHeight = -1

    /**
     * Slop in pixels that a move must exceed on either axis before interception is decided.
     */
    var downPx = 20.0f

    /**
     * Returning true on down lets the detector follow the gesture and report onFling.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(event: MotionEvent?) {
        return
    }

    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent?) {
        return
    }

    /**
     * The velocity is negated so that a positive value moves content up, then clamped to ±14000;
     * for example, velocityY -20000 becomes 14000.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        mRecyclerView?.let { recyclerView ->
            var lastY: Int = 0

            var from = 0
            if (scrollingRecycler) {
                from = recyclerView!!.scrollY
            } else {
                from = scrollY
            }
            var velY = -velocityY.toInt()
            velY = velY.coerceAtLeast(-14_000).coerceAtMost(14_000)
            if (scrollingRecycler) {
                // The list fling has no lower bound because only frame-to-frame changes of currY
                // are used; the layout fling starts its range at 0.
                mScroller.fling(0, from, 0, velY, 0, 0, Int.MIN_VALUE, Int.MAX_VALUE)
            } else {
                mScroller.fling(0, from, 0, velY, 0, 0, 0, Int.MAX_VALUE)
            }

            this.postOnAnimation(object : Runnable {
                override fun run() {

                    // A new touch ends the loop, because the runnable is not posted again.
                    if (isDown) {
                        return
                    }
                    if (mScroller.computeScrollOffset()) {

                        with(mScroller) {
                            if (scrollingRecycler) {
                                // The first frame only records the position. Later frames scroll
                                // the list by the change, capped at 100 px, so currY moving from
                                // 300 to 450 scrolls by 100.
                                if (lastY == 0) {
                                    lastY = currY
                                } else {
                                    val y = (currY - lastY).coerceAtLeast(-100).coerceAtMost(100)
                                    mRecyclerView?.scrollBy(0, y)

                                    Logger.log("Produ   y = $y")
                                }
                                lastY = currY
                            } else {
                                // The layout's position is clamped into 0..topViewHeight.
                                if (currY > topViewHeight) {
                                    scrollTo(0, topViewHeight)

                                } else {
                                    var y = currY
                                    if (y < 0) {
                                        y = 0
                                    }
                                    scrollTo(0, y)
                                }
                            }
                        }
                        // Reposts itself every frame until the Scroller reports it is finished.
                        this@ProductDetailsLayout.postOnAnimation(this)
                    }
                }
            })
        }
        return true
    }

    /**
     * Runs from a post after the first size change, once layout has happened.
     */
    private fun attachTopViewListener(topView: ViewGroup) {

        locateRecyclerView()
        // Removes any earlier listener so only one watches the top view.
        mOnPreDrawListener?.let {
            topView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }

        class TopViewHeightObserver : (Int) -> Unit {
            override operator fun invoke(newHeight: Int) {
                // Acts only on a real height change, since global layout fires on every layout
                // pass.
                if (topViewHeight != newHeight) {
                    topViewHeight = newHeight
                    mRecyclerView?.let { recyclerView ->
                        val lp = recyclerView.layoutParams
                        // The list height is the y of DisplayUtil.getScreenSize() plus the top
                        // height; for example, 2000 and 600 give 2600.
                        recyclerViewHeight = DisplayUtil.getScreenSize().y + topViewHeight
                        lp.height = recyclerViewHeight
                        recyclerView.layoutParams = lp

                        // Removed before it is added again, so the list never holds it twice.
                        mScrollListener?.let { recyclerView.removeOnScrollListener(it) }
                        mScrollListener ?: let {
                            mScrollListener = MScrollListener { newState ->
                                scrollState = newState
                            }
                        }
                        recyclerView.addOnScrollListener(mScrollListener!!)
                    }
                }
            }
        }

        HeightChangeListener(topView, TopViewHeightObserver()).let {
            mOnPreDrawListener = it
            topView.viewTreeObserver.addOnGlobalLayoutListener(it)
        }
    }

    class HeightChangeListener(
            private val view: View,
            private val heightCallback: (Int) -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            heightCallback(view.height)
        }
    }

    class MScrollListener(private val stateCallback: (Int) -> Unit) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // 1: at the top, 3: at the bottom, 2: in between
            val state = when {
                // A list that cannot scroll either way reports 1, because the top check comes
                // first.
                !recyclerView.canScrollVertically(-1) -> 1
                !recyclerView.canScrollVertically(1) -> 3
                else -> 2
            }

            stateCallback(state)
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * store the up flag here
     */
    private var upFlag = false
    // scrolls this layout or the recycler view by the finger's movement since the last event
    fun scrollWithTouch(event: MotionEvent, init: Boolean) {
        val currentY = event.y
        // Positive when the finger moves up; for example, a previous Y of 500 and a current Y of
        // 480 give 20.
        var mScrollYInt = (lastTimeMoveY - currentY).toInt()
        if (lastTimeMoveY > currentY) {

            //up
            if (init)
                upFlag = true
            // Moving up, the layout pins at topViewHeight once the delta would pass it, and the
            // whole delta goes to the list.
            if (scrollY + mScrollYInt > topViewHeight) {
                scrollTo(0, topViewHeight)
                this.mRecyclerView?.let { rv ->
                    rv.scrollBy(0, mScrollYInt)
                }
                scrollingRecycler = true
            } else {
                scrollBy(0, mScrollYInt)
                Logger.log("Produ   mScrollY = $mScrollYInt")
            }
        } else {
            if (init)
                upFlag = false
            // Moving down, the layout scrolls back only while the list is at its top; otherwise
            // the list scrolls first.
            if (scrollY + mScrollYInt < 0) {
                scrollTo(0, 0)
            } else if (scrollState == 1) {
                scrollBy(0, mScrollYInt)
                Logger.log("Produ   mScrollY = $mScrollYInt")

                scrollingRecycler = false
            } else {
                mRecyclerView?.let { it.scrollBy(0, mScrollYInt) }
            }
        }
        Logger.log("Produ   isUp = $upFlag")
        // Stores this event's Y as the baseline for the next delta.
        lastTimeMoveY = currentY
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_MOVE -> {
                // Checked on every move until it becomes true, and then kept for the gesture.
                if (!isIntercept) {
                    val curXDiff = Math.abs(downXIntercept - ev.x)
                    val curYDiff = Math.abs(downYIntercept - ev.y)
                    with(downPx) {
                        // Intercepts only if vertical travel dominates. With a 20 px slop, dx 10
                        // and dy 25 intercept, while dx 30 and dy 25 do not, though later moves
                        // are checked again.
                        isIntercept = if (curXDiff > this || curYDiff > this) {
                            curYDiff > curXDiff
                        } else {
                            false
                        }
                    }
                }
            }
        }
        // isIntercept is reset on each ACTION_DOWN, so the decision holds for the current gesture
        // only.
        return isIntercept
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // The first child is cast to ViewGroup, which throws if it is not one. topView is assigned
        // only once, so the listener is attached a single time.
        var v = getChildAt(0) as ViewGroup
        if (topView == null) {
            topView = v.apply {
                post { attachTopViewListener(v) }
            }
        }
    }

    var mOnPreDrawListener: HeightChangeListener? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            when (action) {
                MotionEvent.ACTION_MOVE -> {
                    // Passing true lets the move direction update upFlag.
                    scrollWithTouch(this, true)
                    gestureDetector.onTouchEvent(this)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Clears isDown before the detector runs, so a fling that starts from this up
                    // can run its frames.
                    isDown = false
                    scrollWithTouch(this, false)
                    gestureDetector.onTouchEvent(this)

                }
            }
        }
        // Consumes every event so that later moves and the up keep arriving here.
        return true
    }
}
