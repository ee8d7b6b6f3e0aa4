/*
 * Shows goods matching a keyword, an image search or a goods id taken from the launching intent,
 * with paging, pull-to-refresh, price sorting, a list/grid switch and a filter dialog. initViews
 * writes the search into both goodsListParms and the first searchSonParms filter, sets up the list
 * and starts the loads. The onAfterCreate observers turn view-model LiveData into list rows,
 * paging state, the progress indicator and the cart badge. isLoading keeps loads from overlapping,
 * and a refresh asked for during a load waits in pendingRefresh. Exits report back with setResult
 * extras: is_edit with search_text, delEtTabTv, or to_shopping_cart, which is also passed on from
 * the product detail screen.
 */
package com.zenbevel.shopping.page.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.SearchResultAdapter
import com.zenbevel.shopping.bean.parms.FilterSearchSonParms
import com.zenbevel.shopping.dialog.ScreenDialog
import com.zenbevel.shopping.model.SearchResultViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.state.BackgroundColor
import app.state.LoadStatus
import app.util.DisplayUtil

class SearchResultActivity : BaseShoppingActivity() {
    /**
     * Set by registerResultLauncher at the end of initViews; openProductDetail does nothing while
     * it is null.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set by loadData and cleared only in the loadingLiveData observer when it reports false.
     */
    private var isLoading = false
    private var pendingRefresh = false
    private val viewModel by lazy { obtainViewModel(this, SearchResultViewModel::class.java) }
    /**
     * Starts empty; rows are added and cleared only by the goodsListLiveData observer.
     */
    private val adapter by lazy {
        SearchResultAdapter(arrayListOf())
    }

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_search_result
    }

    /**
     * Filled from the SearchText extra and sent back with is_edit when the title bar is tapped.
     */
    var searchText = ""

    // 初始化RecyclerView
    private fun initRecyclerView() {
        findViewById<SwipeRecyclerView>(R.id.asr_recycler_view).apply {
            // 设置点击事件
            setOnItemClickListener { view, adapterPosition ->
                val goodsId =
                    this@SearchResultActivity.adapter.items[adapterPosition].goods_id ?: ""
                val saleType =
                    this@SearchResultActivity.adapter.items[adapterPosition].sale_type ?: ""
                openProductDetail(goodsId, saleType)
            }
        }

        // 设置下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.asr_refresh_layout).apply {
            setColorSchemeResources(R.color.color_base)
            setOnRefreshListener {
                // The swipe spinner is hidden at once because loading progress is shown through
                // showProgress instead.
                findViewById<SwipeRefreshLayout>(R.id.asr_refresh_layout).isRefreshing = false
                // A pull during a load is dropped here rather than queued, because loadData is
                // never reached to set pendingRefresh.
                if (!isLoading) {
                    loadData(true)
                }
            }
        }

        // 加载更多
        val recyclerView = findViewById<SwipeRecyclerView>(R.id.asr_recycler_view)
        // The load-more footer state is updated by loadMoreFinish in the goods list observer.
        recyclerView.useDefaultLoadMore()
        recyclerView.setLoadMoreListener {
            if (!isLoading) {
                loadData()
            }
        }

        recyclerView.adapter = adapter
    }

    // 注册ActivityResultLauncher
    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // 检查返回结果是否是OK
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // When the detail screen returns to_shopping_cart 1, this screen sets the same
                // result and closes, so the request reaches its own caller. A null intent gives
                // null here, which does not match 1.
                if (data?.getIntExtra("to_shopping_cart", -1) == 1) {
                    val resIntent = Intent()
                    resIntent.putExtra("to_shopping_cart", 1)
                    setResult(RESULT_OK, resIntent)
                    finish()
                    // 从ProductDetailsActivity返回时执行的代码
                }
            }
        }
    }

    // 加载数据
    private fun loadData(isRefresh: Boolean? = false) {
        if (isLoading) {
            // A refresh asked for during a load runs once that load finishes.
            if (isRefresh == true) pendingRefresh = true
            return
        }
        isLoading = true
        if (isRefresh == true) {
            // Resetting to page 1 makes the goods list observer clear the old rows when the
            // response arrives.
            viewModel.goodsListParms().page = 1
        }
        // The response arrives through goodsListLiveData, and the load ends when loadingLiveData
        // reports false.
        viewModel.loadGoodsList()
    }

    // 商品列表排序
    private fun priceSel() {
        // Each tap moves the sort one step: any value other than the two price sorts becomes
        // "price-asc", then "price-desc", then "" for the default order, with the icon and label
        // bolding following.
        val sort = viewModel.goodsListParms().sort
        when (sort) {
            "price-asc" -> {
                viewModel.goodsListParms().sort = "price-desc"
                findViewById<ImageView>(R.id.asr_price_sort).setBackgroundResource(R.drawable.icon_price_desc)
                findViewById<TextView>(R.id.asr_price_text).apply {
                    isSelected = true
                    setTypeface(null, Typeface.BOLD)
                }
            }

            "price-desc" -> {
                viewModel.goodsListParms().sort = ""
                findViewById<ImageView>(R.id.asr_price_sort).setBackgroundResource(R.drawable.icon_price_dy)
                findViewById<TextView>(R.id.asr_price_text).apply {
                    isSelected = false
                    setTypeface(null, Typeface.NORMAL)
                }
            }

            else -> {
                viewModel.goodsListParms().sort = "price-asc"
                findViewById<ImageView>(R.id.asr_price_sort).setBackgroundResource(R.drawable.icon_price_asc)
                findViewById<TextView>(R.id.asr_price_text).apply {
                    isSelected = true
                    setTypeface(null, Typeface.BOLD)
                }
            }
        }
        // Every sort change reloads from page 1.
        loadData(true)
    }

    // 切换列表样式
    private fun selListStyle() {
        // 切换显示模式
        adapter.isListMode = adapter.isListMode.not()
        // 设置按钮图标
        findViewById<ImageView>(R.id.asr_list_iv).isSelected = adapter.isListMode
        // 获取RecyclerView
        findViewById<SwipeRecyclerView>(R.id.asr_recycler_view).apply {
            // 设置背景
            setBackgroundResource(
                if (this@SearchResultActivity.adapter.isListMode) R.drawable.bg_search_result_list else R.color.color_white
            )
            // Padding scales with screen width in whole steps. A 1080-pixel width gives baseDp 3,
            // so list mode pads 30 on each side and grid mode 12 and 24. Widths under 360 give 0
            // and no padding.
            val baseDp = DisplayUtil.getScreenSize().x / 360
            if (this@SearchResultActivity.adapter.isListMode) {
                this@SearchResultActivity.findViewById<StateLayout>(R.id.asr_state_layout).setPadding(
                    10 * baseDp,
                    10 * baseDp,
                    10 * baseDp,
                    10 * baseDp
                )
            } else {
                this@SearchResultActivity.findViewById<StateLayout>(R.id.asr_state_layout).setPadding(
                    4 * baseDp,
                    8 * baseDp,
                    4 * baseDp,
                    8 * baseDp
                )
            }
            // 更换布局管理器
            layoutManager = if (this@SearchResultActivity.adapter.isListMode) {
                LinearLayoutManager(this@SearchResultActivity)
            } else {
                // Grid mode is two staggered columns.
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            }
        }
    }

    // 显示筛选对话框
    private fun showScreenDialog() {
        if (viewModel.screenList().isEmpty()) {
            // With no filter options loaded yet, the dialog is not shown here. The
            // showScreenLiveData observer opens it when that live data emits true.
            viewModel.loadScreenList(false)
        } else {
            // On confirm the chosen filter replaces the current one and reloads from page 1. The
            // screen button stays highlighted only while supply time, brand or either price bound
            // is set.
            ScreenDialog(this, viewModel.screenList(), onConfirm = {
                viewModel.goodsListParms().filter = it
                loadData(isRefresh = true)
                var isSelect = false
                if (!it.supply_at.isNullOrEmpty()) {
                    isSelect = true
                }
                if (!it.brand_id.isNullOrEmpty()) {
                    isSelect = true
                }
                if (!it.price_min.isNullOrEmpty() || !it.price_max.isNullOrEmpty()) {
                    isSelect = true
                }
                findViewById<LinearLayout>(R.id.asrr_screen).isSelected = isSelect
            }).showDialog()
        }
    }

    // 初始化视图
    override fun initViews(savedInstanceState: Bundle?) {
        val intent: Intent = intent

        // A missing catalog id becomes an empty string.
        viewModel.setCustomizedCatalogId(intent.getStringExtra("customized_catalog_id") ?: "")
        searchText = intent.getStringExtra("SearchText").orEmpty()
        viewModel.setImageSearch(intent.getBooleanExtra("isImge", false))
        val goodsId = intent.getStringExtra("goodsId")

        // Image search wins over a goods id, and a goods id wins over a plain keyword. With isImge
        // true and a goodsId given, the goodsId is ignored.
        when {
            viewModel.isImageSearch() -> {
                findViewById<TextView>(R.id.asr_search_tv).text =
                    getString(R.string.screen_search_image)
                // In image mode the SearchText extra carries the image id, and the title shows a
                // fixed label instead.
                viewModel.goodsListParms().filter.image_id = searchText
                (viewModel.searchSonParms().filter[0] as FilterSearchSonParms).image_id =
                    searchText
            }

            !goodsId.isNullOrEmpty() -> {
                viewModel.goodsListParms().filter.goods_id = goodsId
                // The title shows the goods id, while the keyword is still stored on the second
                // filter.
                findViewById<TextView>(R.id.asr_search_tv).text = goodsId
                (viewModel.searchSonParms().filter[0] as FilterSearchSonParms).goods_id = goodsId
                (viewModel.searchSonParms().filter[0] as FilterSearchSonParms).keyword = searchText
            }

            else -> {
                viewModel.goodsListParms().filter.keyword = searchText
                findViewById<TextView>(R.id.asr_search_tv).text = searchText
                (viewModel.searchSonParms().filter[0] as FilterSearchSonParms).keyword = searchText
            }
        }

        initRecyclerView()
        // Runs after initRecyclerView so the layout manager and padding are applied to the list
        // that already has its adapter.
        selListStyle()
        loadData()
        viewModel.loadRedDot()
        viewModel.loadScreenList(true)
        registerResultLauncher()
    }

    private fun openProductDetail(goodId: String, saleType: String) {
        // A tap before the launcher is registered is ignored.
        resultLauncher?.let {
            val intent = Intent(this, ProductDetailsActivity::class.java)
            intent.putExtra("goods_id", goodId)
            intent.putExtra("sale_type", saleType)
            it.launch(intent)
        }
    }

    // 初始化完成后
    override fun onInitComplete() {
        // Back closes without setting a result.
        findViewById<LinearLayout>(R.id.asr_title_back).setDebouncedClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.fht_tab_layout).setDebouncedClickListener {
            // Tapping the search bar asks the caller to edit the search, passing the current text
            // back.
            val resultIntent = Intent().apply {
                putExtra("is_edit", 1)
                putExtra("search_text", searchText)
            }
            // 设置结果码和数据
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        findViewById<LinearLayout>(R.id.asr_tv_del).setDebouncedClickListener {
            val resultIntent = Intent()
            // Asks the caller to clear its search text.
            resultIntent.putExtra("delEtTabTv", 1)
            // 设置结果码和数据
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        findViewById<LinearLayout>(R.id.asr_list_sel).setDebouncedClickListener {
            selListStyle()
        }
        findViewById<LinearLayout>(R.id.sra_price_layout).setDebouncedClickListener {
            priceSel()
        }
        findViewById<LinearLayout>(R.id.asrr_screen).setDebouncedClickListener {
            showScreenDialog()
        }

        findViewById<RelativeLayout>(R.id.asr_shopping_cart).setDebouncedClickListener {
            val resultIntent = Intent()
            // Asks the caller to go to the shopping cart.
            resultIntent.putExtra("to_shopping_cart", 1)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    // 绑定事件
    override fun onAfterCreate() {
        // The lambda parameter shadows the field, so this.isLoading below is the activity's flag.
        viewModel.loadingLiveData.observe(this) { isLoading ->
            if (isLoading)
                showProgress()
            else {
                this.isLoading = false
                hideProgress()
                // A refresh asked for during the load that just ended runs now, from page 1.
                if (pendingRefresh) {
                    pendingRefresh = false
                    loadData(true)
                }
            }
        }
        viewModel.showScreenLiveData().observe(this) { showSelect ->
            if (showSelect) {
                showScreenDialog()
            }
        }
        viewModel.goodsListLiveData().observe(this) { response ->
            if (response != null) {
                // Page 1 means a first or refreshed load, so the old rows are dropped first.
                if (viewModel.goodsListParms().page == 1) {
                    adapter.items.clear()
                }
                adapter.items.addAll(response.models ?: arrayListOf())
                if (!response.models.isNullOrEmpty()) {
                    // The page advances only after a non-empty response, so after an empty one the
                    // next load-more asks for the same page again.
                    viewModel.goodsListParms().page++
                }
                // A full page means more may follow. With pageSize 20, a response of 20 keeps
                // load-more on, while a response of 7 ends it.
                findViewById<SwipeRecyclerView>(R.id.asr_recycler_view).loadMoreFinish(
                    response.models.isNullOrEmpty(),
                    response.models?.size == viewModel.goodsListParms().pageSize
                )

                // The empty state depends on all rows held, not just this response.
                findViewById<StateLayout>(R.id.asr_state_layout).setState(
                    if (adapter.items.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
                )
                adapter.notifyDataSetChanged()
            }
        }
        // 观察购物车红点
        viewModel.redDot.observe(this) {
            if (it != null) {
                // A null skuCount counts as 0.
                val num = if (it.skuCount != null) {
                    it.skuCount
                } else {
                    0
                }
                findViewById<TextView>(R.id.asr_red_dot).apply {
                    // 150 shows "99+" and 5 shows "5". A count of 0 or less hides the badge but
                    // keeps its space, because INVISIBLE is used rather than GONE.
                    if (num!! > 0) {
                        text = if (num > 99) "99+" else {
                            num.toString()
                        }
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun pageTitle(): String = "筛选结果页面"

}
