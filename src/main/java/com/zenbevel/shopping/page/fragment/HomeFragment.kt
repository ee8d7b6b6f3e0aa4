/*
 * Drives the shopping home screen: it asks HomeViewModel for the first page, then spreads the
 * returned HomePageDataBean over a banner, a top category grid, a selected-goods row, a tab row
 * and a two-column product list, each fed through its own adapter. One isLoading flag is set when
 * requestData starts a fetch and cleared when the view model's loading LiveData reports false, so
 * the first load and pull-to-refresh cannot overlap. Views are looked up once and kept in
 * viewCache until the view is destroyed. The initialized and layoutsInflated flags make listener
 * wiring and stub inflation happen on the first bind. Launchers registered in onAttach carry
 * navigation to search, detail and banner pages, and a gallery or camera picture is uploaded and
 * then searched by its image id.
 */
package com.zenbevel.shopping.page.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yanzhenjie.permission.AndPermission
import app.state.BackgroundColor
import app.util.DisplayUtil
import app.util.ToastUtil
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.library.bean.ShoppingUploadPictureBean
import com.zenbevel.library.utils.img.CropImage
import com.zenbevel.library.utils.img.TakeCameraUri
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.HomeAdapter
import com.zenbevel.shopping.adapter.HomeSelectedAdapter
import com.zenbevel.shopping.adapter.HomeTabAdapter
import com.zenbevel.shopping.adapter.HomeTopAdapter
import com.zenbevel.shopping.bean.HomeBean
import com.zenbevel.shopping.bean.HomeItemBean
import com.zenbevel.shopping.bean.HomePageDataBean
import com.zenbevel.shopping.dialog.PictureDilog
import com.zenbevel.shopping.model.HomeViewModel
import com.zenbevel.shopping.model.UploadPicturesModel
import com.zenbevel.shopping.page.activity.BannerGoodsListActivity
import com.zenbevel.shopping.page.activity.MainActivity
import com.zenbevel.shopping.page.activity.ProductDetailsActivity
import com.zenbevel.shopping.page.activity.ScanActivity
import com.zenbevel.shopping.page.activity.SearchActivity
import com.zenbevel.shopping.page.activity.SearchResultActivity
import com.zenbevel.shopping.view.CustomSwipeRefreshLayout
import com.zenbevel.shopping.view.HomeLayout
import com.zenbevel.shopping.view.banner.BannerViewPager
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.recyclerview.SwipeRecyclerView

// Home page: banner, top grid, selected goods, tabs and a goods list inside HomeLayout.
// The top bar switches between BACKGROUND_WHITE and BACKGROUND_GREEN as HomeLayout reports.
class HomeFragment : BaseShoppingFragment() {

    // ── Activity result launchers (set up in onAttach) ────────────────────────
    private var productLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Gallery picker launcher; its String input is the MIME type given to GetContent, and the Uri
     * it returns goes straight to the upload model.
     */
    private var pictureLauncher: androidx.activity.result.ActivityResultLauncher<String>? = null
    /**
     * Camera launcher, started with a null input and only after the CAMERA permission has been
     * granted.
     */
    private var cameraLauncher:  androidx.activity.result.ActivityResultLauncher<Any?>?   = null

    // Whether the top search bar is in "green background" mode
    private var searchBarDark = false

    // True while a fetch is in-flight; prevents pull-refresh from triggering twice
    private var isLoading = false

    // Whether the tab bar's on-green state is currently active
    private var tabDark = false

    // Guards one-time setup (findViewById stubs, RecyclerView wiring)
    private var layoutsInflated = false
    /**
     * Becomes true at the end of the first bindPageData; before that the bind helpers attach
     * adapters and click listeners, afterwards they only swap the items.
     */
    private var initialized = false

    // Views are cached by id, so a ViewStub stays reachable after it has been inflated
    override val viewCache = LinkedHashMap<Int, View>()

