/*
 * Shows a notification list built from a fixed set of three NotifyBean entries defined in
 * loadNotifications; nothing is fetched. initViews sets the title and fills the list, and
 * onInitComplete makes the back button close the page.
 */
package com.zenbevel.shopping.page.activity

import android.os.Bundle
import android.widget.LinearLayout
import app.state.BackgroundColor
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.NotifyAdapter
import com.zenbevel.shopping.bean.NotifyBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 通知页面
 */
class NotifyActivity : BaseActivity() {
    /**
     * Lazy, so it is created when loadNotifications first attaches it to the recycler view.
     */
    private val adapter: NotifyAdapter by lazy {
        NotifyAdapter(ArrayList<NotifyBean>())
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_notify
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextViewCusFont>(R.id.ait_title_content).text = getString(R.string.notice)
        loadNotifications()
    }

    override fun onInitComplete() {
        val layout = findViewById<LinearLayout>(R.id.ait_title_back)
        setDebouncedClickListener(layout) { finish() }
    }

    private fun loadNotifications() {
        findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).adapter = adapter
        val arrayListOf = arrayListOf(
            NotifyBean(
                "2023-01-23",
                "新品促销走过路过不要错过",
                "0.1元试吃价值29.9元俄式大串🍖进口纯正奇奇踢踢松软细腻奶香十足，促销有效期至2023-12-23",
            ),
            NotifyBean(
                "2023-01-23",
                "您的订单已发货",
                "订单202311230000091已发货",
            ),
            NotifyBean(
                "",
                "您的订单已发货",
                "订单202311230000090已发货",
            )
        )
        // Entries are appended to the adapter's existing list, so a second call to
        // loadNotifications would show each entry twice. notifyDataSetChanged then redraws every
        // row.
        adapter.notices.addAll(arrayListOf)
        adapter.notifyDataSetChanged()
    }

}
