/*
 * Runs the app from its launcher against the stub server: first-run consent, the home tab with its
 * banners, tag goods and paging, the category tab's sorting, paging and filtering, the cart and My
 * tabs behind their login gate, the version check, request language, the experience tab, back
 * handling and scanned codes. Most tests begin with ShopTest.start(), which marks consent as
 * given, moves the paused clock through the splash countdown and builds MainActivity from the
 * intent the splash started. Login, cart contents and sessions are set through the API or
 * UserSession directly, and checks read adapters, visible texts, started intents and the server's
 * records.
 */
package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.network.ApiClient
import app.prefs.UserPrefs
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zenbevel.library.activity.UpdateAppActivity
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.library.bean.VersionInfo
import com.zenbevel.shopping.R
import com.zenbevel.shopping.ShopTest
import com.zenbevel.shopping.adapter.ClassificationRightAdapter
import com.zenbevel.shopping.adapter.HomeAdapter
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.model.ClassificationViewModel
import com.zenbevel.shopping.page.fragment.ClassificationFragment
import com.zenbevel.shopping.view.BannerIndexView
import com.zenbevel.shopping.view.banner.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import download.ServiceHolder
import shopping.api.ShoppingApi
import session.UserSession
import java.time.Duration

/** The app from its launcher: consent, the main screen's tabs and what each opens. */
class MainScreenTest : ShopTest() {