    // ── ViewModels ────────────────────────────────────────────────────────────
    private val uploadModel   by lazy { getViewModel(this, UploadPicturesModel::class.java) }
    /**
     * Both view models are built lazily, on first use by whichever of initViews, initData or
     * initListeners touches them.
     */
    private val homeViewModel by lazy { getViewModel(this, HomeViewModel::class.java) }

    // ── Adapters ─────────────────────────────────────────────────────────────
    private val topAdapter      by lazy { HomeTopAdapter(ArrayList()) }
    private val selectedAdapter by lazy { HomeSelectedAdapter(ArrayList()) }
    private val gridAdapter     by lazy { HomeAdapter(ArrayList()) }
    /**
     * Adapters start empty and are refilled in place by the bind helpers rather than being
     * replaced.
     */
    private val tabAdapter      by lazy { HomeTabAdapter(ArrayList()) }

    // ── Banner auto-play interval ────────────────────────────────────────────
    private val autoPlayInterval = 4

    /**
     * Layout resource given as a raw integer; every id looked up through findViewById below has to
     * exist in that layout or in the layouts inflated into its stubs.
     */
    override fun getLayoutId() = 2131558506
    override fun pageTitle()   = "主页——首页"

    /**
     * The cast is unchecked: a missing id comes back as null even for a non-null T, and a wrong
     * view type fails only where the result is used, which is why lookups that may miss ask for a
     * nullable type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findViewById(id: Int): T {
        // The cache is checked first and the view tree is searched only on a miss; only non-null
        // hits are stored, so a view that appears later, such as one inflated from a stub, can
        // still be found.
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById<View>(id)
            if (found != null) viewCache[id] = found
        }
        return found as T
    }

    override fun initViews() {
        // Search opens through productLauncher so a cart request coming back is honoured, and it
        // carries the catalog id of the selected tab as a string.
        setDebouncedClickListener(findViewById<LinearLayout>(R.id.fht_search)) {
            activity?.let { a ->
                productLauncher?.launch(Intent(a, SearchActivity::class.java).apply {
                    putExtra("customized_catalog_id", homeViewModel.parms.customized_catalog_id.toString())
                })
            }
        }

        setDebouncedClickListener(findViewById<LinearLayout>(R.id.fht_scan)) {
            // Scanning starts through ScanActivity's own launcher with a prompt string; a changed
            // code coming back is handled in onActivityResult.
            activity?.let { ScanActivity.launcher.start(it, 1, getString(R.string.tips_sanc_qr_code_or)) }
        }

        setDebouncedClickListener(findViewById<LinearLayout>(R.id.as_picture)) { showPictureDilog() }

        // HomeLayout reports when the top bar and the tab bar should change background
        findViewById<HomeLayout>(R.id.fht_home_layout).setCallbacks(
            { isDark ->
                if (isDark != searchBarDark) {
                    (activity as MainActivity?)?.applyBackground(
                        if (isDark) BackgroundColor.BACKGROUND_GREEN else BackgroundColor.BACKGROUND_WHITE
                    )
                    // The top-bar views are restyled only when the reported state differs from
                    // searchBarDark, so repeated reports of the same state change nothing.
                    findViewById<LinearLayout>(R.id.fh_top_search_layout)
                        .setBackgroundResource(if (isDark) 2131099733 else 2131099702)
                    findViewById<ImageView>(R.id.fh_msg_iv)
                        .setBackgroundResource(if (isDark) R.mipmap.icon_msg_white else R.mipmap.icon_msg_green)
                    findViewById<LinearLayout>(R.id.fht_search)
                        .setBackgroundResource(if (isDark) 2131230908 else 2131230906)
                    findViewById<View>(R.id.fh_top_green_background)
                        .visibility = if (isDark) View.VISIBLE else View.GONE
                }
                // Stored outside the if, so the flag always mirrors the last report even when
                // nothing was redrawn.
                searchBarDark = isDark
            },
            { isDark ->
                if (isDark != tabDark) {
                    // The tab row takes the opposite pairing of the two colour resources used for
                    // the top bar, and altBackground on the adapter is set to the inverse of
                    // isDark.
                    val bg = if (isDark) 2131099702 else 2131099733
                    findViewById<SwipeRecyclerView?>(R.id.fht_tab_recycler_view)?.setBackgroundResource(bg)
                    findViewById<View?>(R.id.fh_tab_top_line)?.setBackgroundResource(bg)
                    tabAdapter.altBackground = !isDark
                }
                // Like searchBarDark, updated on every report so the next comparison uses the
                // latest state.
                tabDark = isDark
            },
        )
    }

    override fun initData() {
        // RecyclerView wiring comes before the request so the grid adapter and load-more listener
        // already exist when the homePage data arrives.
        initRecyclerViews()
        // Only this first request clears the cache; pull-to-refresh calls requestData with false.
        requestData(isClearCache = true)
    }

    override fun initListeners() {
        // loadingLiveData true shows the progress view, and false hides it.
        homeViewModel.loadingLiveData.observe(this)    { loading -> onLoginStateChanged(loading) }
        uploadModel.loadingLiveData.observe(this)      { loading -> onPictureAuthChanged(loading) }
        uploadModel.progress.observe(this)             { percent -> }
        uploadModel.uploadResult.observe(this)         { bean    -> onUploadPicture(bean) }
        // refreshFinished true switches the host to the green background and hides fh_background;
        // false changes nothing.
        homeViewModel.refreshFinished.observe(this)    { isDark  -> onBackgroundChanged(isDark) }

        // Full first-page data arrives here: banner, grids, selections, tabs, products
        homeViewModel.homePage.observe(this)           { data -> data?.let { bindPageData(it) } }

        // Subsequent product pages (scroll-to-load) arrive here
        homeViewModel.goods.observe(this)              { list -> list?.let { bindGoods(it, isSlideLoad = true) } }

        // Barcode scan result: navigate to product detail directly
        homeViewModel.scanResult.observe(this)         { bean -> bean?.let { openProductDetails(it.goods_id.toString(), it.sale_type.toString()) } }

        // Scan search results: open the search page with the first goods
        homeViewModel.searchResults.observe(this) { result ->
            result?.let { list ->
                activity?.let { a ->
                    productLauncher?.launch(Intent(a, SearchActivity::class.java).apply {
                        putExtra("customized_catalog_id", homeViewModel.parms.customized_catalog_id.toString())
                        // Only the first entry of the result list is used; its goods_id travels to
                        // SearchActivity next to the tab's catalog id.
                        putExtra("goods_id", list[0].goods_id)
                    })
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerViews() {
        // One adapter instance serves both first pages and appended pages of the product grid.
        findViewById<SwipeRecyclerView>(R.id.fht_recycler_view).apply {

            // ── Product grid click → detail ───────────────────────────────────
            setOnItemClickListener { _, position ->
                openProductDetails(
                    goodsID  = gridAdapter.items[position].goods_id,
                    saleType = gridAdapter.items[position].sale_type,
                )
            }

            // ── Pull-to-refresh & load-more ───────────────────────────────────
            this@HomeFragment.findViewById<CustomSwipeRefreshLayout>(R.id.fht_home_refresh_layout).apply {
                setColorSchemeResources(2131099717)
                setOnRefreshListener {
                    // The swipe spinner is hidden at once; the fragment's own progress view,
                    // driven by loadingLiveData, covers the wait.
                    isRefreshing = false
                    if (!isLoading) {
                        // Resetting to page 1 makes bindGoods clear the grid when fresh data
                        // arrives instead of appending to it.
                        homeViewModel.parms.page = 1
                        requestData(isClearCache = false)
                    } else {
                        ToastUtil.show(R.string.tips_loading)
                    }
                }
            }
            useDefaultLoadMore()   // shows the SwipeRecyclerView load-more footer
            // Load-more calls loadHomePage directly and does not set isLoading, so it is blocked
            // only while a requestData fetch is in flight.
            setLoadMoreListener {
                if (!isLoading) {
                    // The page number is bumped before the request: from page 2 it asks for page
                    // 3, and the reply comes through the goods LiveData and is appended.
                    homeViewModel.parms.page++
                    homeViewModel.loadHomePage(false)
                } else {
                    ToastUtil.show(R.string.tips_loading)
                }
            }

            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            itemAnimator = null
            adapter = gridAdapter
        }
    }

    // ── Data fetching ─────────────────────────────────────────────────────────

    // Loads the home page unless a request is already in flight.
    private fun requestData(isClearCache: Boolean) {
        // A second call while isLoading is true is dropped silently, unlike the refresh and
        // load-more listeners, which show a toast.
        if (!isLoading) {
            isLoading = true
            homeViewModel.loadHomeItems(isClearCache)
        }
    }

    // ── UI binding ────────────────────────────────────────────────────────────

    // Wires up the banner ViewPager with the given image URLs.
    private fun setupBanner(bannerData: ArrayList<String>) {
        // If the banner view is not found the whole setup is skipped; otherwise the chain sets the
        // URLs, rounds the corners to 14, starts autoplay with autoPlayInterval, sets a
        // placeholder image and attaches the click handler.
        findViewById<BannerViewPager?>(R.id.fht_agmd_bvp)?.let { bvp: BannerViewPager ->
            bvp.setData(bannerData, true)
                .setRoundCorner(14)
                .startAutoPlay(autoPlayInterval)
                .setDefaultImage(R.mipmap.product_details_background)
                .show()
                .setOnBannerClickListener { position -> handleBannerClick(position) }
        }
    }

    private fun handleBannerClick(position: Int) {
        // The clicked position indexes homeViewModel.items directly; banner_href_type "1" opens
        // href in WebViewActivity, "2" opens BannerGoodsListActivity for catelogId, and any other
        // type or an empty target does nothing.
        val bean = homeViewModel.items[position]
        when (bean.banner_href_type) {
            "1" -> { // H5 URL click
                if (!bean.href.isNullOrEmpty()) {
                    activity?.let {
                        WebViewActivity.start(it, bean.href, bean.catelogName, false, 5)
                    }
                }
            }

            "2" -> { // 跳转类目列表
                if (!bean.catelogId.isNullOrEmpty()) {
                    // Launched through productLauncher, so a cart request returned from the list
                    // page is handled like one from a product page.
                    productLauncher?.launch(
                        Intent(activity, BannerGoodsListActivity::class.java).apply {
                            putExtra("nav_catalog_id_left", bean.catelogId)
                            putExtra("catelog_name", bean.catelogName)
                        }
                    )
                }
            }
        }
    }

    // ── Bind helpers ──────────────────────────────────────────────────────────

    // Banner carousel ──────────────────────────────────────────────────────────
    private fun setBannerData(bannerData: ArrayList<HomeItemBean>) {
        if (bannerData.isEmpty()) return
        // A null img_src becomes an empty string rather than being dropped, so URL positions stay
        // aligned with the banner beans.
        val urlList = ArrayList<String>().apply {
            bannerData.forEach { add(it.img_src ?: "") }
        }
        setupBanner(urlList)
    }

    // Top grid ─────────────────────────────────────────────────────────────────
    @SuppressLint("NotifyDataSetChanged")
    private fun bindTopGrid(gridViewData: ArrayList<HomeItemBean>) {
        if (gridViewData.isEmpty()) return
        // Click listener and adapter are attached only before the first full bind; a grid click
        // switches the host to tab 1 with that item's nav_catalog_id.
        if (!initialized) {
            findViewById<SwipeRecyclerView>(R.id.ihgv_top_recycler_view)
                .setOnItemClickListener { _, position ->
                    val item = topAdapter.items[position]
                    (activity as MainActivity?)?.selectTab(1, item.nav_catalog_id)
                }
            findViewById<SwipeRecyclerView>(R.id.ihgv_top_recycler_view).adapter = topAdapter
        }
        // Items are replaced in place and the whole adapter is redrawn.
        topAdapter.items.clear()
        topAdapter.items.addAll(gridViewData)
        topAdapter.notifyDataSetChanged()
        // The first grid entry's nav_catalog_id, or an empty string when it is null, is passed to
        // the host's mainViewModel.
        if (gridViewData.isNotEmpty()) {
            (activity as MainActivity?)?.mainViewModel?.updateNavCatalogId(gridViewData[0].nav_catalog_id ?: "")
        }
    }

    // Layout inflation ─────────────────────────────────────────────────────────
    // Fills the first three stubs with the section layouts, in list order
    private fun inflateSectionLayouts(list: ArrayList<Int>) {
        // Set before inflating so this runs only once: a ViewStub can be inflated a single time,
        // though its cached reference still serves the layoutParams read in bindTabs.
        layoutsInflated = true
        // Only the first three entries are used; for example list [2, 1, 3, 5] fills stub 1 with
        // module 2's layout, stub 2 with module 1's, stub 3 with the fallback layout, and ignores
        // 5.
        for (i in list.indices) {
            when (i) {
                0 -> findViewById<ViewStub>(R.id.fht_laout1).apply { layoutResource = layoutResFor(list[i]); inflate() }
                1 -> findViewById<ViewStub>(R.id.fht_laout2).apply { layoutResource = layoutResFor(list[i]); inflate() }
                2 -> findViewById<ViewStub>(R.id.fht_laout3).apply { layoutResource = layoutResFor(list[i]); inflate() }
            }
        }
    }

    /**
     * Module ids 1 and 2 have their own layouts; every other id, 3 included, uses the third.
     */
    private fun layoutResFor(moduleId: Int): Int = when (moduleId) {
        1    -> 2131558515
        2    -> 2131558517
        else -> 2131558516
    }

