/*
 * Drives the cart page: ShoppingCartViewModel loads and changes the cart, and its LiveData feeds
 * the row list, the totals, the loading state and a completion flag back into the views. Actions
 * on rows reach the view model through callbacks given to ShoppingCartAdapter. Page-level clicks
 * switch the sale type, toggle between a normal mode and an edit mode, select or delete items and
 * open settlement. The edit-mode flag lives on the adapter and refreshCart flips it, so some
 * callers set it first to get the mode they want. Child screens start through one result launcher
 * registered in onAttach, and handleActivityResult routes the extras they return.
 */
package com.zenbevel.shopping.page.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.PriceDetailAdapter
import com.zenbevel.shopping.adapter.PromoInfoDialogAdapter
import com.zenbevel.shopping.adapter.ShoppingCartAdapter
import com.zenbevel.shopping.bean.ProductDetailsPromoInfo
import com.zenbevel.shopping.bean.ShoppingCartAdapterBean
import com.zenbevel.shopping.bean.ShoppingCartNetBean
import com.zenbevel.shopping.model.ShoppingCartViewModel
import com.zenbevel.shopping.page.activity.ElectronicInvoiceActivity
import com.zenbevel.shopping.page.activity.MainActivity
import com.zenbevel.shopping.page.activity.OrderDetailsActivity
import com.zenbevel.shopping.page.activity.OrderPaymentActivity
import com.zenbevel.shopping.page.activity.ProductDetailsActivity
import com.zenbevel.shopping.page.activity.SettlementActivity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.util.ToastUtil
import app.util.DisplayUtil
import java.math.BigDecimal

@SuppressLint("NotifyDataSetChanged")
class ShoppingCartFragment : BaseShoppingFragment(), SwipeMenuCreator, OnItemMenuClickListener {

