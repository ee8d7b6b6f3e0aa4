/*
 * Scrolls this layout's own content until the header child reaches the top, then hands further
 * drags and flings to the SwipeRecyclerView in its last child, so header and list scroll as one.
 * initRecyclerView must run first: on each global layout it sets maxScrollY, interceptThreshold
 * and the list height. dispatchTouchEvent records the down point, onInterceptTouchEvent claims the
 * gesture past moveTab, and onTouchEvent feeds moves to setMoveOrDown and events to the gesture
 * detector, whose onFling animates with the Scroller. isBoundary decides which of the two scrolls,
 * and onNearTop and isBoundaryUnit report it out.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlin.math.abs
import app.util.DisplayUtil

class HomeLayout : LinearLayout, GestureDetector.OnGestureListener {
    var mOnGlobalLayoutListener: GlobalLayoutWrapper? = null
    private var scrollListener: MScrollListener? = null
    /**
     * Y of the list inside this layout, taken on layout; -1 until then.
     */
    private var interceptThreshold = -1
    /**
     * The header's y, which is the furthest this layout scrolls; -1 means not yet bound, lets
     * initRecyclerView run, and is restored by detachGlobalLayoutListener.
     */
    private var maxScrollY = -1

    private var recyclerView: SwipeRecyclerView? = null

    private var headerView: View? = null
    private var footerView: View? = null

    var isIntercept = false
    var isDown = false
    /**
     * True while drags go to the list instead of this layout; set when a drag up would pass
     * maxScrollY, cleared only on a drag down while the list reports it is at its top.
     */
    var isBoundary = false


    private var downY = -1f
    private var downX = -1f

    var isBoundaryUnit: ((Boolean) -> Unit)? = null
    var onNearTop: ((Boolean) -> Unit)? = null

    private val marginTop: Float by lazy {
        DisplayUtil.getScreenSize().x / 360f * 0f
    }

    /**
     * Last code from MScrollListener (1 top, 2 middle, 3 bottom); -1 before the list first
     * scrolls.
     */
    private var scrollState = -1
    private val scroller: Scroller by lazy {
        Scroller(context)
    }

    /**
     * Movement in pixels, on either axis, before onInterceptTouchEvent decides whether to claim
     * the gesture.
     */
    val moveTab = 20


    /**
     * Y of the previous event handled by setMoveOrDown; reset to the down point on each
     * ACTION_DOWN so the first delta is measured from there.
     */
    var lastTimeMoveY = -1f

    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, this)
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    // 处理滑动
    private fun setMoveOrDown(motionEvent: MotionEvent) {
        // Example: lastTimeMoveY 500 and y 470 give deltaY 30 (finger up); with scrollY 100 and
        // maxScrollY 120, 130 passes the limit, so the layout is pinned at 120, selfDeltaY becomes
        // 0, and the list scrolls by the full 30.
        val eventDeltaY = motionEvent.y
        val deltaY =
            (lastTimeMoveY - eventDeltaY).toInt()
        var selfDeltaY = deltaY
        if (lastTimeMoveY > eventDeltaY) {
            if (deltaY + scrollY > maxScrollY) {
                isBoundary = true
                scrollTo(0, maxScrollY)
                selfDeltaY = maxScrollY - scrollY
            }
        } else {
            // the list reported that it is at its top
            if (scrollState == 1) isBoundary = false
            // Keeps scrollY from going below 0: scrollY 5 with deltaY -20 gives selfDeltaY -5.
            if (deltaY + scrollY < 0) selfDeltaY = -scrollY
        }
        if (isBoundary) {
            onNearTop?.invoke(false)
            recyclerView?.scrollBy(0, deltaY)
            recyclerView?.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING)
        } else {
            onNearTop?.invoke(scrollY < 10)
            scrollBy(0, selfDeltaY)
        }
        isBoundaryUnit?.invoke(isBoundary)
        lastTimeMoveY = eventDeltaY
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // Setting isDown stops any running fling loop, since its runnable returns while it is
            // set.
            if (it.action == MotionEvent.ACTION_DOWN) {
                isDown = true
                downY = it.y
                downX = it.x
                lastTimeMoveY = downY
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only when this layout is not scrolled at all.
     */
    fun isScrollTop(): Boolean {
        return scrollY < 1
    }

    override fun onFling(
        p0: MotionEvent?,
        p1: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        recyclerView?.let {
            // In boundary mode the fling starts from the list's scrollY with no bounds; otherwise
            // it starts from this layout's scrollY with 0 as its lower bound.
            val scrollStartY = if (isBoundary) it.scrollY else scrollY
            // Passed to the Scroller as the velocity; negated because an upward fling has negative
            // velocity while scroll offsets grow upward, then limited to 14000 either way.
            val finalY = (-velocityY).toInt().coerceIn(-14000, 14000)
            if (isBoundary)
                scroller.fling(
                    0,
                    scrollStartY,
                    0,
                    finalY,
                    0,
                    0,
                    Int.MIN_VALUE,
                    Int.MAX_VALUE
                )
            else scroller.fling(
                0,
                scrollStartY,
                0,
                finalY,
                0,
                0,
                0,
                Int.MAX_VALUE
            )
            // Runs once per animation frame, reposting itself until the Scroller finishes or a new
            // ACTION_DOWN sets isDown.
            postOnAnimation(object : Runnable {
                var lastScrollY = 0

                override fun run() {
                    if (isDown || !scroller.computeScrollOffset()) return
                    if (isBoundary) {
                        recyclerView?.onScrollStateChanged(RecyclerView.SCROLL_STATE_SETTLING)
                        // A lastScrollY of 0 counts as unset, so the first frame only records the
                        // position; later frames scroll the list by that frame's change, at most
                        // 100 pixels either way.
                        if (lastScrollY == 0) lastScrollY = scroller.currY
                        else {
                            recyclerView?.scrollBy(0, (scroller.currY - lastScrollY).coerceIn(-100, 100))
                        }
                        lastScrollY = scroller.currY
                    } else {
                        // Past maxScrollY the layout stays pinned there and isBoundaryUnit gets
                        // true; below 0 it stays at 0.
                        if (scroller.currY > maxScrollY) {
                            isBoundaryUnit?.invoke(true)
                            scrollTo(0, maxScrollY)
                        } else {
                            scrollTo(0, if (scroller.currY < 0) 0 else scroller.currY)
                            onNearTop?.invoke(scroller.currY < 10)
                        }
                    }
                    postOnAnimation(this)
                }
            })
        }
        return true
    }

    override fun onDown(p0: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(p0: MotionEvent?) {

    }

    override fun onSingleTapUp(p0: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(
        p0: MotionEvent?,
        p1: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return true
    }

    override fun onLongPress(p0: MotionEvent?) {
    }


    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (!isIntercept) {
                        val moveX = abs(downX - it.x)
                        val moveY = abs(downY - it.y)
                        // Once set, isIntercept stays true until ACTION_UP or ACTION_CANCEL in
                        // onTouchEvent.
                        isIntercept = if (moveX > moveTab || moveY > moveTab) {
                            // interceptY is the list's current top on screen. The rule groups as
                            // (down below the list top and mostly horizontal) or mostly vertical:
                            // with interceptThreshold 600 and scrollY 200, interceptY is 400, and
                            // a down at 450 moving 30 across and 5 down is claimed; equal moves
                            // are never claimed.
                            val interceptY = interceptThreshold - scrollY
                            downY > interceptY && moveX > moveY || moveY > moveX
                        } else {
                            false
                        }
                    }
                }
            }
        }
        return isIntercept
    }

    // 重写OnTouchEvent 逻辑处理
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_MOVE -> {
                    setMoveOrDown(it)
                }
                MotionEvent.ACTION_UP -> {
                    // UP and CANCEL still apply their last delta before the gesture is released.
                    setMoveOrDown(it)
                    isIntercept = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    setMoveOrDown(it)
                    isIntercept = false
                }
            }
            // Cleared before the detector runs, so the fling loop started on ACTION_UP is not
            // stopped at once.
            isDown = false
            gestureDetector.onTouchEvent(it)
        }
        return true
    }

    fun detachGlobalLayoutListener() {
        //  解绑
        recyclerView?.let {
            it.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        }
        // Back to -1 so the next initRecyclerView binds again.
        maxScrollY = -1
    }

    fun initRecyclerView() {
        // Does nothing while already bound; the last child must be a SwipeRecyclerView or the cast
        // throws ClassCastException.
        if (maxScrollY == -1) {
            getChildAt(childCount - 1)?.let {
                recyclerView = it as SwipeRecyclerView
                mOnGlobalLayoutListener = GlobalLayoutWrapper {
                    headerView = getChildAt(childCount - 3)
                    footerView = getChildAt(childCount - 2)
                    // Recomputes only when the header's y changed, so repeated layouts with the
                    // same header position do nothing.
                    if (headerView!!.y.toInt() != maxScrollY) {
                        maxScrollY = headerView!!.y.toInt()
                        recyclerView?.let { r ->
                            interceptThreshold = r.y.toInt()
                        }
                        // The list is sized to this layout's height minus the header and footer
                        // heights; a GONE footer counts as 0.
                        val ft = try {
                            footerView?.let { f ->
                                if (f.visibility != View.GONE) f.height else 0
                            } ?: 0
                        } catch (e: Exception) {
                            0
                        }
                        // 最终将设置一个responding的布局高度
                        it.layoutParams?.let { p ->
                            p.height = (height - headerView!!.height - ft - marginTop).toInt()
                        }
                        if (scrollListener == null) {
                            scrollListener = MScrollListener { state ->
                                scrollState = state
                            }
                        }
                        // Removing before adding keeps a single registration across repeated
                        // layouts.
                        it.removeOnScrollListener(scrollListener!!)
                        it.addOnScrollListener(scrollListener!!)
                    }
                }
                recyclerView?.let {
                    // 重新绑定
                    it.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
                }
            }
        }
    }

    class MScrollListener(private val onScrollPosition: (Int) -> Unit) : RecyclerView.OnScrollListener() {
        /**
         * Top is checked first, so a list too short to scroll either way reports 1.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // 1: at the top, 3: at the bottom, 2: in between
            if (!recyclerView.canScrollVertically(-1))
                onScrollPosition(1)
            else if (!recyclerView.canScrollVertically(1))
                onScrollPosition(3)
            else
                onScrollPosition(2)
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * Forwards each global layout pass to the callback; keeping the instance lets
     * detachGlobalLayoutListener remove the same listener.
     */
    class GlobalLayoutWrapper(private val callback: () -> Unit) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            callback()
        }
    }

    fun setCallbacks(onNearTop: (Boolean) -> Unit, isBoundaryUnit: ((Boolean) -> Unit)) {
        this.onNearTop = onNearTop
        this.isBoundaryUnit = isBoundaryUnit
    }
}