    // Top-level bind dispatcher: inflate stubs on first call, then bind all sections.
    private fun bindPageData(data: HomePageDataBean) {
        // Stubs are inflated from the module order of the first page that arrives; later refreshes
        // keep that order.
        if (!layoutsInflated) inflateSectionLayouts(data.list)
        bindTopGrid(data.gridViewData)
        setBannerData(data.bannerData)
        bindSelected(data.selectedTitle, data.selectedData)
        bindTabs(data.tagData)
        bindGoods(data.goodsData, isSlideLoad = false)
        // HomeLayout's initRecyclerView runs after every bind as well as in onResume.
        findViewById<HomeLayout>(R.id.fht_home_layout).initRecyclerView()
        initialized = true
        // Posting false ends the loading state; through the loadingLiveData observer this hides
        // the progress view and clears isLoading.
        homeViewModel.loadingLiveData.postValue(false)
    }

    // Product grid ─────────────────────────────────────────────────────────────
    // Clears the list on page 1 before adding the new goods.
    // loadMoreFinish(dataEmpty, hasMore) updates the load-more footer.
    private fun bindGoods(goodsData: ArrayList<HomeBean>, isSlideLoad: Boolean) {
        // Page 1 means a fresh list, whether from the first load, a refresh or a tab change;
        // higher pages append.
        if (homeViewModel.parms.page == 1) gridAdapter.items.clear()
        // isSlideLoad is false for the first-page bind and true for scroll-loaded pages from the
        // goods LiveData.
        gridAdapter.updateItems(goodsData, isSlideLoad)
        // hasMore is true only when a full page came back: with a pageSize of 10, ten items keep
        // the footer active and seven end it.
        findViewById<SwipeRecyclerView>(R.id.fht_recycler_view)
            .loadMoreFinish(goodsData.isEmpty(), goodsData.size == homeViewModel.parms.pageSize)
    }

