/*
 * Shows the goods of one catalog, opened from a banner, as a list or a two-column grid, with
 * pull-to-refresh, load-more paging, a price-sort toggle and a filter dialog. Every load goes
 * through loadGoods, which sets the page number on the view model and raises the loading flag. The
 * loadingLiveData observer drops the flag once a load ends. The classificationLiveData observer
 * replaces the list on page 1 and appends on later pages. Sort and filter only change view-model
 * state and then reload from page 1.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenbevel.library.view.StateLayout
import com.zenbevel.library.view.TitleLayout
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.dialog.ScreenDialog
import com.zenbevel.shopping.adapter.BannerGoodsListAdapter
import com.zenbevel.shopping.model.BannerGoodsListViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import app.state.BackgroundColor
import app.state.LoadStatus
import app.util.DisplayUtil

/**
 * 点击banner进入到的商品列表页面
 * */
class BannerGoodsListActivity : BaseShoppingActivity() {
    /**
     * 数据加载中
     * */
    private var loading = false

    /**
     * Created lazily on first use. It holds the paging, sort keyword, filter and catalog state
     * that loadGoods and the observers read and write.
     */
    private val viewModel: BannerGoodsListViewModel by lazy {
        obtainViewModel(this, BannerGoodsListViewModel::class.java)
    }

    /**
     * Starts empty. The classificationLiveData observer changes goodsList in place, and item
     * clicks index into that same list.
     */
    private val adapter: BannerGoodsListAdapter by lazy {
        BannerGoodsListAdapter(arrayListOf())
    }

