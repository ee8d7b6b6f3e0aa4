/*
 * Shows one product's detail page as a single recycler list filled from ProductDetailsViewModel,
 * under a title bar whose three tabs jump to list positions 0, 2 and the last item. initViews
 * reads the goods and sale-type extras, sizes the title bar, wires the list and starts loading,
 * and onAfterCreate observes the view model's LiveData to fill the adapter, update the SKU summary
 * held at item 1, lock the cart button when sold out and show the cart badge. One scroll listener
 * shares scrollY, scrollOffset, isTitleSync and isTabSwitching with the tab click handlers, so the
 * title bar appears and the selected tab follows the scrolled section. Leaving the page returns a
 * result that tells the caller either to open the cart or that the cart changed.
 */
package com.zenbevel.shopping.page.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ActivityStack
import app.util.DisplayUtil
import util.Logger
import app.util.ToastUtil
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.ProductDetailsAdapter
import com.zenbevel.shopping.bean.ProductDetailsBean
import com.zenbevel.shopping.dialog.ProductDetailsSkuDialog
import com.zenbevel.shopping.dialog.PromoInfoDialog
import com.zenbevel.shopping.dialog.TextDialog
import com.zenbevel.shopping.model.ProductDetailsViewModel
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import session.UserSession
import kotlin.math.abs

class ProductDetailsActivity : BaseShoppingActivity() {

    /**
     * Lazy, so obtainViewModel first runs in initViews, when the intent extras are copied into it.
     */
    private val viewModel: ProductDetailsViewModel by lazy {
        obtainViewModel(this, ProductDetailsViewModel::class.java)
    }

    val wxAppId = "YOUR_WECHAT_APP_ID"
    var wxApi: IWXAPI? = null

    /**
     * Pixel height of the title bar, captured in onScrolled. It is the line that section tops are
     * compared against, and the offset tab jumps use so that a section lands just below the bar.
     * It stays 0 until a scroll has happened while the bar had height.
     */
    private var scrollOffset: Int = 0      //scrollTo offset
    private var addedToCart: Boolean = false
    /**
     * Vertical scroll summed from dy only while isTitleSync is true. updateTitleVisibilityState
     * shows the title bar once it passes 20 px.
     */
    private var scrollY: Int = 0
    /**
     * Setting it to true pauses the adapter's video, so the video stops when the first item
     * scrolls under the title bar or when the last section reaches it.
     */
    private var isRefreshing: Boolean = false
    set(value) {
        field = value
        if (value) productAdapter.pauseVideo()
    }

    /**
     * The two image callbacks differ only in their source list: one passes allImageUrls and the
     * other imageUrls. Each opens BigImageActivity at the tapped position.
     */
    private val productAdapter: ProductDetailsAdapter by lazy {
        ProductDetailsAdapter(ArrayList(), {
            PromoInfoDialog(this@ProductDetailsActivity, it).showDialog(true)
        }, {
            showSkuDialog()
        }, { position, item ->
            openRecommendItem(position, item)
        }, {
            val bundle = Bundle()
            bundle.putStringArrayList("imgPaths", viewModel.allImageUrls)
            bundle.putInt("position", it)
            openActivity(BigImageActivity::class.java, bundle)
        }, {
            val bundle = Bundle()
            bundle.putStringArrayList("imgPaths", viewModel.imageUrls)
            bundle.putInt("position", it)
            openActivity(BigImageActivity::class.java, bundle)
        }, { title, description ->
            TextDialog(this@ProductDetailsActivity, title, description).showDialog(true)
        })
    }

    /**
     * Indexed in parallel with titleLines by tab number 0 to 2 (product, details, recommend).
     * selectTab depends on both lists keeping this order.
     */
    private val titleTexts: ArrayList<TextView> by lazy {
        ArrayList<TextView>().apply {
            add(findViewById(R.id.apd_title_product_tv))
            add(findViewById(R.id.apd_title_details_tv))
            add(findViewById(R.id.apd_title_recommend_tv))
        }
    }

