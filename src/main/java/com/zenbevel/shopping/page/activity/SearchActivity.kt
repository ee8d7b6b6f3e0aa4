/*
 * Runs a product search screen with a keyword field, a live suggestion list, a tag list of
 * searches and a picture search, and every search path ends in launchSearchResults, which starts
 * SearchResultActivity for a result. The text field and a tag chip take turns: showSearchTab hides
 * the field and shows the chip, resetSearchInput reverses that, and getSearchText reads whichever
 * one is visible. LiveData from both view models, observed in onAfterCreate, fills the two
 * adapters and toggles progress. The four launchers are registered in initViews, during creation,
 * as registerForActivityResult requires. onResume reloads the tag list unless a returning result
 * set skipReload.
 */
package com.zenbevel.shopping.page.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zenbevel.library.dialog.TipsDialog
import com.zenbevel.library.utils.img.CropImage
import com.zenbevel.library.utils.img.TakeCameraUri
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.SearchAdapter
import com.zenbevel.shopping.adapter.SearchTipsAdapter
import com.zenbevel.shopping.bean.SearchBean
import com.zenbevel.shopping.bean.SearchResultBean
import com.zenbevel.shopping.bean.TabBean
import com.zenbevel.shopping.bean.TipsListDataListDataBean
import com.zenbevel.shopping.dialog.PictureDilog
import com.zenbevel.shopping.model.SearchViewModel
import com.zenbevel.shopping.model.UploadPicturesModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.permission.AndPermission
import crop.CropRequest
import app.state.BackgroundColor
import app.util.BackPressGuard
import app.util.DisplayUtil
import app.util.ToastUtil

class SearchActivity : BaseShoppingActivity() {

    /**
     * Backs the suggestion list; setTips replaces its items wholesale, and the item click listener
     * reads them by position.
     */
    private val tipsAdapter by lazy {
        SearchTipsAdapter(ArrayList())
    }

    /**
     * Tapping a tag passes its text to showSearchTab, which switches to tag mode and searches at
     * once; the second callback asks before deleting.
     */
    private val searchAdapter by lazy {
        SearchAdapter(ArrayList(), { keyword ->
            showSearchTab(keyword)
        }) {
            showDeleteDialog()
        }
    }

    private val searchViewModel by lazy {
        obtainViewModel(this, SearchViewModel::class.java)
    }

    private val uploadPicturesModel by lazy {
        obtainViewModel(this, UploadPicturesModel::class.java)
    }

    /**
     * These launchers are assigned in initViews and called with ?. so a call made before
     * registration does nothing.
     */
    private var pickImageLauncher: ActivityResultLauncher<String>? = null

    private var cameraLauncher: ActivityResultLauncher<Any?>? = null

    private var cropLauncher: ActivityResultLauncher<CropRequest>? = null

    private var searchResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Set when the results screen returns with is_edit, so the next onResume skips one reload;
     * onResume then clears it.
     */
    private var skipReload = false
    private var goodsId = ""

    override fun pageTitle() = "搜索页面"

    override fun getMiddleLayoutResId(): Int {
        applyBackground(BackgroundColor.BACKGROUND_WHITE)
        return R.layout.activity_search
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The catalog id is stored as keyword and later sent back as
        // "customized_catalog_id" when results are launched; an absent extra becomes "".
        searchViewModel.keyword = intent.getStringExtra("customized_catalog_id") ?: ""
        goodsId = intent.getStringExtra("goods_id") ?: ""
        findViewById<EditText>(R.id.as_et).imeOptions = EditorInfo.IME_ACTION_SEARCH

        registerPickImage()
        registerCameraLauncher()
        registerCropLauncher()
        registerSearchResultLauncher()
        setupTipsRecycler()

        // When a goods id is given, results open straight away as a non-image search with empty
        // text, and the id is sent as "goodsId".
        if (goodsId.isNotEmpty()) launchSearchResults(false, "", goodsId)
    }

