/*
 * Shows a paged list of orders waiting for an invoice, lets the user select some or all of them,
 * and opens the invoice form for the chosen order numbers. loadData asks the view model for a
 * page. agreedInvoices then delivers the rows to showInvoices, which replaces or appends them
 * depending on page. loadingLiveData clears the loading flag that blocks overlapping requests.
 * Resume and pull-to-refresh reset page to 1, and load-more increments it. Results from the
 * order-details and invoice-form screens return through one launcher registered in onAttach.
 */
package com.zenbevel.shopping.page.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.state.LoadStatus
import app.util.ToastUtil
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.WaitingForInvoicingAdapter
import com.zenbevel.shopping.bean.InvoiceBean
import com.zenbevel.shopping.model.ElectronicInvoiceViewModel
import com.zenbevel.shopping.page.activity.ElectronicInvoiceActivity
import com.zenbevel.shopping.page.activity.FillOutInvoiceActivity
import com.zenbevel.shopping.page.activity.OrderDetailsActivity
import com.zenbevel.shopping.view.TextViewPrice
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class WaitingForInvoicingFragment : BaseShoppingFragment() {

    private val viewModel: ElectronicInvoiceViewModel by lazy {
        getViewModel(
            this,
            ElectronicInvoiceViewModel::class.java
        )
    }

    /**
     * Stays null until onAttach registers it, and both navigation handlers do nothing while it is
     * null. Registering in onAttach meets the AndroidX rule that registerForActivityResult is
     * called before the fragment is created.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private val adapter: WaitingForInvoicingAdapter by lazy {
        // Starts empty and is filled by showInvoices. The callback passes the adapter's current
        // selected amount into the summary bar.
        WaitingForInvoicingAdapter(ArrayList()) {
            updateSummary(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_waiting_for_invoicing
    }

    override fun pageTitle(): String {
        return "电子发票——待开票订单"
    }

    override fun initData() {
        // Restores the select-all box from the field, which keeps its value while this fragment
        // instance lives.
        requireView().findViewById<View>(R.id.fwfi_sel_cb).isSelected = allSelected
        initRecyclerView()
    }

    override fun initListeners() {
        setDebouncedClickListener(requireView().findViewById(R.id.fwfi_sel_layout)) {
            setSelAll()
        }
        setDebouncedClickListener(requireView().findViewById(R.id.fwfi_to_invoice)) {
            toFillOutInvoiceActivity()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerLauncher()
    }

    override fun onResume() {
        super.onResume()
        // While a request is in flight, page is left unchanged, so loadData below only shows the
        // busy toast.
        if (!loading) {
            page = 1
        }
        loadData()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun observeData() {
        // A true value shows the progress overlay; a false value clears the loading flag
        // and hides it.
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                showProgress()
            } else {
                loading = false
                hideProgress()
            }
        }
        viewModel.agreedInvoices.observe(this) {
            // Null emissions are ignored and leave the list as it was.
            it?.let { list -> showInvoices(list) }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRecyclerView>(R.id.fwfi_recycler_view).setOnItemClickListener { _, position ->
            resultLauncher?.let {
                val intent = Intent(context, OrderDetailsActivity::class.java)
                intent.putExtra("order_no", adapter.items[position].order_no)
                intent.putExtra("order_id", adapter.items[position].order_id)
                it.launch(intent)
            }
        }

        // 颜色动画，这里是个方便，你直接传入里你需要渲染的颜色资源id就行了
        requireView().findViewById<SwipeRefreshLayout>(R.id.fwfi_refresh_layout).setColorSchemeResources(R.color.theme)
        // 下拉监听
        requireView().findViewById<SwipeRefreshLayout>(R.id.fwfi_refresh_layout).setOnRefreshListener {
            // The spinner stops at once; the progress overlay driven by loadingLiveData shows the
            // request instead.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fwfi_refresh_layout).isRefreshing = false
            if (!loading) {
                page = 1
                loadData()
            } else {
                ToastUtil.show(R.string.request_loading)
            }
        }

        // 自动加载更多。
        requireView().findViewById<SwipeRecyclerView>(R.id.fwfi_recycler_view).useDefaultLoadMore()
        requireView().findViewById<SwipeRecyclerView>(R.id.fwfi_recycler_view).setLoadMoreListener {
            if (!loading) {
                // The page advances before the request, so showInvoices sees page above 1 and
                // appends instead of replacing.
                page ++
                loadData()
            } else {
                ToastUtil.show(R.string.request_loading)
            }
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.fwfi_recycler_view).adapter = adapter
    }

    /**
     * Only setSelAll toggles this; loadData clearing the selection on page 1 does not reset it.
     */
    private var allSelected = false

    private var page = 1

    private val pageSize = 30

    /**
     * Set true by loadData and cleared only when loadingLiveData emits false; until then refresh,
     * load-more and resume send no new request.
     */
    private var loading = false

    private fun loadData() {
        if (!loading) {
            loading = true
            if (page == 1) {
                // A first-page load drops the old selection, because showInvoices will replace
                // every item it referred to.
                adapter.selectedItems.clear()
            }
            viewModel.loadInvoices("1",page, pageSize)
        } else {
            ToastUtil.show(R.string.request_loading)
        }
    }

    private fun registerLauncher() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (data.getIntExtra("apply_invoice_success",-1) == 1) {
                        activity?.let {
                            (it as ElectronicInvoiceActivity).selectInvoiceTab()
                        }
                    } else if (data.getIntExtra("to_shopping_cart", -1) == 1) {
                        activity?.let {
                            val activity = it as ElectronicInvoiceActivity
                            // Passes the cart request and the order_again value up to the host's
                            // caller, then closes the host.
                            activity.setResult(Activity.RESULT_OK, Intent().also { intent ->
                                intent.putExtra("to_shopping_cart", 1)
                                intent.putExtra("order_again", data.getStringExtra("order_again") ?: "")
                            })
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showInvoices(list: ArrayList<InvoiceBean>) {
        if (page == 1) {
            adapter.items.clear()
        }

        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()

        // A full page keeps load-more active: 30 rows means more may follow, while 12 rows ends
        // paging.
        requireView().findViewById<SwipeRecyclerView>(R.id.fwfi_recycler_view).loadMoreFinish(list.isEmpty(), list.size == pageSize)

        val stateLayout = requireView().findViewById<StateLayout>(R.id.fwfi_state_layout)
        stateLayout.setState(if (adapter.items.isNotEmpty()) {
            LoadStatus.NORMAL
        } else {
            LoadStatus.EMPTY
        })

        // The selection bar is hidden whenever no rows are loaded.
        requireView().findViewById<View>(R.id.fwfi_bottom_layout).visibility = if (adapter.items.isNotEmpty()) View.VISIBLE else View.GONE

        // The shown amount matches the current selection after each load.
        updateSummary(adapter.calculateTotalAmount())
    }

    /**
     * The count comes from the adapter's selection, while the amount comes from the caller. The
     * select-all box is checked only for a non-empty list that is fully selected: 5 rows with 5
     * selected checks it, and 0 rows leaves it unchecked.
     */
    private fun updateSummary(amount: String) {
        requireView().findViewById<TextView>(R.id.fwfi_order_count_and_amount).text = getString(
            R.string.order_count_and_amount, adapter.selectedItems.count().toString()
        )

        requireView().findViewById<TextViewPrice>(R.id.fwfi_price).setPriceText(
            amount, 11, 15
        )

        requireView().findViewById<View>(R.id.fwfi_sel_cb).isSelected = adapter.items.isNotEmpty() && adapter.items.count() == adapter.selectedItems.count()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun setSelAll() {
        // Disabled for the whole toggle and re-enabled at the end, so a second tap cannot
        // interleave.
        requireView().findViewById<LinearLayout>(R.id.fwfi_sel_layout).isClickable = false

        allSelected = !allSelected

        // Each row's isSel flag drives how it redraws after notifyDataSetChanged.
        adapter.items.forEach {
            it.isSel = allSelected
        }

        val totalAmount = if (allSelected) {
            // The selection is rebuilt from every loaded row, so it matches the items exactly.
            adapter.selectedItems.clear()
            adapter.selectedItems.addAll(adapter.items)
            adapter.calculateTotalAmount()
        } else {
            // Deselecting shows a total of "0" without asking the adapter.
            adapter.selectedItems.clear()
            "0"
        }

        updateSummary(totalAmount)

        adapter.notifyDataSetChanged()

        requireView().findViewById<LinearLayout>(R.id.fwfi_sel_layout).isClickable = true
    }

    private fun toFillOutInvoiceActivity() {
        // With nothing selected, only a toast is shown and no screen opens.
        if (adapter.selectedItems.isEmpty()) {
            ToastUtil.show(R.string.please_select_order)
        } else {
            val orderNo = ArrayList<String>()
            adapter.selectedItems.forEach {
                // A null order number becomes an empty string, so the list keeps one entry per
                // selected order.
                orderNo.add(it.order_no?: "")
            }
            resultLauncher?.let {
                val intent = Intent(context, FillOutInvoiceActivity::class.java)
                intent.putStringArrayListExtra("orderNo", orderNo)
                intent.putExtra("titleType", 0)
                it.launch(intent)
            }
        }
    }
}