    /**
     * Guards pull-to-refresh against repeats. onRefresh sets it, and it is cleared only when
     * loadingLiveData reports false.
     */
    private var refreshed = false
    /**
     * Mirrors bean.checked from the last totals. The select-all click reads it to choose between
     * sending "unselect" and "select".
     */
    private var priceChecked = false
    /**
     * Empty selects sale type 1 in initData; otherwise it is parsed with toInt, so a non-numeric
     * value throws there.
     */
    var deliveryType = ""
    /**
     * Stays null until onAttach registers it, and every launch is skipped while it is null.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private val viewModel by lazy { getViewModel(this, ShoppingCartViewModel::class.java) }
    private val promoAdapter by lazy { PromoInfoDialogAdapter(arrayListOf()) }
    private val priceDetailAdapter by lazy { PriceDetailAdapter(arrayListOf()) }
    /**
     * Each row lambda forwards to the view model or to a local helper. The adapter's list is the
     * same instance that showCartItems clears and refills.
     */
    private val cartAdapter: ShoppingCartAdapter by lazy {
        ShoppingCartAdapter(arrayListOf(), { checked, id, type ->
            if (type == "sku")
                viewModel.updateCartItem("select", id, "", checked)
            else
                viewModel.changeCartItem(checked, type, id)
        }, { num, id, checked ->
            viewModel.updateCartItem("update", id, num, checked)
        }, {
            // Copies each promo rule's name and description into the dialog adapter's list,
            // replacing what was shown before.
            val promoList = mutableListOf<ProductDetailsPromoInfo>()
            it.onEach { p ->
                promoList.add(ProductDetailsPromoInfo(p.order_rule_name, p.order_rule_description))
            }
            promoAdapter.list.clear()
            promoAdapter.list.addAll(promoList)
            promoAdapter.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.sgl_preferential_layout).visibility = View.VISIBLE
            // The promo panel and the price-detail panel are kept exclusive: opening one hides the
            // other, and viewDetails does the reverse.
            if (requireView().findViewById<View>(R.id.sgl_tips_layout).visibility == View.VISIBLE) {
                requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.GONE
            }
        }, { goods_id ->
            openProductDetails(goods_id)
        }, { total, isSelected ->
            updateManageBar(total, isSelected)
        })
    }

    /**
     * Opens the price-detail panel only when it is hidden, closes the promo panel first, and turns
     * the arrow icon down. When the panel is already open nothing changes.
     */
    private fun viewDetails() {
        if (requireView().findViewById<View>(R.id.sgl_tips_layout).visibility == View.GONE) {
            if (requireView().findViewById<View>(R.id.sgl_preferential_layout).visibility ==
                View.VISIBLE
            ) {
                requireView().findViewById<View>(R.id.sgl_preferential_layout).visibility =
                    View.GONE
            }
            requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.sgl_price_btn_icon).setBackgroundResource(R.mipmap.arrow_grey_down)
        }
    }

    /**
     * Registering here keeps the call ahead of the fragment's creation, which the Activity Result
     * API requires.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerResultLauncher()
    }

    /**
     * Closes both overlay panels so neither is still open when the page comes back.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.GONE
        requireView().findViewById<View>(R.id.sgl_preferential_layout).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Reloads the cart on every resume, including the return from any screen started through
        // the launcher.
        viewModel.loadCart()
    }

    override fun pageTitle() = "主页——购物车页面"

    override fun getLayoutId() = 2131558509

    override fun onCreateMenu(
        leftMenu: SwipeMenu?,
        rightMenu: SwipeMenu?,
        position: Int
    ) {
        // Only rows with itemType 2 get a swipe delete button. Other row types get no menu at all.
        if (cartAdapter.list[position].itemType == 2) {
            val menuItem = SwipeMenuItem(context)
            menuItem.setBackgroundColor(Color.WHITE)
            menuItem.setWidth(DisplayUtil.getScreenSize().x / 5)
            menuItem.setText(getString(R.string.delete))
            // Integer arithmetic: a 1080-pixel-wide screen gives 1080 / 360 = 3, then 3 * 6 = 18.
            menuItem.setHeight(DisplayUtil.getScreenSize().x / 360 * 6)
            menuItem.setTextColor(2131099734)
            menuItem.setImage(2131099732)
            rightMenu?.addMenuItem(menuItem)
        }
    }

    override fun onItemClick(bridge: SwipeMenuBridge?, adapterPosition: Int) {
        // Closes the swipe menu before asking for confirmation. The item is deleted by its cart_id
        // only after the user confirms.
        bridge?.closeMenu()
        activity?.let {
            TipsDialog(
                it,
                contentText = getString(R.string.tips_are_you_sure_to_delete),
                onConfirm = {
                    viewModel.updateCartItem(
                        "delete",
                        cartAdapter.list[adapterPosition].cart_id.toString(),
                        "",
                        ""
                    )
                }).showDialog()
        }
    }

    override fun initData() {
        requireView().findViewById<TextViewCusFont>(R.id.fsc_title_content)
            .text = getString(2131886532)
        // The goods layout is a ViewStub. It must be inflated here, before initRecyclerViews looks
        // up the views inside it.
        requireView().findViewById<ViewStub>(R.id.shopping_goods_layout).inflate()
        requireView().findViewById<TextView>(R.id.sgl_manage_del)
            .text = getString(R.string.delete) + " " + "0"
        // selectDelivery is called with isCart true, so no load starts here; onResume issues the
        // load.
        selectDelivery(
            if (deliveryType.isEmpty()) 1 else deliveryType.toInt(),
            true
        )
        initRecyclerViews()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() {
        // The title button toggles between normal and edit mode through refreshCart.
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.fsc_title_bnt_layout)) {
            refreshCart()
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.sgl_no_data_layout)) {
            (activity as MainActivity).selectTab(0)
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.fsc_delivery_china_layout)) {
            selectDelivery(1, false)
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.fsc_delivery_russia_layout)) {
            selectDelivery(2, false)
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.sgl_price_cb_layout)) {
            // Selects or unselects the whole cart on the server. The checkbox itself is updated
            // later, from bean.checked in showCartTotals.
            viewModel.changeCartItem(if (priceChecked) "unselect" else "select", "all", "")
        }
        // Local select-all for edit mode. Every row gets the new isSel value, but only itemType 2
        // rows are counted, and the delete label changes only while edit mode is on.
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.sgl_manage_cb_layout)) {
            requireView().findViewById<View>(R.id.sgl_manage_cb).isSelected =
                !requireView().findViewById<View>(R.id.sgl_manage_cb).isSelected
            var count = 0
            cartAdapter.list.onEach {
                it.isSel = requireView().findViewById<View>(R.id.sgl_manage_cb).isSelected
                if (cartAdapter.editMode && it.itemType == 2 && it.isSel) {
                    count += 1
                }
            }
            cartAdapter.notifyDataSetChanged()
            if (cartAdapter.editMode)
                requireView().findViewById<TextView>(R.id.sgl_manage_del)
                    .text = getString(R.string.delete) + " " + count
        }
        setDebouncedClickListener(requireView().findViewById<TextView>(R.id.sgl_manage_del)) {
            manageDel()
        }
        setDebouncedClickListener(requireView().findViewById<TextView>(R.id.sgl_settlement)) {
            settlement()
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.scpl_close)) {
            requireView().findViewById<View>(R.id.sgl_preferential_layout).visibility =
                View.GONE
        }
        setDebouncedClickListener(requireView().findViewById<View>(R.id.scpl_top_layout)) {
            requireView().findViewById<View>(R.id.sgl_preferential_layout).visibility =
                View.GONE
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.sgadl_close)) {
            requireView().findViewById<RelativeLayout>(R.id.shopping_goods_amount_details_layout).visibility =
                View.GONE
        }
        setDebouncedClickListener(requireView().findViewById<RelativeLayout>(R.id.shopping_goods_amount_details_layout)) {
            requireView().findViewById<TextView>(R.id.sgl_price_btn_icon).setBackgroundResource(R.mipmap.arrow_grey_up)
            requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.GONE
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.sgl_price_btn)) {
            viewDetails()
        }
        setDebouncedClickListener(requireView().findViewById<TextView>(R.id.sgl_amount_to)) {
            viewDetails()
        }
        setDebouncedClickListener(requireView().findViewById<TextView>(R.id.sgl_amount_to_name)) {
            viewDetails()
        }
        setDebouncedClickListener(requireView().findViewById<LinearLayout>(R.id.sgadl_close)) {
            requireView().findViewById<TextView>(R.id.sgl_price_btn_icon).setBackgroundResource(R.mipmap.arrow_grey_up)
            requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.GONE
        }
        setDebouncedClickListener(requireView().findViewById<View>(R.id.sgadl_top_layout)) {
            requireView().findViewById<TextView>(R.id.sgl_price_btn_icon).setBackgroundResource(R.mipmap.arrow_grey_up)
            requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.GONE
        }
        // Registered once here. The listener then runs on every layout pass of the root layout.
        onKeyboardVisibilityChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        // Row input is locked while a request is in flight. When the request finishes, the lock is
        // released and pull-to-refresh is re-armed.
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                cartAdapter.inputLocked = true
                showProgress()
            } else {
                cartAdapter.inputLocked = false
                refreshed = false
                hideProgress()
            }
        }
        viewModel.adapterListLiveData.observe(this) {
            if (it != null) showCartItems(it)
        }
        viewModel.cartLiveData.observe(this) {
            if (it != null) showCartTotals(it)
        }
        // Setting editMode to false before refreshCart flips it leaves the page in edit mode. The
        // copy list is then shown and the manage bar is recounted from a cleared checkbox.
        viewModel.flagLiveData.observe(this) {
            if (it) {
                requireView().findViewById<View>(R.id.sgl_manage_cb).isSelected = false
                cartAdapter.editMode = false
                refreshCart()
            }
        }
    }

    /**
     * Wires the swipe list to this fragment as both menu creator and menu click listener. It also
     * attaches the promo and price-detail adapters to their own lists.
     */
    private fun initRecyclerViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.sgl_refresh_layout)
            .setColorSchemeResources(2131099717)
        requireView().findViewById<SwipeRefreshLayout>(R.id.sgl_refresh_layout)
            .setOnRefreshListener {
                onRefresh()
            }
        requireView().findViewById<SwipeRecyclerView>(R.id.sgl_recycler_view)
            .setSwipeMenuCreator(this)
        requireView().findViewById<SwipeRecyclerView>(R.id.sgl_recycler_view)
            .setOnItemMenuClickListener(this)
        requireView().findViewById<SwipeRecyclerView>(R.id.sgl_recycler_view)
            .adapter = cartAdapter
        requireView().findViewById<RecyclerView>(R.id.scpl_recycler_view).adapter = promoAdapter
        requireView().findViewById<RecyclerView>(R.id.sgadl_recycler_view).adapter =
            priceDetailAdapter
    }

    /**
     * Treats the keyboard as hidden when the covered height is at most 15% of the root height.
     * Example: with a height of 2000, a visible bottom of 1400 covers 600, which is over 300, so
     * the keyboard counts as shown; a bottom of 1950 covers 50, so the adapter is told to commit
     * pending quantity changes.
     */
    private fun onKeyboardVisibilityChanged() {
        val rootLayout = requireView().findViewById<LinearLayout>(R.id.fsc_root_layout)
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = rootView.height
            val keypadHeight = screenHeight - r.bottom
            val isKeyboardVisible = keypadHeight > screenHeight * 0.15
            if (!isKeyboardVisible) {
                cartAdapter.dispatchNumChange()
            }
        }
    }

    private fun onRefresh() {
        // Stops the spinner at once. Loading progress is shown through showProgress instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sgl_refresh_layout).isRefreshing = false
        if (!refreshed) {
            refreshed = true
            // When edit mode is on, refreshCart flips it off and restores the normal list before
            // the reload.
            if (cartAdapter.editMode) refreshCart()
            viewModel.loadCart()
        } else {
            ToastUtil.show(R.string.tips_loading)
        }
    }

    /**
     * Flips edit mode and swaps the shown list: the copy list is shown in edit mode and the normal
     * list otherwise, each chosen by viewModel.saleType (1 or any other value). The price bar and
     * the manage bar are shown one at a time.
     */
    private fun refreshCart() {
        requireView().findViewById<View>(R.id.sgl_tips_layout).visibility = View.GONE
        cartAdapter.editMode = !cartAdapter.editMode
        if (cartAdapter.editMode) {
            requireView().findViewById<TextView>(R.id.fsc_title_bnt_tv)
                .text = getString(2131886175)
            if (viewModel.saleType == 1) {
                showCartItems(viewModel.mainCopyList)
            } else {
                showCartItems(viewModel.secondaryCopyList)
            }
            requireView().findViewById<LinearLayout>(R.id.sgl_price_internal_layout).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.sgl_manage_layout).visibility =
                View.VISIBLE
            // count holds selected itemType 2 rows for the delete label. total holds every
            // selected row of any type.
            var count = 0
            var total = 0
            cartAdapter.list.forEach { it ->
                if (it.itemType == 2 && it.isSel) {
                    count += 1
                }
                if (it.isSel) {
                    total += 1
                }
            }
            // The manage checkbox is marked when the selected rows number one less than the list
            // size. Example: with 5 rows and 4 selected, it is marked.
            updateManageBar(count, total == cartAdapter.list.size - 1)
        } else {
            requireView().findViewById<TextView>(R.id.fsc_title_bnt_tv)
                .text = getString(2131886318)
            if (viewModel.saleType == 1) {
                showCartItems(viewModel.mainList)
            } else {
                showCartItems(viewModel.secondaryList)
            }
            requireView().findViewById<LinearLayout>(R.id.sgl_price_internal_layout).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.sgl_manage_layout).visibility =
                View.GONE
        }
    }

    private fun updateManageBar(count: Int, isSelected: Boolean) {
        requireView().findViewById<TextView>(R.id.sgl_manage_del)
            .text = getString(R.string.delete) + " " + count
        requireView().findViewById<View>(R.id.sgl_manage_cb).isSelected = isSelected
    }

    /**
     * A single launcher serves settlement, order payment and product details, so every result
     * passes through handleActivityResult.
     */
    private fun registerResultLauncher() {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                handleActivityResult(it)
            }
    }

    /**
     * Acts only on RESULT_OK with a non-null Intent. Missing int extras read as -1, and the flags
     * are tried in order with the first match winning. The cast requires the host to be
     * MainActivity.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                activity?.let { activity ->
                    activity as MainActivity
                    if (data.getIntExtra("apply_invoice_success", -1) == 1) {
                        val bundle = Bundle()
                        bundle.putInt("is_show_electronic_invoice", 1)
                        goToActivity(
                            ElectronicInvoiceActivity::class.java,
                            bundle
                        )
                    } else if (data.getIntExtra("continueToExplore", -1) == 1) {
                        activity.selectTab(0)
                    } else if (data.getIntExtra("to_shopping_cart", -1) == 1) {
                        val orderAgain = data.getStringExtra("order_again") ?: ""
                        if (orderAgain.isNotEmpty())
                            orderAgain.toInt()
                        // Switches back to sale type 1 without starting a load.
                        selectDelivery(1, true)
                    } else if (data.getIntExtra("continueToExplore", -1) == 2) {
                        val bundle = Bundle()
                        // 传递数据到OrderDetailsActivity
                        bundle.putString(
                            "order_no",
                            data.getStringExtra("order_no") ?: ""
                        )
                        bundle.putString(
                            "order_id",
                            data.getStringExtra("order_id") ?: ""
                        )
                        goToActivity(
                            OrderDetailsActivity::class.java,
                            bundle
                        )
                    } else if (data.getIntExtra("back_to_order_payment", -1) == 1) {
                        // Reopens payment with the pageTag, order number and order id that came
                        // back, each defaulting to -1 or an empty string.
                        openOrderPayment(
                            data.getIntExtra("pageTag", -1),
                            data.getStringExtra("order_no") ?: "",
                            data.getStringExtra("order_id") ?: ""
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showCartItems(items: List<ShoppingCartAdapterBean>) {
        if (items.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.sgl_no_data_layout).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.sgl_price_internal_layout).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.sgl_manage_layout).visibility =
                View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.sgl_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.fsc_title_bnt_layout).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.sgl_no_data_layout).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.fsc_title_bnt_layout).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.sgl_price_internal_layout).visibility =
                View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.sgl_refresh_layout).visibility =
                View.VISIBLE
        }
        cartAdapter.list.clear()
        cartAdapter.list.addAll(items)
        cartAdapter.notifyDataSetChanged()
    }

    private fun showCartTotals(bean: ShoppingCartNetBean) {
        // Tab labels, the badge count and the amounts change only when total is present. The
        // price-detail list and the checkbox below are updated either way.
        if (bean.total != null) {
            if (bean.cart_count_group != null) {
                requireView().findViewById<TextView>(R.id.fsc_delivery_china_tv).text =
                    getString(
                        2131886529,
                        (bean.cart_count_group?.sale_type_1 ?: "")
                    )
                requireView().findViewById<TextView>(R.id.fsc_delivery_russia_tv).text =
                    getString(
                        2131886531,
                        (bean.cart_count_group?.sale_type_2 ?: "")
                    )
                // The badge count is the sum of both group counts, with a missing count taken as
                // "0". Example: "3" and "4" give "7", passed on as 7.
                val num = BigDecimal(bean.cart_count_group?.sale_type_1 ?: "0")
                    .add(BigDecimal(bean.cart_count_group?.sale_type_2 ?: "0"))
                    .toPlainString()
                activity?.let { (it as MainActivity).updateRedDot(num.toInt()) }
            }
            requireView().findViewById<TextView>(R.id.sgl_amount_to).text =
                bean.total!!.amount_order
            requireView().findViewById<TextView>(R.id.sgl_preferential).text =
                bean.total!!.discount_total
        }
        priceDetailAdapter.list.clear()
        priceDetailAdapter.list.addAll(bean.priceDetailAdapterList)
        priceDetailAdapter.notifyDataSetChanged()

        priceChecked = bean.checked ?: false
        requireView().findViewById<View>(R.id.sgl_price_cb).isSelected = priceChecked
        requireView().findViewById<TextView>(R.id.sgl_price_tips_tv).apply {
            // The tip is shown only when checkedCount is positive; zero hides it.
            if (viewModel.checkedCount > 0) {
                text =
                    getString(2131886397, viewModel.checkedCount.toString())
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * On confirmation, collects the cart_id of every selected itemType 2 row and deletes them in
     * one call.
     */
    private fun manageDel() {
        activity?.let { activity ->
            TipsDialog(
                activity,
                contentText = getString(R.string.tips_are_you_sure_to_delete),
                onConfirm = {
                    val idList = arrayListOf<String>()
                    cartAdapter.list.forEach { bean ->
                        if (bean.isSel && bean.itemType == 2) {
                            idList.add(bean.cart_id)
                        }
                    }
                    viewModel.deleteCartItems(idList)
                }).showDialog()
        }
    }

    /**
     * saleType 1 highlights the first tab; any other value highlights the second. Forcing editMode
     * to true before refreshCart flips it always ends in normal mode.
     */
    private fun selectDelivery(
        saleType: Int,
        isCart: Boolean
    ) {
        viewModel.saleType = saleType
        if (saleType == 1) {
            requireView().findViewById<TextView>(R.id.fsc_delivery_china_tv).isSelected = true
            requireView().findViewById<TextView>(R.id.fsc_delivery_russia_tv).isSelected = false
            requireView().findViewById<View>(R.id.fsc_delivery_china_line).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.fsc_delivery_russia_line).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.fsc_delivery_china_tv).isSelected = false
            requireView().findViewById<TextView>(R.id.fsc_delivery_russia_tv).isSelected = true
            requireView().findViewById<View>(R.id.fsc_delivery_china_line).visibility = View.GONE
            requireView().findViewById<View>(R.id.fsc_delivery_russia_line).visibility =
                View.VISIBLE
        }
        cartAdapter.editMode = true
        refreshCart()
        // Shows the empty state until new data arrives, and showCartItems then restores the right
        // views.
        requireView().findViewById<LinearLayout>(R.id.sgl_no_data_layout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.fsc_title_bnt_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.sgl_price_internal_layout).visibility =
            View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.sgl_refresh_layout).visibility =
            View.GONE
        // Only user tab clicks pass false and so start a load. The callers that pass true rely on
        // onResume.
        if (!isCart)
            viewModel.loadCart()
    }

    /**
     * A positive errcode in the last cart data shows its errmsg in a dialog and does not navigate.
     * A missing value counts as 0.
     */
    private fun settlement() {
        activity?.let { mActivity ->
            if ((viewModel.cartLiveData.value?.errcode ?: 0) > 0) {
                TipsDialog(mActivity, contentText = viewModel.cartLiveData.value?.errmsg ?: "").showDialog()
            } else {
                if (resultLauncher != null) {
                    val intent = Intent(mActivity, SettlementActivity::class.java)
                    // sale_type is sent as an Int here. openProductDetails sends it as a String.
                    intent.putExtra("sale_type", viewModel.saleType)
                    resultLauncher?.launch(intent)
                }
            }
        }
    }

    /**
     * Builds the Intent from context rather than from the activity. The three values are passed on
     * exactly as handleActivityResult read them.
     */
    private fun openOrderPayment(pageTag: Int, orderNo: String, orderId: String) {
        if (resultLauncher != null) {
            val intent = Intent(context, OrderPaymentActivity::class.java)
            intent.putExtra("pageTag", pageTag)
            intent.putExtra("order_no", orderNo)
            intent.putExtra("order_id", orderId)
            resultLauncher?.launch(intent)
        }
    }

    /**
     * Launches product details for the tapped goods_id with the current sale type, so the result
     * returns through handleActivityResult.
     */
    private fun openProductDetails(goodsId: String) {
        activity?.let { mActivity ->
            if (resultLauncher != null) {
                val intent = Intent(mActivity, ProductDetailsActivity::class.java)
                intent.putExtra("goods_id", goodsId)
                intent.putExtra("sale_type", viewModel.saleType.toString())
                resultLauncher?.launch(intent)
            }
        }
    }

}
