/*
 * Puts a ViewPager and a BannerIndexView into one FrameLayout and drives both from one url list.
 * The setters only store state; show() builds the adapter, so setData needs a show() after it
 * before anything appears. In loop mode the adapter reports LOOP_PAGES pages and maps each one to
 * position % urls.size; the dots and the click index use the same modulo. Auto-play is a Runnable
 * on the view's own queue that posts itself again. It holds while a finger drags and resumes once
 * the pager settles.
 */
package com.zenbevel.shopping.view.banner

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.DisplayUtil
import com.bumptech.glide.Glide
import com.zenbevel.shopping.view.BannerIndexView

/**
 * Banner carousel: one page per image url, BannerIndexView as its dots along the bottom. Built
 * builder-style (setData(..).setRoundCorner(..).startAutoPlay(..).setDefaultImage(..).show());
 * a tap reports the banner's own position, 0 until urls.size, whichever loop round it is in.
 */
class BannerViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val indexView = BannerIndexView(context)

    /** Same unit as BannerIndexView: 1/360 of the screen width. */
    private val px = DisplayUtil.getScreenSize().x / 360f

    private val urls = ArrayList<String>()
    /**
     * Set only by setData and read when the adapter counts its pages.
     */
    private var loop = false
    private var intervalMs = 0L
    /**
     * Tells the drag listener whether to resume; stopAutoPlay clears it so that the end of a drag
     * does not start play again.
     */
    private var playing = false
    @DrawableRes
    private var defaultImage = 0
    private var onBannerClick: ((Int) -> Unit)? = null

    private val autoPlay = object : Runnable {
        override fun run() {
            // Read from the adapter, so nothing moves before show() sets one.
            val count = pager.adapter?.count ?: 0
            // the last page of a non-looping banner goes back to the first without sliding over all
            if (count > 1) pager.setCurrentItem((pager.currentItem + 1) % count, pager.currentItem + 1 < count)
            // Posted again even when nothing could move, so play goes on once data is shown.
            postDelayed(this, intervalMs)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Full width and 20 units tall, pinned to the bottom over the pictures.
        addView(indexView, LayoutParams(LayoutParams.MATCH_PARENT, (px * 20).toInt(), Gravity.BOTTOM))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex()
            }

            // A finger on the banner holds auto-play, so it never pulls a page from under it.
            override fun onPageScrollStateChanged(state: Int) {
                // Settling after a drag restarts the full interval, not what was left of it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) removeCallbacks(autoPlay)
                else if (state == ViewPager.SCROLL_STATE_IDLE && playing) schedule()
            }
        })
    }

    /** With [loop], the pages repeat without end both ways (one image does not loop). */
    fun setData(urls: ArrayList<String>, loop: Boolean): BannerViewPager {
        // Copies the list, so later changes to the caller's list do not reach the banner.
        this.urls.clear()
        this.urls.addAll(urls)
        this.loop = loop
        return this
    }

    /** [radius] in the same 1/360-screen unit as the dots. */
    fun setRoundCorner(radius: Int): BannerViewPager {
        val r = radius * px
        // The corners are cut by the outline, so they round the pictures and the dots alike.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, r)
            }
        }
        clipToOutline = true
        return this
    }

    /** Moves one page every [seconds]; called again (onResume) it restarts the clock. */
    fun startAutoPlay(seconds: Int): BannerViewPager {
        intervalMs = seconds * 1000L
        playing = true
        // schedule removes any pending run first, so repeated calls leave a single timer.
        schedule()
        return this
    }

    fun stopAutoPlay() {
        playing = false
        removeCallbacks(autoPlay)
    }

    /** Shown while an image loads and when it fails. */
    fun setDefaultImage(@DrawableRes res: Int): BannerViewPager {
        defaultImage = res
        return this
    }

    /** Puts the current data on screen, starting at the first image. */
    fun show(): BannerViewPager {
        pager.adapter = BannerAdapter()
        // a looping banner starts far from both ends, on a page showing the first image
        if (loop && urls.size > 1) pager.setCurrentItem(LOOP_PAGES / 2 - LOOP_PAGES / 2 % urls.size, false)
        showIndex()
        return this
    }

    fun setOnBannerClickListener(listener: (position: Int) -> Unit) {
        onBannerClick = listener
    }

    private fun schedule() {
        removeCallbacks(autoPlay)
        postDelayed(autoPlay, intervalMs)
    }

    private fun showIndex() {
        // Empty data leaves the dots untouched. With 3 urls, page 4999 lights dot 1.
        if (urls.isNotEmpty()) indexView.updateIndicators(urls.size, pager.currentItem % urls.size)
    }

    /** The dots are placed from the index view's size, known only once it is laid out. */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) showIndex()
    }

    private inner class BannerAdapter : PagerAdapter() {
        // Page positions times the width must stay within an Int, so the loop is long, not endless.
        override fun getCount() = if (loop && urls.size > 1) LOOP_PAGES else urls.size

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // With 3 urls, page 4998 shows url 0 and page 5000 shows url 2.
            val index = position % urls.size
            val image = ImageView(container.context)
            // the whole picture fills the frame: banner art is made to its size, and a crop would cut its text
            image.scaleType = ImageView.ScaleType.FIT_XY
            image.setOnClickListener { onBannerClick?.invoke(index) }
            // defaultImage is read when a page is built, so a default set after show() reaches
            // only pages built later.
            Glide.with(image).load(urls[index]).placeholder(defaultImage).error(defaultImage).into(image)
            container.addView(image, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are built anew each time they come into range; no view is reused.
            container.removeView(obj as View)
        }
    }

    private companion object {
        const val LOOP_PAGES = 10000
    }
}
