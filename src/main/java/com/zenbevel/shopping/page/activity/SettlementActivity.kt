/*
 * Drives an order-confirmation screen. It offers two shipping modes, delivery and self-pickup, as
 * two inflated content views that switch under a pair of tabs. Settlement data arriving through
 * the view model's LiveData is bound into both views at once, so switching tabs needs no reload.
 * The user's payment choice, pickup contact and notes go into viewModel.orderParms, and the view
 * model submits the order. Every page this screen opens is launched through one result launcher,
 * whose callback either finishes the screen or hands order data back to the caller. The fromResult
 * flag stops onResume from reloading settlement data after such a page returns.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.ImageAdapter
import com.zenbevel.shopping.bean.MyShippingAddressBean
import com.zenbevel.shopping.bean.SettlementGoodsBean
import com.zenbevel.shopping.bean.SettlementNetBean
import com.zenbevel.shopping.bean.SubmitOrderSettlementBean
import com.zenbevel.shopping.bean.SubmitOrderSettlementLackGoodsBean
import com.zenbevel.shopping.dialog.InsufficientInventoryDialog
import com.zenbevel.shopping.dialog.SettlementInventoryDialog
import com.zenbevel.shopping.model.SettlementActivityViewModel
import com.zenbevel.shopping.view.TextViewPrice
import app.state.BackgroundColor
import app.util.DisplayUtil
import app.util.PhoneValidator
import app.util.ResourceHelper
import app.util.ToastUtil

class SettlementActivity : BaseShoppingActivity() {
    private val viewModel by lazy { obtainViewModel(this, SettlementActivityViewModel::class.java) }
    /**
     * Set only by switchShippingType. It decides which amount getPriceAmount shows and which
     * fields submitOrder validates.
     */
    private var shippingType = 0 /** 0：物流配送、 1：仓库自提、 */
    /**
     * Overwritten on every bindLogisticsView with the server freight, or -1 when it is null.
     * submitOrder sends it as text.
     */
    private var freight = 0 /** 运费 **/
    /**
     * Set when a launched page returns an address or when a payment result arrives, so that the
     * next onResume skips reloading. onResume clears it every time, so it suppresses exactly one
     * reload.
     */
    private var fromResult = false
    /**
     * Holds the payment result from paymentTwoLive. The success and failure flag observers read
     * the order number and id from it, and while it is still null they open nothing.
     */
    private var submitBean: SubmitOrderSettlementBean? = null
    /**
     * These three strings are refreshed by bindSettlement. goodsCount goes to the inventory
     * dialog, and getPriceAmount chooses between the two amounts.
     */
    private var goodsCount = ""
    private var payAmount = ""
    private var orderAmount = ""
    /**
     * Scales sizes written for a 360-unit-wide design to the real screen width. For example, a
     * 1080 px wide screen gives 3.0, so a 180-unit tab becomes 540 px.
     */
    private val density = DisplayUtil.getScreenSize().x / 360f

    /**
     * The two tabs are built once and reused. switchShippingType detaches them and re-adds them on
     * every switch.
     */
    private val deliveryTab: TextView by lazy { buildTab(0, getString(R.string.logistics_distribution)) }
    private val pickupTab: TextView by lazy { buildTab(1, getString(R.string.warehouse_self_pickup)) }

    /**
     * Inflating this view also pre-selects its first payment option and sets payment_method to
     * "2". The first access to it therefore changes the order parameters as a side effect.
     */
    private val logisticsView by lazy {
        val v = View.inflate(this, R.layout.include_shipping_logistics_data, null)
        v.findViewById<View>(R.id.isld_zhi_fu_bao_cb).isSelected = true
        viewModel.orderParms.payment_method = "2"
        v
    }
    /**
     * Inflating this view has the same side effect as logisticsView: its first payment option is
     * pre-selected and payment_method is set to "2".
     */
    private val warehouseView by lazy {
        val v = View.inflate(this, R.layout.include_warehouse_self_pickup_data, null)
        v.findViewById<View>(R.id.iscb_zhi_fu_bao_cb).isSelected = true
        viewModel.orderParms.payment_method = "2"
        v
    }
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun getMiddleLayoutResId(): Int {
        // The green background is applied as a side effect before the layout id is returned.
        applyBackground(BackgroundColor.BACKGROUND_GREEN)
        return R.layout.activity_settlement
    }

    override fun pageTitle() = "确认订单页面"

    override fun initViews(bundle: Bundle?) {
        // The sale type defaults to 0 when the extra or the intent is missing. It must be read
        // before updatePriceLabels, which branches on it.
        viewModel.saleType = intent?.getIntExtra("sale_type", 0) ?: 0
        updatePriceLabels()
        findViewById<RelativeLayout>(R.id.as_tab_layout).addView(deliveryTab)
        findViewById<RelativeLayout>(R.id.as_tab_layout).addView(pickupTab)
        // switchShippingType removes all tabs and re-adds both in its own order, then starts on
        // delivery and settles payment_method.
        switchShippingType(0)

        // An ActivityResultLauncher has to be registered before the activity is started. Moving
        // this call to a later callback such as onResume would throw.
        registerResultLauncher()
    }

    /**
     * One callback serves both the address picker and the order payment page. It ignores any
     * result that is not RESULT_OK or that carries no data.
     */
    private fun registerResultLauncher() {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    result.data?.let { data ->
                        when {
                            data.getIntExtra("back", -1) == 1 ->{
                                finish()
                            }
                            // Passes the payment page's order data up to the caller before
                            // closing. pageTag falls back to -1 when the extra is absent.
                            data.getIntExtra("back_to_order_payment", -1) == 1 ->{
                                setResult(RESULT_OK, Intent().apply {
                                    putExtra("back_to_order_payment", 1)
                                    putExtra("pageTag", data.getIntExtra("pageTag", -1))
                                    putExtra("order_no", data.getStringExtra("order_no"))
                                    putExtra("order_id", data.getStringExtra("order_id"))
                                })
                                finish()
                            }
                            data.getIntExtra("sel_address", -1) == 1 -> {
                                // This is set before the address is applied, so the onResume that
                                // follows does not reload the settlement and overwrite the chosen
                                // address.
                                fromResult = true
                                data.getSerializableExtra("bean")?.let { s ->
                                    applySelectedAddress(s as MyShippingAddressBean)
                                }
                            }
                            data.getIntExtra("continueToExplore", -1) == 1 -> {
                                setResult(RESULT_OK, Intent().apply {
                                    putExtra("continueToExplore", 1)
                                })
                                finish()
                            }
                            // Value 2 also forwards the order number and id, using empty strings
                            // in place of nulls. Value 1 forwards only the flag.
                            data.getIntExtra("continueToExplore", -1) == 2 -> {
                                setResult(RESULT_OK, Intent().apply {
                                    putExtra("continueToExplore", 2)
                                    putExtra("order_no", data.getStringExtra("order_no") ?: "")
                                    putExtra("order_id", data.getStringExtra("order_id") ?: "")
                                })
                                finish()
                            }
                        }
                    }
                }
            }
    }

    /** 将用户从地址管理页选择的地址回填到当前结算数据中并刷新运费 */
    private fun applySelectedAddress(bean: MyShippingAddressBean) {
        // Copies the chosen address into shipping_type[0], also copying id and addr from entry
        // [1], the entry bindWarehouseView reads the pickup address from. It then rebinds both
        // views and asks for freight for the new address id, passed as text. If any step throws,
        // for example when shipping_type is null or has fewer than two entries, the catch ends the
        // method silently. Fields copied up to that point stay in place, and the rebind and
        // freight refresh are skipped.
        try {
            viewModel.settlementBean?.let { result ->
                result.shipping_type!![0].apply {
                    receiving_address_id = bean.receiving_address_id!!
                    receiver = bean.receiver
                    receiver_mobile = bean.receiver_mobile
                    province_name = bean.province_name
                    city_name = bean.city_name
                    area_name = bean.area_name
                    town_name = bean.town_name
                    detailed_address = bean.detailed_address
                    tag = bean.tag
                    id = result.shipping_type[1].id
                    addr = result.shipping_type[1].addr
                }
                viewModel.settlementBean?.apply { bindSettlement(this) }
                viewModel.refreshFreight("${result.shipping_type[0].receiving_address_id}")
            }
        } catch (_: Exception) {}
    }

    /** 根据结算数据刷新两个配送页面及底部价格 */
    private fun bindSettlement(result: SettlementNetBean) {
        // payment_amount and order_amount must be non-null here. Otherwise a NullPointerException
        // is thrown before any view is updated.
        payAmount = result.payment_amount!!
        orderAmount = result.order_amount!!
        // goodsCount becomes "0" when goodsTotal is null.
        goodsCount = "${result.goodsTotal ?: "0"}"
        // Both content views are bound whichever tab is showing, so a later tab switch shows
        // current data.
        bindLogisticsView(result)
        bindWarehouseView(result)
        findViewById<TextView>(R.id.as_bottom_num).text = getString(R.string.num_of_goods, result.goodsTotal ?: "1")
        findViewById<TextViewPrice>(R.id.as_price).setPriceText(getPriceAmount(), 11, 15)
        // The address id is stored as text and becomes empty when the id is null, which
        // submitOrder rejects.
        viewModel.orderParms.receiving_address_id = try {
            result.shipping_type!![0].receiving_address_id?.toString() ?: ""
        } catch (_: Exception) { "" }
    }

    override fun onInitComplete() {
        // Each payment pair below behaves like a radio group. Tapping one option selects it,
        // clears its partner and writes "2" or "3" into payment_method. Each content view keeps
        // its own selection, which switchShippingType reads back.
        findViewById<LinearLayout>(R.id.as_title_back).setDebouncedClickListener {  finish() }
        deliveryTab.setDebouncedClickListener { switchShippingType(0) }
        pickupTab.setDebouncedClickListener { switchShippingType(1) }
        logisticsView.findViewById<LinearLayout>(R.id.isld_zhi_fu_bao_layout).setDebouncedClickListener {
            logisticsView.findViewById<View>(R.id.isld_zhi_fu_bao_cb).isSelected = true
            logisticsView.findViewById<View>(R.id.isld_offline_transfer_cb).isSelected = false
            viewModel.orderParms.payment_method = "2"
        }
        logisticsView.findViewById<LinearLayout>(R.id.isld_offline_transfer_layout).setDebouncedClickListener {
            logisticsView.findViewById<View>(R.id.isld_zhi_fu_bao_cb).isSelected = false
            logisticsView.findViewById<View>(R.id.isld_offline_transfer_cb).isSelected = true
            viewModel.orderParms.payment_method = "3"
        }
        warehouseView.findViewById<LinearLayout>(R.id.iswsp_zhi_fu_bao_layout).setDebouncedClickListener {
            warehouseView.findViewById<View>(R.id.iscb_zhi_fu_bao_cb).isSelected = true
            warehouseView.findViewById<View>(R.id.iswsp_offline_transfer_cb).isSelected = false
            viewModel.orderParms.payment_method = "2"
        }
        warehouseView.findViewById<LinearLayout>(R.id.iswsp_offline_transfer_layout).setDebouncedClickListener {
            warehouseView.findViewById<View>(R.id.iscb_zhi_fu_bao_cb).isSelected = false
            warehouseView.findViewById<View>(R.id.iswsp_offline_transfer_cb).isSelected = true
            viewModel.orderParms.payment_method = "3"
        }
        findViewById<TextView>(R.id.as_submit_btn).setDebouncedClickListener { submitOrder() }
        // Both goods strips open the inventory dialog. Only the delivery view's address row opens
        // the address picker.
        logisticsView.findViewById<LinearLayout>(R.id.isld_recycler_view_layout).setDebouncedClickListener { showInventoryDialog() }
        warehouseView.findViewById<LinearLayout>(R.id.iswsp_recycler_view_layout).setDebouncedClickListener { showInventoryDialog() }
        logisticsView.findViewById<LinearLayout>(R.id.isld_address_layout).setDebouncedClickListener { toChangeAddress() }
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) { if (it) showProgress() else hideProgress() }
        // Every settlement emission rebinds both views and the bottom price.
        viewModel.settlementLive.observe(this) { result -> result?.apply { bindSettlement(this) } }
        viewModel.goodsDetailLive.observe(this) { g -> g?.apply { updateGoodsVisibility(this) } }
        // The insufficient-inventory dialog's back action closes this screen.
        viewModel.lackGoodsLive.observe(this) { lackList -> lackList?.apply { showInsufficientInventory(lackList) } }
        viewModel.paymentOneLive.observe(this) { result ->
            result?.apply {
                fromResult = true
            }
        }
        // The bean is stored before the payment thread starts, so the success and failure flags
        // can later read its order number and id.
        viewModel.paymentTwoLive.observe(this) { result ->
            result?.apply {
                submitBean = this
                fromResult = true
                startAlipayThread(this)
            }
        }
        viewModel.goodsLive.observe(this) { data -> data?.apply { showInventoryDialog() } }
        // The third payment path goes straight to the payment page with tag 3, without using
        // submitBean.
        viewModel.paymentThreeLive.observe(this) { r ->
            r?.apply {
                val orderNo = order_no ?: ""
                val orderId = order_id ?: ""
                openOrderPayment(3, orderNo, orderId)
            }
        }
        viewModel.failureFlag.observe(this) { f ->
            if (f) {
                submitBean?.apply {
                    val orderNo = order_no ?: ""
                    val orderId = order_id ?: ""
                    openOrderPayment(2, orderNo, orderId)
                }
            }
        }
        viewModel.successFlag.observe(this) { f ->
            if (f) {
                // Maps the payment method to the payment page tag: "2" gives 1, "3" gives 3, and
                // any other value gives -1.
                val tag = when {
                    viewModel.orderParms.payment_method == "2" -> 1
                    viewModel.orderParms.payment_method == "3" -> 3
                    else -> -1
                }
                submitBean?.apply {
                    val orderNo = order_no ?: ""
                    val orderId = order_id ?: ""
                    openOrderPayment(tag, orderNo, orderId)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On first display fromResult is still false, so settlement and goods are loaded. After a
        // handled result the load is skipped once.
        if (!fromResult) {
            viewModel.loadSettlement()
            viewModel.loadGoodsList(true)
        }
        fromResult = false
    }

    /** 根据配送方式切换以显示合适的UI。 */
    private fun switchShippingType(type: Int) {
        // The shipping type is stored as text in the order parameters as well as in the field.
        shippingType = type
        viewModel.orderParms.shipping_type = type.toString()
        findViewById<RelativeLayout>(R.id.as_tab_layout).removeAllViews()
        // Both containers are cleared, then refilled with the selected content view and the tabs.
        // The selected tab is added last, which puts it above the other tab in drawing order.
        findViewById<LinearLayout>(R.id.as_content_layout).removeAllViews()
        when (type) {
            0 -> {
                findViewById<LinearLayout>(R.id.as_content_layout).addView(logisticsView)
                findViewById<RelativeLayout>(R.id.as_tab_layout).addView(pickupTab)
                findViewById<RelativeLayout>(R.id.as_tab_layout).addView(deliveryTab)
                deliveryTab.apply {
                    setBackgroundResource(R.mipmap.circle_btn_bg)
                    setTextColor(ResourceHelper.getColor(R.color.colorWhite))
                    layoutParams = layoutParams.apply {
                        width = (180 * density).toInt()
                        // The selected tab gets MATCH_PARENT height and the other gets 30 units.
                        // Both are bottom-aligned, so the selected tab stands taller. At density
                        // 3.0 the unselected tab is 90 px high.
                        height = -1
                    }
                }
                pickupTab.apply {
                    setBackgroundResource(R.mipmap.circle_btn_bg_not_green)
                    setTextColor(ResourceHelper.getColor(R.color.main_text_color))
                    layoutParams = layoutParams.apply {
                        width = (180 * density).toInt()
                        height = (30 * density).toInt()
                    }
                }

                // Restores payment_method from this view's own selection. If neither option is
                // selected, the first option is selected and "2" is used.
                viewModel.orderParms.payment_method = if (logisticsView.findViewById<View>(R.id.isld_zhi_fu_bao_cb).isSelected) "2" else if (logisticsView.findViewById<View>(R.id.isld_offline_transfer_cb).isSelected) "3" else {
                    logisticsView.findViewById<View>(R.id.isld_zhi_fu_bao_cb).isSelected = true
                    "2"
                }

            }
            else -> {
                findViewById<LinearLayout>(R.id.as_content_layout).addView(warehouseView)
                findViewById<RelativeLayout>(R.id.as_tab_layout).addView(deliveryTab)
                findViewById<RelativeLayout>(R.id.as_tab_layout).addView(pickupTab)
                deliveryTab.apply {
                    setBackgroundResource(R.mipmap.circle_btn_bg_not_green)
                    setTextColor(ResourceHelper.getColor(R.color.main_text_color))
                    layoutParams = layoutParams.apply {
                        width = (180 * density).toInt()
                        height = (30 * density).toInt()
                    }
                }
                pickupTab.apply {
                    setBackgroundResource(R.mipmap.circle_btn_bg_right)
                    setTextColor(ResourceHelper.getColor(R.color.colorWhite))
                    layoutParams = layoutParams.apply {
                        width = (180 * density).toInt()
                        height = -1
                    }
                }

                // The same restore rule applies to the pickup view's own pair of options.
                viewModel.orderParms.payment_method = if (warehouseView.findViewById<View>(R.id.iscb_zhi_fu_bao_cb).isSelected) "2" else if (warehouseView.findViewById<View>(R.id.iswsp_offline_transfer_cb).isSelected) "3" else {
                    warehouseView.findViewById<View>(R.id.iscb_zhi_fu_bao_cb).isSelected = true
                    "2"
                }
            }
        }
        // Refreshed here because getPriceAmount depends on shippingType.
        findViewById<TextViewPrice>(R.id.as_price).setPriceText(getPriceAmount(), 11, 15)
    }

    private fun updatePriceLabels() {
        // Only sale type 2 shows the deposit rows and a tip with "50%" highlighted in both views.
        // Accessing the two lazy views here inflates them, with their payment_method side effect.
        if (viewModel.saleType == 2) {
            findViewById<TextView>(R.id.as_price_name).text = getString(R.string.payable_payment)
            logisticsView.findViewById<LinearLayout>(R.id.isld_deposit_layout).visibility = View.VISIBLE
            logisticsView.findViewById<CardView>(R.id.isld_deposit_tips).visibility = View.VISIBLE
            logisticsView.findViewById<TextView>(R.id.isld_deposit_tips_tv).text = highlightText(ResourceHelper.getString(R.string.preferential_payment_tips), "50%", R.color.colorAuxiliary)
            warehouseView.findViewById<LinearLayout>(R.id.iswsp_deposit_layout).visibility = View.VISIBLE
            warehouseView.findViewById<CardView>(R.id.iswsp_deposit_tips).visibility = View.VISIBLE
            warehouseView.findViewById<TextView>(R.id.iswsp_deposit_tips_tv).text = highlightText(ResourceHelper.getString(R.string.preferential_payment_tips), "50%", R.color.colorAuxiliary)
        } else {
            findViewById<TextView>(R.id.as_price_name).text = getString(R.string.total_amount_payable)
        }
    }

    /**
     * Delivery always shows payAmount. Pickup shows orderAmount only when saleType is 1. For
     * example, with shippingType 1 and saleType 1 the result is orderAmount, and with saleType 2
     * it is payAmount.
     */
    private fun getPriceAmount() = if (shippingType == 0) payAmount else if (viewModel.saleType == 1) orderAmount else payAmount

    /** 高亮文本中所有出现的关键词。 */
    private fun highlightText(text: String, keyword: String, color: Int): SpannableString {
        // The search restarts one character after each match, so overlapping matches are found
        // too; searching "aaa" for "aa" colours from 0 and from 1. Text with no match comes back
        // without spans.
        val spannableString = SpannableString(text)
        var startIndex = text.indexOf(keyword)
        val indices = mutableListOf<Int>()
        while (startIndex >= 0) {
            indices.add(startIndex)
            startIndex = text.indexOf(keyword, startIndex + 1)
        }
        for (index in indices) {
            val endIndex = index + keyword.length
            val keywordColor = ResourceHelper.getColor(color)
            spannableString.setSpan(ForegroundColorSpan(keywordColor), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /** 自定义价格文字的展示效果 */
    private fun buildYenSpan(priceTags:String): SpannableStringBuilder {
        // The first character, the currency sign in every caller, is set at 10 dp and the rest at
        // 14 dp. For "¥12.50", "¥" gets 10 dp and "12.50" gets 14 dp. The text needs at least one
        // character.
        val spannable = SpannableStringBuilder(priceTags)
        spannable.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(14, true), 1, priceTags.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** 自定义优惠文字的展示效果 */
    private fun buildDiscountSpan(priceTags:String): SpannableStringBuilder {
        // The leading minus keeps its default size, the second character is set at 10 dp and the
        // rest at 14 dp. For "-¥5.00", "¥" gets 10 dp and "5.00" gets 14 dp. The text needs at
        // least two characters.
        val spannable = SpannableStringBuilder(priceTags)
        spannable.setSpan(AbsoluteSizeSpan(10, true), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(14, true), 2, priceTags.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** 创建选项卡按钮，底部对齐，id 为 1 时靠右放置。 */
    private fun buildTab(id: Int, text: String): TextView {
        return TextView(this).apply {
            // The initial width is 186 units at full height. switchShippingType replaces both
            // values on its first call.
            layoutParams = RelativeLayout.LayoutParams((186 * density).toInt(), -1).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                if(id == 1) addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            this.text = text
            setTextColor(ContextCompat.getColor(this@SettlementActivity, R.color.main_tab_text_color))
            this.textSize = 14f
            gravity = Gravity.CENTER
        }
    }

    /** 显示交易库存页面 */
    private fun showInventoryDialog() {
        // With no goods cached, a load is requested instead. The goodsLive observer calls back
        // into this method, so once goodsList is filled the next call shows the dialog.
        if (viewModel.goodsList.isEmpty()) {
            viewModel.loadGoodsList(false)
        } else {
            SettlementInventoryDialog(this, goodsCount, viewModel.goodsList).showDialog()
        }
    }

    /** 提交订单 */
    private fun submitOrder() {
        // A freight of -1 means the address cannot be delivered to. It is also the value stored
        // when the server returns no freight, so a missing freight blocks a delivery submission
        // too. Self-pickup is not checked. Confirming the dialog leads straight to address
        // selection.
        if (shippingType == 0 && freight == -1) {
            val tips = getString(R.string.address_not_within_the_delivery_range)
            TipsDialog(this@SettlementActivity, contentText = tips, onConfirm = { toChangeAddress() }).showDialog()
            return
        }else{
            viewModel.orderParms.freight = freight.toString()
        }

        // The sale type is copied as text on every attempt that gets past the freight check.
        viewModel.orderParms.sale_type = viewModel.saleType.toString()

        // For pickup, the contact, phone and notes are stored in the order parameters before
        // validation, so a rejected attempt still leaves them stored. The checks run in order:
        // empty contact, empty phone, then phone format. The last two show the same toast.
        if(shippingType == 1){
            val contactPerson = warehouseView.findViewById<EditText>(R.id.iswsp_self_pickup_contact_person).text.toString().trim()
            val phoneNum = warehouseView.findViewById<EditText>(R.id.iswsp_phone_num).text.toString().trim()
            val notes = warehouseView.findViewById<EditText>(R.id.iswsp_order_notes).text.toString().trim()

            viewModel.orderParms.self_pick_person = contactPerson
            viewModel.orderParms.self_pick_mobile = phoneNum
            viewModel.orderParms.remark = notes

            if(contactPerson.isNullOrEmpty()){
                ToastUtil.show(R.string.hint_contact_person)
                return
            }
            if(phoneNum.isNullOrEmpty()){
                ToastUtil.show(R.string.hint_contact_phone)
                return
            }
            if(!PhoneValidator.isValid(phoneNum)){
                ToastUtil.show(R.string.hint_contact_phone)
                return
            }
        }else{
            // For delivery, an address id that is empty or "0" blocks the submission. The remark
            // is taken from the delivery view's notes field instead.
            val addId = viewModel.orderParms.receiving_address_id
            if(addId.isNullOrEmpty() || addId == "0"){
                ToastUtil.show(R.string.warehouse_choose_address)
                return
            }
            viewModel.orderParms.remark = logisticsView.findViewById<EditText>(R.id.isld_order_notes).text.toString().trim()
        }

        viewModel.submitOrder()
    }

    /** 更新部分显示隐藏操作 */
    private fun updateGoodsVisibility(result: SettlementGoodsBean) {
        // The "more" label appears only above four goods. A null goods list counts as empty.
        val visibility = if ((result.goods?.size ?: 0) > 4) View.VISIBLE else View.GONE
        // Both content views get the same "more" visibility.
        logisticsView.findViewById<TextView>(R.id.isld_more_tv).visibility = visibility
        warehouseView.findViewById<TextView>(R.id.iswsp_more_tv).visibility = visibility
    }

    /** 显示物流配送的数据内容 - 数据解析 */
    private fun bindLogisticsView(result: SettlementNetBean) {
        // The delivery view shows the address block only when entry 0 has an address id that is
        // neither null nor 0. Otherwise it hides the contact fields, shows the icon and puts the
        // hint in the address line. A null or empty shipping_type leaves the address block as it
        // was.
        logisticsView.apply {
            result.shipping_type?.apply {
                if(isNotEmpty()) {
                    if(this[0].receiving_address_id != null && this[0].receiving_address_id != 0){
                        findViewById<TextView>(R.id.isld_area).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.isld_name).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.isld_phone_num).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.isld_tab).visibility = if(this[0].tag.isNullOrEmpty()) View.GONE else {
                            findViewById<TextView>(R.id.isld_tab).text = this[0].tag
                            View.VISIBLE
                        }
                        findViewById<ImageView>(R.id.isld_address_icon).visibility = View.GONE

                        findViewById<TextView>(R.id.isld_area).text = "${this[0].province_name} ${this[0].city_name} ${this[0].area_name}"
                        findViewById<TextView>(R.id.isld_address).text = "${this[0].town_name} ${this[0].detailed_address}"
                        findViewById<TextView>(R.id.isld_name).text = this[0].receiver.toString()
                        findViewById<TextView>(R.id.isld_phone_num).text = this[0].receiver_mobile.toString()
                    }else{
                        findViewById<TextView>(R.id.isld_tab).visibility = View.GONE
                        findViewById<TextView>(R.id.isld_area).visibility = View.GONE
                        findViewById<TextView>(R.id.isld_name).visibility = View.GONE
                        findViewById<TextView>(R.id.isld_phone_num).visibility = View.GONE
                        findViewById<ImageView>(R.id.isld_address_icon).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.isld_address).text = getString(R.string.order_confirm_address_hint)
                    }
                }
            }

            result.images?.apply {
                // When images is null, the goods strip and its count keep their earlier content.
                findViewById<RecyclerView>(R.id.isld_recycler_view).adapter = ImageAdapter(this)
                findViewById<TextView>(R.id.isld_recycler_view_num).text = getString(R.string.num_of_goods,"${result.goodsTotal ?: 0}")
            }

            findViewById<TextView>(R.id.isld_total_amount_of_goods).text = buildYenSpan("¥${result.goods_amount ?: "0"}")
            // A discount row is hidden when the value is null, empty, "0.00" or "0". Any other
            // text shows it, so "5.00" appears as "-¥5.00".
            findViewById<LinearLayout>(R.id.isld_product_discounts_layout).visibility = if(result.discount_goods.isNullOrEmpty() || result.discount_goods == "0.00" || result.discount_goods == "0") View.GONE else View.VISIBLE
            if(!result.discount_goods.isNullOrEmpty() && result.discount_goods != "0.00" && result.discount_goods != "0"){
                findViewById<TextView>(R.id.isld_product_discounts).text = buildDiscountSpan("-¥${result.discount_goods}")
            }
            findViewById<LinearLayout>(R.id.isld_order_full_reduction_layout).visibility = if(result.discount_order.isNullOrEmpty() || result.discount_order == "0.00" || result.discount_order == "0") View.GONE else View.VISIBLE
            if(!result.discount_order.isNullOrEmpty() && result.discount_order != "0.00" && result.discount_order != "0"){
                findViewById<TextView>(R.id.isld_order_full_reduction).text = buildDiscountSpan("-¥${result.discount_order}")
            }
            // The freight row exists only for sale type 1, and a freight of -1 is displayed as
            // "0".
            findViewById<LinearLayout>(R.id.isld_freight_layout).visibility = if(viewModel.saleType == 1) View.VISIBLE else View.GONE
            if(viewModel.saleType == 1) findViewById<TextView>(R.id.isld_freight).text = buildYenSpan("¥${if(result.freight != null && result.freight == -1) "0" else result.freight.toString()}")
            // This stored value feeds the delivery check in submitOrder.
            freight = result.freight ?: -1

            findViewById<LinearLayout>(R.id.isld_estimated_shipping_cost_layout).apply {
                var vi = View.GONE
                // The estimated-freight tip appears only when the server's sale_type is "2" and
                // freight is present. Every occurrence of the freight text inside the tip is
                // coloured.
                if(result.freight != null && result.sale_type == "2"){
                    vi = View.VISIBLE
                    val s = getString(R.string.tips_estimated_shipping_cost, result.freight.toString())
                    val freightString = if(result.freight != null && result.freight == -1) "0" else result.freight.toString()
                    val hs = highlightText(s, freightString, R.color.colorAuxiliary)
                    logisticsView.findViewById<TextView>(R.id.isld_estimated_shipping_cost_tv).text = hs
                }
                visibility = vi
            }

            // The elvis fallback applies only to the else branch. Sale type 1 shows
            // payment_amount, and any other sale type shows order_amount or "0".
            findViewById<TextView>(R.id.isld_amount_to).text = buildYenSpan("¥${if(viewModel.saleType == 1) result.payment_amount else result.order_amount ?: "0" }")
            if(viewModel.saleType == 2) findViewById<TextView>(R.id.isld_deposit).text = buildYenSpan("¥${result.payment_amount}")
        }
    }

    /** 显示仓库自提的数据内容 - 数据解析 */
    private fun bindWarehouseView(result: SettlementNetBean) {
        // The pickup address comes from shipping_type[1]. An empty list gives "", and a one-entry
        // list throws, which the catch turns into "".
        warehouseView.findViewById<TextView>(R.id.iswsp_address).text = try { result.shipping_type?.let { if(it.isNotEmpty()) it[1].addr else "" } } catch (_: Exception) { "" }

        result.images?.apply {
            warehouseView.findViewById<RecyclerView>(R.id.iswsp_recycler_view).adapter = ImageAdapter(this)
            warehouseView.findViewById<TextView>(R.id.iswsp_recycler_view_num).text = getString(R.string.num_of_goods,"${result.goodsTotal ?: 0}")
        }

        warehouseView.findViewById<TextView>(R.id.iswsp_total_amount_of_goods).text = buildYenSpan("¥${result.goods_amount ?: "0"}")
        warehouseView.findViewById<LinearLayout>(R.id.iswsp_product_discounts_layout).visibility = if(result.discount_goods.isNullOrEmpty() || result.discount_goods == "0.00" || result.discount_goods == "0") View.GONE else View.VISIBLE
        if(!result.discount_goods.isNullOrEmpty() && result.discount_goods != "0.00" && result.discount_goods != "0"){
            warehouseView.findViewById<TextView>(R.id.iswsp_product_discounts).text = buildDiscountSpan("-¥${result.discount_goods ?: "0"}")
        }
        warehouseView.findViewById<LinearLayout>(R.id.iswsp_order_full_reduction_layout).visibility = if(result.discount_order.isNullOrEmpty() || result.discount_order == "0.00" || result.discount_order == "0") View.GONE else View.VISIBLE
        if(!result.discount_order.isNullOrEmpty() && result.discount_order != "0.00" && result.discount_order != "0"){
            result.discount_order.apply { warehouseView.findViewById<TextView>(R.id.iswsp_order_full_reduction).text = buildDiscountSpan("-¥${result.discount_order}") }
        }
        // Unlike the delivery view, the pickup total always shows order_amount, with 0 when it is
        // null.
        warehouseView.findViewById<TextView>(R.id.iswsp_amount_to).text = buildYenSpan("¥${result.order_amount ?: 0}")

        if(viewModel.saleType == 2) warehouseView.findViewById<TextView>(R.id.iswsp_deposit).text = buildYenSpan("¥${result.payment_amount}")
    }

    /** 在订单生成之后会自动打开订单支付。 */
    private fun openOrderPayment(pageTag: Int, orderNo:String, orderId:String){
        // Launching through resultLauncher routes the payment page's answer to the callback in
        // registerResultLauncher. The tag values used here are 1, 2, 3 and -1.
        resultLauncher?.launch(Intent(this, OrderPaymentActivity::class.java).also {
            it.putExtra("pageTag", pageTag)
            it.putExtra("order_no", orderNo)
            it.putExtra("order_id", orderId)
        })
    }

    /** 跳转至“我的地址”页面以更改或修正收货地址信息。 */
    private fun toChangeAddress() {
        // Passes the current address id, which may be an empty string, and asks for choice mode. A
        // chosen address comes back through the sel_address branch.
        resultLauncher?.launch(Intent(this, MyShippingAddressActivity::class.java).also {
            it.putExtra("receiving_address_id", viewModel.orderParms.receiving_address_id)
            it.putExtra("is_choice", true)
        })
    }

    // 库存不足
    private fun showInsufficientInventory(list:ArrayList<SubmitOrderSettlementLackGoodsBean>) {
        // The dialog's back-to-cart action closes this screen.
        InsufficientInventoryDialog(this@SettlementActivity, list, onBackShoppingCart = { finish() }).showDialog()
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. Only a
     * resultStatus equal to "9000" reports success and opens the payment page with tag 1. Any
     * other status asks the view model to query the payment by its payment order number.
     */
    private fun startAlipayThread(bean: SubmitOrderSettlementBean){
        Thread {
            val payResult = PayTask(this@SettlementActivity).payV2(bean.alipay_info, true)
            if(payResult["resultStatus"] == "9000"){
                viewModel.notifyPaySuccess(viewModel.orderParms.payment_method.toString(), bean.payment_order_no ?: "")
                openOrderPayment(1, bean.order_no ?: "", bean.order_id ?: "")
            }else{
                viewModel.queryPayment(viewModel.orderParms.payment_method.toString(), bean.payment_order_no ?: "")

            }
        }.start()
    }
}
