/*
 * Bottom-anchored dialog that lists ProductDetailsPromoInfo entries. The caller's list goes
 * straight into a PromoInfoDialogAdapter on dpi_recycler_view, and the dpds_close view calls
 * closeDialog.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.PromoInfoDialogAdapter
import com.zenbevel.shopping.bean.ProductDetailsPromoInfo

class PromoInfoDialog(context: Activity,private val promoInfo: ArrayList<ProductDetailsPromoInfo>) : BaseDialog(context, gravity = Gravity.BOTTOM) {
    override fun getLayoutResId(): Int {
      return R.layout.dialog_promo_info
    }
    override fun onContentReady(rootView: View) {
        val recyclerView:RecyclerView = rootView.findViewById(R.id.dpi_recycler_view)
        // The adapter is built from the list given at construction; this class keeps no other copy
        // of that list.
        recyclerView.adapter = PromoInfoDialogAdapter(promoInfo)
        bindClickAction(rootView.findViewById(R.id.dpds_close)) {
            closeDialog()
        }

    }
}
