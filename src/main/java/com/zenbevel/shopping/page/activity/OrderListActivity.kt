/*
 * Shows the user's orders as a paged list that can be narrowed by status tab, by keyword, and by a
 * filter panel with order types and date options. All query state lives in viewModel.viewParms
 * (page, pageSize, sort and filter). requestOrders changes the page and asks the view model to
 * load, and the LiveData observers registered in onAfterCreate feed results back through
 * renderOrders. The isLoading flag is set when a request starts and is cleared only when
 * loadingLiveData emits false, so only one request runs at a time. The filter panel edits deep
 * copies of the view model's screen lists, and Confirm writes them back. Every child screen is
 * started through resultLauncher, and its result comes back to handleResult, which may pass a
 * result up and finish this activity.
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.OrderListAdapter
import com.zenbevel.shopping.adapter.OrderListOrderTypeAdapter
import com.zenbevel.shopping.bean.OrderListScreenListBean
import com.zenbevel.shopping.bean.OrderNetBean
import com.zenbevel.shopping.bean.parms.OrderViewFilter
import com.zenbevel.shopping.model.OrderViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.datepicker.DatePickerHelper
import app.state.BackgroundColor
import app.state.LoadStatus
import app.util.DisplayUtil
import app.util.BackPressGuard
import app.util.TimeUtils
import app.util.ToastUtil
import java.util.ArrayList

//            订单列表
class OrderListActivity : BaseShoppingActivity() {
    /**
     * Besides returning the content layout resource id, this applies the grey background, so the
     * background is set at the point the base class asks for the layout.
     */
    override fun getMiddleLayoutResId(): Int {
        //        配置全局背景颜色
        applyBackground(BackgroundColor.BACKGROUND_GREY)
        return 2131558445
    }

    override fun pageTitle(): String
        = "订单列表页面"

    /**
     * Cache of view lookups keyed by view id. Only non-null results are stored, so an id that is
     * not in the layout is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @JvmName("getCachedViewOf") // on the JVM it would otherwise override BaseActivity.getCachedView
    private fun <T : View> getCachedView(id: Int): T? {
        // Returns the cached view for the id if there is one. Otherwise it calls findViewById and
        // stores a non-null result for later calls.
        return viewCache[id] as? T ?: findViewById<T>(id)?.also { viewCache[id] = it }
    }

    /**
     * On page 1 the adapter's list is replaced; on later pages the new orders are appended. Page 1
     * is set by requestOrders(false).
     */
    @SuppressLint("NotifyDataSetChanged")
    fun renderOrders(orders: ArrayList<OrderNetBean>) {
//            本次加载时 如果是第一页的话  就把列表里所有的数据remove 然后再加载数据
        if (viewModel.viewParms.page == 1) {
            orderAdapter.orderList.clear()
        }
//            获取到数据加入到列表
        orderAdapter.orderList.addAll(orders)
//            更新列表,这里如果不刷新的话, 数据是不会显示的
        orderAdapter.notifyDataSetChanged()
//            结束加载更多，本页条数等于每页条数时认为还有更多数据
        val irrRecyclerView = getCachedView<SwipeRecyclerView>(R.id.irr_recycler_view)
        // The first argument marks an empty page and the second says more pages may follow. With
        // pageSize 10, a page of 10 orders keeps load-more open, a page of 7 closes it, and a page
        // of 0 also reports the page as empty.
        irrRecyclerView!!.loadMoreFinish(
            orders.isEmpty(), orders.size == viewModel.viewParms.pageSize
        )
        val irrStateLayout = getCachedView<StateLayout>(R.id.irr_state_layout)
        // The state is judged on the whole list, not on this page, so an empty later page still
        // shows the list as NORMAL.
        irrStateLayout!!.setState(if (orderAdapter.orderList.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL)
    }

    /**
     * A tap on the tab that is already active returns here, which leaves the filter untouched. The
     * caller still reloads page 1.
     */
    fun selectStatusTab(status: String) {
        if (status == viewModel.viewParms.filter.order_status) {
            return
        }
//                进入页面自动选中对应状态的按钮
        resetScreenSelection()
        // A new status drops the sort, and the fresh OrderViewFilter carries only the status, so
        // keyword, order types and dates set earlier are not sent.
        viewModel.viewParms.sort_type = ""
        viewModel.viewParms.sort = ""
        viewModel.viewParms.filter = OrderViewFilter(order_status = status)
        // tabViews always holds the pair [label, underline] of the current tab. The old pair is
        // deselected and its underline hidden before the pair is rebuilt.
        tabViews[0]!!.isSelected = false
        tabViews[1]!!.visibility = View.INVISIBLE
        tabViews.clear()
        // status must be one of the six codes below, because indexes 0 and 1 of tabViews are read
        // right after. Each code picks the views whose ids match it; for example, "100" picks the
        // waiting-for-payment label and line.
        when (status) {
            "99" -> {
                tabViews.add(getCachedView<TextView>(R.id.aol_all_tv))
                tabViews.add(getCachedView(R.id.aol_all_line)!!)
            }

            "100" -> {
                tabViews.add(getCachedView<TextView>(R.id.aol_waiting_for_payment_tv))
                tabViews.add(getCachedView(R.id.aol_waiting_for_payment_line)!!)
            }

            "200" -> {
                tabViews.add(getCachedView<TextView>(R.id.aol_waiting_for_shipment_tv))
                tabViews.add(getCachedView(R.id.aol_waiting_for_shipment_line)!!)
            }

            "300" -> {
                tabViews.add(getCachedView<TextView>(R.id.aol_waiting_for_receipt_tv))
                tabViews.add(getCachedView(R.id.aol_waiting_for_receipt_line)!!)
            }

            "8" -> {
                tabViews.add(getCachedView<TextView>(R.id.aol_completed_tv))
                tabViews.add(getCachedView(R.id.aol_completed_line)!!)
            }

            "0" -> {
                tabViews.add(getCachedView<TextView>(R.id.aol_canceled_tv))
                tabViews.add(getCachedView(R.id.aol_canceled_line)!!)
            }
        }
        tabViews[0]!!.isSelected = true
        tabViews[1]!!.visibility = View.VISIBLE
    }

    /**
     * The picker opens on the stored start or end date, or on today's date when that value is null
     * or empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showDatePicker(start: Boolean) {
        val currentDate = if (start) {
            if (viewModel.viewParms.filter.created_at_start.isNullOrEmpty()) TimeUtils.getCurrentDate() else viewModel.viewParms.filter.created_at_start
        } else {
            if (viewModel.viewParms.filter.created_at_end.isNullOrEmpty()) TimeUtils.getCurrentDate() else viewModel.viewParms.filter.created_at_end
        }
//                显示时间选择器
        DatePickerHelper(
            this, currentDate,
        ) { date ->
            if (start) {
                viewModel.viewParms.filter.created_at_start = date
                // The chosen date goes both into the filter and into the TextView, because Confirm
                // later reads the dates back from the TextViews.
                getCachedView<TextView>(R.id.dos_sel_start_date)!!.text = date
            } else {
                viewModel.viewParms.filter.created_at_end = date
                getCachedView<TextView>(R.id.dos_sel_end_date)!!.text = date
            }
//                        清理掉之前选中的
            for (item in dateAdapter.items) {
                item.checked = false
            }
            dateAdapter.notifyDataSetChanged()
        }.showDatePicker(2131952702)
    }

    //        订单列表适配器
    private val orderAdapter by lazy {
        // Starts empty and is filled only by renderOrders. The two buttons go to onOrderClick and
        // onOrderAction, and a tap on the item opens the order details.
        OrderListAdapter(
            ArrayList(), btn1Click = { position ->
                onOrderClick(position)
            }, btn2Click = { position ->
                onOrderAction(position)
            }, itemClic = { orderId, orderNo ->
                openOrderDetail(orderId, orderNo)
            })
    }

    //        筛选里的 订单类型 适配器
    private val orderTypeAdapter by lazy {
        // Multi-select list of order types in the filter panel. It holds copies of
        // viewModel.screenList made by updateScreenPanel.
        OrderListOrderTypeAdapter(
            arrayListOf(), singleSelect = false
        )
    }

    //        筛选里的 时间 适配器
    private val dateAdapter by lazy {
        // Single-select list of date presets, copied from viewModel.secondScreenList. Any change
        // of selection clears the custom start and end dates, the reverse of what showDatePicker
        // does to the presets.
        OrderListOrderTypeAdapter(
            arrayListOf(), singleSelect = true, onSelectionChanged = {
                clearDateFilter()
            })
    }

    //        viewModel
    private val viewModel by lazy { obtainViewModel(this, OrderViewModel::class.java) }

    /*订单类型*/
    private var orderType: String = ""

    //    记录tab按钮的状态
    private val tabViews by lazy {
        // Lazily seeded with the "all" tab's pair, so the first selectStatusTab call has a pair to
        // deselect.
        ArrayList<View?>().also {
            it.add(getCachedView<TextView>(R.id.aol_all_tv))//        全部按钮
            it.add(getCachedView(R.id.aol_all_line))             //        细线
        }
    }

    //    标记是否正在加载数据
    private var isLoading = false

    //        请求数据处理
    fun requestOrders(isLoadMore: Boolean) {
        // A refused load-more leaves the page number unchanged, so the same next page is asked for
        // again on the next try.
        if (!isLoading) {
            isLoading = true
            if (isLoadMore) {
                // Example: when page 3 has been shown, a load-more requests page 4, while any
                // refresh resets to page 1, which makes renderOrders replace the list.
                viewModel.viewParms.page += 1
            } else {
                viewModel.viewParms.page = 1
            }
            viewModel.loadOrders()
        } else {
            ToastUtil.show(R.string.tips_loading)
        }
    }

    //        重置下单筛选
    fun resetScreenSelection() {
        // Clears only the stored selections and the date labels. Callers clear or replace
        // viewParms.filter themselves, and the panel adapters pick up the unticked state when
        // updateScreenPanel(true) copies the lists again.
        for (item in viewModel.screenList) {
            item.checked = false
        }
        for (item in viewModel.secondScreenList) {
            item.checked = false
        }
        getCachedView<TextView>(R.id.dos_sel_start_date)!!.text = ""
        getCachedView<TextView>(R.id.dos_sel_end_date)!!.text = ""
    }


    override fun initViews(savedInstanceState: Bundle?) {
        // A missing or empty "order_status" extra falls back to "99", the code of the "all" tab.
        var orderStatus = intent?.getStringExtra("order_status")
        if (orderStatus.isNullOrEmpty()) {
            orderStatus = "99"
        }

//                进入页面自动选中对应状态的按钮
        selectStatusTab(orderStatus)
        (getCachedView<EditText>(R.id.aol_et))!!.imeOptions = EditorInfo.IME_ACTION_SEARCH

        // The list views must have their adapters and listeners before data arrives.
        // registerResultLauncher must run before the activity reaches STARTED, as
        // registerForActivityResult requires, and before resultLauncher is used.
        setupRecyclerViews()
        registerResultLauncher()
    }

    override fun onInitComplete() {
        //        关闭按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.as_title_back)!!) {
            handleBack()
        }
//        全部按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.aol_all_layout)!!) {
            // Each tab first switches the status and then reloads from page 1, so the list and the
            // query always match the highlighted tab.
            selectStatusTab("99")
            requestOrders(false)
        }