    override fun pageTitle(): String {
        return "banner进入的商品列表页面"
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_GREEN)
        return R.layout.activity_banner_goods_list
    }

    override fun initViews(bundle: Bundle?) {
        // Set before any load starts below. A missing extra leaves the id empty instead of null.
        viewModel.customizedCatalogId = intent?.getStringExtra("nav_catalog_id_left") ?: ""
        val catalogName = intent?.getStringExtra("catelog_name") ?: ""
        findViewById<TitleLayout>(R.id.ait_title_root_view).setBackgroundResource(R.color.theme_red)
        findViewById<ImageView>(R.id.ait_title_back_iv).setBackgroundResource(R.mipmap.icon_arrow_back_white)
        findViewById<TextViewCusFont>(R.id.ait_title_content).text = catalogName
        initRecyclerView()
        // selListStyle toggles the mode. This first call flips the adapter's initial isListMode
        // and applies the matching layout manager, padding and background before any data arrives.
        selListStyle()
        loadGoods(true)
        viewModel.loadRedDot()
        viewModel.loadCustomizedCatalog(true)
    }

    private fun initRecyclerView() {
        //商品选择
        findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).setOnItemClickListener { _, i ->
            openProductDetail(
                adapter.goodsList[i].goods_id ?: "",
                adapter.goodsList[i].sale_type?:""
            )
        }

        //刷新
        findViewById<SwipeRefreshLayout>(R.id.abgl_refresh_layout).setColorSchemeResources(
            R.color.second_color
        )
        findViewById<SwipeRefreshLayout>(R.id.abgl_refresh_layout).setOnRefreshListener {
            // The swipe spinner is dismissed at once; progress is shown through loadingLiveData
            // instead. A pull made while a load is running does nothing.
            findViewById<SwipeRefreshLayout>(R.id.abgl_refresh_layout).isRefreshing = false
            if (!loading) {
                loadGoods(true)
            }
        }
        findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).useDefaultLoadMore()
        // Each load-more event asks for the next page only when no load is in flight.
        findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).setLoadMoreListener {
            if (!loading) {
                loadGoods(false)
            }
        }
        findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).adapter = adapter
    }

    /**
     * This is the only path to loadClassificationGoods, so at most one request runs at a time. The
     * flag is cleared only when loadingLiveData emits false. For example, with reset false and
     * pageNum 2, the next request asks for page 3.
     */
    private fun loadGoods(reset: Boolean = false) {
        if (!loading) {
            loading = true
            if (reset) {
                // Page 1 also tells the list observer to clear the old goods before adding the new
                // ones.
                viewModel.pageNum = 1
            } else {
                viewModel.pageNum += 1
            }
            viewModel.loadClassificationGoods()
        }
    }

    override fun onInitComplete() {
        setDebouncedClickListener(findViewById(R.id.ait_title_back)) {
            finish()
        }
        setDebouncedClickListener(findViewById(R.id.abgl_shopping_cart)) {
            toShoppingCart()
        }
        setDebouncedClickListener(findViewById(R.id.abgl_list_sel)) {
            selListStyle()
        }
        setDebouncedClickListener(findViewById(R.id.abgl_price_layout)) {
            priceSel()
        }
        setDebouncedClickListener(findViewById(R.id.abgl_screen)) {
            screenDialogShow()
        }
    }

    override fun onAfterCreate() {
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                // Emitting true only shows progress. The loading flag is not set here, because
                // loadGoods has already set it.
                showProgress()
            } else {
                // The load has ended, so the next refresh, page, sort or filter may start.
                loading = false
                hideProgress()
            }
        }
        viewModel.loadingLiveData2.observe(this) {
            if (it) {
                // Reopens the filter dialog when a catalog load started by screenDialogShow
                // reports through this stream.
                screenDialogShow()
            }
        }
        viewModel.redDot.observe(this) {
            it?.let {
                val skuCount = it.skuCount ?: 0
                // For example, a count of 150 shows "99+" and 7 shows "7". A null or zero count
                // hides the badge, but INVISIBLE keeps its space in the layout.
                findViewById<TextView>(R.id.abgl_red_dot).visibility =
                    if (skuCount > 0) {
                        findViewById<TextView>(R.id.abgl_red_dot).text =
                            if (skuCount > 99) "99+" else "$skuCount"
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            }
        }
        viewModel.classificationLiveData.observe(this) {
            it?.let {
                // pageNum is read when the result arrives, so a reset made by sorting or filtering
                // replaces the list instead of appending to it.
                if (viewModel.pageNum == 1) {
                    adapter.goodsList.clear()
                }
                adapter.goodsList.addAll(it.models ?: arrayListOf())
                adapter.notifyDataSetChanged()
                // The first argument is true when the page came back empty. The second is true
                // only when the page was full, meaning more may follow. With pageSize 20: 20 items
                // gives (false, true), 7 gives (false, false) and none gives (true, false).
                findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).loadMoreFinish(
                    it.models == null || it.models.isEmpty(),
                    it.models != null && it.models.size == viewModel.pageSize
                )
                // The state depends on the whole merged list, so an empty later page still shows
                // NORMAL.
                findViewById<StateLayout>(R.id.abgl_state_layout).setState(
                    if (adapter.goodsList.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
                )
            }
        }
    }

    /**
     * 列表样式选择
     * */
    private fun selListStyle() {
        // Layout, padding and background below all follow this flag, so they must be updated
        // together with it.
        adapter.isListMode = !adapter.isListMode
        findViewById<ImageView>(R.id.abgl_list_iv).isSelected = adapter.isListMode
        findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).setBackgroundResource(
            if (adapter.isListMode) R.drawable.goods_list_bg else R.color.bg_2
        )
        val screenWidth = DisplayUtil.getScreenSize().x
        // Integer division: a 1080px screen gives 3, so the list padding is 30px on every side and
        // the grid padding is 12px horizontal and 24px vertical. A screen narrower than 360px
        // gives 0 padding.
        val pointX = screenWidth / 360
        if (adapter.isListMode) {
            findViewById<StateLayout>(R.id.abgl_state_layout).setPadding(
                pointX * 10,
                pointX * 10,
                pointX * 10,
                pointX * 10
            )
        } else {
            findViewById<StateLayout>(R.id.abgl_state_layout).setPadding(
                pointX * 4,
                pointX * 8,
                pointX * 4,
                pointX * 8
            )
        }
        findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).layoutManager =
            if (adapter.isListMode) {
                LinearLayoutManager(this)
            } else {
                GridLayoutManager(this, 2)
            }
    }

    /**
     * 筛选
     * */
    private fun screenDialogShow() {
        // With no catalogs loaded, the dialog is not shown yet. A catalog load is requested, and
        // loadingLiveData2 then calls back into this method.
        if (viewModel.catalogList.isEmpty()) {
            //没有目录
            viewModel.loadCustomizedCatalog(false)
        } else {
            //有目录
            ScreenDialog(this, viewModel.catalogList) {
                // The chosen filter replaces the old one and the list reloads from page 1. The
                // filter button shows as selected when any of the four fields is non-empty.
                viewModel.filterParms = it
                loadGoods(true)
                findViewById<LinearLayout>(R.id.abgl_screen).isSelected =
                    !it.supply_at.isNullOrEmpty() || !it.brand_id.isNullOrEmpty() || !it.price_min.isNullOrEmpty() || !it.price_max.isNullOrEmpty()
            }.showDialog()
        }
    }

    /**
     * 价格排序
     * */
    private fun priceSel() {
        // The sort cycles from no sort to price-asc, then to price-desc, then back to no sort. Any
        // other keyword value counts as no sort. Only the arrow for the active direction stays
        // visible, and every press reloads page 1.
        if (viewModel.keyword == "price-asc") {
            //高->低
            viewModel.keyword = "price-desc"
            findViewById<ImageView>(R.id.abgl_price_up).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.abgl_price_down).visibility = View.VISIBLE
            findViewById<TextView>(R.id.abgl_price_text).isSelected = true
        } else if (viewModel.keyword == "price-desc") {
            //无排序
            viewModel.keyword = ""
            findViewById<ImageView>(R.id.abgl_price_up).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.abgl_price_down).visibility = View.VISIBLE
            findViewById<TextView>(R.id.abgl_price_text).isSelected = false
        } else {
            //低->高
            viewModel.keyword = "price-asc"
            findViewById<ImageView>(R.id.abgl_price_up).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.abgl_price_down).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.abgl_price_text).isSelected = true
        }
        loadGoods(true)
    }

    /**
     * 打开商品详情
     * */
    private fun openProductDetail(goodsId: String, sale_type: String) {
        // The goods id and sale type are passed by these keys. The item-click handler has already
        // turned null values into empty strings.
        val bundle = Bundle()
        bundle.putString("goods_id", goodsId)
        bundle.putString("sale_type", sale_type)
        openActivity(ProductDetailsActivity::class.java, bundle)
    }

    /**
     * 去购物车
     * */
    private fun toShoppingCart() {
        // Instead of opening the cart, this returns RESULT_OK with a flag to the page that started
        // this one and closes. It only has effect if the caller started this page for a result.
        val intent = Intent()
        intent.putExtra("to_shopping_cart", 1)
        setResult(RESULT_OK, intent)
        finish()
    }
}
