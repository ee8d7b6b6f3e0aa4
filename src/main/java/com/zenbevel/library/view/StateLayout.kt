/*
 * Switches between a wrapped content view and an inflated status panel that shows empty, error or
 * upgrading screens. The first onLayout takes child 0 as the content, inflates state_layout_lib
 * and appends it as the last child, then replays any state set before that point. setState passes
 * each later state to one of the private show methods. Those methods reach into the panel by
 * index: child 0 is the error block (icon at 0, text at 1) and child 1 is the empty block. The
 * upgrading screen reuses the error block, so the block's original icon and text are saved once
 * and showError puts them back.
 */
package com.zenbevel.library.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenbevel.library.R
import com.zenbevel.library.view.cusFont.TextViewCusFont
import config.AppEnvironment
import app.state.LoadStatus
import app.util.BackPressGuard
import app.util.ResourceHelper

/*
** 描述：状态布局 显示正常，错误，空
*/
class StateLayout : RelativeLayout {

    //内容布局
    private var contentView: View? = null

    //状态布局
    private var stateView: View? = null

    //错误状态显示回调
    private var errorCallback: (() -> Unit)? = null

    //空状态回调
    private var emptyCallback: (() -> Unit)? = null

    //是否初始化过
    private var initialized = false

    //保存先设置的状态
    private var pendingState: LoadStatus? = null

