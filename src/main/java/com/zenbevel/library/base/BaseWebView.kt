/*
 * A WebView that acts as a nested-scrolling child. Every NestedScrollingChild method delegates to
 * one NestedScrollingChildHelper. onTouchEvent copies each event and shifts it by the offset that
 * nested scrolling has added so far. On a vertical drag it offers the distance to the parent
 * before the page scrolls, then reports what the page used and what is left. Each constructor
 * passes the context through wrapWithConfiguration and enables nested scrolling.
 */
package com.zenbevel.library.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

open class BaseWebView : WebView, NestedScrollingChild {

  /**
   * prepareActivity has an empty body, so wrapWithConfiguration's only effect is to return a
   * context created from a new, empty Configuration instead of the passed context.
   */
  companion object ConfigContextHelper {
    /**
     * 对传入的Activity进行预处理（当前为空实现）
     * @param activity 要预处理的Activity对象
     */
    @JvmStatic
    fun prepareActivity(activity: Activity) {
    }
    
    /**
     * 应用Activity配置
     * @param activity 要应用配置的Activity对象
     */
    fun applyActivityConfig(activity: Activity) {
        prepareActivity(activity)
    }
    
    /**
     * 辅助函数：统一管理上下文配置过程
     * @param baseContext 基础上下文对象
     * @return 以默认配置创建的上下文对象
     */
    fun wrapWithConfiguration(baseContext: Context): Context {
        // 上下文为Activity时按Activity处理
        (baseContext as? Activity)?.let { applyActivityConfig(it) }
        
        // 应用配置创建上下文
        return baseContext.createConfigurationContext(Configuration())
    }
}
    /**
     * The Y of the previous event in view coordinates, shifted whenever the parent reports that
     * the view moved in the window.
     */
    private var lastTouchY: Int = 0
  // 嵌套滚动相关变量
  private val scrollOffset = IntArray(2)
  // 嵌套滚动消费数组
  private val scrollConsumed = IntArray(2)
  // 嵌套滚动偏移量，用于记录滚动偏移
  private var nestedOffsetY: Int = 0
  // 嵌套滚动助手对象，用于处理嵌套滚动相关逻辑
  private val nestedScrollingHelper = NestedScrollingChildHelper(this)
  /**
   * 构造函数，接收上下文和基础样式定义
   * 功能：初始化一个BaseWebView实例，并对传入的上下文进行包装处理
   * 参数：context - 上下文对象，用于创建WebView视图
   */
  constructor(context: Context) : super(wrapWithConfiguration(context)) {
    // 设置当前视图支持嵌套滚动功能
    isNestedScrollingEnabled = true
  }
    @SuppressLint("ClickableViewAccessibility")
  /**
   * 处理触摸事件的函数
   * 功能：处理视图的触摸事件，实现嵌套滚动功能
   * 参数：ev - 触摸事件对象
   * 返回值：布尔值，表示事件是否被处理
   */
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    var result = false
    // The copy lets offsetLocation change coordinates without touching the event the caller passed
    // in.
    val event = MotionEvent.obtain(ev)
    val action: Int = MotionEventCompat.getActionMasked(event)
    if (action == MotionEvent.ACTION_DOWN) {
      // Each gesture starts with no offset, so shifts from an earlier drag are not carried over.
      nestedOffsetY = 0
    }
    val eventY = event.y.toInt()
    // Shifting by the offset gathered so far keeps the coordinates that WebView sees steady while
    // the parent moves this view during the drag.
    event.offsetLocation(0f, nestedOffsetY.toFloat())

