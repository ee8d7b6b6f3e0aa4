/*
 * An abstract fragment base that inflates its layout once into a lazily created root view and
 * returns that same view from onCreateView. On the first onStart only, it runs initData, then
 * initViews, then initListeners. It hands navigation and progress calls to the host activity cast
 * to BaseActivity, and does nothing when detached. Every view given to setDebouncedClickListener
 * shares one record of the last clicked view and the last click time.
 */
package com.zenbevel.library.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.util.ToastUtil

abstract class BaseFragment : Fragment() {

    /**
     * The view is inflated with a null parent on first access, then kept for the fragment's
     * lifetime.
     */
    val rootView: View by lazy {
        View.inflate(context, getLayoutId(), null)
    }

    abstract fun getLayoutId(): Int

    protected open val viewCache: MutableMap<Int, View> = mutableMapOf()

    abstract fun initData()
    open fun initViews() {}
    open fun initListeners() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return rootView
    }

    /**
     * Set on the first onStart, so later starts, such as coming back to the foreground, do not run
     * the init sequence again.
     */
    private var started = false

    override fun onStart() {
        super.onStart()
        if (!started) {
            started = true
            initData()
            initViews()
            initListeners()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears viewCache whenever the view is destroyed; subclasses that override clearViewCache
        // change what is dropped.
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 通过ViewModelProvider 获取 viewModel 实例
     */
    fun <T : ViewModel> getViewModel(fragment: Fragment, viewModelClass: Class<T>): T {
        return ViewModelProvider(fragment).get(viewModelClass)
    }

    /**
     * 跳转页面
     * @param cls Class<*> 目标Activity
     */
    fun goToActivity(cls: Class<*>, bundle: Bundle? = null) {
        // 通过 activity 属性由宿主 Activity 实现跳转
        this.activity?.let { host ->
            (host as BaseActivity).openActivity(cls, bundle)
        }
    }

    // Record the last clicked view
    private var lastClickedView: View? = null
    // Record the time of the last click
    private var lastClickTime = 0L

    /**
     * 设置防止重复点击的监听
     * @param view View? 控件
     * @param action Function0<Unit> 方法
     */
    fun setDebouncedClickListener(view: View?, action: () -> Unit) {
        // Example on one view: a click at 0 ms runs because no view is recorded yet. A click at
        // 300 ms is suppressed. A click at 600 ms is also suppressed, because lastClickTime was
        // updated to 300 on the suppressed click. A click on a different registered view always
        // runs at once.
        view?.setOnClickListener { clickedView ->
            val currentTime = System.currentTimeMillis()
            if (lastClickedView == null) {
                lastClickedView = clickedView
                action()
            } else if (lastClickedView != clickedView) {
                lastClickedView = clickedView
                action()
            } else if (lastClickedView == clickedView) {
                // Check if the click is within the debounce interval
                if (currentTime - lastClickTime > 500L) {
                    action()
                } else {
                    lastClickedView = clickedView
                }
            }
            // Update the last click time
            lastClickTime = currentTime
        }
    }

    fun hideProgress() {
        (activity as BaseActivity?)?.hideProgress()
    }

    fun showToast(msg: String?) {
        // A null message is shown as an empty string.
        ToastUtil.show(msg ?: "")
    }

    /**
     * Calls showProgress on the host activity.
     */
    fun showProgress(text: String? = null) {
        (activity as BaseActivity?)?.showProgress(text)
    }
}
