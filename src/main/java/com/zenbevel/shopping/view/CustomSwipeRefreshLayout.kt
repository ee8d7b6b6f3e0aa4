/*
 * Wraps SwipeRefreshLayout so the first child, a HomeLayout, keeps gestures that are not a
 * pull-to-refresh. Each ACTION_DOWN records the start point and re-enables interception. Moves
 * then decide whether to give up the gesture, and once given up it stays so until up or cancel.
 */
package com.zenbevel.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import util.Logger
import kotlin.math.abs

/**
 * 解决子view和SwipeRefreshLayout的滑动事件冲突
 */
class CustomSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    private var downX = 0f
    private var downY = 0f
    private var allowIntercept = true

    /**
     * The first child must be a HomeLayout, or the cast fails on first use.
     */
    private val childView: HomeLayout by lazy { getChildAt(0) as HomeLayout }

    /**
     * Returns HomeLayout.isScrollTop(), or false if there are no children.
     */
    fun canChildScrollDown2(): Boolean { //用于检测是否子view可以向上滑动

        return if (childCount > 0) {
            childView.isScrollTop()
        } else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                allowIntercept = true
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!allowIntercept) return false
                val deltaY = ev.y - downY
                val deltaX = ev.x - downX
                Logger.log("deltaY = $deltaY    deltaX = $deltaX    canChildScrollDown() = ${canChildScrollDown2()}")

                val canScrollDown = canChildScrollDown2()
                if (canScrollDown) { //子view可以向下滑动
                    // At the top, a sideways drag wins, e.g. deltaX 100 with deltaY 30 leaves the
                    // gesture to the child.
                    if (abs(deltaX) > 80 && abs(deltaX) > deltaY) {
                        allowIntercept = false
                        return false
                    }
                } else {
                    // In this branch canScrollDown is false, so the condition always holds and
                    // every move returns false.
                    if (!canScrollDown || deltaY < 0) { //子view向上滑动
                        allowIntercept = false
                        return false
                    }
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                allowIntercept = true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
