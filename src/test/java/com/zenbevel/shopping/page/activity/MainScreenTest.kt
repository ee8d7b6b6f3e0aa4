package com.zenbevel.shopping.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.prefs.UserPrefs
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zenbevel.library.activity.WebViewActivity
import com.zenbevel.shopping.R
import com.zenbevel.shopping.ShopTest
import com.zenbevel.shopping.adapter.HomeAdapter
import com.zenbevel.shopping.view.banner.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app from its launcher: consent, the main screen's tabs and what each opens. */
class MainScreenTest : ShopTest() {

    private val looper get() = shadowOf(Looper.getMainLooper())

    /** The launcher's screen, with the window focus the device gives it. */
    private fun splash(): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java).setup().also { it.windowFocusChanged(true) }.get()

    /** From the launcher to the loaded home tab, the consent given on an earlier start. */
    private fun start(): MainActivity {
        UserPrefs.isAgreed = true
        val splash = splash()
        looper.idleFor(Duration.ofSeconds(3))
        val main = Robolectric.buildActivity(MainActivity::class.java, started(splash)).setup().get()
        waitUntil { "精选好物" in texts(main) }
        return main
    }

    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    private fun texts(a: Activity) = texts(a.window.decorView)

    /** The texts a user sees in a view, in layout order. */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        looper.idle()
    }

    /** Dialog buttons share one 500 ms guard against double taps, so each tap waits it out. */
    private fun tapInDialog(id: Int) {
        Thread.sleep(510)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        looper.idle()
    }

    /**
     * A pull on a refresh layout. Its spinner calls the page back once its animation ends, which
     * takes a drawn frame Robolectric does not make, so the pull is handed straight to the page.
     */
    private fun pull(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** A finger drawn over [v] from [from] to [to] (its own y), held still before it lifts so nothing flings. */
    private fun drag(v: View, from: Float, to: Float) {
        var t = 0L
        fun send(action: Int, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, v.width / 2f, y, 0)).also { t += 100 }
        send(MotionEvent.ACTION_DOWN, from)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10)
        t += 1000
        send(MotionEvent.ACTION_MOVE, to)
        send(MotionEvent.ACTION_UP, to)
        looper.idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun firstRunAsksForConsentDeclineClosesAgreeEntersAndTheNextStartSkipsIt() {
        val declined = splash()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        tapInDialog(R.id.dos_cancel)
        assertTrue(declined.isFinishing)
        assertFalse(UserPrefs.isAgreed)

        val agreed = splash()
        tapInDialog(R.id.dos_confirm)
        looper.idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(agreed).peekNextStartedActivity())
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, started(agreed).component!!.className)
        assertTrue(agreed.isFinishing)

        val dialogs = ShadowDialog.getShownDialogs().size
        val next = splash()
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, started(next).component!!.className)
    }

    @Test
    fun homeShowsTheServersPageRefreshesLoadsMoreAndOpensItsEntries() {
        val main = start()
        // navigation, the product strip, the tag tabs; three banner pictures
        assertTrue(texts(main).containsAll(listOf("休闲零食", "日用百货", "精选好物", "热销推荐", "全部商品")))
        val banner = main.findViewById<BannerViewPager>(R.id.fht_agmd_bvp)
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        // the first tag's goods; all goods by tag, 10 a page; a pull starts over; more at the end
        val grid = main.findViewById<SwipeRecyclerView>(R.id.fht_recycler_view)
        val goods = (grid.originAdapter as HomeAdapter).items
        assertEquals(6, goods.size)
        val allGoods = { main.findViewById<ViewGroup>(R.id.fht_tab_recycler_view).getChildAt(3).performClick() }
        allGoods()
        waitUntil { goods.size == 10 }
        pull(main.findViewById(R.id.fht_home_refresh_layout))
        waitUntil { goods.size == 6 }
        allGoods()
        waitUntil { goods.size == 10 }
        // the user scrolls on until the list's end brings the next page
        for (i in 1..5) if (goods.size == 10) drag(main.findViewById(R.id.fht_home_layout), 1550f, 50f)
        waitUntil { goods.size == 20 }

        main.tap(R.id.fht_search)
        started(main).let {
            assertEquals(SearchActivity::class.java.name, it.component!!.className)
            assertEquals("-1", it.getStringExtra("customized_catalog_id"))
        }
        main.tap(R.id.fht_scan)
        assertEquals(ScanActivity::class.java.name, started(main).component!!.className)
        main.tap(R.id.as_picture)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        fun tapBanner() {
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
            looper.idle()
        }
        tapBanner()
        started(main).let {
            assertEquals(BannerGoodsListActivity::class.java.name, it.component!!.className)
            assertEquals("903", it.getStringExtra("nav_catalog_id_left"))
        }
        pager.setCurrentItem(pager.currentItem + 2, false)
        looper.idle()
        tapBanner()
        started(main).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals(server.baseUrl + "h5/start/agreement", it.getStringExtra(WebViewActivity.getUrlKey()))
        }

        val row = grid.getChildAt(0)
        row.performClick()
        started(main).let {
            assertEquals(ProductDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(goods[grid.getChildAdapterPosition(row)].goods_id, it.getStringExtra("goods_id"))
        }
    }
}