    override fun onInitComplete() {
        findViewById<LinearLayout>(R.id.as_title_back).setDebouncedClickListener { finish() }
        findViewById<LinearLayout>(R.id.as_picture).setDebouncedClickListener { showPictureDilog() }
        findViewById<TextView>(R.id.as_search).setDebouncedClickListener { getSearchText() }
        // Tapping the chip returns to text-field mode and empties the chip without searching.
        findViewById<LinearLayout>(R.id.as_tab_tv_layout).setOnClickListener { resetSearchInput() }

        // Accepts either the IME search action or a hardware Enter key-down, and the search runs
        // inside BackPressGuard.runThrottled; returning false leaves the EditText's default
        // handling in place.
        findViewById<EditText>(R.id.as_et).setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) &&
                v != null
            ) {
                BackPressGuard.runThrottled { getSearchText(); DisplayUtil.hideKeyboard(v) }
            }
            false
        }
        // The text is not trimmed, so a single space counts as non-empty and requests tips; the
        // panel is filled later when the tips LiveData emits.
        findViewById<EditText>(R.id.as_et).addTextChangedListener(SearchTextWatcher { kw ->
            if (kw.isEmpty()) findViewById<LinearLayout>(R.id.as_tips_recycler_view_layout).visibility = View.GONE
            else { searchViewModel.loadTips(kw); findViewById<LinearLayout>(R.id.as_tips_recycler_view_layout).visibility = View.VISIBLE }
        })
    }

    override fun onAfterCreate() {
        searchViewModel.loadingLiveData.observe(this) { if (it) showProgress() else hideProgress() }
        searchViewModel.searchResults.observe(this) { it?.let { setSearchResults(it) } }
        // Each true emission resets the chip and empties the tag lists of history entries.
        searchViewModel.loading.observe(this) { if (it) clearHistoryTags() }
        searchViewModel.tips.observe(this) { it?.let { setTips(it) } }
        uploadPicturesModel.loadingLiveData.observe(this) { if (it) showProgress() else hideProgress() }
        // A finished upload starts an image search with the returned image_id, or "" if it is
        // null.
        uploadPicturesModel.uploadResult.observe(this) { result ->
            result?.let { launchSearchResults(true, it.image_id ?: "") }
        }
        uploadPicturesModel.progress.observe(this) { }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after creation, unless a result just asked
        // to skip it.
        if (!skipReload) searchViewModel.search()
        skipReload = false
    }

    private fun registerPickImage() {
        // Gallery path: the picked uri goes to cropping with CropRequest(it, 0, 0), and the crop
        // callback uploads the output; a cancelled pick yields null and does nothing.
        pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { cropLauncher?.launch(CropRequest(it, 0, 0)) }
        }
    }

    private fun registerCameraLauncher() {
        // Camera path: the photo uri is uploaded directly without cropping.
        cameraLauncher = registerForActivityResult(TakeCameraUri()) { uri ->
            uri?.let { uploadPicturesModel.uploadPicture(it) }
        }
    }

    private fun registerCropLauncher() {
        cropLauncher = registerForActivityResult(CropImage()) { uri -> uploadPicturesModel.uploadPicture(uri) }
    }

    private fun registerSearchResultLauncher() {
        // Only RESULT_OK results that carry data are handled, and the flags are checked in order,
        // so the first match wins: to_shopping_cart is passed on to this screen's caller before
        // finishing, delEtTabTv returns to text mode, and is_edit restores the text for editing
        // and suppresses the reload.
        searchResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            result.data?.let { data ->
                when {
                    data.getIntExtra("to_shopping_cart", -1) == 1 -> {
                        setResult(RESULT_OK, Intent().apply { putExtra("to_shopping_cart", 1) }); finish()
                    }
                    data.getIntExtra("delEtTabTv", -1) == 1 -> resetSearchInput()
                    data.getIntExtra("is_edit", -1) == 1 -> {
                        skipReload = true
                        restoreSearchText(data.getStringExtra("search_text") ?: "")
                    }
                }
            }
        }
    }

    private fun setupTipsRecycler() {
        // Setting the text fires SearchTextWatcher, which shows the panel again and requests tips,
        // so the panel is hidden once more after the search starts.
        findViewById<SwipeRecyclerView>(R.id.as_tips_recycler_view).setOnItemClickListener { _, pos ->
            val kw = tipsAdapter.items[pos].keyword
            findViewById<EditText>(R.id.as_et).setText(kw)
            findViewById<EditText>(R.id.as_et).setSelection(kw!!.length)
            getSearchText()
            findViewById<LinearLayout>(R.id.as_tips_recycler_view_layout).visibility = View.GONE
        }
        findViewById<SwipeRecyclerView>(R.id.as_recycler_view).adapter = searchAdapter
        findViewById<SwipeRecyclerView>(R.id.as_tips_recycler_view).adapter = tipsAdapter
    }

    private fun showPictureDilog() {
        PictureDilog(this, {
            pickImageLauncher?.launch("image/*")
        }, {
            // Asks for the camera permission at runtime and opens the camera only when it is
            // granted; a denial does nothing.
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                .onGranted { cameraLauncher?.launch(null) }
                .onDenied { }
                .start()
        }).showDialog()
    }

    private fun getSearchText() {
        // Example: a visible field holding "  shoes " gives "shoes", while "   " gives "" and
        // shows the toast without launching; a visible chip's text is used untrimmed; if neither
        // is visible, the "" result also fails the check below.
        val keyword = when {
            findViewById<EditText>(R.id.as_et).visibility == View.VISIBLE ->
                findViewById<EditText>(R.id.as_et).text.toString().trim()
            findViewById<LinearLayout>(R.id.as_tab_tv_layout).visibility == View.VISIBLE ->
                findViewById<TextView>(R.id.as_search_tv).text.toString()
            else -> { ToastUtil.show(2131886270); "" }
        }
        if (keyword.isEmpty()) { ToastUtil.show(2131886270); return }
        DisplayUtil.hideKeyboard(findViewById<EditText>(R.id.as_et))
        launchSearchResults(false, keyword)
    }

    /**
     * Every launch hides the suggestions and sends the catalog id kept in searchViewModel.keyword;
     * goodsId is added only when it is non-empty, and it is never passed from getSearchText.
     */
    private fun launchSearchResults(isImage: Boolean, searchText: String, goodsId: String? = null) {
        findViewById<LinearLayout>(R.id.as_tips_recycler_view_layout).visibility = View.GONE
        searchResultLauncher?.let { launcher ->
            launcher.launch(Intent(this, SearchResultActivity::class.java).apply {
                putExtra("customized_catalog_id", searchViewModel.keyword)
                putExtra("SearchText", searchText)
                putExtra("isImge", isImage)
                if (!goodsId.isNullOrEmpty()) putExtra("goodsId", goodsId)
            })
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setSearchResults(searchTags: List<SearchResultBean>) {
        // Null text and type become "", and each list name becomes a TabBean with 4. Example: text
        // null with list names ["a", null] gives SearchBean("", type, [TabBean("a",4),
        // TabBean("",4)]); a null list gives an empty list.
        searchAdapter.items.clear()
        searchAdapter.items.addAll(searchTags.map { item ->
            SearchBean(item.text ?: "", item.type ?: "", item.list?.map {
                TabBean(it.name ?: "", 4)
            }?.let { ArrayList(it) } ?: arrayListOf())
        })
        searchAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setTips(tipsList: ArrayList<TipsListDataListDataBean>) {
        tipsAdapter.items.clear()
        tipsAdapter.items.addAll(tipsList)
        tipsAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun clearHistoryTags() {
        resetSearchInput()
        searchAdapter.items.forEach { if (it.history == "history") it.tagList.clear() }
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * The EditText must be GONE before getSearchText runs, so that it reads the keyword from the
     * chip.
     */
    private fun showSearchTab(keyword: String) {
        findViewById<EditText>(R.id.as_et).visibility = View.GONE
        findViewById<EditText>(R.id.as_et).isClickable = false
        findViewById<LinearLayout>(R.id.as_tab_tv_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.as_search_tv).text = keyword
        getSearchText()
    }

    /**
     * Confirming calls checkSearchAvailability on the view model; dismissing the dialog triggers
     * nothing here.
     */
    private fun showDeleteDialog() {
        TipsDialog(this, contentText = getString(R.string.tips_are_you_sure_to_delete), onConfirm = {
            searchViewModel.checkSearchAvailability()
        }).showDialog()
    }

    private fun resetSearchInput() {
        findViewById<EditText>(R.id.as_et).visibility = View.VISIBLE
        findViewById<EditText>(R.id.as_et).isClickable = true
        findViewById<LinearLayout>(R.id.as_tab_tv_layout).visibility = View.GONE
        findViewById<TextView>(R.id.as_search_tv).text = ""
    }

    /**
     * setText fires the watcher, so tips load for the restored text; the keyboard is requested
     * after a 400 ms delay posted on the field.
     */
    private fun restoreSearchText(keyword: String) {
        resetSearchInput()
        findViewById<EditText>(R.id.as_et).apply {
            isClickable = true; isFocusable = true; isFocusableInTouchMode = true; requestFocus()
            setText(keyword); setSelection(keyword.length)
        }
        findViewById<EditText>(R.id.as_et).postDelayed({ showKeyboard() }, 400L)
    }

    private fun showKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(findViewById<EditText>(R.id.as_et), InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Only afterTextChanged forwards anything, and a null Editable would reach the callback as the
     * string "null" through Kotlin's nullable toString.
     */
    class SearchTextWatcher(private val callback: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) { callback(s.toString()) }
    }
}
