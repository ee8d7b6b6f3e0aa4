/*
 * Shows one order's details and the actions allowed for its status. The order id and number come
 * from the launching intent into the view model, a fetch runs on every resume, and each
 * orderDetailsLiveData emission re-renders the tips, invoice area, logistics block, item lists and
 * two action buttons from the order_status string. Button clicks read viewModel.orderDetails again
 * and branch on the same status values to dialogs, view-model operations or other screens. Screens
 * started through resultLauncher answer with extras that either forward a result and finish this
 * activity, reload the order, reopen payment or update the address. A main-looper handler drives a
 * one-tick-per-second countdown for status "1".
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.state.BackgroundColor
import app.util.ResourceHelper
import app.util.TimeUtils
import com.bumptech.glide.Glide
import com.zenbevel.library.activity.PdfActivity
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.OrderDetailsAdapter
import com.zenbevel.shopping.adapter.TextAdapter
import com.zenbevel.shopping.bean.LogisticsInformationBean
import com.zenbevel.shopping.bean.MyShippingAddressBean
import com.zenbevel.shopping.bean.OrderDetailsBean
import com.zenbevel.shopping.bean.OrderDetailsSkuBean
import com.zenbevel.shopping.dialog.ChangeLogisticsInfoDialog
import com.zenbevel.shopping.model.OrderDetailsViewModel

class OrderDetailsActivity : BaseShoppingActivity() {

    /**
     * Null until registerResultLauncher runs from initViews. Every launch goes through ?., so a
     * launch attempted before registration does nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Countdown value seeded from bean.countdown in renderOrderDetails and lowered by one on each
     * tick, with ticks posted 1000 ms apart.
     */
    private var countdown = 0L
    /**
     * True when the goods list shows every SKU. renderOrderDetails sets it to false only when
     * there are more than six SKUs, and the arrow toggle flips it.
     */
    var expanded = false

    /* ================= Adapters ================= */

    private val goodsAdapter by lazy {
        // The click callback passes an adapter position, which openGoodsDetail looks up in
        // goodsAdapter.skus. That list is whichever collapsed or expanded list is showing.
        OrderDetailsAdapter(ArrayList()) {
            openGoodsDetail(it)
        }
    }

    private val numTimeAdapter by lazy {
        TextAdapter(ArrayList())
    }

    private val priceAdapter by lazy {
        TextAdapter(ArrayList())
    }

    /**
     * The first callback receives a row index, and handleLogisticsEdit treats index 2 as an
     * address change. The second callback opens refund details for the loaded order and does
     * nothing if no order has loaded yet.
     */
    private val logisticsAdapter by lazy {
        TextAdapter(
            ArrayList(),
            { index -> handleLogisticsEdit(index) },
            {
                val bean = viewModel.orderDetails ?: return@TextAdapter
                openActivity(RefundDetailsActivity::class.java, Bundle().apply {
                    putString("order_no", bean.order_no)
                })
            }
        )
    }

    /* ================= ViewModel ================= */

    private val viewModel by lazy {
        obtainViewModel(this, OrderDetailsViewModel::class.java)
    }

    /**
     * Bound to the main looper so the countdown runnable updates views on the UI thread.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * A single runnable instance, so removeCallbacks in renderOrderDetails and scheduleCountdown
     * can cancel a pending tick before a new one is posted.
     */
    private val countdownRunnable = Runnable {
        onCountdownTick()
    }

    /* ================= BaseActivity Override ================= */

    override fun getMiddleLayoutResId(): Int {
        // Applies the page background as a side effect of supplying the layout id.
        applyBackground(BackgroundColor.BACKGROUND_GREEN)
        return 2131558444
    }

    override fun pageTitle(): String = "订单详情页面"

    override fun initViews(bundle: Bundle?) {
        // Missing extras become empty strings. Handling a result with continueToExplore == 2 can
        // later replace these ids.
        viewModel.orderId = intent.getStringExtra("order_id").orEmpty()
        viewModel.orderNo = intent.getStringExtra("order_no").orEmpty()
        initRecyclerViews()
        // registerForActivityResult must be called before the activity is started, so registration
        // happens during view setup instead of when a button is clicked.
        registerResultLauncher()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onInitComplete() {
        setDebouncedClickListener(findViewById(R.id.aod_title_back)) {
            finish()
        }
        setDebouncedClickListener(findViewById(R.id.aod_btn1)) {
            handleBtn1Action()
        }
        setDebouncedClickListener(findViewById(R.id.aod_btn2)) {
            handleBtn2Action()
        }
        setDebouncedClickListener(findViewById(R.id.aod_logistics_information_layout)) {
            openLogisticsDetails()
        }
        // Arrow toggle. It checks the current state before flipping it: when expanded it shows
        // visibleSkus (the first six) with a down arrow, and otherwise it shows allSkus with an up
        // arrow. Example: with 10 SKUs collapsed, a tap shows 10 and sets expanded to true. The
        // adapter list is cleared first because addAll appends. The layout is hidden when there
        // are six or fewer SKUs, so this only runs for longer lists.
        setDebouncedClickListener(findViewById(R.id.aod_arrow_down_black_layout)) {
            goodsAdapter.skus.clear()
            goodsAdapter.skus.addAll(
                if (expanded) {
                    findViewById<ImageView>(R.id.aod_arrow_down_black_iv)
                        .setBackgroundResource(R.mipmap.icon_arrow_down_grey)
                    visibleSkus
                } else {
                    findViewById<ImageView>(R.id.aod_arrow_down_black_iv)
                        .setBackgroundResource(R.mipmap.icon_arrow_up_grey)
                    allSkus
                }
            )
            expanded = !expanded
            goodsAdapter.notifyDataSetChanged()
        }
    }

    override fun onAfterCreate() {
        // Each observer below unwraps or filters its emission before touching views.
        // loadingLiveData3 is used here as a signal to return to the cart.
        viewModel.loadingLiveData.observe(this, ::onLoadingChanged)
        viewModel.orderDetailsLiveData.observe(this, ::onOrderDetailsLoaded)
        viewModel.logisticsLiveData.observe(this, ::onLogisticsLoaded)
        viewModel.loadingLiveData3.observe(this, ::onCartReturnChanged)
    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) showProgress() else hideProgress()
    }

    private fun onOrderDetailsLoaded(bean: OrderDetailsBean?) {
        bean?.let { renderOrderDetails(it) }
    }

    private fun onLogisticsLoaded(bean: LogisticsInformationBean?) {
        bean?.let { showLogisticsTrace(it) }
    }

    private fun onCartReturnChanged(loading: Boolean) {
        // Only true emissions act, and false is ignored.
        if (loading) returnToCart()
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume, including the first, means the status is fresh after returning
        // from payment, invoice or address screens. Each result re-runs renderOrderDetails.
        viewModel.fetchOrderDetails()
    }

    /* ================= RecyclerViews ================= */

    private fun initRecyclerViews() {
        // Each list has nested scrolling turned off and its adapter attached once. Later renders
        // only replace the adapters' item lists.
        findViewById<RecyclerView>(R.id.aod_goods_recycler_view).apply {
            isNestedScrollingEnabled = false
            adapter = goodsAdapter
        }
        findViewById<RecyclerView>(R.id.aod_price_recycler_view).apply {
            isNestedScrollingEnabled = false
            adapter = priceAdapter
        }
        findViewById<RecyclerView>(R.id.aod_num_and_time_recycler_view).apply {
            isNestedScrollingEnabled = false
            adapter = numTimeAdapter
        }
        findViewById<RecyclerView>(R.id.aod_logistics_recycler_view).apply {
            isNestedScrollingEnabled = false
            adapter = logisticsAdapter
        }
    }

    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::onActivityResultHandled
        )
    }

    /**
     * Results without RESULT_OK or without data are ignored. The flags are checked in a fixed
     * order, and only the first one that matches is handled before the method returns.
     */
    private fun onActivityResultHandled(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return

        val data = result.data ?: return

        // 去购物车
        if (data.getIntExtra("to_shopping_cart", -1) == 1) {
            // Passes the cart request up to the caller together with pickupInfo (the order_type),
            // matching what returnToCart sends.
            setResult(RESULT_OK, Intent().apply {
                putExtra("to_shopping_cart", 1)
                putExtra("order_again", viewModel.pickupInfo)
            })
            finish()
            return
        }

        // 开票成功
        if (data.getIntExtra("apply_invoice_success", -1) == 1) {
            setResult(RESULT_OK, Intent().apply { putExtra("apply_invoice_success", 1) })
            finish()
            return
        }

        // 订单支付回退
        if (data.getIntExtra("back_to_order_payment", -1) == 1) {
            // Reopens order payment with the tag and ids carried in the result. A missing pageTag
            // arrives as -1.
            openOrderPayment(
                data.getIntExtra("pageTag", -1),
                data.getStringExtra("order_no").orEmpty(),
                data.getStringExtra("order_id").orEmpty()
            )
            return
        }

        // 返回
        if (data.getIntExtra("continueToExplore", -1) == 1) {
            setResult(RESULT_OK, Intent().apply { putExtra("continueToExplore", 1) })
            finish()
            return
        }

        // 重新加载订单
        if (data.getIntExtra("continueToExplore", -1) == 2) {
            // Reload case: the ids from the result replace the current ones, so later payment
            // launches use the new order.
            viewModel.orderNo = data.getStringExtra("order_no").orEmpty()
            viewModel.orderId = data.getStringExtra("order_id").orEmpty()
            viewModel.fetchOrderDetails()
            return
        }

        // 修改地址
        if (data.getIntExtra("change_address", -1) == 1) {
            // A missing or null bean does nothing. The update uses the loaded order's order_no,
            // not viewModel.orderNo.
            val bean = data.getSerializableExtra("bean") as MyShippingAddressBean?
            bean?.let {
                viewModel.updateAddress(
                    viewModel.orderDetails?.order_no.orEmpty(),
                    it.receiver.orEmpty(),
                    it.receiver_mobile.orEmpty(),
                    it.province_name.orEmpty(),
                    it.city_name.orEmpty(),
                    it.area_name.orEmpty(),
                    it.town_name.orEmpty(),
                    it.detailed_address.orEmpty()
                )
            }
            return
        }
    }

    /* ================= UI ================= */

    @SuppressLint("NotifyDataSetChanged")
    private fun renderOrderDetails(bean: OrderDetailsBean) {
        // Re-renders the whole page from one order. It runs on each fetch result, so every list
        // and toggle state is reset here instead of being added to.
        findViewById<TextViewCusFont>(R.id.aod_title_content)
            .text = bean.order_status_txt.orEmpty()

        findViewById<TextView>(R.id.aod_place_of_delivery)
            .text = bean.order_type_txt

        // Stored for later use as sale_type when opening goods, and as order_again when returning
        // to the cart.
        viewModel.pickupInfo = bean.order_type.orEmpty()

        // The invoice area exists only for status "8". Inside it, invoice_state "0" or "1" shows
        // the state text, and any other state shows an image loaded from invoice_path.
        findViewById<LinearLayout>(R.id.aod_invoice_layout).visibility =
            if (bean.order_status == "8") View.VISIBLE else View.GONE

        if (bean.order_status == "8") {
            if (bean.invoice_state == "0" || bean.invoice_state == "1") {
                findViewById<TextView>(R.id.aod_invoice_tv).run {
                    visibility = View.VISIBLE
                    text = bean.invoice_state_txt
                }
                findViewById<ImageView>(R.id.aod_invoice_iv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.aod_invoice_tv).visibility = View.GONE
                findViewById<ImageView>(R.id.aod_invoice_iv).apply {
                    visibility = View.VISIBLE
                    Glide.with(this)
                        .load(bean.invoice_path)
                        .placeholder(R.mipmap.product_details_background)
                        .error(R.mipmap.product_details_background)
                        .skipMemoryCache(false)
                        .into(this)
                    // The PDF viewer opens only when a path exists. Without one, the image still
                    // shows the placeholder or error drawable.
                    if (!bean.invoice_path.isNullOrEmpty()) {
                        setDebouncedClickListener(this) {
                            openActivity(PdfActivity::class.java, Bundle().apply {
                                putString("pdfUrl", bean.invoice_path)
                                putString("orderNo", bean.order_no)
                            })
                        }
                    }
                }
            }
        }

        // Cancels any pending tick before deciding again, so a re-render that leaves status "1"
        // stops the countdown and repeated renders never stack runnables.
        handler.removeCallbacks(countdownRunnable)
        findViewById<TextViewCusFont>(R.id.aod_tips).visibility = when {
            // Status "1" with a positive countdown seeds the counter, shows highlighted text and
            // starts ticking. A null countdown counts as 0, so that case falls through to the
            // shipping check.
            bean.order_status == "1" && (bean.countdown ?: 0L) > 0L -> {
                countdown = bean.countdown!!
                val time = TimeUtils.formatDuration(countdown)
                val text = getString(
                    R.string.tips_order_details_time,
                    time
                )
                highlightCountdown(
                    findViewById(R.id.aod_tips),
                    time,
                    text
                )
                scheduleCountdown()
                View.VISIBLE
            }

            // Otherwise, only shipping_type "1" with status 2–5 shows a fixed tip string, and
            // every other case hides the tips view.
            bean.shipping_type == "1" -> when (bean.order_status) {
                "2","3","4","5" -> {
                    findViewById<TextViewCusFont>(R.id.aod_tips)
                        .text = getString(2131886595)
                    View.VISIBLE
                }
                else -> View.GONE
            }

            else -> View.GONE
        }

        // Statuses 2–8 show the logistics block and request the trace. The trace arrives later
        // through logisticsLiveData and is shown by showLogisticsTrace.
        findViewById<LinearLayout>(R.id.aod_logistics_information_layout).visibility =
            when (bean.order_status) {
                "2","3","4","5","6","7","8" -> {
                    viewModel.fetchLogistics()
                    View.VISIBLE
                }
                else -> View.GONE
            }

        // A null sku list counts as empty. All three SKU lists are cleared because this runs again
        // on every resume.
        val skuList = bean.sku ?: ArrayList()
        goodsAdapter.skus.clear()
        allSkus.clear()
        visibleSkus.clear()

        // With more than six SKUs, allSkus keeps all of them, visibleSkus keeps indices 0..5, the
        // list starts collapsed and the toggle is visible. Example: 8 SKUs show 6 rows. With six
        // or fewer, every SKU is shown, expanded is set to true and the toggle is hidden.
        findViewById<LinearLayout>(R.id.aod_arrow_down_black_layout).visibility =
            if (skuList.size > 6) {
                allSkus.addAll(skuList)
                for (i in 0..5) visibleSkus.add(skuList[i])
                expanded = false
                findViewById<ImageView>(R.id.aod_arrow_down_black_iv)
                    .setBackgroundResource(R.mipmap.icon_arrow_down_grey)
                goodsAdapter.skus.addAll(visibleSkus)
                View.VISIBLE
            } else {
                expanded = true
                findViewById<ImageView>(R.id.aod_arrow_down_black_iv)
                    .setBackgroundResource(R.mipmap.icon_arrow_up_grey)
                goodsAdapter.skus.addAll(skuList)
                View.GONE
            }
        goodsAdapter.notifyDataSetChanged()

        // The price, number/time and logistics lists are replaced wholesale, and null lists become
        // empty.
        priceAdapter.items.clear()
        priceAdapter.items.addAll(bean.priceList ?: ArrayList())
        priceAdapter.notifyDataSetChanged()

        numTimeAdapter.items.clear()
        numTimeAdapter.items.addAll(bean.orderList ?: ArrayList())
        numTimeAdapter.notifyDataSetChanged()

        logisticsAdapter.items.clear()
        logisticsAdapter.items.addAll(bean.logisticsList ?: ArrayList())
        logisticsAdapter.notifyDataSetChanged()

        // A null status leaves the button bar as it was. Otherwise both buttons are hidden first,
        // so only the branch below decides which ones appear, and an unlisted status shows an
        // empty bar.
        bean.order_status?.let { status ->
            findViewById<LinearLayout>(R.id.aod_btn_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.aod_btn1).visibility = View.GONE
            findViewById<TextView>(R.id.aod_btn2).visibility = View.GONE

            // Status 1, 4, 6, 7 and 8 show both buttons, status 2, 3 and 5 show only btn1, and
            // status 0 shows only btn2. handleBtn1Action and handleBtn2Action branch on the same
            // values.
            when (status) {
                "1" -> {
                    findViewById<TextView>(R.id.aod_btn1).apply {
                        text = getString(2131886155)
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.aod_btn2).apply {
                        text = getString(2131886235)
                        visibility = View.VISIBLE
                        setBackgroundResource(2131230834)
                        setTextColor(ResourceHelper.getColor(2131100354))
                    }
                }
                "4" -> {
                    findViewById<TextView>(R.id.aod_btn1).apply {
                        text = getString(2131886670)
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.aod_btn2).apply {
                        text = getString(2131886431)
                        visibility = View.VISIBLE
                        setBackgroundResource(2131230834)
                        setTextColor(ResourceHelper.getColor(2131100354))
                    }
                }
                "6" -> {
                    findViewById<TextView>(R.id.aod_btn1).apply {
                        text = getString(2131886670)
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.aod_btn2).apply {
                        text = getString(2131886182)
                        visibility = View.VISIBLE
                        setBackgroundResource(2131230825)
                        setTextColor(ResourceHelper.getColor(2131100335))
                    }
                }
                "7" -> {
                    findViewById<TextView>(R.id.aod_btn1).apply {
                        text = getString(2131886670)
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.aod_btn2).apply {
                        text = getString(2131886183)
                        visibility = View.VISIBLE
                        setBackgroundResource(2131230825)
                        setTextColor(ResourceHelper.getColor(2131100335))
                    }
                }
                "8" -> {
                    findViewById<TextView>(R.id.aod_btn1).apply {
                        text = getString(2131886136)
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.aod_btn2).apply {
                        text = getString(2131886466)
                        visibility = View.VISIBLE
                        setBackgroundResource(2131230831)
                        setTextColor(ResourceHelper.getColor(2131100331))
                    }
                }
                "2", "3", "5" -> {
                    findViewById<TextView>(R.id.aod_btn1).apply {
                        text = getString(2131886670)
                        visibility = View.VISIBLE
                    }
                }
                "0" -> {
                    findViewById<TextView>(R.id.aod_btn2).apply {
                        text = getString(2131886466)
                        visibility = View.VISIBLE
                        setBackgroundResource(2131230831)
                        setTextColor(ResourceHelper.getColor(2131100331))
                    }
                }
            }
        }
    }

    private fun handleBtn1Action() {
        // btn1 handling: status "1" asks for confirmation and then sends "cancel", status 2–7 open
        // logistics details, and status "8" opens the invoice form. When no order is loaded,
        // nothing happens.
        val bean = viewModel.orderDetails ?: return
        when (bean.order_status) {
            "1" -> TipsDialog(
                this,
                contentText = getString(R.string.are_you_sure_to_cancel),
                onConfirm = {
                    viewModel.operateOrder(viewModel.orderDetails!!.order_no.orEmpty(), "cancel")
                }
            ).showDialog(true)

            "2","3","4","5","6","7" -> openLogisticsDetails()

            "8" -> openInvoiceForm(bean.order_no.orEmpty())
        }
    }

    private fun handleBtn2Action() {
        // btn2 handling: status "1" opens payment, status "4" opens payment with pay_final "1",
        // status "6" and "7" confirm with different prompts and then send "confirm", and status
        // "0" and "8" reorder. Payment uses viewModel.orderNo and orderId rather than the bean's
        // fields.
        val bean = viewModel.orderDetails ?: return
        when (bean.order_status) {
            "1" -> {
                resultLauncher?.launch(
                    Intent(this, PaymentActivity::class.java).apply {
                        putExtra("order_no", viewModel.orderNo)
                        putExtra("order_id", viewModel.orderId)
                    }
                )
            }

            "4" -> {
                resultLauncher?.launch(
                    Intent(this, PaymentActivity::class.java).apply {
                        putExtra("order_no", viewModel.orderNo)
                        putExtra("order_id", viewModel.orderId)
                        putExtra("pay_final", "1")
                    }
                )
            }

            "6","7" -> TipsDialog(
                this,
                contentText = getString(
                    if (bean.order_status == "6")
                        2131886572
                    else
                        2131886646
                ),
                onConfirm = {
                    viewModel.operateOrder(viewModel.orderDetails!!.order_no.orEmpty(), "confirm")
                }
            ).showDialog(true)

            "0","8" -> viewModel.reorder(bean.order_no.orEmpty())
        }
    }

    private fun handleLogisticsEdit(index: Int) {
        val bean = viewModel.orderDetails ?: return
        // Index 2 opens address selection with tag 1, and its answer returns as change_address in
        // onActivityResultHandled. Every other index opens a dialog whose contact and phone are
        // submitted as self-pickup details.
        if (index == 2) {
            resultLauncher?.launch(
                Intent(this, OrderAddressSelActivity::class.java).apply {
                    putExtra("tag", 1)
                }
            )
        } else {
            ChangeLogisticsInfoDialog(this, bean) { contact, phone ->
                viewModel.submitSelfPick(
                    bean.order_no.orEmpty(),
                    contact,
                    phone
                )
            }.showDialog(true)
        }
    }

    /* ================= Navigation ================= */

    private fun openLogisticsDetails() {
        // Reached from the logistics block click and from btn1 for status 2–7. It passes the
        // loaded order's number and type.
        openActivity(
            LogisticsDetailsActivity::class.java,
            Bundle().apply {
                putString("order_no", viewModel.orderDetails!!.order_no)
                putString("order_type", viewModel.orderDetails!!.order_type)
            }
        )
    }

    private fun openInvoiceForm(orderNo: String) {
        resultLauncher?.launch(
            Intent(this, FillOutInvoiceActivity::class.java).apply {
                // The invoice screen takes a list of order numbers, and here it gets a
                // single-element list. A successful result comes back as apply_invoice_success and
                // is forwarded to the caller.
                putStringArrayListExtra("orderNo", ArrayList<String>().apply { add(orderNo) })
                putExtra("titleType", 0)
            }
        )
    }

    private fun openOrderPayment(pageTag: Int, orderNo: String, orderId: String) {
        // Reached only from a back_to_order_payment result. Its own results come back to
        // onActivityResultHandled too.
        resultLauncher?.launch(
            Intent(this, OrderPaymentActivity::class.java).apply {
                putExtra("pageTag", pageTag)
                putExtra("order_no", orderNo)
                putExtra("order_id", orderId)
            }
        )
    }

    private fun openGoodsDetail(position: Int) {
        // Guards against an empty list. Otherwise the position indexes whichever SKU list is
        // currently showing.
        if (goodsAdapter.skus.isEmpty()) return

        resultLauncher?.launch(
            Intent(this, ProductDetailsActivity::class.java).apply {
                putExtra("goods_id", goodsAdapter.skus[position].goods_id)
                putExtra("sale_type", viewModel.pickupInfo)
            }
        )
    }

    private fun returnToCart() {
        // Triggered by a true loadingLiveData3. It sends the same extras as the to_shopping_cart
        // result branch, so the caller handles both the same way.
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra("to_shopping_cart", 1)
                putExtra("order_again", viewModel.pickupInfo)
            }
        )
        finish()
    }

    /* ================= Helpers ================= */

    private fun showLogisticsTrace(bean: LogisticsInformationBean) {
        // Only the first trace entry is shown. A null or empty trace leaves the three views
        // unchanged.
        bean.trace?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.aod_order_state_name)
                .text = it[0].category_name
            findViewById<TextView>(R.id.aod_order_time)
                .text = it[0].operation_time
            findViewById<TextView>(R.id.aod_order_state)
                .text = it[0].operation_remark
        }
    }

    private fun scheduleCountdown() {
        // Removing before posting keeps at most one tick pending even if this is called twice.
        handler.removeCallbacks(countdownRunnable)
        handler.postDelayed(countdownRunnable, 1000)
    }

    private fun onCountdownTick() {
        // Decrements first, then re-renders and reschedules while the value stays positive.
        // Example: from 2, one tick shows 1 and the next tick reaches 0, sets a fixed string and
        // stops posting.
        countdown--
        if (countdown > 0) {
            val time = TimeUtils.formatDuration(countdown)
            val text = getString(
                R.string.tips_order_details_time,
                time
            )
            highlightCountdown(findViewById(R.id.aod_tips), time, text)
            scheduleCountdown()
        } else {
            findViewById<TextViewCusFont>(R.id.aod_tips)
                .text = getString(2131886642)
        }
    }

    private fun highlightCountdown(
        view: TextView,
        time: String,
        fullText: String
    ) {
        // The time substring gets one color and the text before and after it gets another. indexOf
        // finds the first occurrence, so only that occurrence is highlighted.
        val spannable = SpannableString(fullText)
        val highlightColor = ContextCompat.getColor(this, 2131100340)
        val textColor = ContextCompat.getColor(this, 2131100331)

        val start = fullText.indexOf(time)
        val end = start + time.length

        spannable.setSpan(ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(textColor), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(textColor), end, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.text = spannable
    }

    /**
     * allSkus and visibleSkus are filled only when an order has more than six SKUs, and they
     * supply the arrow toggle. In every other case they stay empty.
     */
    val allSkus = ArrayList<OrderDetailsSkuBean>()
    val visibleSkus = ArrayList<OrderDetailsSkuBean>()
}
