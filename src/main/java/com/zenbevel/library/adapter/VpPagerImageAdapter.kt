/*
 * Works like the plain view pager adapter, except that each page view must be an ImageView and the
 * string at the same index in titles is both the Glide load source and the page title. The image
 * request is started each time a page is instantiated, just before the view is attached.
 */
package com.zenbevel.library.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zenbevel.library.R

class VpPagerImageAdapter(private val views: List<View>, private val titles: ArrayList<String>) :
    PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(views[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A view at this position that is not an ImageView makes this cast throw
        // ClassCastException.
        val img = views[position] as ImageView
        // One drawable serves as both placeholder and error image, so a failed load looks the same
        // as a pending one.
        Glide.with(img).load(titles[position]).placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background).into(img)
        container.addView(views[position])
        return views[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
