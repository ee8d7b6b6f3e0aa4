/*
 * Loads the shopping home screen through ShoppingApi and turns the network beans into display
 * beans that are published on LiveData fields. loadHomeItems fetches the page layout and hands it
 * to buildHomePage, which walks the flow modules in module_sequence order and posts one
 * HomePageDataBean. loadHomePage fetches goods with the shared parms and hands them to
 * buildHomeItems, which posts the goods list. The catalog id that parms sends is written only by
 * buildHomePage when a visible block_product_tag module arrives, so a layout load has to finish
 * before the goods query uses that tag. searchByBarcode is independent and sends its matches to
 * scanResult or searchResults.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.prefs.TagColorMapper
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.FlowBean
import com.zenbevel.shopping.bean.HomeBean
import com.zenbevel.shopping.bean.HomeItemBean
import com.zenbevel.shopping.bean.HomeNetDataBean
import com.zenbevel.shopping.bean.HomePageDataBean
import com.zenbevel.shopping.bean.ScanSearchOrBarcodeBean
import com.zenbevel.shopping.bean.TabBean
import com.zenbevel.shopping.bean.parms.HomeParms
import shopping.api.ShoppingApi

class HomeViewModel : BaseViewModel<ShoppingApi>() {
    val message: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Starts at false and is only ever posted as true, after a refresh-mode layout load succeeds.
     */
    val refreshFinished: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val homePage: MutableLiveData<HomePageDataBean> by lazy { MutableLiveData<HomePageDataBean>() }
    val goods: MutableLiveData<ArrayList<HomeBean>> by lazy { MutableLiveData<ArrayList<HomeBean>>() }
    val scanResult: MutableLiveData<ScanSearchOrBarcodeBean> by lazy { MutableLiveData<ScanSearchOrBarcodeBean>() }
    val searchResults: MutableLiveData<List<ScanSearchOrBarcodeBean>> by lazy { MutableLiveData<List<ScanSearchOrBarcodeBean>>() }
    /**
     * One mutable request object that is shared between the layout build, which writes
     * customized_catalog_id, and the goods request, which reads it.
     */
    val parms: HomeParms by lazy { HomeParms() }
    /**
     * Banner items for the shuffling banner; the same list instance is cleared and refilled on
     * every layout build and is passed into the posted HomePageDataBean.
     */
    val items: ArrayList<HomeItemBean> by lazy { arrayListOf<HomeItemBean>() }

    fun loadHomeItems(isRefresh: Boolean) {
        loadingLiveData.postValue(true)

        // The error path hides the loading indicator and toasts the message. The success path
        // builds the page only when data is present and signals refreshFinished only in refresh
        // mode.
        httpResponseInSonThread(createApi().getHomeData(), error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = {

            val homeNetGoods = it.data
            homeNetGoods?.apply {
                buildHomePage(this)
            }

            if (isRefresh)
                refreshFinished.postValue(true)
        })
    }


    /**
     * The loading indicator is shown and hidden only when isRefresh is true, so non-refresh calls
     * load without it; the request body is parms as it stands at call time.
     */
    fun loadHomePage(isRefresh: Boolean) {
        if (isRefresh)
            loadingLiveData.postValue(true)

        httpResponseInSonThread(createApi().getHomeGoods(parms), error = {
            if (isRefresh)
                loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = {

            val homeData = it.data
            homeData?.apply {
                buildHomeItems(this)
            }

            if (isRefresh)
                loadingLiveData.postValue(false)
        })
    }

    fun searchByBarcode(code: String) {
        loadingLiveData.postValue(true)

        httpResponseInSonThread(createApi().searchBarcode(mapOf("ean_barcode" to code)), error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = { response ->
            if (response.data.isNullOrEmpty()) {
                ToastUtil.show(response.message ?: "")
            } else {
                response.data?.let {
                    if (it.size == 1) {
                        scanResult.postValue(it[0])
                    } else if (it.size > 1) {
                        searchResults.postValue(it)
                    }
                }
            }
            loadingLiveData.postValue(false)
        })
    }

    private fun buildHomePage(homeData: HomeNetDataBean) {
        // One entry per rendered module, in flow order: 3 for navigation, 1 for the shuffling
        // banner, 2 for the product list. For example, a visible banner at sequence 1 and
        // navigation at sequence 2 give [1, 3]. Product tag modules add no entry.
        val imgIndexList = ArrayList<Int>()
        val banners = ArrayList<HomeItemBean>()
        items.clear()
        val horizontalList = ArrayList<HomeItemBean>()
        val imgTileList = ArrayList<HomeItemBean>()
        val tiles = ArrayList<HomeBean>()
        var title = ""

        for (obj in homeData.goods) {
            val tabs = ArrayList<TabBean>()
            for (i in obj.tags.indices) {
                val tag = obj.tags[i]
                // Each tag keeps its text and raw tag_class, plus a color index mapped from that
                // class.
                tabs.add(TabBean(tag.text, TagColorMapper.toColorIndex(tag.tag_class), tag.tag_class))
            }
            tiles.add(
                HomeBean(
                    obj.img_src,
                    obj.goods_name,
                    tabs,
                    obj.sale_type ?: "",
                    obj.curr_price + obj.price,
                    if (obj.crossed_price == "0" && obj.ladder_price != "0") getString(R.string.ladderPrice) else "",
                    obj.crossed_price,
                    obj.ladder_price,
                    obj.unit,
                    obj.goods_id
                )
            )
        }

        // Modules are handled in ascending module_sequence, and any module whose is_hidden is not
        // "0" is skipped.
        homeData.flow.sortedWith(ModuleSequenceComparator()).forEach { flowBean ->
            if (flowBean.is_hidden != "0") return@forEach
            when (flowBean.module) {
                "block_navigation" -> {
                    // Empty or null children skip the module completely, so no index entry is
                    // added for it.
                    flowBean.children_data?.takeIf { it.isNotEmpty() }?.let { children ->
                        imgIndexList.add(3)
                        children.forEach { childrenDataBean ->
                            banners.add(
                                HomeItemBean(
                                    img_src = childrenDataBean.img_src,
                                    nav_catalog_name = childrenDataBean.nav_catalog_name,
                                    nav_catalog_id = childrenDataBean.nav_catalog_id,
                                    catelogId = childrenDataBean.catelogId
                                ),
                            )
                        }
                    }
                }

                "block_shuffling_banner" -> {
                    flowBean.children_data?.takeIf { it.isNotEmpty() }?.let { children ->
                        imgIndexList.add(1)
                        children.forEach {
                            items.add(
                                HomeItemBean(
                                    sort = it.sort,
                                    img_src = it.img_src,
                                    catelogName = it.name,
                                    catelogId = it.catelogId,
                                    banner_href_type = it.banner_href_type,
                                    href = it.href,
                                )
                            )
                        }
                    }
                }

                "block_product_list" -> {
                    flowBean.children_data?.takeIf { it.isNotEmpty() }?.let { children ->
                        imgIndexList.add(2)
                        // With several product list modules, their children all go into one
                        // horizontal list, and the last module's title is the one that is kept.
                        title = flowBean.title

                        horizontalList.apply {
                            addAll(
                                children.map { obj ->
                                    HomeItemBean(
                                        img_src = obj.img_src,
                                        spu = obj.spu,
                                        cate = obj.cate,
                                        goods_id = obj.goods_id,
                                        sale_type = obj.sale_type,
                                        price = obj.price,
                                        brand_name = obj.brand_name
                                    )
                                })
                        }
                    }
                }

                "block_product_tag" -> {
                    // Tags from every block_product_tag module gather in one list, and all of them
                    // start unselected.
                    for (childrenDataBean in flowBean.children_data) {
                        imgTileList.add(
                            HomeItemBean(
                                customized_catalog_id = childrenDataBean.customized_catalog_id,
                                text = childrenDataBean.text,
                                isSel = false
                            ),
                        )
                    }

                    // the first tag starts selected and its catalog drives the goods query
                    try {
                        // Index 0 is the first tag of the first tag module. A null id becomes -1.
                        // If the list is empty, the exception is printed and both parms and the
                        // selection stay unchanged.
                        parms.customized_catalog_id =
                            imgTileList[0].customized_catalog_id ?: -1
                        imgTileList[0].isSel = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Every list except items is newly built for this call.
        homePage.postValue(
            HomePageDataBean(
                imgIndexList,
                banners,
                items,
                horizontalList,
                imgTileList,
                tiles,
                title
            )
        )
    }

    /**
     * Converts a goods response into tiles the same way buildHomePage does, except that the price
     * comes from price alone. Each call posts a new list that replaces the previous goods rather
     * than adding to them.
     */
    private fun buildHomeItems(homeData: HomeNetDataBean) {

        val tiles = ArrayList<HomeBean>()

        for (obj in homeData.items) {
            val tabs = ArrayList<TabBean>()
            for (i in obj.tags.indices) {
                val tag = obj.tags[i]
                tabs.add(TabBean(tag.text, TagColorMapper.toColorIndex(tag.tag_class), tag.tag_class))
            }
            tiles.add(
                HomeBean(
                    obj.img_src,
                    obj.goods_name,
                    tabs,
                    obj.sale_type ?: "",
                    obj.price,
                    if (obj.crossed_price == "0" && obj.ladder_price != "0") getString(R.string.ladderPrice) else "",
                    obj.crossed_price,
                    obj.ladder_price,
                    obj.unit,
                    obj.goods_id
                )
            )
        }

        // Posting the full list, even when it is empty, clears whatever the observers showed
        // before.
        goods.postValue(tiles)
    }

    private class ModuleSequenceComparator : Comparator<FlowBean> {
        override fun compare(p1: FlowBean, p2: FlowBean): Int {
            // compareValues orders nulls first, and sortedWith is stable, so modules with the same
            // sequence keep their incoming order.
            return compareValues(p1.module_sequence, p2.module_sequence)
        }
    }
}
