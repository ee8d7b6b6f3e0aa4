/*
 * Base for shopping pages that reports resume, pause, page start and page end to Baidu mobile
 * statistics, using the title each subclass returns.
 */
package com.zenbevel.shopping.page.activity

import com.baidu.mobstat.StatService
import com.zenbevel.library.base.BaseActivity

abstract class BaseShoppingActivity: BaseActivity() {
    /**
     * 获取页面标题
     * */
    abstract fun pageTitle():String

    override fun onResume() {
        super.onResume()
        // A page with this title is skipped. onPause checks the same title, so every start stays
        // paired with an end.
        if(pageTitle()!="APP启动页面"){
            StatService.onResume(this)
            StatService.onPageStart(this, pageTitle())
        }
    }

    override fun onPause() {
        super.onPause()
        if(pageTitle()!="APP启动页面"){
            StatService.onPause(this)
            StatService.onPageEnd(this, pageTitle())
        }
    }
}
