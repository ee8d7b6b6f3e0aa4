package com.zenbevel.shopping

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zenbevel.shopping.adapter.ClassificationLeftAdapter
import com.zenbevel.shopping.adapter.ClassificationRightAdapter
import com.zenbevel.shopping.adapter.ClassificationTopAdapter
import com.zenbevel.shopping.adapter.HomeAdapter
import com.zenbevel.shopping.adapter.HomeSelectedAdapter
import com.zenbevel.shopping.adapter.HomeTabAdapter
import com.zenbevel.shopping.adapter.HomeTopAdapter
import com.zenbevel.shopping.bean.HomeBean
import com.zenbevel.shopping.model.ClassificationViewModel
import com.zenbevel.shopping.model.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The home and category tabs' data as their fragments drive it: the view models against the stub
 * server, what they deliver bound through the tabs' adapters in real lists of an activity.
 */
class HomeAndCategoryTest : ShopTest() {

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val horizontal get() = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

    /** Puts a list of [adapter] on screen. */
    private fun show(adapter: RecyclerView.Adapter<*>, lm: RecyclerView.LayoutManager = LinearLayoutManager(activity)) =
        RecyclerView(activity).also { it.layoutManager = lm; it.adapter = adapter; activity.setContentView(it) }

    /** The rows laid out, in order. */
    private fun RecyclerView.rows(): List<View> {
        waitUntil { childCount > 0 }
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun RecyclerView.texts(id: Int) = rows().map { it.text(id) }
    private fun RecyclerView.selected(id: Int) = rows().map { it.findViewById<View>(id).isSelected }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun homeModulesArriveAsTheSectionsTheAdaptersShow() {
        val vm = ViewModelProvider(activity)[HomeViewModel::class.java]
        vm.loadHomeItems(true)
        waitUntil { vm.homePage.value != null }
        val page = vm.homePage.value!!
        // section stubs in module order: navigation grid, banner, product strip; the tags sit above the grid
        assertEquals(listOf(3, 1, 2), page.list)
        assertEquals(true, vm.refreshFinished.value)

        val grid = show(HomeTopAdapter(page.gridViewData), GridLayoutManager(activity, 4))
        assertEquals(listOf("休闲零食", "酒水饮料", "粮油调味", "日用百货"), grid.texts(R.id.ihs_tv))
        // a banner tap reads vm.items at the tapped position: 2 opens a catalogue, 1 a web page
        assertEquals(listOf("903" to "2", "901" to "2", "" to "1"), vm.items.map { it.catelogId to it.banner_href_type })
        assertEquals(page.bannerData, vm.items)

        assertEquals("精选好物", page.selectedTitle)
        val strip = show(HomeSelectedAdapter(page.selectedData), horizontal)
        assertEquals("¥10.80", strip.texts(R.id.ihs_tv)[0])
        assertEquals(listOf("1001", "1003", "1007", "2001", "1012", "2003"), page.selectedData.map { it.goods_id })

        // the first tag starts selected and picks the catalogue of the goods below
        val tabs = HomeTabAdapter(ArrayList()).also { it.setItems(page.tagData) }
        val tabList = show(tabs, horizontal)
        assertEquals(listOf("热销推荐", "新品上市", "俄罗斯直供", "全部商品"), tabList.texts(R.id.iht_tv))
        assertEquals(listOf(true, false, false, false), tabList.selected(R.id.iht_tv))
        assertEquals(0, tabs.selectedIndex)
        assertEquals(901, vm.parms.customized_catalog_id)

        val goods = HomeAdapter(ArrayList()).also { it.updateItems(page.goodsData, false) }
        val first = show(goods, StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)).rows()[0]
        assertEquals(listOf("1001", "1002", "1006", "1007", "1012", "2001"), goods.items.map { it.goods_id })
        assertEquals("俄罗斯紫皮糖 巧克力夹心糖果", first.text(R.id.ih_name))
        assertEquals("¥10.80", first.text(R.id.ih_price))
        assertEquals("/袋", first.text(R.id.ih_unit))
        // tiered goods carry the tier label instead of a struck-through price
        assertEquals(true, first.shown(R.id.ih_price_back_tv))
        assertEquals("阶梯价", first.text(R.id.ih_price_back_tv))
        assertEquals(false, first.shown(R.id.ih_crossed_price))
    }