    //错误状态原有的图标和文字
    private var errorIconBg: Drawable? = null
    /**
     * The first setUpgradingStyle call fills this and errorIconBg from the error block, before it
     * swaps in its own icon and message.
     */
    private var errorTextValue: CharSequence? = null
    /**
     * Set once and never cleared, so every later showError restores the saved icon and text.
     */
    private var errorSaved = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("InflateParams")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Guarded so the panel is inflated and added only once. Calls to setState made before this
        // point are only stored.
        if (!initialized) {
            //只初始化一次
            initialized = true
            //contentView 是放在插入的用户布局文件里面所以是第一个View
            contentView = this.getChildAt(0)
            //stateView 是放在代码里面动态添加的所以是最后一个View
            View.inflate(context, R.layout.state_layout_lib, null)?.also {
                stateView = it
            }?.also {
                // Added after the user's layout, so it is drawn on top of the content.
                addView(it)
            }?.also {
                // Replays the stored state; initialized is already true, so setState applies it at
                // once. Only the type was kept, so a deferred UPGRADING call shows blank text.
                pendingState?.also { setState(it) }
            }?.also {
                // 不同的设置
                if (AppEnvironment.currentFlavor() == 4) {
                    // 无数据:
                    it.findViewById<TextViewCusFont>(R.id.sll_state_no_data_tip).apply {
                        // For flavor 4 the empty and error texts and icons are replaced after any
                        // replayed state has been applied.
                        text = ResourceHelper.getString(R.string.tips_there_is_currently_no_data_available)
                    }
                    it.findViewById<ImageView>(R.id.sll_state_no_data_tip_iv).apply {
                        setBackgroundResource(R.mipmap.nodata_shopping)
                    }
                    // 错误:
                    it.findViewById<TextViewCusFont>(R.id.state_error_btn).apply {
                        // The retry button is only made visible here; showError attaches its click
                        // listener in this flavor.
                        visibility = View.VISIBLE
                    }
                    it.findViewById<TextViewCusFont>(R.id.state_error_text).apply {
                        text = ResourceHelper.getString(R.string.tips_page_loading_failed_refresh)
                    }
                    it.findViewById<ImageView>(R.id.state_error_icon).apply {
                        setBackgroundResource(R.mipmap.ic_widget_ic_load_error_shopping)
                    }
                }
            }
        }
    }

    //设置更新状态样式显示
    private fun setUpgradingStyle(updatingMessage: String?) {
        // Shows the upgrading screen inside the error block: hides the content, swaps the icon and
        // text, and hides the empty block.
        contentView?.visibility = View.GONE
        stateView?.also {
            it.visibility = View.VISIBLE
            it as ViewGroup
            it.getChildAt(0)?.also {
                it as ViewGroup
                it.getChildAt(0)?.also {
                    it as ImageView
                    // errorSaved is still false only on the first call, so the saved values are
                    // the block's original icon and text, never upgrading ones.
                    if (!errorSaved) errorIconBg = it.background
                    it.setBackgroundResource(R.mipmap.upgrading)
                }
                it.getChildAt(1)?.also {
                    it as TextView
                    if (!errorSaved) {
                        errorTextValue = it.text
                        errorSaved = true
                    }
                    // A null or empty message shows as blank text.
                    it.text = if (TextUtils.isEmpty(updatingMessage)) "" else updatingMessage
                }
                it.visibility = View.VISIBLE
                // 更新 可点击
                it.setOnClickListener { _ ->
                    BackPressGuard.runThrottled {
                        // A tap goes through BackPressGuard's throttle; if no callback is held,
                        // nothing runs.
                        errorCallback?.invoke()
                    }
                }
            }
            // Hides the empty block. The casts above throw if the inflated layout does not follow
            // this child order.
            it.getChildAt(1).visibility = View.GONE
        }
    }

    // 显示空
    private fun showEmpty() {
        contentView?.visibility = View.GONE
        stateView?.also {
            it.visibility = View.VISIBLE
            it as ViewGroup
            // Hides the error block so that only the empty block is visible. A tap on the empty
            // block runs emptyCallback.
            it.getChildAt(0).visibility = View.GONE
            it.getChildAt(1)?.also {
                // 可点击
                it.visibility = View.VISIBLE
                it.setOnClickListener { _ ->
                    BackPressGuard.runThrottled {
                        emptyCallback?.invoke()
                    }
                }
            }
        }
    }

    // 显示错误
    private fun showError() {
        contentView?.visibility = View.GONE
        stateView?.also {
            it.visibility = View.VISIBLE
            it as ViewGroup
            it.getChildAt(0)?.also {
                it.visibility = View.VISIBLE
                // Undoes the icon and text that setUpgradingStyle put in. Before any upgrading
                // call nothing has been saved, and the block stays as it was inflated.
                if (errorSaved) {
                    it as ViewGroup
                    it.getChildAt(0)?.background = errorIconBg
                    (it.getChildAt(1) as TextView).text = errorTextValue
                }
                when (AppEnvironment.currentFlavor()) {
                    // Only the last child, the button shown in onLayout, gets a listener here. A
                    // whole-block listener left by setUpgradingStyle stays attached, and it runs
                    // the same callback.
                    4 -> {
                        // 设置错误页面下面的按钮可以重新请求接口
                        (it as ViewGroup).getChildAt(it.childCount - 1).setOnClickListener { _ ->
                            BackPressGuard.runThrottled {
                                errorCallback?.invoke()
                            }
                        }
                    }
                    else -> {
                        // 错误 整体可点击
                        it.setOnClickListener { _ ->
                            BackPressGuard.runThrottled {
                                errorCallback?.invoke()
                            }
                        }
                    }
                }
            }
            // Hides the empty block while the error block is shown.
            it.getChildAt(1).visibility = View.GONE
        }
    }

    /**
     * 设置状态布局
     */
    @Synchronized
    fun setState(type: LoadStatus, upgradingMessage: String? = null) {
        // Before the first layout only the type is stored, and each call replaces the one before.
        // After that, pendingState is cleared and the type is applied at once.
        if (initialized) {
            //开始设置状态
            pendingState = null
            // Any LoadStatus value not listed falls into the empty branch and leaves the view
            // unchanged.
            when (type) {
                LoadStatus.NORMAL -> {
                    // Only visibility changes; click listeners and the saved error text stay as
                    // they were.
                    contentView?.visibility = View.VISIBLE
                    stateView?.visibility = View.GONE
                }
                LoadStatus.EMPTY -> showEmpty()
                LoadStatus.ERROR -> showError()
                LoadStatus.UPGRADING -> setUpgradingStyle(upgradingMessage)
                else -> {
                }
            }
        } else {
            //还未初始化，保存起来，等初始化结束后设置
            pendingState = type
        }
    }
}