    private val titleLines : ArrayList<View>  by lazy {
        ArrayList<View>().apply {
            add(findViewById(R.id.apd_title_product_line))
            add(findViewById(R.id.apd_title_details_line))
            add(findViewById(R.id.apd_title_recommend_line))
        }
    }

    /**
     * Starts at -1, so the first selectTab(0) always applies its styling.
     */
    private var currentTab: Int = -1

    override fun pageTitle(): String = "商品详情页面"

    override fun getMiddleLayoutResId(): Int {
        // Content is drawn under the status bar, which is why initViews adds statusBarHeight to
        // the title padding and the button margins.
        disableFitsSystemWindows()
        setStatusBarLightMode(true)
        return R.layout.activity_product_details
    }

    override fun initViews(savedInstanceState: Bundle?) {

        findViewById<LinearLayout>(R.id.apd_share_black).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.apd_share_white).visibility = View.INVISIBLE

        updateTitleVisibilityState()

        intent?.run {
            viewModel.goodsId = getStringExtra("goods_id") ?: ""
            viewModel.saleType = getStringExtra("sale_type") ?: ""
        }

        // Integer division: a 1080 px wide screen gives 3 and a 1000 px screen also gives 3, so a
        // margin of 14 becomes 42 px.
        val viewScale = DisplayUtil.getScreenSize().x / 360

        findViewById<LinearLayout>(R.id.apd_title).setPadding(0, DisplayUtil.statusBarHeight, 0, 0)

        (findViewById<LinearLayout>(R.id.apd_back_white).layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(14 * viewScale, DisplayUtil.statusBarHeight + 10 * viewScale, 0, 0)
        }