    when (action) {
      // 手指触摸屏幕时触发
      MotionEvent.ACTION_DOWN -> {
        // 调用父类的onTouchEvent方法处理触摸事件
        result = super.onTouchEvent(event)
        // 记录手指触摸Y坐标
        lastTouchY = eventY
        // 通知嵌套滚动父视图开始滚动
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
      }
      // 手指在屏幕上滑动时触发
      MotionEvent.ACTION_MOVE -> {
        // 计算手指的Y坐标变化量，即滚动距离
        var deltaY = lastTouchY - eventY
        // 在滚动前通知嵌套滚动父视图滚动距离
        if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
          // 更新滚动距离，减去父视图消费的部分
          deltaY -= scrollConsumed[1]
          // Example: lastTouchY 520 and eventY 500 give deltaY 20. If the parent consumes 15 and
          // reports scrollOffset[1] = -15, deltaY becomes 5, lastTouchY becomes 515 and
          // nestedOffsetY becomes -15.
          lastTouchY = eventY - scrollOffset[1]
          // 更新事件位置
          event.offsetLocation(0f, -scrollOffset[1].toFloat())
          nestedOffsetY += scrollOffset[1]
        }

        // 调用父类的onTouchEvent方法处理触摸事件
        val oldScrollY = scrollY
        // The change in scrollY across this call gives how far the page itself scrolled for the
        // shifted event.
        result = super.onTouchEvent(event)

        // 通知嵌套滚动父视图滚动距离
        // What the page scrolled itself is consumed; only the rest is left to the parent.
        val scrolledY = scrollY - oldScrollY
        // Example: if deltaY is 5 and the page scrolled 3, the parent gets 3 as consumed and 2 as
        // unconsumed.
        if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, scrollOffset)) {
          // 更新事件位置
          event.offsetLocation(0f, scrollOffset[1].toFloat())
          nestedOffsetY += scrollOffset[1]
          // Removing the window shift from lastTouchY keeps the next move's delta to the finger's
          // own travel.
          lastTouchY -= scrollOffset[1]
        }
      }
      // 手指离开屏幕或滑动取消时触发
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        // 调用父类的onTouchEvent方法处理触摸事件
        result = super.onTouchEvent(event)
        // 通知嵌套滚动父视图停止滚动
        stopNestedScroll()
      }
      else -> result = super.onTouchEvent(event)
    }

    return result
  }
  /**
  * 设置是否允许嵌套滚动
  * @param enabled 是否启用嵌套滚动
  */
  override fun setNestedScrollingEnabled(enabled: Boolean) {
    // The enabled flag lives in the helper; all three constructors set it to true after the
    // superclass constructor runs.
    nestedScrollingHelper.isNestedScrollingEnabled = enabled
  }

  override fun isNestedScrollingEnabled(): Boolean = nestedScrollingHelper.isNestedScrollingEnabled

  override fun hasNestedScrollingParent(): Boolean = nestedScrollingHelper.hasNestedScrollingParent()

  override fun dispatchNestedScroll(
    dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
    dyUnconsumed: Int, offsetInWindow: IntArray?
  ): Boolean = nestedScrollingHelper.dispatchNestedScroll(
    dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
  )

  override fun dispatchNestedPreScroll(
    dx: Int, dy: Int, consumed: IntArray?,
    offsetInWindow: IntArray?
  ): Boolean = nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

  override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
    nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)

  override fun dispatchNestedFling(
    velocityX: Float, velocityY: Float,
    consumed: Boolean
  ): Boolean = nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)

  override fun startNestedScroll(axes: Int): Boolean = nestedScrollingHelper.startNestedScroll(axes)

  override fun stopNestedScroll() {
    nestedScrollingHelper.stopNestedScroll()
}
    override fun setOverScrollMode(overScrollMode: Int) {
    super.setOverScrollMode(overScrollMode)
  }
    /**
     * This is the two-argument constructor that layout inflation uses; it wraps the context in the
     * same way as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(wrapWithConfiguration(context), attrs) {
    // 设置当前视图支持嵌套滚动功能
    isNestedScrollingEnabled = true
  }
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        wrapWithConfiguration(context),
        attrs,
        defStyle
    ) {
    // 设置当前视图支持嵌套滚动功能
    isNestedScrollingEnabled = true
  }
}
