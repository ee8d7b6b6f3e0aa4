/*
 * Shows a bottom sheet with a fixed title over a list of key and value rows, which only its close
 * button dismisses.
 */
package com.zenbevel.shopping.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.TextDialogAdapter
import com.zenbevel.shopping.bean.KeyAndValueBean

class TextDialog(
    context: Activity,
    private val title: String,
    val items: ArrayList<KeyAndValueBean>
) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    /**
     * Created from items on first access. Both are public, so callers can change the rows and
     * refresh the adapter after the sheet is built.
     */
    val adapter: TextDialogAdapter by lazy {
        TextDialogAdapter(items)
    }

    override fun getLayoutResId() = 2131558498

    override fun onContentReady(rootView: View) {
        rootView.findViewById<TextView>(R.id.dt_title).text = title
        rootView.findViewById<RecyclerView>(R.id.dt_recycler_view).adapter = adapter
        rootView.findViewById<LinearLayout>(R.id.dt_close).bindClickAction {
            closeDialog()
        }
    }

}
