package com.zenbevel.library.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zenbevel.library.R
import com.zenbevel.library.bean.ImageMagnifyBean
import com.zenbevel.library.utils.photoview.PhotoView

/**
 * One zoomable page per image, in the order of items.
 */
class ImageMagnifyAdapter(val items: List<ImageMagnifyBean>) : PagerAdapter() {

    /** Implemented by the magnify dialog; the pages themselves report nothing through it. */
    interface ImageMagnifyListener {
        fun onMagnifyBean(bean: ImageMagnifyBean)
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(container.context)
        // The same background image stands in while loading and on load failure.
        Glide.with(photoView).load(items[position].url).placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background).into(photoView)
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
