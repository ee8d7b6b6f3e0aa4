/*
 * Shows the invoicing history page by page in a swipe list, with pull-to-refresh, load-more and
 * keyword search. Refresh, search, load-more and the activity result all share the page counter
 * and the loading flag. Each of them goes through loadPage, which sets the flag and asks the view
 * model for that page. The flag is cleared only when loadingLiveData reports false. Results arrive
 * through unagreedInvoices, and showInvoices either replaces the list or appends to it. Tapping an
 * invoice opens the PDF screen with its URL and order number.
 */
package com.zenbevel.shopping.page.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.state.LoadStatus
import app.util.BackPressGuard
import app.util.DisplayUtil
import app.util.ToastUtil
import com.zenbevel.library.activity.PdfActivity
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.InvoicingHistoryAdapter
import com.zenbevel.shopping.bean.InvoiceBean
import com.zenbevel.shopping.model.ElectronicInvoiceViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class InvoicingHistoryFragment : BaseShoppingFragment() {

    private val viewModel: ElectronicInvoiceViewModel by lazy {
        getViewModel(this, ElectronicInvoiceViewModel::class.java)
    }

    /**
     * Set by loadPage and cleared only by a false loadingLiveData emission, so a second request
     * cannot start while one is in flight.
     */
    private var loading = false

    private val adapter: InvoicingHistoryAdapter by lazy {
        // The row callback gives the PDF URL and the order number, which are forwarded as the
        // "pdfUrl" and "orderNo" extras.
        InvoicingHistoryAdapter(ArrayList()) { url, orderNo ->
            goToActivity(
                PdfActivity::class.java,
                Bundle().apply {
                    putString("pdfUrl", url)
                    putString("orderNo", orderNo)
                }
            )
        }
    }

    /**
     * Starts at 1. Refresh, search and the search result reset it to 1, and load-more increments
     * it.
     */
    private var page = 1
    /**
     * Also used to decide whether more pages exist: a page of exactly 30 items means more may
     * follow.
     */
    private val pageSize = 30

    override fun getLayoutId() = R.layout.fragment_invoicing_history

    override fun pageTitle() = "电子发票——开票历史"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because registerForActivityResult must be called before the
        // fragment is created.
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only an OK result that carries searchText replaces the keyword and reloads from
                // page 1. Any other result changes nothing.
                result.data?.getStringExtra("searchText")?.let { txt ->
                    viewModel.keyword = txt
                    page = 1
                    loadPage()
                }
            }
        }
    }

    override fun initViews() {
        // 软键盘搜索键或硬件回车时从第一页重新搜索并收起键盘
        requireView().findViewById<EditText>(R.id.fih_order_no).setOnEditorActionListener { v, actionId, event ->
            val isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
            // Only ACTION_DOWN counts, so a single Enter press does not trigger a second search on
            // key-up.
            val isHardwareEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if ((isSearch || isHardwareEnter) && v != null) {
                BackPressGuard.runThrottled {
                    resetAndLoad()
                    DisplayUtil.hideKeyboard(v)
                }
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            false
        }
        // 输入变化时只同步关键字到 ViewModel, 不刷新列表
        requireView().findViewById<EditText>(R.id.fih_order_no).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.keyword = s.toString()
            }
        })
    }

    override fun initData() {
        initRecyclerView()
        // Makes the keyboard show a search key, which matches the IME_ACTION_SEARCH check above.
        requireView().findViewById<EditText>(R.id.fih_order_no).imeOptions = EditorInfo.IME_ACTION_SEARCH
        loadPage()
    }

    /** 重置到第一页并重新加载 */
    fun resetAndLoad() {
        page = 1
        loadPage()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        // loading is only cleared here, so the gate in loadPage stays closed until the view model
        // reports the request is done.
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading) {
                showProgress()
            } else {
                loading = false
                hideProgress()
            }
        }
        viewModel.unagreedInvoices.observe(this) { list ->
            list?.let { showInvoices(it) }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showInvoices(list: ArrayList<InvoiceBean>) {
        // Page 1 replaces the list; later pages append. For example, page 2 with 30 items on top
        // of 30 existing rows gives 60.
        if (page == 1) adapter.invoices.clear()
        adapter.invoices.addAll(list)
        adapter.notifyDataSetChanged()
        // The flags are empty-page and has-more. A page of 12 items stops further load-more, while
        // a page of 30 keeps it enabled.
        requireView().findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).loadMoreFinish(list.isEmpty(), list.size == pageSize)
        requireView().findViewById<StateLayout>(R.id.irr_state_layout).setState(
            if (adapter.invoices.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
        )
        // 列表为空且无搜索关键字时隐藏搜索栏
        requireView().findViewById<LinearLayout>(R.id.fih_search_layout).visibility = if (adapter.invoices.isEmpty() && viewModel.keyword.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.irr_refresh_layout).setColorSchemeResources(R.color.cyan_00d4d9)
        requireView().findViewById<SwipeRefreshLayout>(R.id.irr_refresh_layout).setOnRefreshListener {
            // The swipe spinner is dismissed at once; progress is shown through showProgress
            // instead.
            requireView().findViewById<SwipeRefreshLayout>(R.id.irr_refresh_layout).isRefreshing = false
            // A refresh that arrives during a load is not queued; it only shows a toast.
            if (!loading) {
                page = 1
                loadPage()
            } else ToastUtil.show(R.string.req_loading)
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).useDefaultLoadMore()
        requireView().findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).setLoadMoreListener {
            if (!loading) {
                // The page is incremented before loadPage, which checks loading again.
                page++
                loadPage()
            } else ToastUtil.show(R.string.req_loading)
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).adapter = adapter
    }

    private fun loadPage() {
        if (!loading) {
            loading = true
            // The type argument is always "2", and the current page and pageSize are passed with
            // it.
            viewModel.loadInvoices("2", page, pageSize)
        } else ToastUtil.show(R.string.req_loading)
    }
}
