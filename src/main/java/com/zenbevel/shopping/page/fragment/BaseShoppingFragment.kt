/*
 * Base for shopping fragments that adds two hooks to BaseFragment. observeData runs once in
 * onCreate, after the base's own onCreate. Every resume and pause is reported to StatService under
 * pageTitle(), so subclasses supply the title and override observeData.
 */
package com.zenbevel.shopping.page.fragment

import android.os.Bundle
import com.baidu.mobstat.StatService
import com.zenbevel.library.base.BaseFragment

/**
 * The shopping app's fragments: like BaseShoppingActivity, each page reports its start and end to
 * Baidu statistics under its title, and registers its observers once when created.
 */
abstract class BaseShoppingFragment : BaseFragment() {
    /**
     * 获取页面标题
     * */
    abstract fun pageTitle(): String

    /**
     * Observers are registered with the fragment as owner, so they stay for its whole life and
     * only fire while it is started.
     */
    open fun observeData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate rather than onCreateView, so building the view again does not register
        // the observers a second time.
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // The start and end of a page are paired under pageTitle(), so it should return the same
        // string at onPause as at onResume.
        StatService.onPageStart(requireContext(), pageTitle())
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(requireContext(), pageTitle())
    }
}
