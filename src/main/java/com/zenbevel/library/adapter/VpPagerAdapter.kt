/*
 * Serves a fixed list of prebuilt page views to a ViewPager, attaching a view when its page is
 * created and detaching it when the page is destroyed, with titles read by the same index.
 */
package com.zenbevel.library.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class VpPagerAdapter(private val views: List<View>, private val titles: ArrayList<String>) :
    PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself as the page key, so identity equality here is
        // what ties a child view to its page.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(views[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
