/*
 * A test screen with two buttons: one moves the banner indicator forward by one position on each
 * tap, and the other stops the loading view's animation.
 */
package com.zenbevel.shopping.page.fragment

import android.widget.Button
import com.zenbevel.library.base.BaseFragment
import com.zenbevel.library.view.LoadingView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.view.BannerIndexView

class ExperienceFragment() : BaseFragment() {

    var pageIndex = 0

    override fun initViews() {
        setDebouncedClickListener(requireView().findViewById<Button>(R.id.fe_btn)){
            // The index is passed first and then incremented, so the first tap sends 0 and the
            // second sends 1, always with a total of 10.
            requireView().findViewById<BannerIndexView>(R.id.fe_biv)
                .updateIndicators(10, pageIndex++)
        }

        setDebouncedClickListener(requireView().findViewById<Button>(R.id.fe_btn_stop)){
            requireView().findViewById<LoadingView>(R.id.lv).stopAnimation()
        }
    }

    override fun getLayoutId(): Int = com.zenbevel.shopping.R.layout.fragment_experience

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
