/*
 * Full-screen image browser. It reads a list of image paths and a start index from the intent,
 * builds one PhotoView per path, gives the views and paths to a ViewPager adapter and opens at
 * that index. Because the layout draws under the status bar, the back button is moved down by the
 * status bar height.
 */
package com.zenbevel.shopping.page.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.zenbevel.library.adapter.VpPagerImageAdapter
import com.zenbevel.library.utils.photoview.PhotoView
import com.zenbevel.shopping.R

import app.util.DisplayUtil

/**
 * 浏览图片大图的页面
 * */
class BigImageActivity : BaseShoppingActivity() {
    override fun pageTitle(): String {
        return "浏览大图页面"
    }

    override fun getMiddleLayoutResId(): Int {
        // Turning off fits-system-windows lets the content draw under the status bar. This is why
        // the back button gets a top margin further down.
        disableFitsSystemWindows()
        setStatusBarLightMode(true)
        return R.layout.activity_big_image
    }

    override fun initViews(bundle: Bundle?) {
        intent?.let {
            //浏览图片的0索引位置
            val position = it.getIntExtra("position", 0)
            //加载浏览的图片列表
            val imgPaths = it.getStringArrayListExtra("imgPaths") as ArrayList<String>

            val images = ArrayList<ImageView>()
            for (path in imgPaths) {
                // The views and paths are built in the same order, so index i of the pager shows
                // path i.
                val view = PhotoView(this)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                images.add(view)
            }
            findViewById<ViewPager>(R.id.abi_vp).adapter =
                VpPagerImageAdapter(images, imgPaths)
            // Passing false makes the pager open directly on the requested image, without a scroll
            // animation.
            findViewById<ViewPager>(R.id.abi_vp).setCurrentItem(position, false)
        }
        (findViewById<LinearLayout>(R.id.ait_title_back).layoutParams as RelativeLayout.LayoutParams).setMargins(
            0, DisplayUtil.statusBarHeight, 0, 0
        )
        // Assigning the changed params back makes the view lay itself out again, so the new margin
        // takes effect.
        findViewById<LinearLayout>(R.id.ait_title_back).layoutParams = findViewById<LinearLayout>(R.id.ait_title_back).layoutParams
    }

    override fun onInitComplete() {
        setDebouncedClickListener(findViewById(R.id.ait_title_back)) {
            finish()
        }
    }
}
