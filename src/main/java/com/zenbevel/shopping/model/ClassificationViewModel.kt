/*
 * Holds the state of a category and goods screen: observable top categories, the right-hand goods
 * page, a catalog-ready flag, and the paging and filter fields that requests read.
 * selectNavCategory loads navigation categories, marks the chosen one, and sets catalogId from its
 * first child. It then calls loadCustomizedCatalog(true) to refill customizedCatalogData.
 * loadGoodsList sends catalogId, paging, filters and keyword, and decorates each item before
 * posting the page to rightData. Every request clears the inherited loadingLiveData in both its
 * error and result callbacks.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.prefs.TagColorMapper
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ClassificationRightBean
import com.zenbevel.shopping.bean.ClassificationTopBean
import com.zenbevel.shopping.bean.CustomizedCatalogBean
import com.zenbevel.shopping.bean.parms.CustomizedFilterParms
import com.zenbevel.shopping.bean.parms.FilterGoodsListParms
import shopping.api.ShoppingApi

/**
 *分类-商品 viewModel
 */
class ClassificationViewModel : BaseViewModel<ShoppingApi>() {
    val topData by lazy {
        MutableLiveData<ArrayList<ClassificationTopBean>>()
    }
    val rightData by lazy {
        MutableLiveData<ClassificationRightBean>()
    }
    /**
     * Separate from loadingLiveData, this becomes true only after a load with onlyLoadData false
     * returns data, and nothing here resets it to false.
     */
    val loadingData by lazy {
        MutableLiveData<Boolean>(false)
    }
    /**
     * This is a plain list rather than LiveData, so observers learn of refills through
     * loadingData.
     */
    val customizedCatalogData by lazy {
        ArrayList<CustomizedCatalogBean>()
    }
    var keyword = ""
    /**
     * When pageNum is 1, loadGoodsList shows the loading indicator; callers advance pageNum
     * themselves.
     */
    var pageNum = 1
    var pageSize = 10
    var filterParms = CustomizedFilterParms()
    var catalogId = ""

    /**
     * 加载自定义分类筛选内容
     * @param onlyLoadData Boolean
     */
    fun loadCustomizedCatalog(onlyLoadData: Boolean) {
        if (!onlyLoadData) loadingLiveData.postValue(true)
        // Cleared before the request, so a failed load leaves the list empty instead of showing
        // the previous catalog's entries.
        customizedCatalogData.clear()
        httpResponseInSonThread(
            createApi().filterList(mapOf("customized_catalog_id" to catalogId)),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = {
                if (it.data != null) {
                    // Cleared again so that only this response's items remain.
                    customizedCatalogData.clear()
                    customizedCatalogData.addAll(it.data!!)
                    if (!onlyLoadData) {
                        loadingData.postValue(true)
                    }
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * 加载分类商品列表
     */
    fun loadGoodsList() {
        if (pageNum == 1) loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().filterGoods(
                catalogId, FilterGoodsListParms(
                    pageNum, pageSize, filterParms, keyword
                )
            ),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { it ->
                it.data?.run {
                    // Each tag's type comes from TagColorMapper using its tag_class, with a null
                    // class passed as an empty string.
                    models?.forEach { item ->
                        item.tags?.forEach { itemTag ->
                            itemTag.type =
                                TagColorMapper.toColorIndex(itemTag.tag_class ?: "")
                        }
                        // Exact string comparison: crossed_price "0" with ladder_price "12" gives
                        // the price-up text, while crossed_price "15" gives "".
                        item.mprice_up_text = if (item.crossed_price == "0" && item.ladder_price != "0") {
                            getString(R.string.price_up_text)
                        } else {
                            ""
                        }
                    }
                    rightData.postValue(this)
                }
                loadingLiveData.postValue(false)
            },
        )
    }

    /**
     * 选择导航分类
     * @param navCatalogId String
     */
    fun selectNavCategory(navCatalogId: String) {
        loadingLiveData.postValue(true)
        // 获取子视图自定数据
        httpResponseInSonThread(
            createApi().getNavCatalog(mapOf("nav_catalog_id" to navCatalogId)),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { it ->
                it.data?.let { list ->
                    if (list.isNotEmpty()) {
                        // For ids A and B with navCatalogId B, only B is selected; every item with
                        // children marks its first child, but only B's child sets catalogId.
                        list.forEach { item ->
                            item.isSel = item.nav_catalog_id == navCatalogId
                            if (!item.son.isNullOrEmpty()) {
                                item.son!![0].isSel = true
                                // 默认选中第一个子分类
                                if (item.isSel) catalogId = item.son!![0].catalog_id ?: ""
                            }
                        }
                        // When the selected item has no children, catalogId keeps its previous
                        // value.
                        loadCustomizedCatalog(true)
                    }
                    // Posted even when the list is empty.
                    topData.postValue(list)
                }
                loadingLiveData.postValue(false)
            }
        )
    }
}