//        待付款按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.aol_waiting_for_payment_layout)!!) {
            selectStatusTab("100")
            requestOrders(false)
        }
//        待发货按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.aol_waiting_for_shipment_layout)!!) {
            selectStatusTab("200")
            requestOrders(false)
        }
//        待收货按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.aol_waiting_for_receipt_layout)!!) {
            selectStatusTab("300")
            requestOrders(false)
        }
//        已完成按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.aol_completed_layout)!!) {
            selectStatusTab("8")
            requestOrders(false)
        }
//        已取消按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.aol_canceled_layout)!!) {
            selectStatusTab("0")
            requestOrders(false)
        }
//        筛选
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.fht_screen)!!) {
            // When the screen lists are still empty this only asks for them, and the
            // loadingLiveData4 observer opens the panel later.
            updateScreenPanel(true)
        }
//        筛选关闭
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.ds_close)!!) {
            updateScreenPanel(false)
        }
//                        时间筛选 开始时间
        setDebouncedClickListener(getCachedView<TextView>(R.id.dos_sel_start_date)!!) {
            showDatePicker(true)
        }
//                        时间筛选 结束时间
        setDebouncedClickListener(getCachedView<TextView>(R.id.dos_sel_end_date)!!) {
            showDatePicker(false)
        }
//                        时间筛选 确定
        setDebouncedClickListener(getCachedView<TextView>(R.id.ds_determine)!!) {
//                        先清空当前选中的信息
            viewModel.screenList.clear()
            viewModel.secondScreenList.clear()
//                        添加筛选确定里的信息
            viewModel.screenList.addAll(orderTypeAdapter.items)
            viewModel.secondScreenList.addAll(dateAdapter.items)
            val screenList = java.util.ArrayList<Int>()
            for (item in viewModel.screenList) {
                if (item.checked == true) {
                    screenList.add(item.id ?: 1)
                }
            }
            viewModel.viewParms.filter.order_type.clear()
            viewModel.viewParms.filter.order_type.addAll(screenList)
            // Dates are read from the labels and trimmed, so an empty label becomes an empty
            // filter value.
            viewModel.viewParms.filter.created_at_start =
                getCachedView<TextView>(R.id.dos_sel_start_date)!!.text.toString().trim()
            viewModel.viewParms.filter.created_at_end =
                getCachedView<TextView>(R.id.dos_sel_end_date)!!.text.toString().trim()
            // If several date items are ticked, the last one in list order wins; with none ticked,
            // created_at_type is left empty.
            viewModel.viewParms.filter.created_at_type = ""
            for (item in dateAdapter.items) {
                if (item.checked == true) {
                    viewModel.viewParms.filter.created_at_type = (item.id ?: 1).toString()
                }
            }
            // The panel closes and page 1 is loaded with the new filter.
            updateScreenPanel(false)
            requestOrders(false)
        }
