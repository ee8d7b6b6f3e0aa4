/*
 * Builds a BannerViewPager in a Robolectric activity from three pictures served by the test
 * server, then moves the main looper's clock by hand. It checks that the page in view and the long
 * dot advance once per interval, wrap from the last picture to the first, and hold still after
 * stopAutoPlay, and that a tap reaches the click listener with its position. Pages are told apart
 * by the top-left pixel of their bitmaps, compared with the same PNGs decoded directly from
 * FileRoutes.
 */
package com.zenbevel.shopping.view.banner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.zenbevel.shopping.R
import com.zenbevel.shopping.ShopTest
import com.zenbevel.shopping.view.BannerIndexView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.FileRoutes
import java.time.Duration

/** The home banner as HomeFragment sets it up: the server's three banner pictures, looping, 4 s auto-play. */
class BannerViewPagerTest : ShopTest() {

    /**
     * Decodes the bytes as served and reads pixel (0, 0), the value each shown page is matched
     * against, so the three pictures must differ at that pixel for the checks to tell them apart.
     */
    private fun colourOf(name: String) = FileRoutes.png(name).let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(0, 0)

    @Test
    fun showsTheImagesAdvancesOnItsOwnAndReportsTheTappedPosition() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val banner = BannerViewPager(activity)
        activity.setContentView(banner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        val names = listOf("banner-1.png", "banner-2.png", "banner-3.png")
        val taps = ArrayList<Int>()
        banner.setData(ArrayList(names.map { server.fileUrl(it) }), true)
            .setRoundCorner(14)
            .startAutoPlay(4)
            .setDefaultImage(R.mipmap.product_details_background)
            .show()
            .setOnBannerClickListener { taps += it }
        // Both the dots and the pager are direct children of the banner; single() fails the test
        // if either is missing or appears twice.
        val dots = (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<BannerIndexView>().single()
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        /** The picture on the page in view after a frame (which ends a finished slide), and which dot is the long one. */
        fun showing(name: String, dot: Int): Boolean {
            // Before the first layout the banner has no size, and a zero-sized bitmap can't be
            // created, so this counts as nothing shown yet.
            if (banner.width == 0) return false
            banner.draw(Canvas(Bitmap.createBitmap(banner.width, banner.height, Bitmap.Config.ARGB_8888)))
            // The page in view is the child whose left edge equals the pager's scroll offset;
            // single() fails if no laid-out page, or more than one, sits there.
            val page = (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }.single { it.left == pager.scrollX }
            // A page still holding the default image has no BitmapDrawable, so it reads as not
            // showing.
            return (page.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == colourOf(name) && dots.beans.indexOfFirst { it.visible } == dot
        }
        /** The clock runs past one auto-play interval and the page's slide. */
        fun wait(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

        waitUntil { showing(names[0], 0) }
        wait(5)
        waitUntil { showing(names[1], 1) }
        val x = banner.width / 2f
        val y = banner.height / 3f
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // Down and up at the same point 50 ms apart, so the banner sees a tap, not a swipe.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        waitUntil { taps.isNotEmpty() }
        // The second picture is in view when the tap lands, so its position is 1; a list of
        // exactly one also shows the tap is reported once.
        assertEquals(listOf(1), taps)
        // on past the last picture to the first again
        wait(5)
        waitUntil { showing(names[2], 2) }
        wait(5)
        waitUntil { showing(names[0], 0) }
        // stopped (the home tab in the background), it stays put
        banner.stopAutoPlay()
        // Ten seconds spans two intervals, so a timer still running would have moved off the first
        // picture.
        wait(10)
        waitUntil { showing(names[0], 0) }
    }
}
