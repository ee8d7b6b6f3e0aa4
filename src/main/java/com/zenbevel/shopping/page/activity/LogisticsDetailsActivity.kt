/*
 * Shows the shipment details for one order. It reads the order number from the launching intent,
 * asks the view model to load logistics, and renders results as they arrive on three LiveData
 * streams. The observers registered in onAfterCreate pass each value to companion handlers, which
 * drop null values, so the screen keeps whatever it last showed. Tapping a phone number in a trace
 * opens the dialer, and the copy button puts the displayed waybill number on the clipboard.
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.state.BackgroundColor
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.LogisticsDetailsAdapter
import com.zenbevel.shopping.bean.LogisticsDetailsBean
import com.zenbevel.shopping.bean.LogisticsDetailsTraceBean
import com.zenbevel.shopping.model.LogisticsDetailsViewModel

class LogisticsDetailsActivity : BaseShoppingActivity() {

    /**
     * Each handler takes the activity as an explicit parameter instead of capturing it, and only
     * acts on the value it receives.
     */
    companion object {
        fun onLoadingChanged(
            activity: LogisticsDetailsActivity,
            loading: Boolean
        ) {
            if (loading) {
                activity.showProgress()
            } else {
                activity.hideProgress()
            }
        }

        fun onDetailsChanged(
            activity: LogisticsDetailsActivity,
            bean: LogisticsDetailsBean?
        ) {
            if (bean != null) {
                activity.bindDetails(bean)
            }
        }

        fun onTracesChanged(
            activity: LogisticsDetailsActivity,
            traces: ArrayList<LogisticsDetailsTraceBean>?
        ) {
            if (traces != null) {
                activity.showTraces(traces)
            }
        }
    }

    /**
     * This is created on first access, which happens in initViews when orderNo is assigned.
     */
    private val viewModel: LogisticsDetailsViewModel by lazy {
        obtainViewModel(this, LogisticsDetailsViewModel::class.java)
    }
    private val adapter: LogisticsDetailsAdapter by lazy {
        // The adapter starts with an empty list that showTraces later fills. Its callback builds a
        // tel: URI, and ACTION_DIAL opens the dialer with the number filled in, without placing
        // the call.
        LogisticsDetailsAdapter(ArrayList()) { phoneNumber ->
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            startActivity(intent)
        }
    }

    override fun getMiddleLayoutResId(): Int {
            // The background is applied as a side effect of supplying the layout id.
            applyBackground(BackgroundColor.BACKGROUND_GREY)
            return R.layout.activity_logistics_details
        }

    override fun pageTitle(): String = "物流详情页面"

    override fun initViews(bundle: Bundle?) {
        findViewById<TextViewCusFont>(R.id.itg_title_content).text =
            getString(R.string.shop_logistics_details)
        // A missing extra becomes an empty string, so orderNo is never null. It must be set before
        // loadLogistics runs two lines below.
        viewModel.orderNo = intent?.getStringExtra("order_no").orEmpty()
        intent?.getStringExtra("order_type")
        setupRecyclerView()
        viewModel.loadLogistics()
    }

    override fun onInitComplete() {
        findViewById<LinearLayout>(R.id.itg_title_back)
            .setDebouncedClickListener {
                finish()
            }
        findViewById<TextView>(R.id.ald_copy)
            .setDebouncedClickListener {
                copy()
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { loading ->
            onLoadingChanged(this, loading)
        }
        viewModel.detailsLiveData.observe(this) { bean ->
            onDetailsChanged(this, bean)
        }
        viewModel.traceLiveData.observe(this) { traces ->
            onTracesChanged(this, traces)
        }
    }

    private fun copy() {
        // This reads the number from the view rather than the bean, so it copies whatever
        // bindDetails last wrote. A blank value copies nothing and shows no toast.
        val orderNumber =
            findViewById<TextView>(R.id.ald_order_num).text.toString().trim()
        if (orderNumber.isNotEmpty()) {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("text label", orderNumber)
            clipboard.setPrimaryClip(clipData)
            Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.ald_recycler_view).adapter = adapter
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showTraces(traces: ArrayList<LogisticsDetailsTraceBean>) {
        // The list is replaced in place, so the adapter keeps the same list object, and every row
        // is redrawn.
        adapter.traces.clear()
        adapter.traces.addAll(traces)
        adapter.notifyDataSetChanged()
    }

    private fun bindDetails(bean: LogisticsDetailsBean) {
        findViewById<TextView>(R.id.ald_logistics_name).text =
            getString(R.string.shop_logistics_customer)
        // A null or "" waybill code hides both the header row and its divider. Otherwise the code
        // is written into ald_order_num and both are shown.
        val topVisibility = if (bean.way_bill_code.isNullOrEmpty()) {
            View.GONE
        } else {
            findViewById<TextView>(R.id.ald_order_num).text = bean.way_bill_code
            View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ald_top_layout).visibility = topVisibility
        findViewById<View>(R.id.ald_top_layout_line).visibility = topVisibility
        // The address appears only when addressData exists and its province, city and detailed
        // address are all non-empty. For example, province "A", city "B" and detailed "" give
        // GONE.
        val addressVisibility = bean.addressData?.let { address ->
            if (!address.province_name.isNullOrEmpty() &&
                    !address.detailed_address.isNullOrEmpty() &&
                    !address.city_name.isNullOrEmpty()
            ) {
                findViewById<TextView>(R.id.ald_address).text =
                    address.province_name + address.city_name + address.area_name +
                            address.town_name + address.detailed_address
                View.VISIBLE
            } else {
                View.GONE
            }
        } ?: View.GONE
        findViewById<LinearLayout>(R.id.ald_address_layout).visibility = addressVisibility
    }
}
