/*
 * Drives the search screens under Robolectric against the stub shop server that ShopTest resets
 * before each test: the keyword page with its suggestions and history, the results page with its
 * grid and list modes, price sort, filter panel and paging, the banner goods list, and picture
 * search from the album or the camera. Each screen is built from the intent its calling page would
 * send. The helpers then poll the main looper through waitUntil until the asynchronous loads land,
 * and only then check adapters, views or server state. Picture searches are followed from the
 * picture dialog through the picked or captured file to the upload the server recorded.
 */
package com.zenbevel.shopping

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiClient
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.shopping.adapter.BannerGoodsListAdapter
import com.zenbevel.shopping.adapter.SearchAdapter
import com.zenbevel.shopping.adapter.SearchResultAdapter
import com.zenbevel.shopping.bean.parms.CustomizedFilterParms
import com.zenbevel.shopping.bean.parms.FilterGoodsListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.page.activity.BannerGoodsListActivity
import com.zenbevel.shopping.page.activity.ProductDetailsActivity
import com.zenbevel.shopping.page.activity.SearchActivity
import com.zenbevel.shopping.page.activity.SearchResultActivity
import download.ServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import shopping.api.ShoppingApi
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Keyword and picture search as the home page opens it (customized_catalog_id "-1", no tab chosen),
 * the results page as the search page opens it, and the banner goods list as a banner opens it.
 */
class SearchTest : ShopTest() {

    /**
     * The controller is returned rather than the activity, so a test can pause, resume or recreate
     * the page. setup() takes the page through to resumed and visible.
     */
    private fun openSearch(): ActivityController<SearchActivity> = Robolectric.buildActivity(SearchActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("customized_catalog_id", "-1")).setup()