    /** A finger drawn over [v] from [from] to [to] (its own y), held still before it lifts so nothing flings. */
    private fun drag(v: View, from: Float, to: Float) {
        // Event times run on their own clock, starting at 0, so the page's velocity tracking sees
        // only the times given here.
        var t = 0L
        // Each event is stamped 100 ms after the one before and taken at the view's horizontal
        // centre.
        fun send(action: Int, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, v.width / 2f, y, 0)).also { t += 100 }
        send(MotionEvent.ACTION_DOWN, from)
        // Ten even steps. From 1550 to 50 each step moves 150 px.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10)
        // A 1 s gap before the last, unmoved event brings the tracked speed near zero, so the lift
        // does not fling.
        t += 1000
        send(MotionEvent.ACTION_MOVE, to)
        send(MotionEvent.ACTION_UP, to)
        // Gives the scroll and any load it triggers a second to run.
        looper.idleFor(Duration.ofSeconds(1))
    }

    /**
     * The consent dialog shows until it is accepted. Declining closes the splash without storing
     * consent. Accepting lets the countdown start the main screen, and a later start shows no
     * dialog.
     */
    @Test
    fun firstRunAsksForConsentDeclineClosesAgreeEntersAndTheNextStartSkipsIt() {
        val declined = splash()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        tapInDialog(R.id.dos_cancel)
        // Declining finishes the splash and leaves consent unset.
        assertTrue(declined.isFinishing)
        assertFalse(UserPrefs.isAgreed)

        // Consent was not stored, so the second splash shows the dialog again.
        val agreed = splash()
        tapInDialog(R.id.dos_confirm)
        looper.idleFor(Duration.ofSeconds(2))
        // Nothing has started 2 s after agreeing.
        assertNull(shadowOf(agreed).peekNextStartedActivity())
        looper.idleFor(Duration.ofSeconds(1))
        // By 3 s the main screen is started, so the countdown ends between the two checks.
        assertEquals(MainActivity::class.java.name, started(agreed).component!!.className)
        assertTrue(agreed.isFinishing)

        // Counting the dialogs shown before the third start shows whether that start adds one.
        val dialogs = ShadowDialog.getShownDialogs().size
        val next = splash()
        looper.idleFor(Duration.ofSeconds(3))
        // Consent is stored, so the third start shows no dialog and still opens the main screen.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, started(next).component!!.className)
    }

    /**
     * Pressing back during the countdown leaves the splash, and the countdown does not start the
     * main screen after it.
     */
    @Test
    fun backDuringTheCountdownLeavesWithoutOpeningTheApp() {
        UserPrefs.isAgreed = true
        val left = splash()
        left.onBackPressed()
        looper.idleFor(Duration.ofSeconds(3))
        // 3 s is longer than the countdown takes in the consent test, so the countdown has had
        // time to end.
        assertNull(shadowOf(left).peekNextStartedActivity())
    }

    /**
     * The home tab shows the server's page, loads tag goods a page at a time, starts over on a
     * pull, and opens search, scan, the picture dialog, banners and goods.
     */
    @Test
    fun homeShowsTheServersPageRefreshesLoadsMoreAndOpensItsEntries() {
        val main = start()
        // navigation, the product strip, the tag tabs; three banner pictures
        assertTrue(texts(main).containsAll(listOf("休闲零食", "日用百货", "精选好物", "热销推荐", "全部商品")))
        val banner = main.findViewById<BannerViewPager>(R.id.fht_agmd_bvp)
        // The banner view wraps a single ViewPager, which is what tapBanner moves.
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        // the first tag's goods; all goods by tag, 10 a page; a pull starts over; more at the end
        val grid = main.findViewById<SwipeRecyclerView>(R.id.fht_recycler_view)
        val goods = (grid.originAdapter as HomeAdapter).items
        // The first tag's goods number six.
        assertEquals(6, goods.size)
        val allGoods = { main.findViewById<ViewGroup>(R.id.fht_tab_recycler_view).getChildAt(3).performClick() }
        allGoods()
        // Ten is the page size for the tag at index 3.
        waitUntil { goods.size == 10 }
        pull(main.findViewById(R.id.fht_home_refresh_layout))
        // A pull goes back to the first tag's six goods, so that tag is chosen again afterwards.
        waitUntil { goods.size == 6 }
        allGoods()
        waitUntil { goods.size == 10 }
        // the user scrolls on until the list's end brings the next page
        for (i in 1..5) if (goods.size == 10) drag(main.findViewById(R.id.fht_home_layout), 1550f, 50f)
        // A second page of 10 brings the list to 20.
        waitUntil { goods.size == 20 }

        main.tap(R.id.fht_search)
        started(main).let {
            assertEquals(SearchActivity::class.java.name, it.component!!.className)
            // The home page searches with catalogue id "-1", the one SearchTest opens its pages
            // with.
            assertEquals("-1", it.getStringExtra("customized_catalog_id"))
        }
        main.tap(R.id.fht_scan)
        assertEquals(ScanActivity::class.java.name, started(main).component!!.className)
        // The home page has a picture button under the same id as the search page's.
        main.tap(R.id.as_picture)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // auto-play stops, so no page slides in under a tap
        banner.stopAutoPlay()
        /** Brings banner [n] into view and taps it. */
        fun tapBanner(n: Int) {
            // Rounds the current item down to a multiple of three, the banner count, then adds n.
            // For example, item 7 with n of 2 gives 6 + 2 = 8. The jump is made without animation.
            pager.setCurrentItem(pager.currentItem - pager.currentItem % 3 + n, false)
            looper.idleFor(Duration.ofMillis(50))
            // A down and an up at the same point, 50 ms apart, read as a tap with no drag.
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
            looper.idle()
        }
        /** The title bar of a page the banners open. */
        fun title(a: Activity) = a.findViewById<TextView>(R.id.ait_title_content).text.toString()
        tapBanner(0)
        started(main).let {
            assertEquals(BannerGoodsListActivity::class.java.name, it.component!!.className)
            assertEquals("903", it.getStringExtra("nav_catalog_id_left"))
            // The banner's page shows a title of its own, "俄罗斯直供 整箱预订".
            assertEquals("俄罗斯直供 整箱预订", title(Robolectric.buildActivity(BannerGoodsListActivity::class.java, it).setup().get()))
        }
        tapBanner(2)
        started(main).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // The agreement page's address is built on the server's base URL.
            assertEquals(server.baseUrl + "h5/start/agreement", it.getStringExtra(WebViewActivity.getUrlKey()))
            assertEquals("用户协议", title(Robolectric.buildActivity(WebViewActivity::class.java, it).setup().get()))
        }

        val row = grid.getChildAt(0)
        row.performClick()
        started(main).let {
            assertEquals(ProductDetailsActivity::class.java.name, it.component!!.className)
            // getChildAdapterPosition maps the first attached row back to its item, so the check
            // holds even if the list is scrolled.
            assertEquals(goods[grid.getChildAdapterPosition(row)].goods_id, it.getStringExtra("goods_id"))
        }
    }

    /**
     * Category goods sort by price and page into the next sub-category. Choosing another
     * sub-category or category clears the sort and the filter.
     */
    @Test
    fun categoryTabBrowsesCategoriesAndGoodsSortsAndFilters() {
        val main = start()
        main.tap(R.id.main_tab_classification)
        val right = main.findViewById<SwipeRecyclerView>(R.id.fht_right_recycler_view)
        val goods = { (right.originAdapter as ClassificationRightAdapter).items.map { it.goods_id } }
        waitUntil { goods() == listOf("1001", "1002", "1003", "2001", "2002") }
        assertTrue(texts(main).containsAll(listOf("休闲零食", "日用百货", "糖果巧克力", "坚果炒货")))
        val left = main.findViewById<ViewGroup>(R.id.fht_left_recycler_view)
        val sorted = { main.findViewById<View>(R.id.fc_price_text).isSelected }
        // price: high to low; at the category's end the next one follows unsorted, and back
        main.tap(R.id.fc_price_layout)
        // The first tap sorts high to low.
        waitUntil { goods() == listOf("2001", "1003", "1001", "1002", "2002") }
        drag(right, right.height - 10f, 10f)
        // At the end the next sub-category follows in its own unsorted order, and the header is
        // unselected.
        waitUntil { goods() == listOf("1004", "1005", "2006", "2007", "2009") }
        assertFalse(sorted())
        left.getChildAt(0).performClick()
        waitUntil { goods() == listOf("1001", "1002", "1003", "2001", "2002") }
        // price: high to low, then low to high; another sub-category starts unsorted, and back
        main.tap(R.id.fc_price_layout)
        waitUntil { goods() == listOf("2001", "1003", "1001", "1002", "2002") }
        main.tap(R.id.fc_price_layout)
        // A second tap reverses to low to high.
        waitUntil { goods() == listOf("2002", "1002", "1001", "1003", "2001") }
        left.getChildAt(2).performClick()
        // The third sub-category holds two goods and starts unsorted.
        waitUntil { goods() == listOf("1006", "1007") }
        assertFalse(sorted())
        left.getChildAt(0).performClick()
        waitUntil { goods() == listOf("1001", "1002", "1003", "2001", "2002") }
        // the filter: a price range
        main.tap(R.id.fht_screen)
        // The panel's fields are inflated after the dialog appears, so the test waits for the
        // min-price field.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ds_min_price) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ds_min_price).setText("10")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ds_max_price).setText("20")
        tapInDialog(R.id.ds_determine)
        // The range 10 to 20 leaves two of the five goods.
        waitUntil { goods() == listOf("1001", "1003") }
        assertTrue(main.findViewById<View>(R.id.fht_screen).isSelected)
        // another category starts unfiltered
        main.findViewById<ViewGroup>(R.id.fht_top_recycler_view).getChildAt(1).performClick()
        // The page waits for both the new category's name and its goods, since they may arrive
        // separately.
        waitUntil { "茶叶冲饮" in texts(main) && goods() == listOf("1008") }
        assertFalse(main.findViewById<View>(R.id.fht_screen).isSelected)
    }

    /**
     * With a page size of 4, the first sub-category's first page holds 4 goods, and reaching its
     * end appends the fifth from page 2.
     */
    @Test
    fun aFullPageOfASubCategoryIsFollowedByItsNextPage() {
        val main = start()
        main.tap(R.id.main_tab_classification)
        val right = main.findViewById<SwipeRecyclerView>(R.id.fht_right_recycler_view)
        val goods = { (right.originAdapter as ClassificationRightAdapter).items.map { it.goods_id } }
        waitUntil { goods().size == 5 }
        // four goods a page, from page 1 of the first sub-category on; its end brings page 2
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<ClassificationFragment>().single()
        // The page size is changed on the fragment's view model before the sub-category is chosen
        // again, so the reload asks for 4 a page.
        ViewModelProvider(fragment)[ClassificationViewModel::class.java].pageSize = 4
        val left = main.findViewById<ViewGroup>(R.id.fht_left_recycler_view)
        left.getChildAt(0).performClick()
        waitUntil { goods() == listOf("1001", "1002", "1003", "2001") }
        drag(right, right.height - 10f, 10f)
        // Page 2 is appended after the first four, not put in their place.
        waitUntil { goods() == listOf("1001", "1002", "1003", "2001", "2002") }
    }

    /** Puts lines into the user's cart as the product page's SKU dialog does. */
    private fun addToCart(saleType: String, vararg lines: Pair<String, Int>) {
        // Each pair is a SKU id and a quantity.
        val list = ArrayList(lines.map { ShoppingCartAddListParms(it.first, it.second) })
        // Goes straight to the server, so the screens learn of the lines only when they load the
        // cart.
        ServiceHolder.getService(ApiClient.baseUrl, ShoppingApi::class.java).addToCart(ShoppingCartAddParms(saleType, list)).execute()
    }

    /**
     * The cart tab sends a logged-out user to login and keeps the home tab selected. Logged in,
     * the tab lists lines by sale type, settles the first group, and deletes all of a group after
     * a confirmation. The tab badge counts the remaining lines.
     */
    @Test
    fun cartTabAsksForLoginThenManagesTheCartSettlesAndCountsOnTheTab() {
        val main = start()
        main.tap(R.id.main_tab_shopping_cart)
        assertEquals(LoginActivity::class.java.name, started(main).component!!.className)
        // The home tab stays selected when the cart needs a login.
        assertTrue(main.findViewById<View>(R.id.main_tab_home_btn).isSelected)

        val user = loginAs()
        addToCart("1", "100101" to 2, "100301" to 1)
        addToCart("2", "200101" to 1)
        main.tap(R.id.main_tab_shopping_cart)
        waitUntil { "红十月 72%黑巧克力 100g" in texts(main) }
        // Two lines of sale type 1 and one of sale type 2 give the group counts 2 and 1.
        assertTrue(texts(main).containsAll(listOf("购物车", "中国发货(2)", "俄罗斯发货(1)", "俄罗斯紫皮糖 巧克力夹心糖果")))
        // Three lines give "3", though they hold four units.
        assertEquals("3", main.findViewById<TextView>(R.id.am_red_dot).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.am_red_dot_layout).visibility)

        main.tap(R.id.sgl_settlement)
        started(main).let {
            assertEquals(SettlementActivity::class.java.name, it.component!!.className)
            // Settlement takes the first group's sale type, 1, as an int.
            assertEquals(1, it.getIntExtra("sale_type", 0))
        }
        // manage: select all, delete after the confirmation
        main.tap(R.id.fsc_title_bnt_layout)
        main.tap(R.id.sgl_manage_cb_layout)
        // Select-all in manage mode picks the two lines of the shown group.
        assertEquals("删除 2", main.findViewById<TextView>(R.id.sgl_manage_del).text.toString())
        main.tap(R.id.sgl_manage_del)
        tapInDialog(R.id.dt_confirm)
        waitUntil { main.findViewById<View>(R.id.sgl_no_data_layout).visibility == View.VISIBLE }
        assertTrue(server.cart.linesOf(user.id!!, "1").isEmpty())
        // Only the sale type 2 line is left, so the badge drops to "1".
        waitUntil { main.findViewById<TextView>(R.id.am_red_dot).text.toString() == "1" }
    }

    /**
     * The My tab sends a logged-out user to login. Logged in, it shows the nickname and the order
     * counts, and each entry opens its page with its extras.
     */
    @Test
    fun myTabAsksForLoginThenShowsTheProfileAndOrderCountsAndOpensItsEntries() {
        val main = start()
        main.tap(R.id.main_tab_my)
        assertEquals(LoginActivity::class.java.name, started(main).component!!.className)

        val user = loginAs()
        main.tap(R.id.main_tab_my)
        // the profile saved at login; the user's orders: one delivered, awaiting receipt
        waitUntil { main.findViewById<View>(R.id.fm_to_be_received_layout)?.visibility == View.VISIBLE }
        assertTrue(user.nickname!! in texts(main))
        assertEquals("1", main.findViewById<TextView>(R.id.fm_to_be_received).text.toString())
        // With no order awaiting payment, that count is hidden but keeps its space.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.fm_to_be_paid_layout).visibility)

        // Taps an entry and returns the intent it started, after checking which page that is.
        fun opens(id: Int, cls: Class<*>): Intent {
            main.tap(id)
            return started(main).also { assertEquals(cls.name, it.component!!.className) }
        }
        assertEquals("100", opens(R.id.fm_waiting_for_payment, OrderListActivity::class.java).getStringExtra("order_status"))
        assertEquals("300", opens(R.id.fm_waiting_for_receipt, OrderListActivity::class.java).getStringExtra("order_status"))
        // The all-orders entry sends no status.
        assertNull(opens(R.id.fm_all_order, OrderListActivity::class.java).getStringExtra("order_status"))
        opens(R.id.fm_address, MyShippingAddressActivity::class.java)
        opens(R.id.fm_electronic_invoice, ElectronicInvoiceActivity::class.java)
        opens(R.id.fm_account_management, AccountManagementActivity::class.java)
        opens(R.id.fm_user_logout, UserLogoutActivity::class.java)
        opens(R.id.fm_customer_service_center, CustomerServiceCenterActivyt::class.java)
        val notices = Robolectric.buildActivity(NotifyActivity::class.java, opens(R.id.fm_msg, NotifyActivity::class.java)).setup().get()
        // The notices page shows its title and the server's two notices.
        assertTrue(texts(notices).containsAll(listOf("消息通知", "新品促销走过路过不要错过", "订单202311230000091已发货")))

        // The protocol entry opens a dialog with two choices, each opening its page on the
        // server's base URL.
        main.tap(R.id.fm_user_protocol_policy)
        tapInDialog(R.id.dupp_user_protocol)
        assertEquals(server.baseUrl + "h5/start/agreement", started(main).getStringExtra(WebViewActivity.getUrlKey()))
        main.tap(R.id.fm_user_protocol_policy)
        tapInDialog(R.id.dupp_user_private_policy)
        assertEquals(server.baseUrl + "h5/start/privacy", started(main).getStringExtra(WebViewActivity.getUrlKey()))
    }

    /**
     * If the session ends while the My tab shows, the cart tab asks for login. After the user logs
     * back in, the My tab stays selected and loads its counts again.
     */
    @Test
    fun loggedOutOnTheMyTabTheCartAsksForLoginAndTheMyTabStaysAfterIt() {
        loginAs()
        val main = start()
        main.tap(R.id.main_tab_my)
        waitUntil { main.findViewById<View>(R.id.fm_to_be_received_layout)?.visibility == View.VISIBLE }
        // the session ends while the My tab shows
        UserSession.logout()
        main.tap(R.id.main_tab_shopping_cart)
        assertEquals(LoginActivity::class.java.name, started(main).component!!.className)
        loginAs()
        // Clearing the count first means only a fresh load can put "1" back.
        main.findViewById<TextView>(R.id.fm_to_be_received).text = ""
        // back from the login screen, the My tab resumes and asks for its order counts again
        main.mainViewModel.refreshStatus()
        waitUntil { main.findViewById<TextView>(R.id.fm_to_be_received).text == "1" }
        assertTrue(main.findViewById<View>(R.id.main_tab_my_btn).isSelected)
    }

    /**
     * A version on the server newer than the app's opens the update page with the server's version
     * info.
     */
    @Test
    fun aNewerVersionOnTheServerOpensTheUpdatePage() {
        server.appVersion.setVersion("101", false)
        val main = start()
        // The version check answers asynchronously after the main screen opens.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        started(main).let {
            assertEquals(UpdateAppActivity::class.java.name, it.component!!.className)
            // The version info travels as a serializable extra.
            assertEquals("101", (it.getSerializableExtra("TAG_VERSION") as VersionInfo).version_code)
        }
        // the device's language, Chinese here, goes with every call
        assertEquals("zh-CN", server.lastLanguage)
    }

    /**
     * The "+ru" qualifier gives the device a Russian locale.
     */
    @Config(qualifiers = "+ru")
    @Test
    fun onARussianDeviceTheAppAsksForRussian() {
        start()
        // The calls then carry "ru" as their language.
        assertEquals("ru", server.lastLanguage)
    }

    /**
     * The experience tab's buttons drive its dot indicator, and the tab stays selected after them.
     */
    @Test
    fun experienceTabShowsItsDemo() {
        val main = start()
        main.tap(R.id.main_tab_experience)
        val dots = main.findViewById<BannerIndexView>(R.id.fe_biv)
        main.tap(R.id.fe_btn)
        main.tap(R.id.fe_btn)
        assertEquals(10, dots.beans.size)
        // After two taps the dots hold 10 entries, and the first visible one is at index 1.
        assertEquals(1, dots.beans.indexOfFirst { it.visible })
        main.tap(R.id.fe_btn_stop)
        assertTrue(main.findViewById<View>(R.id.main_tab_experience_btn).isSelected)
    }

    /**
     * Back on another tab goes to the home tab. On the home tab, the first back shows a prompt,
     * and a second soon after closes the app.
     */
    @Test
    fun backReturnsToTheHomeTabThenASecondBackInTimeExits() {
        val main = start()
        main.tap(R.id.main_tab_classification)
        val back = { main.onBackPressed(); looper.idle() }
        back()
        assertTrue(main.findViewById<View>(R.id.main_tab_home_btn).isSelected)
        assertFalse(main.isFinishing)
        back()
        // The second back, the first one on the home tab, only warns.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back()
        // The three backs run with no clock advance, so the third comes in time and finishes the
        // activity.
        assertTrue(main.isFinishing)
    }

    /**
     * A scanned code opens the details of the good it belongs to, opens the search for a code the
     * server sends there, or shows a toast naming a code with no goods.
     */
    @Test
    fun aScannedCodeOnTheHomePageOpensItsGoodsOrTheSearchOrSaysNoneFound() {
        val main = start()
        main.tap(R.id.fht_scan)
        val scanner = started(main)
        fun scanned(code: String) {
            // Answers the scanner's start with result code 1, carrying the code and the isChange
            // flag.
            shadowOf(main).receiveResult(scanner, 1, Intent().putExtra("isChange", true).putExtra("code", code))
            // Each code ends in either a started screen or a toast, so the wait takes whichever
            // comes first.
            waitUntil { shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 }
        }
        scanned("6901234000018")
        started(main).let {
            assertEquals(ProductDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("1008", it.getStringExtra("goods_id"))
        }
        scanned("4607002990015")
        started(main).let {
            assertEquals(SearchActivity::class.java.name, it.component!!.className)
            // This code opens the search page, which is given the good's id.
            assertEquals("1002", it.getStringExtra("goods_id"))
        }
        scanned("1234567890128")
        assertEquals("未找到条码 1234567890128 对应的商品", ShadowToast.getTextOfLatestToast())
        // A code with no goods only shows the toast and starts nothing.
        assertNull(shadowOf(main).peekNextStartedActivity())
    }
}
