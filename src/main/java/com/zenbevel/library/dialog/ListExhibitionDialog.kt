/*
 * Shows a read-only list of items in a RecyclerViewMaxHeight, with an optional title and a close
 * button. Items must be assigned before the content is built.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.View
import com.zenbevel.library.R
import com.zenbevel.library.adapter.ListExhibitionAdapter
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.bean.ListExhibitionBean
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.library.view.recycler_view.RecyclerViewMaxHeight
import app.util.ToastUtil

class ListExhibitionDialog(context: Activity):BaseDialog(context){
    override fun getLayoutResId() = R.layout.dialog_list_exhibition
    lateinit var items: List<ListExhibitionBean>
    var title:String? = null
    override fun onContentReady(rootView: View) {
        // With no items it shows a toast and dismisses at once, skipping the title and adapter
        // setup.
        if (items.isEmpty()) {
            ToastUtil.show(R.string.tips_not_data)
            dialog?.dismiss()
            return
        }
        // The title view is made visible only when a title is set; otherwise it keeps its layout
        // visibility.
        title?.apply{
            rootView.findViewById<TextViewCusFont>(R.id.dle_title).visibility = View.VISIBLE
            rootView.findViewById<TextViewCusFont>(R.id.dle_title).text = this
        }

        rootView.findViewById<RecyclerViewMaxHeight>(R.id.dle_recycler_view).adapter = ListExhibitionAdapter(items)

        rootView.findViewById<TextViewCusFont>(R.id.dle_close).bindClickAction {
            closeDialog()
        }

    }
}