        (findViewById<LinearLayout>(R.id.apd_share_white).layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, DisplayUtil.statusBarHeight + 10 * viewScale, 14 * viewScale, 0)
        }

        initRecyclerView()

        selectTab(0)

        viewModel.loadProductDetails()

        viewModel.loadRedDot()

        // Paired with removeActivity in onDestroy.
        ActivityStack.pushActivity(this)
    }

    override fun onInitComplete() {

        findViewById<LinearLayout>(R.id.apd_back_white).setDebouncedClickListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.apd_back_black).setDebouncedClickListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.apd_share_black).setDebouncedClickListener {
        }

        findViewById<LinearLayout>(R.id.apd_share_white).setDebouncedClickListener {
        }

        // Resetting scrollY to 0 hides the title bar again. Turning isTabSwitching off stops the
        // scroll listener from overriding the chosen tab during the programmatic scroll, and the
        // next user drag turns it back on.
        findViewById<LinearLayout>(R.id.apd_title_product).setDebouncedClickListener {
            selectTab(0)

            scrollY = 0
            updateTitleVisibilityState()
            isTabSwitching = false

            layoutManager2?.scrollToPositionWithOffset(0, 0)
        }

        findViewById<LinearLayout>(R.id.apd_title_details).setDebouncedClickListener {
            selectTab(1)

            isTabSwitching = false
            // Cleared so that onScrolled does not add the jump's distance to scrollY before it
            // recomputes the flag from item 0.
            isTitleSync = false
            layoutManager2?.scrollToPositionWithOffset(2, scrollOffset)
        }

        findViewById<LinearLayout>(R.id.apd_title_recommend).setDebouncedClickListener {
            selectTab(2)

            isTabSwitching = false
            isTitleSync = false
            // The last list item holds the recommendations.
            layoutManager2?.scrollToPositionWithOffset(productAdapter.items.size - 1, scrollOffset)
        }

        findViewById<TextView>(R.id.apd_add_shopping_cart).setDebouncedClickListener {
            showSkuDialog()
        }

        findViewById<LinearLayout>(R.id.shopping_cart).setDebouncedClickListener {
            returnToCart()
        }
    }

    private var layoutManager2: LinearLayoutManager? = null

    override fun onAfterCreate() {

        viewModel.loadingLiveData.observe(this) {
            if (it) showProgress() else hideProgress()
        }

        viewModel.productItems.observe(this) {
            it?.run { setProductList(this) }
        }

        viewModel.dialogVisible.observe(this) {
            if(it) showSkuDialog()
        }

        // Item 1 carries the SKU summary text. The size check skips the update before the list has
        // loaded.
        viewModel.outOfStock.observe(this) {
            if(it && viewModel.detailItems.size > 1) {
                (viewModel.detailItems[1] as ProductDetailsBean).selected_text_str = getString(R.string.be_out_of_stock)

                productAdapter.notifyItemChanged(1)
            }
        }

        // A true value means the product is sold out. The button is greyed and made unclickable,
        // and a dialog that closes the page is shown.
        viewModel.cartButtonVisible.observe(this) {
            if(it) {
                findViewById<TextView>(R.id.apd_add_shopping_cart).setBackgroundResource(R.drawable.selector_btn_pap_gray)
                findViewById<TextView>(R.id.apd_add_shopping_cart).isClickable = false
                findViewById<TextView>(R.id.apd_add_shopping_cart).text = getString(R.string.product_already_sold_out)

                showOutOfStockTips()
            }
        }

        // After this, a back press returns the change_back result.
        viewModel.loadingLive.observe(this) {
            if(it) addedToCart = true
        }

        // The badge is hidden for a null or zero count. A count of 150 shows as "99+" and a count
        // of 7 shows as "7".
        viewModel.redDot.observe(this) {
            it?.run {
                findViewById<RelativeLayout>(R.id.apd_red_dot_layout).visibility  =
                    if(skuCount != null && skuCount > 0) View.VISIBLE else View.INVISIBLE

                if(skuCount != null && skuCount > 0) {
                    findViewById<TextView>(R.id.apd_red_dot).text = if(skuCount > 99) "99+" else skuCount.toString()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setProductList(list : ArrayList<ProductDetailsBean>) {
        productAdapter.items.clear()
        productAdapter.items.addAll(list)
        productAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing when index is already the selected tab.
     */
    private fun selectTab(index: Int) {
        if(currentTab != index) {
            for(i in 0 until titleTexts.size){
                titleTexts[i].isSelected = index == i
                titleLines[i].visibility = if(i == index) View.VISIBLE else View.INVISIBLE
            }

            currentTab = index
        }
    }

    /**
     * Switches only on a state change, and the title bar and the white back button are never
     * visible together. For example, scrollY 25 shows the bar if it was GONE, and scrollY 10 hides
     * it if it was VISIBLE.
     */
    private fun updateTitleVisibilityState() {
        if(scrollY > 20) {
            if(findViewById<LinearLayout>(R.id.apd_title).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.apd_title).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.apd_back_white).visibility = View.GONE
            }
        }else {
            if(findViewById<LinearLayout>(R.id.apd_title).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.apd_title).visibility = View.GONE
                findViewById<LinearLayout>(R.id.apd_back_white).visibility = View.VISIBLE
            }
        }
    }

    private var skuDialog : ProductDetailsSkuDialog? = null

    private fun showSkuDialog() {
        // If the SKU data is not loaded yet, this only asks the view model to load it. The
        // dialogVisible observer calls this method again when that LiveData emits true.
        UserSession.checkLogin(onLoggedIn = {
            if(viewModel.dialogBean == null) {
                viewModel.loadSkuDialog(false)
            }else {
                ProductDetailsSkuDialog(this@ProductDetailsActivity, viewModel.dialogBean!!, shoppingCartAdd = { update ->
                    updateSkuSummary(update)
                }).apply {

                    showDialog(true)

                    // On dismiss, the summary for item 1 is rebuilt. SKUs with stock above 0 are
                    // counted, and the distinct descriptions of those with a quantity are joined
                    // with full-width commas. For example, Red (stock 5, qty 1), Blue (stock 3,
                    // qty 0) and Green (stock 0) give a count of 2 and the text "Red". No stocked
                    // SKU gives the out-of-stock text, and stocked SKUs with nothing chosen give
                    // spec_size with the count.
                    bindDismissListener {
                        val array: ArrayList<String> = arrayListOf()
                        var text = ""
                        viewModel.dialogBean!!.sku?.run {

                            var existSelect = false
                            var vaildStock = 0

                            for (i in 0 until size) {
                                // Parsed as (stock ?: 0) > 0, so a null stock counts as none.
                                if(get(i).stock ?: 0 > 0) {
                                   vaildStock++
                                    if(get(i).quantity > 0) {

                                        if(!array.contains(get(i).sku_desc ?: "")) array.add(get(i).sku_desc ?: "")
                                    }
                                    existSelect = true
                                }
                            }

                            for (i in array) {
                                text += i + "，"
                            }

                            if (text.endsWith("，")) {
                                text = text.substring(0, text.length - 1)
                            }

                            (viewModel.detailItems[1] as ProductDetailsBean).selected_text_str = if (!existSelect) getString(R.string.be_out_of_stock) else if(text.isEmpty()) getString(R.string.spec_size, vaildStock.toString()) else text

                            this@ProductDetailsActivity.productAdapter.notifyItemChanged(1)
                        }
                    }

                    // Kept so that updateSkuSummary can close the dialog after adding to the cart.
                    skuDialog = this
                }
            }
        }, onNotLoggedIn = {
            openActivity(LoginActivity::class.java)
        })
    }

    /**
     * Maps product_id to quantity for each SKU with a positive quantity. A null id becomes the key
     * "", and a repeated id keeps the last quantity. An empty map shows a toast instead of calling
     * addToCart, and update picks the message.
     */
    private fun updateSkuSummary(update : Boolean) {
        val goodsSnMap = hashMapOf<String, Int>().apply {
            viewModel.dialogBean?.run {
                sku?.forEach {
                    if(it.quantity > 0) {
                        put(it.product_id ?: "", it.quantity)
                    }
                }
            }
        }

        if(goodsSnMap.isNotEmpty()) {
            viewModel.addToCart(goodsSnMap)
            skuDialog?.closeDialog()
        }else {
            ToastUtil.show(if(update) R.string.update_cart_hit else R.string.spec_no_select)
        }
    }

    /**
     * position selects the adapter row and item selects the entry in its bottomList. A new
     * instance of this activity opens on top for that product.
     */
    private fun openRecommendItem(position: Int, item: Int) {
        (productAdapter.items[position] as ProductDetailsBean).run {
            bottomList!![item].run {
                startActivity(Intent(this@ProductDetailsActivity, ProductDetailsActivity::class.java).apply {
                    putExtra("goods_id", goods_id)
                    putExtra("sale_type", sale_type)
                })
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and both of its buttons close the page.
     */
    private fun showOutOfStockTips() {
        TipsDialog(this,
            contentText = getString(R.string.tips_currently_unavailable_goods),
            cancelable = false,
            onConfirm = {
                finish()
            }, onCancel = {
                finish()
            }).showDialog(true)
    }

    /**
     * The caller reads to_shopping_cart to switch to the cart.
     */
    private fun returnToCart() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("to_shopping_cart", 1)
        })

        finish()
    }

    private fun returnWithChange() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("change_back", 1)
        })

        finish()
    }

    private fun initRecyclerView() {
        // The listener is attached only when the view already has a layout manager, but the
        // adapter is set in either case.
        if (findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).layoutManager != null) {
            findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).addOnScrollListener(object: RecyclerView.OnScrollListener() {

                // Used only while scrollOffset is 0: 50 scaled units plus the status bar, for
                // example 3 * 50 = 150 px plus the status bar height.
                private val threshold = DisplayUtil.getScreenSize().x / 360 * 50 + DisplayUtil.statusBarHeight
                private var anchorY : Int = -1
                private var lastY : Int = -1

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // A user drag turns tab tracking back on after a tab tap turned it off.
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isTabSwitching = true
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The title bar is GONE until scrollY passes 20, so its height can still read
                    // 0 and is then read again on the next callback.
                    if(scrollOffset == 0) scrollOffset = findViewById<LinearLayout>(R.id.apd_title).height

                    if(isTitleSync) {
                        scrollY += dy
                        updateTitleVisibilityState()
                    }

                    layoutManager2?.run {

                        // isTitleSync becomes true once the bottom of item 0 is above the title
                        // line. While item 0 is not laid out, the flag keeps its last value.
                        findViewByPosition(0)?.run {
                            val pos = IntArray(2)
                            getLocationOnScreen(pos)
                            anchorY = pos[1] + height
                            isTitleSync = anchorY < if(scrollOffset == 0) threshold else scrollOffset

                            if(isTitleSync != this@ProductDetailsActivity.isRefreshing) {
                                this@ProductDetailsActivity.isRefreshing = isTitleSync
                            }
                        }
                    }

                    // Keep the selected title tab in step with the scrolled section.
                    if(isTabSwitching) {
                        // anchorY is reused for the top of item 2. If item 2 is not laid out, it
                        // keeps whatever value it last held.
                        layoutManager2?.apply {
                            findViewByPosition(2)?.run {
                                val pos = IntArray(2)
                                getLocationOnScreen(pos)
                                anchorY = pos[1]
                            }

                            val last = findViewByPosition(productAdapter.items.size - 1)
                            last?.run {
                                val pos = IntArray(2)
                                getLocationOnScreen(pos)
                                lastY = pos[1]
                            }

                            val firstVisiblePosition = findFirstVisibleItemPosition()
                            val lastVisiblePosition = findLastVisibleItemPosition()


                            // Item 2 must be visible and its top within 100 px of the title line.
                            // With scrollOffset 150, anchorY 120 selects details and anchorY 200
                            // selects product.
                            if((2 >= firstVisiblePosition && 2 <= lastVisiblePosition) && abs(anchorY - scrollOffset) < 100) {
                                if(anchorY < scrollOffset) selectTab(1) else selectTab(0)
                            }
                            // The same test is applied to the top of the last item. Above the line
                            // it selects recommend and pauses the video, otherwise it selects
                            // details.
                            if(productAdapter.items.size - 1 >= firstVisiblePosition && productAdapter.items.size - 1 <= lastVisiblePosition && abs(lastY - scrollOffset) < 100) {
                                if(lastY < scrollOffset) {
                                    this@ProductDetailsActivity.isRefreshing = true
                                    selectTab(2)
                                }
                                else selectTab(1)
                            }

                            Logger.log("sdafasdf   11111")
                        }
                    }
                }
            })
        }

        findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).adapter = productAdapter

        // The cast allows null, and a null manager makes the tab jumps do nothing.
        layoutManager2 = findViewById<SwipeRecyclerView>(R.id.irr_recycler_view).layoutManager as LinearLayoutManager?
    }

    /**
     * While true, the scroll listener may change the selected tab.
     */
    private var isTabSwitching: Boolean = true

    override fun onBackPressed() {
        if(addedToCart) {
            returnWithChange()
        }else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Releases the adapter's player before the activity is torn down.
        productAdapter.releasePlayer()
        ActivityStack.removeActivity(this)
        super.onDestroy()
    }

    override fun onPause() {
        productAdapter.pauseVideo()
        super.onPause()
    }

    /**
     * True while item 0's bottom is above the title line. It also gates whether scrollY
     * accumulates.
     */
    var isTitleSync: Boolean = true
}