    // Selected goods ───────────────────────────────────────────────────────────
    @SuppressLint("NotifyDataSetChanged")
    private fun bindSelected(selectedTitle: String?, selectedData: ArrayList<HomeItemBean>) {
        if (selectedData.isEmpty()) return
        if (!initialized) {
            findViewById<SwipeRecyclerView>(R.id.fht_selected_recycler_view)
                .setOnItemClickListener { _, position -> onSelectedItemClick(position) }
            // The section title is set only on the first bind, so a later refresh does not change
            // it.
            findViewById<TextView>(R.id.fht_selected_name).text = selectedTitle
            findViewById<SwipeRecyclerView>(R.id.fht_selected_recycler_view).adapter = selectedAdapter
        }
        selectedAdapter.items.clear()
        selectedAdapter.items.addAll(selectedData)
        selectedAdapter.notifyDataSetChanged()
    }

    private fun onSelectedItemClick(position: Int) {
        // A null goods_id or sale_type is passed on as an empty string.
        val goodsId = selectedAdapter.items[position].goods_id ?: ""
        val saleType = selectedAdapter.items[position].sale_type ?: ""
        openProductDetails(goodsID = goodsId, saleType = saleType)
    }

    // Tabs (HomeTabAdapter) ────────────────────────────────────────────────────
    @SuppressLint("NotifyDataSetChanged")
    private fun bindTabs(tagData: ArrayList<HomeItemBean>) {
        // The tab row is shown only for two or more tabs; with zero or one it is hidden and the
        // third section gets margins instead.
        if (tagData.size > 1) {
            findViewById<SwipeRecyclerView>(R.id.fht_tab_recycler_view).visibility = View.VISIBLE
            findViewById<SwipeRecyclerView>(R.id.fht_tab_recycler_view).apply {
                if (!initialized) {
                    setOnItemClickListener { _, position -> onTabClick(position) }
                    adapter = tabAdapter
                }
            }
            tabAdapter.setItems(tagData)
        } else {
            // Integer scale against a 360-unit width: a 1080-pixel screen gives 3, so the margins
            // become 42, 24, 42 and 24 pixels, while any width under 360 gives 0.
            val scale = DisplayUtil.getScreenSize().x / 360
            // The params are changed in place; ViewStub hands this same params object to the
            // layout it inflates, so the margins land on that section.
            val params = findViewById<ViewStub>(R.id.fht_laout3).layoutParams as LinearLayout.LayoutParams
            params.setMargins(14 * scale, 8 * scale, 14 * scale, 8 * scale)
            findViewById<SwipeRecyclerView>(R.id.fht_tab_recycler_view).visibility = View.GONE
        }
    }