//                        时间筛选 重置
        setDebouncedClickListener(getCachedView<TextView>(R.id.ds_resetting)!!) {
            // Reset clears both the committed selections and the filter values, then reopens the
            // panel, which copies the now-unticked lists into the adapters again. No orders are
            // reloaded until Confirm is pressed.
            resetScreenSelection()
            val screenParams = viewModel.viewParms
            screenParams.filter.order_type.clear()
            screenParams.filter.created_at_start = ""
            screenParams.filter.created_at_end = ""
            screenParams.filter.created_at_type = ""
            updateScreenPanel(true)
        }
//        清理按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.dos_sel_start_date_clear)!!) {
            // Clears only the start date, in the filter and in its label; the end date and the
            // presets are left as they are.
            viewModel.viewParms.filter.created_at_start = ""
            getCachedView<TextView>(R.id.dos_sel_start_date)!!.text = ""
        }
//        清理按钮
        setDebouncedClickListener(getCachedView<LinearLayout>(R.id.dos_sel_end_date_clear)!!) {
            viewModel.viewParms.filter.created_at_end = ""
            getCachedView<TextView>(R.id.dos_sel_end_date)!!.text = ""
        }
//        搜索
        (getCachedView<android.widget.EditText>(R.id.aol_et))!!.setOnEditorActionListener { inputV, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                inputV?.let {
                    BackPressGuard.runThrottled {
                        requestOrders(false)
                        DisplayUtil.hideKeyboard(it)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the EditText's default handling
            // still runs.
            false
        }
        (getCachedView<android.widget.EditText>(R.id.aol_et))!!.addTextChangedListener(TrimTextWatcher {
            // The filter's keyword follows every edit as trimmed text, so a search always uses
            // what is currently typed.
            viewModel.viewParms.filter.keyWord = it
        })
    }

    override fun onAfterCreate() {
        // Only a false emission clears isLoading, so a load that never reports false blocks every
        // later request.
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading) showProgress()
            else {
                this@OrderListActivity.isLoading = isLoading
                hideProgress()
            }
        }
        // Null emissions are ignored; any list, even an empty one, is rendered.
        viewModel.orderList.observe(this) { orders ->
            orders?.let {
                renderOrders(it)
            }
        }