    @Test
    fun loadingMoreByTagPagesUntilTheLastPage() {
        val vm = ViewModelProvider(activity)[HomeViewModel::class.java]
        val goods = HomeAdapter(ArrayList())
        show(goods, StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        val pages = ArrayList<ArrayList<HomeBean>>()
        // as the home tab binds them: page 1 replaces the grid, later pages append
        vm.goods.observe(activity) {
            pages += it
            if (vm.parms.page == 1) goods.items.clear()
            goods.updateItems(it, true)
        }
        /** A tag tap, then load-more while the last page came full. */
        fun browse(tag: Int): List<Int> {
            pages.clear()
            vm.parms.customized_catalog_id = tag
            vm.parms.page = 1
            vm.loadHomePage(true)
            waitUntil { pages.size == 1 }
            while (pages.last().size == vm.parms.pageSize) {
                vm.parms.page++
                vm.loadHomePage(false)
                waitUntil { pages.size == vm.parms.page }
            }
            return pages.map { it.size }
        }

        assertEquals(listOf(9), browse(903))
        assertEquals(setOf("2"), goods.items.map { it.sale_type }.toSet())
        assertEquals(listOf(10, 10, 4), browse(-1))
        assertEquals(server.catalog.products.map { it.goodsId }, goods.items.map { it.goods_id })
        assertEquals(false, vm.loadingLiveData.value)
    }

    @Test
    fun categoryTreeLoadsAndACategorysGoodsPageAndSortByPrice() {
        val vm = ViewModelProvider(activity)[ClassificationViewModel::class.java]
        vm.selectNavCategory("1")
        waitUntil { vm.topData.value != null && vm.customizedCatalogData.isNotEmpty() }
        val tree = vm.topData.value!!
        val strip = show(ClassificationTopAdapter(arrayListOf()).also { it.updateList(tree) }, horizontal)
        assertEquals(listOf("休闲零食", "酒水饮料", "粮油调味", "日用百货"), strip.texts(R.id.ict_tv))
        assertEquals(listOf(true, false, false, false), strip.selected(R.id.ict_tv))
        val left = show(ClassificationLeftAdapter(arrayListOf()).also { it.replaceItems(tree[0].son!!) })
        assertEquals(listOf("糖果巧克力", "饼干糕点", "坚果炒货"), left.texts(R.id.icl_tv))
        assertEquals(listOf(true, false, false), left.rows().map { it.shown(R.id.icl_line) })
        assertEquals("11", vm.catalogId)
        // the filter groups came along quietly; only a tap on the filter asks for the dialog
        assertEquals(false, vm.loadingData.value)
        vm.loadCustomizedCatalog(false)
        waitUntil { vm.loadingData.value == true }

        val right = ClassificationRightAdapter(arrayListOf())
        val list = show(right)
        var pages = 0
        vm.rightData.observe(activity) { right.items.clear(); right.items.addAll(it.models!!); right.notifyDataSetChanged(); pages++ }
        fun sorted(sort: String): List<String?> {
            vm.keyword = sort
            vm.loadGoodsList()
            val n = pages
            waitUntil { pages == n + 1 }
            return right.items.map { it.goods_id }
        }
        assertEquals(listOf("1001", "1002", "1003", "2001", "2002"), sorted(""))
        assertEquals(listOf("2001", "1003", "1001", "1002", "2002"), sorted("price-desc"))
        val top = list.rows()[0]
        assertEquals("俄罗斯进口 紫皮糖 整箱", top.text(R.id.icr_name))
        assertEquals("¥32.00", top.text(R.id.icr_price))
        assertEquals("起", top.text(R.id.icr_price_back_tv))
        assertEquals(listOf("2002", "1002", "1001", "1003", "2001"), sorted("price-asc"))
    }

    @Test
    fun theNextCategoryFollowsWhenOneEnds() {
        val vm = ViewModelProvider(activity)[ClassificationViewModel::class.java]
        vm.selectNavCategory("1")
        waitUntil { vm.topData.value != null }
        val left = ClassificationLeftAdapter(arrayListOf()).also { it.replaceItems(vm.topData.value!![0].son!!) }
        val leftList = show(left)
        val right = ClassificationRightAdapter(arrayListOf())
        val loads = ArrayList<String>()
        vm.rightData.observe(activity) {
            if (vm.pageNum == 1) right.items.clear()
            right.items.addAll(it.models!!)
            loads += vm.catalogId + "/" + vm.pageNum
        }
        vm.pageSize = 2
        vm.loadGoodsList()
        waitUntil { loads.size == 1 }
        // load-more, as the category tab does it: a short page ends the category and selects the next
        while (loads.size < 4) {
            val n = loads.size
            if (right.items.size % vm.pageSize != 0) {
                left.items[left.selectedIndex].isSel = false
                left.selectedIndex++
                left.items[left.selectedIndex].isSel = true
                left.notifyDataSetChanged()
                vm.catalogId = left.items[left.selectedIndex].catalog_id!!
                vm.pageNum = 1
            } else vm.pageNum++
            vm.loadGoodsList()
            waitUntil { loads.size == n + 1 }
        }
        assertEquals(listOf("11/1", "11/2", "11/3", "12/1"), loads)
        assertEquals(listOf("1004", "1005"), right.items.map { it.goods_id })
        assertEquals(listOf(false, true, false), leftList.selected(R.id.icl_tv))
    }
}