    /**
     * Looked up on each access, so a test never keeps a service created before ShopTest's setup
     * pointed the app at this run's server.
     */
    private val api get() = ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java)

    /**
     * Sleeps just past the screens' 500 ms double-tap guard, then clicks. Unlike ShopTest's
     * Activity.tap it does not idle the looper, so callers wait for the click's effects with
     * waitUntil or settle.
     */
    private fun tap(v: View) {
        Thread.sleep(510)
        v.performClick()
    }

    /**
     * Only the rows attached to the list, meaning those laid out on screen, not every adapter
     * item; checks on everything a page holds read the adapter instead.
     */
    private fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

    /** The goods names a result list shows, in list or grid mode. */
    private fun names(list: RecyclerView) =
        list.rows().mapNotNull { (it.findViewById<TextView?>(R.id.isrl_name) ?: it.findViewById<TextView?>(R.id.isrg_name))?.text?.toString() }

    /** Opens the results page for [text] as the search page does, once its goods are in. */
    private fun openResults(text: String): SearchResultActivity {
        // The same three extras that searchingOpensTheResultsAndRecordsTheHistory finds on the
        // intent a typed search starts.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
            .putExtra("customized_catalog_id", "-1").putExtra("SearchText", text).putExtra("isImge", false)
        // Settling before returning means the first page of goods is in the list when the test
        // reads it.
        return Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get().also { settle(it) }
    }

    /** Waits until the page's loads have finished and its lists are laid out. */
    private fun settle(a: BaseActivity) = waitUntil { !a.isProgressShowing() }

    /** Types [text] and taps search; returns the results page it opens. */
    private fun search(a: SearchActivity, text: String): Intent {
        // Setting the text alone already starts the suggestion lookup; the search tap then uses
        // the same text.
        a.findViewById<EditText>(R.id.as_et).setText(text)
        tap(a.findViewById(R.id.as_search))
        // If the tap started nothing, the shadow returns null and reading its intent throws, which
        // fails the calling test.
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    /**
     * Suggestions come from the text change alone, with no tap, and each one highlights where the
     * typed text sits inside it.
     */
    @Test
    fun typingShowsSuggestionsWithTheTypedTextHighlighted() {
        val a = openSearch().get()
        a.findViewById<EditText>(R.id.as_et).setText("巧克力")
        val tips = a.findViewById<RecyclerView>(R.id.as_tips_recycler_view)
        // Suggestions arrive from the server asynchronously, so the looper runs until rows are
        // attached.
        waitUntil { tips.childCount > 0 }
        assertTrue(a.findViewById<View>(R.id.as_tips_recycler_view_layout).isShown)
        val texts = tips.rows().map { it.findViewById<TextView>(R.id.ist_tv).text as Spanned }
        // The order is the server's. Each suggestion contains the typed text somewhere, not only
        // at the start.
        assertEquals(listOf("俄罗斯紫皮糖 巧克力夹心糖果", "红十月 72%黑巧克力 100g", "红十月 巧克力威化", "糖果巧克力", "巧克力"), texts.map { it.toString() })
        // The span must cover the first occurrence of the typed text. In "红十月 72%黑巧克力 100g" that
        // is characters 8 to 11. In "巧克力" it is 0 to 3.
        texts.forEach { t ->
            val span = t.getSpans(0, t.length, ForegroundColorSpan::class.java).single()
            assertEquals(t.indexOf("巧克力") to t.indexOf("巧克力") + 3, t.getSpanStart(span) to t.getSpanEnd(span))
            assertEquals(a.getColor(R.color.color_base_3478f6), span.foregroundColor)
        }
    }

    /**
     * A typed search starts the results page with the typed text and, for a logged-in user, stores
     * it as that user's history on the server.
     */
    @Test
    fun searchingOpensTheResultsAndRecordsTheHistory() {
        // History is kept per user id, so the search runs under a session.
        val user = loginAs()
        val started = search(openSearch().get(), "紫皮糖")
        assertEquals(SearchResultActivity::class.java.name, started.component!!.className)
        // The boolean default is true, so reading false proves the page set the image flag to
        // false rather than leaving it out.
        assertEquals(listOf("-1", "紫皮糖", false), listOf(started.getStringExtra("customized_catalog_id"), started.getStringExtra("SearchText"), started.getBooleanExtra("isImge", true)))
        // The results page is built from the very intent the search page started, not from one the
        // test assembles.
        val results = Robolectric.buildActivity(SearchResultActivity::class.java, started).setup().get()
        val list = results.findViewById<RecyclerView>(R.id.asr_recycler_view)
        waitUntil { names(list).isNotEmpty() }
        assertEquals(listOf("俄罗斯紫皮糖 巧克力夹心糖果", "俄罗斯进口 紫皮糖 整箱"), names(list))
        assertEquals(listOf("紫皮糖"), server.catalog.historyOf(user.id!!))
    }

    /**
     * The page reloads its sections when it resumes, showing history searches made elsewhere. The
     * history's delete icon needs a confirmation and clears only the history.
     */
    @Test
    fun historyShowsOnReturnAndIsDeletedAfterConfirming() {
        val user = loginAs()
        val controller = openSearch()
        val a = controller.get()
        val sections = a.findViewById<SwipeRecyclerView>(R.id.as_recycler_view)
        // Two sections, history and hot searches, are laid out once the first load is in.
        waitUntil { sections.childCount == 2 }
        // These searches go straight through the API, so the open page only learns of them when it
        // loads its sections again.
        listOf("坚果", "大米").forEach { api.filterGoods("-1", FilterGoodsListParms(filter = CustomizedFilterParms(keyword = it))).execute() }
        // Pausing and resuming is what makes the page ask the server for its sections again.
        controller.pause().resume()
        val adapter = sections.originAdapter as SearchAdapter
        waitUntil { adapter.items[0].tagList.size == 2 }
        // Newest first: "大米" was searched after "坚果", so it leads the history.
        assertEquals(listOf("历史搜索" to listOf("大米", "坚果"), "热门搜索" to listOf("紫皮糖", "坚果", "巧克力", "大米", "格瓦斯")),
            adapter.items.map { s -> s.title to s.tagList.map { it.text } })
        val del = sections.rows().map { it.findViewById<View>(R.id.is_title_del) }
        // Only the history section shows a delete icon; the hot-search section has none.
        assertEquals(listOf(true, false), del.map { it.isShown })

        tap(del[0])
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's text proves it is the delete confirmation and not some other dialog.
        assertEquals(a.getString(R.string.tips_are_you_sure_to_delete), dialog.findViewById<TextView>(R.id.contentTv).text.toString())
        tap(dialog.findViewById(R.id.dt_confirm))
        waitUntil { adapter.items[0].tagList.isEmpty() }
        // The history is cleared on the server too, not only on screen.
        assertEquals(emptyList<String>(), server.catalog.historyOf(user.id!!))
        // The hot searches keep all five tags after the history is deleted.
        assertEquals(5, adapter.items[1].tagList.size)
    }

    /**
     * The results open as a staggered grid. The list toggle re-inflates the rows with the list
     * layout, and the goods and their order stay the same.
     */
    @Test
    fun resultsShowTheMatchingGoodsInAGridOrAList() {
        val a = openResults("红十月")
        val list = a.findViewById<RecyclerView>(R.id.asr_recycler_view)
        val all = listOf("俄罗斯紫皮糖 巧克力夹心糖果", "红十月 72%黑巧克力 100g", "俄罗斯进口 紫皮糖 整箱", "红十月 巧克力威化")
        assertTrue(list.layoutManager is StaggeredGridLayoutManager)
        assertEquals(all, names(list))
        tap(a.findViewById(R.id.asr_list_sel))
        // The layout manager switches before the rows are bound again, so the wait also needs a
        // row that carries the list layout's name view.
        waitUntil { list.layoutManager is LinearLayoutManager && list.rows()[0].findViewById<View?>(R.id.isrl_name) != null }
        assertTrue(a.findViewById<View>(R.id.asr_list_iv).isSelected)
        assertEquals(all, names(list))
        val first = list.rows()[0]
        // The first row shows its price with a "起" marker and the unit "袋".
        assertEquals(listOf("¥10.80", "起", "袋"), listOf(R.id.isrl_price, R.id.isrl_price_back_tv, R.id.isrl_unit).map { first.findViewById<TextView>(it).text.toString() })
    }

    /**
     * Each tap on the price header moves one step through a three-step cycle. The first two taps
     * sort the goods and select the header; the third goes back to the server's order and
     * unselects it.
     */
    @Test
    fun priceSortGoesUpThenDownThenOff() {
        val a = openResults("红十月")
        val list = a.findViewById<RecyclerView>(R.id.asr_recycler_view)
        // Each tap reloads the goods, so every step waits for the progress to end before it
        // records the order and the header's state.
        val sorted = (1..3).map {
            tap(a.findViewById(R.id.sra_price_layout))
            settle(a)
            names(list) to a.findViewById<View>(R.id.asr_price_text).isSelected
        }
        // The second order is exactly the first reversed. The third equals the unsorted order that
        // resultsShowTheMatchingGoodsInAGridOrAList sees.
        assertEquals(listOf(
            listOf("俄罗斯紫皮糖 巧克力夹心糖果", "红十月 72%黑巧克力 100g", "红十月 巧克力威化", "俄罗斯进口 紫皮糖 整箱") to true,
            listOf("俄罗斯进口 紫皮糖 整箱", "红十月 巧克力威化", "红十月 72%黑巧克力 100g", "俄罗斯紫皮糖 巧克力夹心糖果") to true,
            listOf("俄罗斯紫皮糖 巧克力夹心糖果", "红十月 72%黑巧克力 100g", "俄罗斯进口 紫皮糖 整箱", "红十月 巧克力威化") to false
        ), sorted)
    }

    /**
     * Picking a price chip fills the range fields and confirming reloads the results. A reset that
     * is closed without confirming does not touch the filter in use.
     */
    @Test
    fun theFilterPanelNarrowsTheSearchByPrice() {
        val a = openResults("红十月")
        // The panel opens as a dialog, so it is found through ShadowDialog rather than in the
        // page.
        tap(a.findViewById(R.id.asrr_screen))
        val dialog = ShadowDialog.getLatestDialog()
        // the panel offers what this search found: one brand
        val brands = dialog.findViewById<RecyclerView>(R.id.ds_grid_view)
        waitUntil { brands.childCount > 0 }
        assertEquals(listOf("红十月"), brands.rows().map { it.findViewById<TextView>(R.id.isd_tv).text.toString() })
        val prices = dialog.findViewById<RecyclerView>(R.id.ds_grid_view_price)
        val range = { dialog.findViewById<EditText>(R.id.ds_min_price).text.toString() to dialog.findViewById<EditText>(R.id.ds_max_price).text.toString() }
        // Chips are clicked directly, without the 510 ms wait that tap adds.
        prices.rows()[1].performClick()
        assertEquals("10" to "30", range())
        // Only the second of the first three chips is marked.
        assertEquals(listOf(false, true, false), pickedRange(dialog).take(3))
        // a second tap takes the range off, a third puts it back
        prices.rows()[1].performClick()
        assertEquals("" to "", range())
        assertEquals(listOf(false, false, false), pickedRange(dialog).take(3))
        prices.rows()[1].performClick()
        assertEquals("10" to "30", range())
        assertEquals(listOf(false, true, false), pickedRange(dialog).take(3))
        // Confirming sends the 10 to 30 range. "俄罗斯进口 紫皮糖 整箱" drops out of the four goods, and the
        // other three keep their order.
        tap(dialog.findViewById(R.id.ds_determine))
        settle(a)
        assertEquals(listOf("俄罗斯紫皮糖 巧克力夹心糖果", "红十月 72%黑巧克力 100g", "红十月 巧克力威化"), names(a.findViewById(R.id.asr_recycler_view)))
        // The filter button stays selected while a filter is in use.
        assertTrue(a.findViewById<View>(R.id.asrr_screen).isSelected)

        // a reset closed without confirming leaves the chosen filter as it was
        tap(a.findViewById(R.id.asrr_screen))
        // Reset clears the panel, and close leaves without confirming.
        ShadowDialog.getLatestDialog().let { tap(it.findViewById(R.id.ds_resetting)); tap(it.findViewById(R.id.ds_close)) }
        tap(a.findViewById(R.id.asrr_screen))
        // Reopened, the panel marks the second range again, so the closed reset was thrown away.
        assertEquals(listOf(false, true, false), pickedRange(ShadowDialog.getLatestDialog()).take(3))
    }

    /** Which price ranges the filter panel [dialog] shows as chosen. */
    private fun pickedRange(dialog: android.app.Dialog): List<Boolean> {
        // Chips are read from the panel the caller passes, not from the page.
        val prices = dialog.findViewById<RecyclerView>(R.id.ds_grid_view_price)
        // Selection changes rebind the chip rows, so marks are read only after a pending layout
        // has run.
        waitUntil { prices.childCount > 0 && !prices.isLayoutRequested }
        return prices.rows().map { it.findViewById<View>(R.id.isp_tv).isSelected }
    }

    /**
     * Pages arrive as the list is scrolled to its end: 35 matching goods come as a page of 30,
     * then a page of 5, and a further scroll only shows the library's no-more footer.
     */
    @Test
    fun moreGoodsLoadAtTheEndUntilTheLastPage() {
        // Adds 35 goods named "测试软糖 1" to "测试软糖 35", so the search matches exactly these.
        server.catalog.addGoods("11", "测试软糖", 35)
        val a = openResults("测试软糖")
        val list = a.findViewById<SwipeRecyclerView>(R.id.asr_recycler_view)
        val goods = (list.originAdapter as SearchResultAdapter).items
        // The adapter holds the first page of 30 before any scroll.
        assertEquals(30, goods.size)
        // The first scroll loads the last 5 goods. The second reaches the end with nothing left
        // and leaves the no-more footer showing.
        repeat(2) {
            list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
            // The looper's clock is paused, so it is moved on 2 s to let the smooth scroll run and
            // the load-more trigger fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            settle(a)
        }
        // All 35 goods appear once each, in order, across both pages, with no gap or repeat where
        // the pages meet.
        assertEquals((1..35).map { "测试软糖 $it" }, goods.map { it.goods_name })
        assertEquals(a.getString(com.yanzhenjie.recyclerview.x.R.string.x_recycler_more_not), list.rows().last().findViewById<TextView>(com.yanzhenjie.recyclerview.x.R.id.tv_load_more_message).text.toString())
    }

    @Test
    fun aSearchWithNoMatchShowsTheEmptyState() {
        // No good is called this, so the search comes back empty.
        val a = openResults("没有这种商品")
        // With no goods, the list is hidden and the no-data tip shows in its place.
        assertFalse(a.findViewById<View>(R.id.asr_recycler_view).isShown)
        assertTrue(a.findViewById<View>(R.id.sll_state_no_data_tip).isShown)
    }

    @Test
    fun aTappedGoodsOpensItsDetails() {
        val a = openResults("格瓦斯")
        // The first row is clicked straight away, since the results page settled when it opened.
        a.findViewById<RecyclerView>(R.id.asr_recycler_view).rows()[0].performClick()
        val started = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        // Both ids travel as strings, including the sale type.
        assertEquals("2005" to "2", started.getStringExtra("goods_id") to started.getStringExtra("sale_type"))
    }

    /**
     * Opens the goods list of catalogue 903 as a home banner does, once its goods are in and its
     * other calls done (its catalogue call may end the progress first, or end a later one).
     */
    private fun openBannerList(): BannerGoodsListActivity {
        // Opens the page with the extras a home banner sends, as
        // homeShowsTheServersPageRefreshesLoadsMoreAndOpensItsEntries sees them.
        val intent = Intent(RuntimeEnvironment.getApplication(), BannerGoodsListActivity::class.java)
            .putExtra("nav_catalog_id_left", "903").putExtra("catelog_name", "俄罗斯直供")
        // letCallsFinish is the wait ShopTest runs after every test. Here it returns once the
        // server has been quiet for 150 ms, so the page's other calls have landed before the test
        // looks.
        return Robolectric.buildActivity(BannerGoodsListActivity::class.java, intent).setup().get()
            .also { a -> waitUntil { goodsIds(a).isNotEmpty() }; letCallsFinish() }
    }

    /**
     * Reads the goods the adapter holds, which may be more than the rows laid out on screen.
     */
    private fun goodsIds(a: BannerGoodsListActivity) =
        (a.findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view).originAdapter as BannerGoodsListAdapter).goodsList.map { it.goods_id }

    /**
     * The banner page shows the title it was given, catalogue 903's nine goods in a grid, and the
     * cart badge. The badge counts cart lines, not units.
     */
    @Test
    fun aBannerListShowsItsCatalogueAndTheCartCount() {
        loginAs()
        // Two lines with 1 and 2 units, 3 units in all.
        api.addToCart(ShoppingCartAddParms("2", arrayListOf(ShoppingCartAddListParms("200101", 1), ShoppingCartAddListParms("200301", 2)))).execute()
        val a = openBannerList()
        assertEquals("俄罗斯直供", a.findViewById<TextView>(R.id.ait_title_content).text.toString())
        assertEquals((2001..2009).map { "$it" }, goodsIds(a))
        val list = a.findViewById<RecyclerView>(R.id.abgl_recycler_view)
        // A plain grid here, not the staggered grid of the results page.
        assertTrue(list.layoutManager is GridLayoutManager)
        assertEquals("俄罗斯进口 紫皮糖 整箱", names(list)[0])
        waitUntil { a.findViewById<View>(R.id.abgl_red_dot).isShown }
        // Two cart lines give "2", although they hold 3 units.
        assertEquals("2", a.findViewById<TextView>(R.id.abgl_red_dot).text.toString())
        tap(a.findViewById(R.id.abgl_list_sel))
        // After the toggle the rows are rebound with the list layout, and the first good is
        // unchanged.
        waitUntil { list.rows()[0].findViewById<View?>(R.id.isrl_name) != null }
        assertEquals("俄罗斯进口 紫皮糖 整箱", names(list)[0])
    }

    /**
     * A second pull made while the first pull's load is still running must not leave the spinner
     * turning, and the goods must stay as they were.
     */
    @Test
    fun aPullWhileTheGoodsStillLoadStopsItsSpinner() {
        val a = openBannerList()
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.abgl_refresh_layout)
        // pull hands the refresh straight to the page, and the second one starts before the first
        // reload has been answered.
        pull(refresh)
        pull(refresh)
        // Checked right after the pulls, without running the looper, so the page itself has
        // already stopped the spinner.
        assertFalse(refresh.isRefreshing)
        settle(a)
        // After the reloads end, the same nine goods are held.
        assertEquals((2001..2009).map { "$it" }, goodsIds(a))
    }

    /**
     * The price header sorts the goods up, then down. A brand picked in the filter panel narrows
     * the list, and the sort already chosen stays in effect.
     */
    @Test
    fun aBannerListSortsByPriceAndFiltersByBrand() {
        val a = openBannerList()
        val list = a.findViewById<SwipeRecyclerView>(R.id.abgl_recycler_view)
        /** The list holds [ids] in that order, shows them on screen, and a tap on the first opens it. */
        fun shows(ids: List<String>) {
            // The adapter holds exactly these ids in this order.
            assertEquals(ids, goodsIds(a))
            val held = (list.originAdapter as BannerGoodsListAdapter).goodsList.map { it.goods_name }
            waitUntil { names(list).isNotEmpty() }
            // Only the rows laid out are compared, against as many of the held names from the
            // front.
            assertEquals(held.take(names(list).size), names(list))
            list.rows()[0].performClick()
            // The tap opens the good that heads the order.
            assertEquals(ids[0], shadowOf(a).nextStartedActivity.getStringExtra("goods_id"))
        }
        val byPrice = listOf("2002", "2005", "2008", "2006", "2004", "2009", "2007", "2001", "2003")
        tap(a.findViewById(R.id.abgl_price_layout))
        settle(a)
        shows(byPrice)
        tap(a.findViewById(R.id.abgl_price_layout))
        settle(a)
        // The second tap gives exactly the reverse of the first order.
        shows(byPrice.reversed())

        tap(a.findViewById(R.id.abgl_screen))
        val brands = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ds_grid_view)
        waitUntil { brands.childCount > 0 }
        val chips = brands.rows().map { it.findViewById<TextView>(R.id.isd_tv) }
        // The brands offered come from this catalogue's goods, in the server's order.
        assertEquals(listOf("红十月", "阿孔特", "阿尔泰蜂场", "金色谷物", "奥恰科沃", "卡拉瓦伊"), chips.map { it.text.toString() })
        // The sixth chip is "卡拉瓦伊".
        chips[5].performClick()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ds_determine))
        settle(a)
        // Only 2007 and 2006 are left. 2007 comes first because the falling price sort from the
        // second tap is still in effect.
        shows(listOf("2007", "2006"))
        assertTrue(a.findViewById<View>(R.id.abgl_screen).isSelected)
    }

    /** Writes a plain [size]-pixel picture to [uri]. */
    private fun picture(uri: Uri, size: Int) = RuntimeEnvironment.getApplication().contentResolver.openOutputStream(uri)!!.use {
        // The written picture is a square of size by size pixels, so uploadedSize later shows
        // which file reached the server.
        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    /** Picks a picture in the album through the picture dialog, as a user of the search page does. */
    private fun pickFromAlbum(a: SearchActivity, size: Int) {
        // Opens the picture dialog and chooses the album from it.
        tap(a.findViewById(R.id.as_picture))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dp_album))
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        // The app asks for any image through a get-content pick.
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        // An 8-pixel picture is used in the tests, so it can be told apart from the 4-pixel
        // cropped picture and the 6-pixel camera picture.
        val file = File(a.cacheDir, "album.png").also { picture(Uri.fromFile(it), size) }
        val uri = Uri.parse("content://media/external/images/media/7")
        // The app reads the returned content URI through its content resolver, and the shadow
        // answers those reads from the cache file.
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        // Delivers the picked URI as a gallery would, as the data of an OK result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Waits for the next screen the app starts for a result that [matches], passing over others. */
    private fun started(a: Activity, matches: (Intent) -> Boolean): Intent {
        // Found when the waited-for lambda matches, and kept outside it because waitUntil returns
        // nothing.
        var found: Intent? = null
        // Each poll drains the started-for-result queue until a match. Intents passed over are
        // thrown away and cannot be found later. The wait repeats because the results page starts
        // only after the upload has finished.
        waitUntil { generateSequence { shadowOf(a).nextStartedActivityForResult?.intent }.firstOrNull(matches)?.also { found = it } != null }
        return found!!
    }

    /** The size of the picture the server received. */
    private fun uploadedSize() = ImageIO.read(ByteArrayInputStream(server.upload("upload/1.jpg"))).let { it.width to it.height }

    /**
     * With a crop app installed, the picked picture goes through the crop. What is uploaded is the
     * cropped file, and the results page shows the goods the server finds for the uploaded image.
     */
    @Test
    fun aPictureFromTheAlbumIsCroppedUploadedAndItsGoodsShown() {
        // The package manager is taught about a crop activity, so the crop intent the app sends
        // resolves to something.
        val crop = ComponentName("com.example.gallery", "com.example.gallery.Crop")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(crop)
            addIntentFilterForActivity(crop, IntentFilter("com.android.camera.action.CROP").apply { addDataType("image/*"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val a = openSearch().get()
        pickFromAlbum(a, 8)
        val cropping = shadowOf(a).nextStartedActivityForResult.intent
        // The crop is asked to work on the picked URI.
        assertEquals("com.android.camera.action.CROP" to "content://media/external/images/media/7", cropping.action to cropping.data.toString())
        // The app reads the crop's output from the file it named in the extra, so the test writes
        // the cropped 4-pixel picture there.
        picture(cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 4)
        // A null data intent shows that the app relies on the output extra, not on result data.
        shadowOf(a).receiveResult(cropping, Activity.RESULT_OK, null)

        val started = started(a) { it.component?.className == SearchResultActivity::class.java.name }
        // 4 by 4 proves the cropped file was uploaded, not the 8-pixel original.
        assertEquals(4 to 4, uploadedSize())
        assertTrue(started.getBooleanExtra("isImge", false))
        val results = Robolectric.buildActivity(SearchResultActivity::class.java, started).setup().get().also { settle(it) }
        // An image search shows a fixed label in place of search text.
        assertEquals(a.getString(R.string.screen_search_image), results.findViewById<TextView>(R.id.asr_search_tv).text.toString())
        // For an image search the search-text extra carries the image id, so the same query is
        // asked of the server directly.
        val found = api.filterGoods("-1", FilterGoodsListParms(filter = CustomizedFilterParms(image_id = started.getStringExtra("SearchText")!!))).execute()!!.data!!.models!!
        assertTrue(found.size >= 3)
        // The page holds exactly the server's goods in the same order. The size check above makes
        // sure the compared list is not trivially empty.
        assertEquals(found.map { it.goods_id }, (results.findViewById<SwipeRecyclerView>(R.id.asr_recycler_view).originAdapter as SearchResultAdapter).items.map { it.goods_id })
    }

    /**
     * No crop activity is registered here, so nothing resolves the crop intent and the picked file
     * is uploaded unchanged.
     */
    @Test
    fun withoutACropAppThePictureIsUploadedAsItIs() {
        val a = openSearch().get()
        pickFromAlbum(a, 8)
        started(a) { it.component?.className == SearchResultActivity::class.java.name }
        // 8 by 8 shows the uncropped album picture reached the server.
        assertEquals(8 to 8, uploadedSize())
    }

    /** Taps the camera in the picture dialog; returns what the app starts next. */
    private fun tapCamera(a: SearchActivity): Intent {
        tap(a.findViewById(R.id.as_picture))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dp_camera))
        // The start may come after asynchronous work that follows the tap, so the test waits for
        // it before taking it.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    /** Answers the permission request the camera tap raised, through AndPermission's bridge screen. */
    private fun answerCameraRequest(a: SearchActivity, result: Int): BridgeActivity {
        // What the camera tap starts first is the permission bridge screen, not the camera.
        val ask = tapCamera(a)
        // The bridge screen is built from the started intent, so it makes the permission request
        // the app asked for.
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, ask).setup().get()
        val request = shadowOf(bridge).lastRequestedPermission
        // Only the camera permission is asked for.
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Granting in the shadow application before the answer makes later permission checks agree
        // with the answer given.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The answer is delivered with the bridge's own request code and permissions.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        return bridge
    }

    /**
     * Once the camera permission is granted, the camera capture starts with an output file. The
     * photo written there is uploaded, and an image search starts.
     */
    @Test
    fun theCameraAsksForItsPermissionThenItsPhotoIsUploaded() {
        val a = openSearch().get()
        answerCameraRequest(a, PackageManager.PERMISSION_GRANTED)
        val camera = started(a) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The camera writes to the output the app chose, and the result carries no data.
        picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 6)
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        assertTrue(started(a) { it.component?.className == SearchResultActivity::class.java.name }.getBooleanExtra("isImge", false))
        assertEquals(6 to 6, uploadedSize())
    }

    /**
     * The page is recreated between starting the camera and getting its result. The new instance
     * must still find the photo, so the 6 by 6 upload proves the output file survived the
     * recreation.
     */
    @Test
    fun aPhotoTakenWhileThePageWasRecreatedIsStillUploaded() {
        val page = openSearch()
        answerCameraRequest(page.get(), PackageManager.PERMISSION_GRANTED)
        val camera = started(page.get()) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 6)
        // recreate destroys the page and builds a new instance, returning the same controller.
        val again = page.recreate().get()
        // The result goes to the new instance, which never started the capture itself.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null)
        started(again) { it.component?.className == SearchResultActivity::class.java.name }
        assertEquals(6 to 6, uploadedSize())
    }

    /**
     * A denied permission starts no camera and uploads nothing.
     */
    @Test
    fun aDeniedCameraPermissionStopsThere() {
        val a = openSearch().get()
        val bridge = answerCameraRequest(a, PackageManager.PERMISSION_DENIED)
        // The bridge finishes once it has passed the denial back.
        waitUntil { bridge.isFinishing }
        // About a second of further looper runs gives any late camera start time to show up before
        // the check.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.action == MediaStore.ACTION_IMAGE_CAPTURE })
        // With no upload the server returns null for the path.
        assertEquals(null, server.upload("upload/1.jpg"))
    }
}
