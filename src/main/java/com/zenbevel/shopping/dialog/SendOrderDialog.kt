/*
 * Shows a bottom sheet of chat orders with paged loading. The first page comes in through the
 * constructor, and later pages are requested through loadDataCallback when the list scrolls to its
 * end, then passed back through appendOrders. A loading flag, set by the caller through setLoading
 * and cleared by appendOrders, stops repeated requests while a page is pending. Tapping an order
 * closes the sheet and passes that order to sendOrderCallback.
 */
package com.zenbevel.shopping.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.state.LoadStatus
import app.util.DisplayUtil
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.SendOrderDialogAdapter
import com.zenbevel.shopping.bean.ChatOrderListBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class SendOrderDialog(
    context: Activity,
    val orders: ArrayList<ChatOrderListBean>,
    private val totalCount: Int,
    private val dialogHeight: Int,
    val sendOrderCallback: (ChatOrderListBean) -> Unit,
    private val loadDataCallback: () -> Unit
) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    /**
     * Built on first access from orders. The click handler gets a position and looks it up in
     * orders, so appended pages must end up in that same list for later positions to find the
     * right order.
     */
    val adapter: SendOrderDialogAdapter by lazy {
        SendOrderDialogAdapter(orders) {
            closeDialog()
            sendOrderCallback(orders[it])
        }
    }
    private var loading = false

    override fun getLayoutResId() = 2131558495

    override fun onContentReady(rootView: View) {
        val lp = rootView.layoutParams
        lp.height = dialogHeight
        lp.width = DisplayUtil.getScreenSize().x
        rootView.layoutParams = lp
        rootView.findViewById<LinearLayout>(R.id.dso_close).bindClickAction {
            closeDialog()
        }
        rootView.findViewById<SwipeRecyclerView>(R.id.dlo_recycler_view).useDefaultLoadMore()
        rootView.findViewById<SwipeRecyclerView>(R.id.dlo_recycler_view).setLoadMoreListener {
            // skip while a previous page is still being loaded
            if (!loading)
                loadDataCallback()
        }
        rootView.findViewById<SwipeRecyclerView>(R.id.dlo_recycler_view).adapter = adapter
        appendOrders(orders)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun appendOrders(list: List<ChatOrderListBean>) {
        // Clears the pending flag, then reports paging to the list. With totalCount 10, a page of
        // 10 keeps load-more on, a page of 4 ends it, and an empty page marks the data as empty.
        loading = false
        // a full page means more orders may follow
        rootView?.findViewById<SwipeRecyclerView>(R.id.dlo_recycler_view)?.loadMoreFinish(
            list.isEmpty(),
            list.size == totalCount
        )
        // On the first call this sees the constructor's orders already in the adapter, so a
        // non-empty first page shows NORMAL.
        rootView?.findViewById<StateLayout>(R.id.dlo_state_layout)?.setState(
            if (adapter.list.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
        )
        // orders is the adapter's own list, so the first page is in it already
        if (list !== orders) adapter.list.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
