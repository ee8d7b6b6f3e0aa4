/*
 * Pages through enlarged images in a ViewPager and, when the dialog closes, reports the position
 * stored in the bean of the last page shown. The caller sets adapter, onPositionSelected and
 * initialPosition before the content is built. The page listener keeps currentPosition in step so
 * the dismiss listener can read it.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.viewpager.widget.ViewPager
import util.Logger
import com.zenbevel.library.R
import com.zenbevel.library.adapter.ImageMagnifyAdapter
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.bean.ImageMagnifyBean

class ImageMagnifyDialog(context: Activity):BaseDialog(context, null, null, null), ImageMagnifyAdapter.ImageMagnifyListener{
    public override fun getLayoutResId() = R.layout.dialog_image_view_magnify

    lateinit var adapter: Lazy<ImageMagnifyAdapter>
    lateinit var onPositionSelected: (Int) -> Unit
    var initialPosition: Int = 0
    private var currentPosition: Int = 0
    override fun onContentReady(rootView: View) {
        rootView.findViewById<ViewPager>(R.id.iv_view_pager).adapter = adapter.value
        // Passing false jumps straight to the start page with no scroll animation. currentPosition
        // is then seeded so that closing without swiping still reports that page.
        rootView.findViewById<ViewPager>(R.id.iv_view_pager).setCurrentItem(initialPosition,false)
        currentPosition = initialPosition
        // Both listeners are added only on API 23 and later, so on older versions closing the
        // dialog calls no callback.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            bindDismissListener {
                // Reports the bean's own position field, not the pager index: page 2 holding a
                // bean with position 5 sends 5.
                onPositionSelected(adapter.value.items[currentPosition].position)
            }

            rootView.findViewById<ViewPager>(R.id.iv_view_pager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    Logger.log("addOnPageChangeListener   onPageScrollStateChanged  ")
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    Logger.log("addOnPageChangeListener   onPageScrolled   position = " + position)
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    Logger.log("addOnPageChangeListener   position   position = " + position)
                }

            })
        }


    }

    override fun onMagnifyBean(bean:ImageMagnifyBean) {


    }


}
