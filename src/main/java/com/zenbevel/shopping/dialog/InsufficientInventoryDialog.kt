/*
 * Bottom sheet that lists goods lacking stock, shown through InsufficientInventoryAdapter. Three
 * controls dismiss it. The acknowledge button and the close area only close the dialog, while the
 * back-to-cart button first calls onBackShoppingCart and then closes. The list goes to the adapter
 * as given, with no filtering here.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.view.recycler_view.RecyclerViewMaxHeight
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.InsufficientInventoryAdapter
import com.zenbevel.shopping.bean.SubmitOrderSettlementLackGoodsBean

class InsufficientInventoryDialog(
    context: Activity,
    private val lackGoodsList: ArrayList<SubmitOrderSettlementLackGoodsBean>,
    val onBackShoppingCart: () -> Unit
) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    override fun getLayoutResId() = R.layout.dg_insufficient_inventory

    override fun onContentReady(rootView: View) {

        rootView.findViewById<TextView>(R.id.dii_i_got_it).bindClickAction {
            closeDialog()
        }
        rootView.findViewById<LinearLayout>(R.id.dii_close).bindClickAction {
            closeDialog()
        }
        // Only this control reaches the caller, so the caller is not told when the user dismisses
        // through the other two.
        rootView.findViewById<TextView>(R.id.dii_back_shopping_cart).bindClickAction {
            onBackShoppingCart()
            closeDialog()
        }

        rootView.findViewById<RecyclerViewMaxHeight>(R.id.dii_recycler_view).adapter =
            InsufficientInventoryAdapter(
                lackGoodsList
            )
    }
}
