/*
 * Runs a shopping category browser: a strip of top categories, a left column holding the selected
 * top category's sub-categories, and a paged goods list on the right. It also offers a price-sort
 * toggle, a filter dialog, search, and a pick, crop and upload flow for photos. initData asks the
 * view model for a navigation category, and the topData observer then fills the top and left
 * adapters and requests the first goods page. rightData pages are appended to rightAdapter, and
 * load-more either fetches the next page or moves on to the next sub-category. Goods loads go one
 * at a time through requestData, using the isLoading and pendingRequest flags, which only the
 * loadingLiveData observer clears.
 */
package com.zenbevel.shopping.page.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.state.LoadStatus
import util.Logger
import com.zenbevel.library.bean.ShoppingUploadPictureBean
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.utils.img.CropImage
import com.zenbevel.library.utils.img.TakeCameraUri
import com.zenbevel.library.view.StateLayout
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.ClassificationLeftAdapter
import com.zenbevel.shopping.adapter.ClassificationRightAdapter
import com.zenbevel.shopping.adapter.ClassificationTopAdapter
import com.zenbevel.shopping.bean.ClassificationRightBean
import com.zenbevel.shopping.bean.ClassificationTopBean
import com.zenbevel.shopping.bean.parms.CustomizedFilterParms
import com.zenbevel.shopping.dialog.ScreenDialog
import com.zenbevel.shopping.model.ClassificationViewModel
import com.zenbevel.shopping.model.UploadPicturesModel
import com.zenbevel.shopping.page.activity.MainActivity
import com.zenbevel.shopping.page.activity.ProductDetailsActivity
import com.zenbevel.shopping.page.activity.SearchActivity
import com.zenbevel.shopping.view.OpenOrCloseLinearLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import crop.CropRequest

/** 分类列表Fragment */
class ClassificationFragment : BaseShoppingFragment() {

    private val uploadPicturesModel by lazy { getViewModel(this, UploadPicturesModel::class.java) }   // 上传图片

    private val classificationViewModel by lazy { getViewModel(this, ClassificationViewModel::class.java) }

    // Adapter   左右获取Recycle  使用by lazy 初始化只会触发一次    又需要使用的时候才会初始化
    private val topAdapter by lazy { ClassificationTopAdapter(arrayListOf()) }

    /**
     * selectedIndex points at the item whose isSel is true; onLeftItemClick and selectNextCategory
     * update both together so that they stay in step.
     */
    private val leftAdapter by lazy { ClassificationLeftAdapter(arrayListOf()) }

    /**
     * Holds every goods page loaded so far. Its items are cleared only on a page-1 result in
     * showGoodsList, or when a top category has no sub-categories.
     */
    private val rightAdapter by lazy { ClassificationRightAdapter(arrayListOf()) }

    /**
     * Set in requestData and cleared only by onLoadingChanged. While it is true, pull-to-refresh
     * and load-more do nothing, and requestData defers.
     */
    var isLoading = false
    /**
     * Only one deferred request is remembered, however many calls arrive during a load;
     * onLoadingChanged replays it once.
     */
    private var pendingRequest = false

    /**
     * Mirrors whether vwl_layout is shown; showWxpandDialog reads it to pick the animation and
     * then flips it.
     */
    var isExpanded = false

    // 当前导航分类id
    private var navCatalogId: String = ""

    // 图片裁剪
    private var cropImageLauncher: ActivityResultLauncher<CropRequest>? = null

    // 进入商品详情
    private var productDetailsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Maps view ids to views that were found. It is cleared in onDestroyView so that no entry
     * outlives the view hierarchy it came from.
     */
    override val viewCache = mutableMapOf<Int, View>()

