/*
 * Shows the refund records of one order in an expandable list. The order number from the intent is
 * passed to the view model, and the records it delivers through LiveData fill the adapter and
 * switch the state layout between empty and normal. An isRequesting flag is set when a request is
 * sent and cleared when loading ends, so the first load and pull-to-refresh never overlap. Each
 * group's isOpen flag is kept in step with the list's expand and collapse events.
 */
package com.zenbevel.shopping.page.activity

import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.state.BackgroundColor
import app.state.LoadStatus
import app.util.ToastUtil
import com.zenbevel.library.view.StateLayout
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import adapter.DetailsAdapter
import com.zenbevel.shopping.bean.RefundDetailsNetBean
import com.zenbevel.shopping.bean.RefundDetailsNetSonBean
import com.zenbevel.shopping.model.RefundDetailsViewModel

class RefundDetailsActivity : BaseShoppingActivity() {

    private val viewModel by lazy { obtainViewModel(this, RefundDetailsViewModel::class.java) }
    /**
     * The adapter starts empty. bindDetails replaces its items in place, and the expand and
     * collapse listeners index into that same list.
     */
    private val adapter by lazy { DetailsAdapter(ArrayList<RefundDetailsNetSonBean>()) }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return R.layout.activity_refund_details
    }

    private var orderNo = ""
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextViewCusFont>(R.id.itg_title_content).text = getString(R.string.order_back_title)

        // A missing extra leaves orderNo empty, and that empty value is still sent with each
        // request.
        orderNo = intent.getStringExtra("order_no").orEmpty()

        initList()

        requestDetails()
    }

    private var isRequesting = false

    private fun initList() {
        findViewById<SwipeRefreshLayout>(R.id.ard_refresh_layout).setColorSchemeResources(
            R.color.colorPrimary
        )
        findViewById<SwipeRefreshLayout>(R.id.ard_refresh_layout).setOnRefreshListener {
            // The swipe spinner stops at once, and the progress shown by showProgress stands in
            // for it.
            findViewById<SwipeRefreshLayout>(R.id.ard_refresh_layout).isRefreshing = false
            if (!isRequesting) {
                requestDetails()
            } else {
                ToastUtil.show(R.string.load_not_finish_tip)
            }
        }
        findViewById<ExpandableListView>(R.id.ard_recycler_view).setOnGroupExpandListener {
            // The size check ignores group events for positions the current items do not have.
            if (adapter.items.size > it) {
                adapter.items[it].isOpen = true
            }
        }
        findViewById<ExpandableListView>(R.id.ard_recycler_view).setOnGroupCollapseListener {
            if (adapter.items.size > it) {
                adapter.items[it].isOpen = false
            }
        }
        findViewById<ExpandableListView>(R.id.ard_recycler_view).setAdapter(adapter)
        // A null indicator removes the default expand arrow from each group.
        findViewById<ExpandableListView>(R.id.ard_recycler_view).setGroupIndicator(null);
    }

    private fun requestDetails() {
        // isRequesting is cleared when the view model reports loading finished.
        if (!isRequesting) {
            isRequesting = true
            viewModel.loadRefundDetails(orderNo)
        } else {
            ToastUtil.show(R.string.load_not_finish_tip)
        }
    }

    override fun onInitComplete() {
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.itg_title_back)) {
            finish()
        }
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { loading ->
            if (loading) showProgress() else { isRequesting = false; hideProgress() }
        }
        viewModel.refundDetailsLiveData.observe(this) { bean ->
            bean?.let { bindDetails(it) }
        }
    }

    private fun bindDetails(details: RefundDetailsNetBean) {
        // A null refund_list leaves the previous items in place, and the state below is still
        // worked out from them.
        details.refund_list?.let { list ->
            for (index in 0 until list.size) {
                // Every returned group starts expanded, and its isOpen flag is set to match.
                findViewById<ExpandableListView>(R.id.ard_recycler_view).expandGroup(index)
                list[index].isOpen = true
            }
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // EMPTY is shown only when the adapter holds no groups after binding.
        findViewById<StateLayout>(R.id.ard_state_layout).setState(if (adapter.items.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL)
    }

    override fun pageTitle(): String {
        return "退款明细页面"
    }
}