    private fun onTabClick(position: Int) {
        // Marks the new tab, unmarks the previously selected one, records the index and redraws
        // every tab.
        tabAdapter.items[position].isSel = true
        if (tabAdapter.selectedIndex != -1) {
            tabAdapter.items[tabAdapter.selectedIndex].isSel = false
        }
        tabAdapter.selectedIndex = position
        tabAdapter.notifyDataSetChanged()
        // A null tab id becomes -1; the list restarts at page 1 and loadHomePage(true) fetches
        // goods for the new catalog.
        homeViewModel.parms.customized_catalog_id = tabAdapter.items[position].customized_catalog_id ?: -1
        homeViewModel.parms.page = 1
        homeViewModel.loadHomePage(true)
    }

    private fun onBackgroundChanged(loading: Boolean) {
        if (loading) {
            (activity as MainActivity?)?.applyBackground(BackgroundColor.BACKGROUND_GREEN)
            findViewById<View>(R.id.fh_background).visibility = View.GONE
        }
    }

    private fun onUploadPicture(bean: ShoppingUploadPictureBean) {
        searchByImage(bean)
    }

    private fun onLoginStateChanged(loading: Boolean) {
        // Hiding the progress view also clears isLoading, which lets refresh and requestData fetch
        // again.
        if (loading) showProgress() else { isLoading = false; hideProgress() }
    }

