/*
 * Full-screen image viewer that shows an optional title from the intent. It loads the imgPath
 * extra into a zoomable PhotoView with Glide and closes when the back area is tapped.
 */
package com.zenbevel.library.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseActivity
import com.zenbevel.library.utils.photoview.PhotoView
import com.zenbevel.library.view.cusFont.TextViewCusFont

class BigImgActivity : BaseActivity() {


    override fun getMiddleLayoutResId(): Int = R.layout.activity_big_img_layout


    override fun initViews(savedInstanceState: Bundle?) {
        if(intent != null){

            intent.getStringExtra("title")?.let {
                findViewById<TextViewCusFont>(R.id.ait_title_content).text = it
            }

            // A missing title or path leaves the layout's defaults, and an empty path skips
            // loading entirely.
            intent.getStringExtra("imgPath")?.let {
                if(it.isNotEmpty()){
                    // The same background image serves as the placeholder while loading and as the
                    // error image.
                    Glide.with(findViewById<PhotoView>(R.id.abil_iv)).load(it).placeholder(
                        R.mipmap.product_details_background
                    ).error(R.mipmap.product_details_background).skipMemoryCache(false).into(findViewById<PhotoView>(R.id.abil_iv))

                }
            }

        }
    }

    override fun onInitComplete() {

        setDebouncedClickListener(findViewById<LinearLayout>(R.id.ait_title_back)) {
            finish()
        }


    }

}