//                当这个值有变动的时候 回调
        viewModel.loadingLiveData4.observe(this) { isR ->
            if (isR) {
                // updateScreenPanel(true) shows the panel only if screenList is no longer empty by
                // then; otherwise it asks for the lists again.
                updateScreenPanel(true)
            }
        }
//                成功后跳到购物车结束本页面
        viewModel.successLiveData.observe(this) { isR ->
            if (isR) {
                // orderType is whatever onOrderAction last stored, or empty if it was never set.
                finishWithOrderAgain(orderType)
            }
        }
    }


    /**
     * With no committed lists yet, both opening and closing only trigger loadScreenList(false) and
     * leave the panel's visibility unchanged. Opening copies the lists deeply, so ticks changed in
     * the panel do not reach the view model unless Confirm is pressed, and closing throws them
     * away.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateScreenPanel(isOpen: Boolean) {
        if (viewModel.screenList.isEmpty()) {
            viewModel.loadScreenList(false)
        } else {
            if (isOpen) {
                orderTypeAdapter.items.clear()
                orderTypeAdapter.items.addAll(copyScreenList(viewModel.screenList))
                orderTypeAdapter.notifyDataSetChanged()
                dateAdapter.items.clear()
                dateAdapter.items.addAll(copyScreenList(viewModel.secondScreenList))
                dateAdapter.notifyDataSetChanged()
                getCachedView<RelativeLayout>(R.id.dos_root_layout)!!.visibility = View.VISIBLE
            } else {
                getCachedView<RelativeLayout>(R.id.dos_root_layout)!!.visibility = View.GONE
            }
        }
    }

    //        列表刷新、点击、加载更多及筛选列表的设置
    fun setupRecyclerViews() {
        // The refresh spinner is stopped at once, and progress is shown by showProgress through
        // loadingLiveData instead.
        getCachedView<SwipeRefreshLayout>(R.id.irr_refresh_layout)!!.setColorSchemeResources(2131099717)
        getCachedView<SwipeRefreshLayout>(R.id.irr_refresh_layout)!!.setOnRefreshListener {
            getCachedView<SwipeRefreshLayout>(R.id.irr_refresh_layout)!!.isRefreshing = false
            if (!isLoading) {
                requestOrders(false)
            } else {
                ToastUtil.show(R.string.tips_loading)
            }
        }
        // A null order_id or order_no is passed on as an empty string.
        getCachedView<SwipeRecyclerView>(R.id.irr_recycler_view)!!.setOnItemClickListener { _, position ->
            openOrderDetail(
                orderAdapter.orderList[position].order_id.orEmpty(),
                orderAdapter.orderList[position].order_no.orEmpty()
            )
        }
        getCachedView<SwipeRecyclerView>(R.id.irr_recycler_view)!!.useDefaultLoadMore()
        // Load-more asks for the next page; renderOrders then appends it and reports whether more
        // may follow.
        getCachedView<SwipeRecyclerView>(R.id.irr_recycler_view)!!.setLoadMoreListener {
            requestOrders(true)
        }
        getCachedView<SwipeRecyclerView>(R.id.irr_recycler_view)!!.adapter = orderAdapter
        getCachedView<RecyclerView>(R.id.dos_order_type_recycler_view)!!.adapter = orderTypeAdapter
        getCachedView<RecyclerView>(R.id.dos_date_recycler_view)!!.adapter = dateAdapter
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Each resume, including the return from any child screen, reloads page 1 with the current
     * filter and asks for the screen lists again with loadScreenList(true).
     */
    override fun onResume() {
        super.onResume()
        requestOrders(false)
        viewModel.loadScreenList(true)
    }

    /**
     * Called when the date preset selection changes. It clears the custom dates in both the filter
     * and the labels.
     */
    fun clearDateFilter() {
        viewModel.viewParms.filter.created_at_start = ""
        viewModel.viewParms.filter.created_at_end = ""
        getCachedView<TextView>(R.id.dos_sel_start_date)!!.text = ""
        getCachedView<TextView>(R.id.dos_sel_end_date)!!.text = ""
    }

    //跳转返回值 处理
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The invoice screen takes a list of order numbers, so the single order is wrapped in a
     * one-element list; "titleType" is sent as 0.
     */
    fun startInvoiceFill(orderNo: String) {
        val orderNoList = java.util.ArrayList<String>()
        orderNoList.add(orderNo)
        resultLauncher?.launch(Intent(this, FillOutInvoiceActivity::class.java).apply {
            putStringArrayListExtra("orderNo", orderNoList)
            putExtra("titleType", 0)
        })
    }

    fun registerResultLauncher() {
//                请求逻辑
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                handleResult(result)
            }
    }

    fun handleResult(result: ActivityResult) {
        // Only RESULT_OK with data is handled. The extras are checked in order and the first match
        // wins, and extras that are absent read as -1, so none of the branches matches.
        if (result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                val toShoppingCart = data.getIntExtra("to_shopping_cart", -1)
                if (toShoppingCart == 1) {
                    // Passes the "order again" request further up through finishWithOrderAgain,
                    // which uses the same keys.
                    finishWithOrderAgain(data.getStringExtra("order_again").orEmpty())
                } else if (data.getIntExtra("apply_invoice_success", -1) == 1) {
                    // The invoice success is handed up to this activity's caller before this
                    // screen closes.
                    setResult(RESULT_OK, Intent().apply { putExtra("apply_invoice_success", 1) })
                    finish()
                } else if (data.getIntExtra("back_to_order_payment", -1) == 1) {
                    openOrderPayment(
                        data.getIntExtra("pageTag",-1),
                        data.getStringExtra("order_no").orEmpty(),
                        data.getStringExtra("order_id").orEmpty(),
                    )
                } else if (data.getIntExtra("continueToExplore", -1) == 1) {
                    openOrderPayment(
                        data.getIntExtra("pageTag",-1),
                        data.getStringExtra("order_no").orEmpty(),
                        data.getStringExtra("order_id").orEmpty(),
                    )
                    finish()
                } else if (data.getIntExtra("continueToExplore", -1) == 1) {
                    setResult(RESULT_OK, data.apply {
                        putExtra("continueToExplore", 1)
                        putExtra("order_no", data.getStringExtra("order_no"))
                        putExtra("order_id", data.getStringExtra("order_id"))
                    })
                    finish()
                } else if (data.getIntExtra("continueToExplore", -1) == 2) {
                    openOrderDetail(
                        data.getStringExtra("order_id").orEmpty(),
                        data.getStringExtra("order_no").orEmpty(),
                    )
                }
            }
        }
    }

    //                跳转订单详情页面
    fun openOrderDetail(orderId: String, orderNo: String) {
        // Started through resultLauncher rather than startActivity, so whatever the details screen
        // returns reaches handleResult.
        resultLauncher?.launch(Intent(this, OrderDetailsActivity::class.java).apply {
            putExtra("order_no", orderNo)
            putExtra("order_id", orderId)
        })
    }

    fun openOrderPayment(pageTag: Int, orderNo: String, orderId: String) {
        // Started through resultLauncher, so a result from the payment screen also reaches
        // handleResult.
        resultLauncher?.launch(Intent(this, OrderPaymentActivity::class.java).apply {
            putExtra("pageTag", pageTag)
            putExtra("order_no", orderNo)
            putExtra("order_id", orderId)
        })
    }

    //        跳到购物车结束本页面
    fun finishWithOrderAgain(uuid: String) {
        // The extras match the keys handleResult reads, so the same request can be passed up
        // through a chain of these screens.
        val intent = Intent().apply {
            putExtra("to_shopping_cart", 1)
            putExtra("order_again", uuid)
        }
        setResult(RESULT_OK, intent)
        finish()
    }


    /**
     * Subclassing TypeToken keeps the generic element type, so Gson rebuilds
     * OrderListScreenListBean objects.
     */
    class ScreenListTypeToken: TypeToken<ArrayList<OrderListScreenListBean>>() {}
    /**
     * Deep copy by a Gson round trip. Every item in the result is a new object, so changing
     * checked on a panel item leaves the view model's list untouched.
     */
    fun copyScreenList(source: ArrayList<OrderListScreenListBean>): ArrayList<OrderListScreenListBean> {
        val gson = Gson()
        val json = gson.toJson(source)
        return gson.fromJson(json, ScreenListTypeToken().type)
    }

    fun handleBack() {
        // Back first closes an open filter panel, and only a second Back closes the activity.
        if (getCachedView<RelativeLayout>(R.id.dos_root_layout)!!.visibility == View.VISIBLE) {
            getCachedView<RelativeLayout>(R.id.dos_root_layout)!!.visibility = View.GONE
        } else {
            finish()
        }
    }

    /**
     * Acts on the order's status. Status 1 asks before cancelling, statuses 2 to 7 open the
     * logistics details, status 8 opens the invoice form, and any other status does nothing.
     */
    private fun onOrderClick(position: Int) {
        val orderData = orderAdapter.orderList[position]
        when (orderData.order_status) {
            1 -> {//订单状态为待付款
                TipsDialog(
                    context = this,
                    title = getString(R.string.are_you_sure_to_cancel), contentText = "",
                    onConfirm = {
                        // 执行取消
                        viewModel.operateOrder(orderData.order_no.orEmpty(), "cancel")
                    }
                ).showDialog()
            }

            2, 3, 4, 5, 6, 7 -> {
//                跳转到订单物流详情
                openActivity(LogisticsDetailsActivity::class.java, Bundle().apply {
                    putString("order_no", orderData.order_no)
                    // A null order_type is sent to the logistics screen as "1".
                    putString("order_type", (orderData.order_type ?: 1).toString())
                })
            }

            8 -> {
                startInvoiceFill(orderNo = orderAdapter.orderList[position].order_no.orEmpty())
            }
        }
    }

    /**
     * The second button acts on the order's status. Statuses 0 and 8 call viewModel.cancelOrder, 1
     * and 4 open payment, 6 and 7 ask before confirming, and any other status does nothing.
     */
    private fun onOrderAction(position: Int) {
        when (orderAdapter.orderList[position].order_status) {
            0, 8 -> {//订单状态为已取消或者已完成时
                // A null order_type is stored as an empty string; otherwise the value is converted
                // with toString.
                orderType = (orderAdapter.orderList[position].order_type ?: "").toString()
                viewModel.cancelOrder(orderAdapter.orderList[position].order_no.orEmpty())
            }

            1 -> {//订单状态为待付款款时，
                // Started through resultLauncher, so the payment screen's result reaches
                // handleResult.
                resultLauncher?.launch(Intent(this, PaymentActivity::class.java).apply {
                    putExtra("order_no", orderAdapter.orderList[position].order_no)
                    putExtra(
                        "order_id",
                        orderAdapter.orderList[position].order_id
                    )
                })
            }

            4 -> {//是分期付款订单并且状态为待支付尾款时，显示：立即支付尾款
                resultLauncher?.launch(Intent(this, PaymentActivity::class.java).apply {
                    putExtra("order_no", orderAdapter.orderList[position].order_no)
                    putExtra(
                        "order_id",
                        orderAdapter.orderList[position].order_id
                    )
                    //是否为支付尾款
                    putExtra("pay_final", "1")
                })
            }

            6, 7 -> {
                val titleRId =
                    if (orderAdapter.orderList[position].order_status == 6) 2131886572 else 2131886646
                TipsDialog(
                    context = this,
                    title = getString(titleRId), contentText = "",
                    onConfirm = {
                        // 执行确认
                        viewModel.operateOrder(
                            orderAdapter.orderList[position].order_no.orEmpty(),
                            "confirm"
                        )
                    }
                ).showDialog()
            }
        }
    }

    //        输入变化时把去掉首尾空格的文字交给回调
    class TrimTextWatcher(private val onTrimmedText: (String) -> Unit) : TextWatcher {
        /**
         * Only the text after the change is used. Leading and trailing whitespace is trimmed, so "
         * shoe " reaches the callback as "shoe".
         */
        override fun afterTextChanged(s: Editable?) {
            onTrimmedText(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
