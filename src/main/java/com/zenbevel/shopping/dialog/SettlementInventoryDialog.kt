package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ResourceHelper
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.recycler_view.RecyclerViewMaxHeight
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.SettlementInventoryAdapter
import com.zenbevel.shopping.bean.SettlementGoodsSonBean

/**
 * Bottom sheet listing the goods of one settlement, titled with how many are ordered.
 */
class SettlementInventoryDialog(
    context: Activity,
    private val orderNumber: String,
    private val goods: ArrayList<SettlementGoodsSonBean>
) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    override fun getLayoutResId() = 2131558496

    override fun onContentReady(rootView: View) {
        // The ordered count (the page's goodsCount) is formatted into the title.
        rootView.findViewById<TextView>(R.id.dsi_title).text =
            ResourceHelper.getString(2131886281, orderNumber)
        rootView.findViewById<LinearLayout>(R.id.dsi_close).bindClickAction {
            closeDialog()
        }
        // The adapter gets the goods list passed in, so the caller owns that list.
        rootView.findViewById<RecyclerViewMaxHeight>(R.id.dsi_recycler_view).adapter =
            SettlementInventoryAdapter(goods)
    }

}