    private fun onPictureAuthChanged(loading: Boolean) {
        // Upload loading shares the same progress view but leaves isLoading untouched.
        if (loading) showProgress() else hideProgress()
    }

    // ── Product navigation & search ───────────────────────────────────────────
    // product detail navigation ─────────────────────────────────────────────────
    fun openProductDetails(goodsID: String?, saleType: String?) {
        // Nothing launches while the fragment is detached or before productLauncher is registered.
        activity?.let { a ->
            productLauncher?.launch(Intent(a, ProductDetailsActivity::class.java).apply {
                putExtra("goods_id",  goodsID)
                putExtra("sale_type", saleType)
            })
        }
    }

    // general activity navigation ───────────────────────────────────────────────
    fun openSearchResult(isImge: Boolean, SearchText: String, categoryId: String? = null) {
        // Values travel in a Bundle given to goToActivity rather than through productLauncher, so
        // no result is read back from the results page.
        val bundle = Bundle().apply {
            putString("customized_catalog_id", homeViewModel.parms.customized_catalog_id.toString())
            putBoolean("isImge", isImge)
            putString("SearchText", SearchText)
        }
        goToActivity(SearchResultActivity::class.java, bundle)
    }

    private fun searchByImage(bean: ShoppingUploadPictureBean) {
        // An upload result without image_id searches with an empty string.
        openSearchResult(isImge = true, SearchText = bean.image_id ?: "")
    }

