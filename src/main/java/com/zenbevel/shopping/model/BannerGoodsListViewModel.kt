/*
 * Drives a catalog-filtered goods screen. loadCustomizedCatalog fetches the filter options for
 * customizedCatalogId into catalogList, and loadClassificationGoods fetches one page of goods for
 * that same id. The page request also carries keyword, filterParms, pageNum and pageSize, and both
 * requests read these mutable fields only when called, so callers set them first. Goods pages
 * reach observers through classificationLiveData.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.prefs.TagColorMapper
import app.util.ToastUtil
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ClassificationRightBean
import com.zenbevel.shopping.bean.CustomizedCatalogBean
import com.zenbevel.shopping.bean.parms.CustomizedFilterParms
import com.zenbevel.shopping.bean.parms.FilterGoodsListParms
import shopping.api.ShoppingApi

class BannerGoodsListViewModel : ShoppingCartRedDotViewModel<ShoppingApi>() {
    val messageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val loadingLiveData2: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    val classificationLiveData: MutableLiveData<ClassificationRightBean> by lazy { MutableLiveData<ClassificationRightBean>() }
    /**
     * Filled only by loadCustomizedCatalog; it is not LiveData, so observers learn of new contents
     * through loadingLiveData2.
     */
    val catalogList:ArrayList<CustomizedCatalogBean> by lazy { arrayListOf() }

    var keyword="" //关键字查询
    var filterParms = CustomizedFilterParms() //规格筛选参数
    var customizedCatalogId=""

    /**
     * Sent as given in FilterGoodsListParms; nothing here advances it, so the caller must change
     * it between page loads.
     */
    var pageNum: Int = 1
    var pageSize: Int = 30

    /**
     * With silent true, no progress indicator is raised and loadingLiveData2 is left untouched, so
     * the list refreshes quietly.
     */
    fun loadCustomizedCatalog(silent:Boolean) {
        if(!silent) loadingLiveData.postValue(true)
        catalogList.clear()
        httpResponseInSonThread(
            createApi().filterList(mapOf("customized_catalog_id" to customizedCatalogId)),
            error = {
                if(!silent) loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { data ->
                data.data?.let{
                    // Clearing again here keeps the list from holding two copies when two loads
                    // overlap and both results arrive.
                    catalogList.clear()
                    catalogList.addAll(it)
                    if(!silent) loadingLiveData2.postValue(true)
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    fun loadClassificationGoods() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().filterGoods(customizedCatalogId,
                FilterGoodsListParms(
                    pageNum, pageSize,
                    filterParms,
                    keyword
                )
            ),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = { result ->
                result.data?.let {
                    it.models?.forEach {
                        //画上面的标签
                        it.tags?.forEach { itt -> itt.type = TagColorMapper.toColorIndex(itt.tag_class?:"") }
                        // These are string comparisons: crossed_price "0" with ladder_price "12"
                        // gets the price-up text, while "0" with "0", or any other crossed_price,
                        // gets an empty string.
                        it.mprice_up_text=if(it.crossed_price=="0"&&it.ladder_price!="0"){
                            getString(R.string.price_up_text)
                        }else ""
                    }
                    classificationLiveData.postValue(it)
                }
                loadingLiveData.postValue(false)
            }
        )
    }
}