    /**
     * The return inside getOrPut leaves findView itself, so a missing root view or id gives null
     * without caching anything, and a later call searches again.
     */
    private fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }.let { it as? T }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * All four result launchers are registered here, before the fragment is created. Only the crop
     * and product-details launchers are kept in fields for later launch.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerGetContent()
        registerTakeCamera()
        registerCropImage()
        registerProductDetailsLauncher()
    }

    override fun getLayoutId(): Int = R.layout.shopping_fragment

    override fun pageTitle(): String = "主页——分类列表页面"

    /**
     * Uses whatever navCatalogId holds at this point, so setNavCatalogId has to be called first
     * for a non-empty id to take effect.
     */
    override fun initData() {
        classificationViewModel.selectNavCategory(navCatalogId)
    }

    fun setNavCatalogId(navCatalogId: String) {
        this.navCatalogId = navCatalogId
    }

    override fun initListeners() = with(this) {
        // Three separate views toggle the same expandable category panel.
        setDebouncedClickListener(findView<LinearLayout>(R.id.fc_expand_layout)!!) { showWxpandDialog() }
        setDebouncedClickListener(findView<View>(R.id.vwl_bottom_view)!!) { showWxpandDialog() }
        setDebouncedClickListener(findView<LinearLayout>(R.id.vwl_click_to_collapse_layout)!!) { showWxpandDialog() }
        setDebouncedClickListener(findView<LinearLayout>(R.id.fht_search)!!) {
            activity?.let { activity ->
                productDetailsLauncher?.let {
                    val intent = Intent(activity, SearchActivity::class.java)
                    intent.putExtra("customized_catalog_id", this.classificationViewModel.catalogId)
                    it.launch(intent)
                }
            }
        }
        setDebouncedClickListener(findView<LinearLayout>(R.id.fht_screen)!!) { showScreenDialog() }
        setDebouncedClickListener(findView<LinearLayout>(R.id.fc_price_layout)!!) {
            // Called with no argument, applyPriceSort cycles from the current keyword: "" becomes
            // "price-desc", then "price-asc", then "" again. Each tap reloads from page 1.
            classificationViewModel.pageNum = 1
            applyPriceSort()
            requestData()
        }
    }

    override fun observeData() = with(classificationViewModel) {
        loadingLiveData.observe(this@ClassificationFragment, { onLoadingChanged(it) })
        // loadingData is the view model's signal that the filter data is ready; a true value opens
        // the screen dialog.
        classificationViewModel.loadingData.observe(this@ClassificationFragment, { onScreenRequested(it) })
        topData.observe(this@ClassificationFragment, { onTopCategoriesLoaded(it) })
        rightData.observe(this@ClassificationFragment, { onGoodsLoaded(it) })

        uploadPicturesModel.loadingLiveData.observe(this@ClassificationFragment, { onUploadLoadingChanged(it) })
        uploadPicturesModel.uploadResult.observe(this@ClassificationFragment, { onUploadResult(it) })
        uploadPicturesModel.progress.observe(this@ClassificationFragment, { onUploadProgress(it) })
    }

    // 右边内容点击
    private fun onRightItemClick(view: View, position: Int) {
        // A null goods_id or sale_type is passed on as an empty string.
        openProductDetails(
            goodsId = rightAdapter.items[position].goods_id.orEmpty(),
            saleType = rightAdapter.items[position].sale_type.orEmpty()
        )
    }

    // 左边分类点击事件
    private fun onLeftItemClick(view: View, position: Int) = with(classificationViewModel) {
        // The old selection is cleared before selectedIndex moves, so exactly one left item keeps
        // isSel.
        leftAdapter.items[leftAdapter.selectedIndex].isSel = false
        leftAdapter.selectedIndex = position
        leftAdapter.items[leftAdapter.selectedIndex].isSel = true
        leftAdapter.notifyDataSetChanged()
        catalogId = leftAdapter.items[position].catalog_id.orEmpty()
        pageNum = 1
        // Passing "price-asc" makes applyPriceSort set the keyword to "" and show the neutral
        // icon, so changing category drops the sort.
        applyPriceSort("price-asc")
        requestData()
    }

    // 刷新
    private fun onRefreshTriggered() = with(classificationViewModel) {
        // The spinner is stopped right away; loading progress is shown through showProgress
        // instead. While a request is running, the pull is ignored.
        findView<SwipeRefreshLayout>(R.id.fht_refresh_layout)!!.isRefreshing = false
        // pageNum is reset only when the refresh is accepted; a pull made during a load changes
        // nothing.
        if (!isLoading) {
            pageNum = 1
            requestData()
        }
    }

    // 判断条目是否在可见区域内
    private fun isItemVisible(recyclerView: RecyclerView, position: Int): Boolean {
        val layoutManager = recyclerView.layoutManager!!
        // findViewByPosition returns null for an item that is not laid out, so an item that has
        // scrolled off counts as not visible.
        val itemView = layoutManager.findViewByPosition(position) ?: return false

        val top = layoutManager.getDecoratedTop(itemView)
        val bottom = layoutManager.getDecoratedBottom(itemView)

        val visibleTop = recyclerView.paddingTop
        val visibleBottom = recyclerView.height - recyclerView.paddingBottom

        // Partly visible items count as visible. For example, with padding 10 and height 500 the
        // range is 10..490, and an item spanning 480..540 passes because 540 > 10 and 480 < 490.
        return bottom > visibleTop && top < visibleBottom
    }

    // 右边上拉加载
    private fun onLoadMoreTriggered() = with(classificationViewModel) {
        if (!isLoading) {

            //==判断是否加载到底====
            if (rightAdapter.items.isNotEmpty() && rightAdapter.items.size % pageSize != 0) {
                selectNextCategory()
                Logger.log("useDefaultLoadMore    应该下一个了")
            } else {
                // pageNum goes up before requestData, so it is already advanced even if the
                // request is only deferred.
                pageNum++
                requestData()
                Logger.log("useDefaultLoadMore    当前条目继续加载")
            }
        }
    }

    // 展开或收起二级分类列表
    private fun showWxpandDialog() {
        if (isExpanded) {
            findView<OpenOrCloseLinearLayout>(R.id.vwl_layout)!!.hideWithAnimation()
        } else {
            findView<OpenOrCloseLinearLayout>(R.id.vwl_layout)!!.showWithAnimation()
        }
        isExpanded = !isExpanded
    }

    // 进入商品详情页面
    private fun openProductDetails(goodsId: String, saleType: String) {
        // Nothing is launched while the fragment is detached or before the launcher is registered.
        activity?.let { activity ->
            productDetailsLauncher?.let {
                val intent = Intent(activity, ProductDetailsActivity::class.java)
                intent.putExtra("goods_id", goodsId)
                intent.putExtra("sale_type", saleType)
                it.launch(intent)
            }
        }
    }

    /** 注册进入详情的申请 */
    private fun registerProductDetailsLauncher() {
        productDetailsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onProductDetailsResult(result)
        }
    }

    // 进入详情的结果
    private fun onProductDetailsResult(result: ActivityResult) {
        // Only an extra equal to 1 switches tabs; a missing extra reads as -1. The host activity
        // is cast to MainActivity and tab index 3 is selected.
        if (result.data?.getIntExtra("to_shopping_cart", -1) == 1) {
            // 跳转购物车页面
            activity?.let { (it as MainActivity).selectTab(3) }
        }
    }

    /**
    a. 在调用 Fragment.onCreate 之前
    b. 在 Fragment 处于 INITIALIZED 生命周期状态时      一般用于onAttach中
     */
    private fun registerGetContent() {
        // The launcher is not kept in a field, so this file never launches it.
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            onContentPicked(uri)
        }
    }

    // 处理结果
    private fun onContentPicked(uri: Uri?) {
        // GetContent delivers null when nothing was picked, and in that case no dialog is shown.
        if (uri != null) {
            activity?.let { activity ->
                val msgString = activity.getString(R.string.tips_cut)
                // The dialog offers a choice. Cancel uploads the picked image as it is, and
                // confirm opens the cropper; after cropping, onImageCropped uploads the result.
                TipsDialog(
                    activity,
                    contentText = msgString,
                    onCancel = { uploadPicturesModel.uploadPicture(uri = uri) },
                    onConfirm = { cropImageLauncher?.launch(CropRequest(uri, 0, 0)); }).showDialog()
            }
        }
    }

    /** 注册图片裁剪 */
    private fun registerCropImage() {
        cropImageLauncher = registerForActivityResult(CropImage()) { uri ->
            onImageCropped(uri)
        }
    }

    // 裁剪结果
    private fun onImageCropped(uri: Uri) {
        Logger.log("it是图片地址:${uri}")
        uploadPicturesModel.uploadPicture(uri = uri)
    }

    // 注册相机功能
    private fun registerTakeCamera() {
        // Like the content launcher, this launcher is not stored, so this file never launches it.
        registerForActivityResult(TakeCameraUri()) { uri ->
            onCameraPicked(uri)
        }
    }

    // 拍照结果
    private fun onCameraPicked(uri: Uri?) {
        // The same upload-or-crop choice as onContentPicked, applied to the camera result.
        if (uri != null) {
            activity?.let { activity ->
                val msgString = activity.getString(R.string.tips_cut)
                TipsDialog(
                    activity,
                    contentText = msgString,
                    onCancel = { Logger.log("it是图片地址:${uri.toString()}");uploadPicturesModel.uploadPicture(uri = uri) },
                    onConfirm = { cropImageLauncher?.launch(CropRequest(uri, 0, 0)); }).showDialog()
            }
        }
    }

    // 处理筛选
    private fun showScreenDialog() {
        // With no filter data yet, a load is started with loading shown. The loadingData
        // observer calls this method again once the data arrives.
        if (classificationViewModel.customizedCatalogData.isEmpty()) {
            classificationViewModel.loadCustomizedCatalog(onlyLoadData = false)
        } else {
            activity?.let {
                // On confirm, the filter is stored, the list reloads from page 1, and the screen
                // button is highlighted if any of supply_at, brand_id, price_min or price_max is
                // non-empty. For example, price_min alone set to "10" highlights it, and all
                // fields null or empty leaves it plain.
                val dialog = ScreenDialog(
                    context = it,
                    sourceCatalogs = classificationViewModel.customizedCatalogData,
                    onConfirm = { parms ->
                        classificationViewModel.filterParms = parms
                        classificationViewModel.pageNum = 1
                        requestData()
                        findView<LinearLayout>(R.id.fht_screen)!!.isSelected = (parms.supply_at?.isNotEmpty()
                            ?: false) || (parms.brand_id?.isNotEmpty() ?: false) || (parms.price_min?.isNotEmpty()
                            ?: false) || (parms.price_max?.isNotEmpty() ?: false)
                    })
                dialog.showDialog()
            }
        }

    }

    // 初始化
    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() = with(this) {
        // The stub is inflated before any vwl_ lookup below, since those views are looked up only
        // after this call.
        findView<ViewStub>(R.id.fc_vs_wxpand_layout)!!.inflate()
        // Starts hidden, which matches isExpanded starting false.
        findView<OpenOrCloseLinearLayout>(R.id.vwl_layout)!!.visibility = View.INVISIBLE
        findView<SwipeRecyclerView>(R.id.fht_top_recycler_view)!!.setOnItemClickListener { view, position -> onTopItemClick(view, position) }
        findView<SwipeRecyclerView>(R.id.vwl_recycler_view)!!.setOnItemClickListener { view, position -> onTopNavItemClick(view, position) }
        findView<SwipeRecyclerView>(R.id.fht_left_recycler_view)!!.setOnItemClickListener { view, position -> onLeftItemClick(view, position) }
        findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.setOnItemClickListener { view, position -> onRightItemClick(view, position) }
        findView<SwipeRefreshLayout>(R.id.fht_refresh_layout)!!.setColorSchemeResources(R.color.theme_color_500)         //设置进度圈的颜色
        findView<SwipeRefreshLayout>(R.id.fht_refresh_layout)!!.setOnRefreshListener { onRefreshTriggered() } // 设置下拉刷新监听
        findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.useDefaultLoadMore()
        findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.setLoadMoreListener { onLoadMoreTriggered() }
        // The expanded panel shows the top categories in a grid of four columns.
        findView<SwipeRecyclerView>(R.id.vwl_recycler_view)!!.layoutManager = GridLayoutManager(context, 4)
        findView<SwipeRecyclerView>(R.id.fht_top_recycler_view)!!.adapter = topAdapter
        // The top strip and the expanded grid share one adapter, so a selection shows up in both.
        findView<SwipeRecyclerView>(R.id.vwl_recycler_view)!!.adapter = topAdapter
        findView<SwipeRecyclerView>(R.id.fht_left_recycler_view)!!.adapter = leftAdapter
        findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.adapter = rightAdapter

    }

    private fun onTopItemClick(view: View, position: Int) {
        selectTopCategory(position = position)
    }

    private fun onTopNavItemClick(view: View, position: Int) = with(classificationViewModel) {
        // The top strip scrolls only when the tapped category is off screen.
        if (!isItemVisible(findView<SwipeRecyclerView>(R.id.fht_top_recycler_view)!!, position)) {
            findView<SwipeRecyclerView>(R.id.fht_top_recycler_view)!!.smoothScrollToPosition(position)
        }
        findView<OpenOrCloseLinearLayout>(R.id.vwl_layout)!!.hideWithAnimation()
        selectTopCategory(position = position)
    }

    /**
     * When a load ends, isLoading is cleared first so that the replayed requestData can start a
     * new load and not defer again.
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            this.isLoading = false
            hideProgress()
            if (pendingRequest) {
                pendingRequest = false
                requestData()
            }
        }
    }

    private fun onScreenRequested(shouldShow: Boolean) {
        if (shouldShow) {
            showScreenDialog()
        }
    }

    private fun onTopCategoriesLoaded(models: ArrayList<ClassificationTopBean>?) {
        models?.let { showTopCategories(it) }
    }

    private fun onGoodsLoaded(data: ClassificationRightBean?) {
        data?.let { showGoodsList(it) }
    }

    /**
     * Upload loading uses the same progress indicator but leaves isLoading alone, so goods
     * requests are not held back by an upload.
     */
    private fun onUploadLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun onUploadResult(bean: ShoppingUploadPictureBean) {
        handleUploadBean(bean)
    }

    private fun onUploadProgress(progress: Int?) {
        // Each progress value is shown as toast text.
        showToast(progress.toString())
    }

    // 处理分类
    @SuppressLint("NotifyDataSetChanged")
    private fun showTopCategories(models: ArrayList<ClassificationTopBean>) {
        findView<View>(R.id.fc_backround_view)!!.visibility = View.GONE
        // The top list is replaced first; the selected top category is the first model whose isSel
        // is true.
        topAdapter.updateList(models)
        if (models.isNotEmpty()) {
            val select = models.indexOfFirst { it.isSel }
            val currentData = models[select]
            // A null son list is treated as empty, which leaves the left column empty and requests
            // no goods.
            val currentList = currentData.son ?: arrayListOf()
            leftAdapter.replaceItems(currentList)
            if (currentList.isNotEmpty()) {
                classificationViewModel.let { item ->
                    item.catalogId = currentList[0].catalog_id.orEmpty()
                    item.pageNum = 1
                    applyPriceSort("price-asc")
                    requestData()
                }
            }
        }
    }

    /**
     * 选中顶部分类并重置右侧内容
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectTopCategory(position: Int) = with(topAdapter) {
        // The same clear, move and mark steps as on the left column keep a single selected top
        // item.
        classificationList[selectedPosition].isSel = false
        selectedPosition = position
        classificationList[selectedPosition].isSel = true
        notifyDataSetChanged()
        val currentList = classificationList[position].son ?: arrayListOf()
        // A null or empty son list becomes a new empty list before it reaches leftAdapter.
        val items = currentList.takeIf { it.isNotEmpty() } ?: arrayListOf()
        leftAdapter.replaceItems(items)
        if (leftAdapter.items.isNotEmpty()) {
            // navCatalogId follows the first sub-category of the newly chosen top category.
            navCatalogId = leftAdapter.items[0].nav_catalog_id.orEmpty()
            classificationViewModel.let { model ->
                model.catalogId = leftAdapter.items[0].catalog_id.orEmpty()
                // Switching top category also drops any filter and un-highlights the screen
                // button.
                model.filterParms = CustomizedFilterParms()
                model.pageNum = 1
                applyPriceSort("price-asc")
                findView<LinearLayout>(R.id.fht_screen)!!.isSelected = false
                // loadGoodsList is called directly, without going through requestData, so
                // isLoading is neither checked nor set for this load.
                model.loadGoodsList()
            }
        } else {
            rightAdapter.items.clear()
            rightAdapter.notifyDataSetChanged()
            // With no sub-categories, the goods list is cleared and load-more is closed, with
            // hasMore false. The status is EMPTY here because the items were cleared just above.
            findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.loadMoreFinish(true, false)
            val status = if (rightAdapter.items.isEmpty()) LoadStatus.EMPTY else LoadStatus.NORMAL
            findView<StateLayout>(R.id.fht_state_layout)!!.setState(status)
        }
        // The screen dialog data depends on the top category, so it is dropped and fetched again
        // quietly, without opening the dialog.
        classificationViewModel.customizedCatalogData.clear()
        classificationViewModel.loadCustomizedCatalog(onlyLoadData = true)
    }

    // 处理图片上传
    private fun handleUploadBean(bean: ShoppingUploadPictureBean) {
        Logger.log("")
    }

    // 获取商品
    private fun requestData() {
        // Only one goods load runs at a time; isLoading stays true until the loadingLiveData
        // observer sees false.
        if (!isLoading) {
            isLoading = true
            classificationViewModel.loadGoodsList()
        } else {
            // A sort, filter or category asked for during a load runs once that load finishes.
            pendingRequest = true
        }
    }

    /**
     * 自动切换到下一个二级分类并刷新商品列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectNextCategory() {
        val model = classificationViewModel
        // The loop looks for the selected item that has a successor. With three items and index 1
        // selected, it moves to index 2; with index 2 selected, nothing matches and no request is
        // made.
        for (i in leftAdapter.items.indices) {
            if (leftAdapter.items[i].isSel && i < leftAdapter.items.size - 1) {
                leftAdapter.items[i].isSel = false
                leftAdapter.items[i + 1].isSel = true
                leftAdapter.selectedIndex = i + 1
                leftAdapter.notifyDataSetChanged()
                model.catalogId = leftAdapter.items[i + 1].catalog_id.orEmpty()
                model.pageNum = 1
                applyPriceSort("price-asc")
                requestData()
                break
            }
        }
    }

    /**
     *通过点击第一次是降序
     */
    private fun applyPriceSort(sortOrder: String? = null) {
        // An empty or null argument falls back to the current keyword. The when block then writes
        // the next keyword in the cycle "" to "price-desc" to "price-asc" to "", and sets the icon
        // and text style for it.
        val sort = (sortOrder ?: classificationViewModel.keyword).ifEmpty { classificationViewModel.keyword }
        when (sort) {
            "price-desc" -> {
                // The bold, selected styling stays on for the step after descending.
                classificationViewModel.keyword = "price-asc"
                findView<ImageView>(R.id.fc_price_sort)!!.setBackgroundResource(R.mipmap.ic_der_price_top_12)
                findView<TextView>(R.id.fc_price_text)!!.isSelected = true
                findView<TextView>(R.id.fc_price_text)!!.setTypeface(null, Typeface.BOLD)
            }

            "price-asc" -> {
                // Clearing the keyword returns the list to no price sort, with the neutral icon
                // and normal text.
                classificationViewModel.keyword = ""
                findView<ImageView>(R.id.fc_price_sort)!!.setBackgroundResource(R.mipmap.ic_der_price_centre_12)
                findView<TextView>(R.id.fc_price_text)!!.isSelected = false
                findView<TextView>(R.id.fc_price_text)!!.setTypeface(null, Typeface.NORMAL)
            }

            else -> {
                classificationViewModel.keyword = "price-desc"
                findView<ImageView>(R.id.fc_price_sort)!!.setBackgroundResource(R.mipmap.ic_der_price_bottom_12)
                findView<TextView>(R.id.fc_price_text)!!.isSelected = true
                findView<TextView>(R.id.fc_price_text)!!.setTypeface(null, Typeface.BOLD)
            }
        }
    }

    // 开始填充页面
    @SuppressLint("NotifyDataSetChanged")
    private fun showGoodsList(data: ClassificationRightBean) {
        // A page-1 result replaces the list and scrolls to the top when there was content before.
        // Later pages are appended.
        if (classificationViewModel.pageNum == 1) {
            if (rightAdapter.items.isNotEmpty()) {
                findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.scrollToPosition(0)
            }
            rightAdapter.items.clear()
        }
        val list = data.models ?: arrayListOf()
        rightAdapter.items.addAll(list)
        rightAdapter.notifyDataSetChanged()
        //====判断是否启用可以加载更多====
        val loadMoreEnabled = leftAdapter.selectedIndex != leftAdapter.items.size - 1 || (list.isNotEmpty() && list.size % classificationViewModel.pageSize == 0)
        findView<SwipeRecyclerView>(R.id.fht_right_recycler_view)!!.loadMoreFinish(false, loadMoreEnabled)
    }
}