    // ── Picture / camera / crop ───────────────────────────────────────────────
    private fun showPictureDilog() {
        // The dialog's first action opens the gallery for any image type; the second asks for
        // CAMERA at runtime and opens the camera only when granted, a denial doing nothing.
        activity?.let { a ->
            PictureDilog(a,
                { pictureLauncher?.launch("image/*") },
                {
                    AndPermission.with(a).runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted {  _ -> onPermissionLaunch() }
                        .onDenied { }
                        .start()
                }
            ).showDialog()
        }
    }

    private fun registerGetContent() {
        pictureLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            onGetContentResult(uri)
        }
    }

    private fun onGetContentResult(uri: Uri?) {
        // A cancelled pick gives a null Uri and ends here; otherwise the upload result returns
        // through uploadResult and turns into an image search.
        uri ?: return
        uploadModel.uploadPicture(uri)
    }

    private fun registerCamera() {
        // TakeCameraUri accepts an Any? input, which is why onPermissionLaunch starts it with
        // null.
        cameraLauncher = registerForActivityResult(TakeCameraUri()) { uri ->
            onCameraResult(uri)
        }
    }

    private fun onCameraResult(uri: Uri?) {
        // Same route as the gallery: a null Uri stops here, otherwise the picture is uploaded.
        uri ?: return
        uploadModel.uploadPicture(uri)
    }

    private fun registerCrop() {
        registerForActivityResult(CropImage()) { uri ->
            onCropResult(uri)
        }
    }

    private fun onCropResult(uri : Uri) {
        uploadModel.uploadPicture(uri)
    }

    private fun onPermissionLaunch() {
        cameraLauncher?.launch(null)
    }

    private fun registerStartActivity() {
        productLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onStartActivityResult(result)
        }
    }

    private fun onStartActivityResult(result: ActivityResult) {
        // Only RESULT_OK with to_shopping_cart equal to 1 switches the host to tab 3; a missing
        // extra reads as -1 and is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getIntExtra("to_shopping_cart", -1)?.let { toShoppingCart: Int ->
                if (toShoppingCart == 1) {
                    (activity as MainActivity?)?.selectTab(3)
                }
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A changed code comes back: look it up by barcode
        if (data?.getBooleanExtra("isChange", false) == true && resultCode == 1) {
            // A missing code is sent to the barcode lookup as an empty string.
            homeViewModel.searchByBarcode(data.getStringExtra("code") ?: "")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every registration happens in onAttach because the Activity Result API requires
        // launchers to be registered before the fragment reaches STARTED.
        registerGetContent()
        registerCamera()
        registerCrop()
        registerStartActivity()
    }

    override fun onPause() {
        super.onPause()
        // The global-layout listener and banner autoplay are paused while the page is off screen
        // and restored in onResume.
        findViewById<HomeLayout>(R.id.fht_home_layout).detachGlobalLayoutListener()
        findViewById<BannerViewPager?>(R.id.fht_agmd_bvp)?.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        findViewById<HomeLayout>(R.id.fht_home_layout).initRecyclerView()
        // Autoplay restarts with the same interval that setupBanner used.
        findViewById<BannerViewPager?>(R.id.fht_agmd_bvp)?.startAutoPlay(autoPlayInterval)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing them makes the next lookup
        // search the new view instead.
        viewCache.clear()
    }
}
