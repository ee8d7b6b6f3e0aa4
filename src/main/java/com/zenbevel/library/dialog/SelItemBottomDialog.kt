/*
 * Shows a bottom sheet that lists datas through SelItemBottomAdapter, with an optional title and a
 * cancel button that closes it.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import app.util.ToastUtil
import com.zenbevel.library.R
import com.zenbevel.library.adapter.SelItemBottomAdapter
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.library.view.recycler_view.RecyclerViewMaxHeight

class SelItemBottomDialog(context: Activity) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    lateinit var datas: ArrayList<SelDialogBean>
    var title: String? = null

    override fun getLayoutResId() = R.layout.dialog_sel_item_bottom

    /**
     * Built on first access from the caller's datas list itself, with no copy, so datas must be
     * set first. The same adapter instance is kept for the dialog's lifetime.
     */
    val adapter by lazy {
        SelItemBottomAdapter(datas)
    }

    override fun onContentReady(rootView: View) {
        // An empty list toasts and closes the dialog before the title or list is bound.
        if (datas.isEmpty()) {
            ToastUtil.show(R.string.tips_not_data)
            closeDialog()
            return
        }

        title?.let {
            rootView.findViewById<TextViewCusFont>(R.id.dss_title).visibility = View.VISIBLE
            rootView.findViewById<TextViewCusFont>(R.id.dss_title).text = it
        }

        rootView.findViewById<RecyclerViewMaxHeight>(R.id.dss_recycler_view).adapter = adapter

        rootView.findViewById<TextViewCusFont>(R.id.dss_cancel).bindClickAction {
            closeDialog()
        }
    }
}
