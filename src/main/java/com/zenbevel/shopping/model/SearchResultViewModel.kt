/*
 * Runs the search results page from two mutable parameter objects that the page edits directly.
 * goodsListParms drives the goods request (paging, sort, filter), and searchSonParms drives the
 * request for the filter panel's choices. Before each goods request, loadGoodsList copies the
 * search terms from the panel's parameters into the goods request, so both ask about the same
 * search. Replies arrive on a network thread and are posted to LiveData. screenList is a plain
 * list that the panel reads once showScreenLiveData turns true.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.prefs.TagColorMapper
import app.util.ToastUtil
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ClassificationRightBean
import com.zenbevel.shopping.bean.CustomizedCatalogBean
import com.zenbevel.shopping.bean.parms.FilterGoodsListParms
import com.zenbevel.shopping.bean.parms.FilterSearchParms
import shopping.api.ShoppingApi

/**
 * The search results page: the goods a keyword, a goods id or an uploaded picture finds, paged and
 * sorted through [goodsListParms], and the filter panel's choices for that search.
 */
class SearchResultViewModel : ShoppingCartRedDotViewModel<ShoppingApi>() {
    private val goodsListParms = FilterGoodsListParms()
    private val searchSonParms = FilterSearchParms()
    /**
     * Replaced whole on each successful load, not merged; a failed load keeps the previous
     * choices.
     */
    private val screenList = arrayListOf<CustomizedCatalogBean>()
    private val showScreenLiveData = MutableLiveData(false)
    private val goodsListLiveData = MutableLiveData<ClassificationRightBean>()
    /**
     * Passed as the first argument of filterGoods; it stays empty until setCustomizedCatalogId
     * runs.
     */
    private var customizedCatalogId = ""
    private var imageSearch = false

    fun goodsListParms() = goodsListParms
    fun searchSonParms() = searchSonParms
    fun screenList() = screenList
    fun showScreenLiveData(): LiveData<Boolean> = showScreenLiveData
    fun goodsListLiveData(): LiveData<ClassificationRightBean> = goodsListLiveData
    fun isImageSearch() = imageSearch

    fun setCustomizedCatalogId(id: String) {
        customizedCatalogId = id
    }

    fun setImageSearch(image: Boolean) {
        imageSearch = image
    }

    /**
     * Needs at least one entry in searchSonParms.filter, because entry 0 is read before any
     * request is made.
     */
    fun loadGoodsList() {
        loadingLiveData.postValue(true)
        // The filter panel hands back a new filter without the search itself, which the filter
        // panel's own parameters keep.
        searchSonParms.filter[0].let { son ->
            goodsListParms.filter.keyword = son.keyword
            // All three fields are copied every time, so a field left blank in the panel's filter
            // also blanks it in the goods request.
            goodsListParms.filter.goods_id = son.goods_id
            goodsListParms.filter.image_id = son.image_id
        }
        httpResponseInSonThread(createApi().filterGoods(customizedCatalogId, goodsListParms), error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = { result ->
            result.data?.let {
                // Goods are prepared before posting so the list only reads ready fields. Each tag
                // gets a colour index from its class, and a missing class is mapped as "". The
                // price-up label goes only to goods with no crossed price but a ladder price:
                // crossed_price "0" with ladder_price "5" gets it, while both "0" gets "".
                it.models?.forEach { goods ->
                    goods.tags?.forEach { tag -> tag.type = TagColorMapper.toColorIndex(tag.tag_class ?: "") }
                    goods.mprice_up_text = if (goods.crossed_price == "0" && goods.ladder_price != "0") getString(R.string.price_up_text) else ""
                }
                // A reply without data posts nothing, so the list keeps what it showed; the
                // loading state still ends below.
                goodsListLiveData.postValue(it)
            }
            loadingLiveData.postValue(false)
        })
    }

    /**
     * Loads the filter panel's choices for this search. [preloadOnly] keeps them for later; without
     * it the panel was asked for, so it opens once they are here.
     */
    fun loadScreenList(preloadOnly: Boolean) {
        // A preload runs quietly: no spinner, and no panel opens on success. An error still shows
        // a toast.
        if (!preloadOnly) loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().filterSearch(searchSonParms), error = {
            if (!preloadOnly) loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = { result ->
            result.data?.let {
                screenList.clear()
                screenList.addAll(it)
                if (!preloadOnly) showScreenLiveData.postValue(true)
            }
            if (!preloadOnly) loadingLiveData.postValue(false)
        })
    }
}
