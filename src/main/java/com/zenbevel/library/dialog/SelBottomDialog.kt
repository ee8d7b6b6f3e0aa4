/*
 * Shows a bottom sheet of SelDialogBean items for single or multiple choice and passes the chosen
 * beans to onSelected on confirm. After the caller sets datas, onSelected and the optional fields,
 * onContentReady copies the data through JSON, builds a SingleSelAdapter, seeds its selection from
 * each item's sel flag and wires both buttons.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import app.util.ToastUtil
import com.google.gson.Gson
import com.zenbevel.library.R
import com.zenbevel.library.adapter.SingleSelAdapter
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.library.view.recycler_view.RecyclerViewMaxHeight
import config.AppEnvironment

class SelBottomDialog(context: Activity) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    /**
     * Must be assigned before the content is built; an empty list shows a no-data toast and
     * dismisses the dialog.
     */
    lateinit var datas: ArrayList<SelDialogBean>
    var title: String? = null
    var single = false
    /**
     * Null and true both show the cancel button; only false hides it.
     */
    var showCancel: Boolean? = null
    lateinit var onSelected: (ArrayList<SelDialogBean>) -> Unit

    /**
     * Holds indices into the adapter's copied items, not into datas; the adapter callback replaces
     * it on every change, and confirm reads it in multi mode.
     */
    private val selected = arrayListOf<Int>()

    override fun getLayoutResId() = R.layout.dialog_single_sel

    override fun onContentReady(rootView: View) {

        // When currentFlavor() returns 4, the confirm button gets the green background; other
        // values keep the layout's default.
        if (AppEnvironment.currentFlavor() == 4) {
            rootView.findViewById<TextViewCusFont>(R.id.dss_confirm)
                .setBackgroundResource(R.drawable.btn_background_green)
        }

        rootView.findViewById<TextViewCusFont>(R.id.dss_cancel).visibility =
            if (showCancel == false) {
                View.GONE
            } else {
                View.VISIBLE
            }

        if (datas.isEmpty()) {
            ToastUtil.show(R.string.tips_not_data)
            dialog?.dismiss()
            return
        }

        // Any exception while binding views or building the adapter closes the dialog instead of
        // propagating.
        try {
            title?.let {
                rootView.findViewById<TextViewCusFont>(R.id.dss_title).visibility = View.VISIBLE
                rootView.findViewById<TextViewCusFont>(R.id.dss_title).text = it
            }
            // Copy the data through JSON so the adapter works on its own items
            val gson = Gson()
            val json = gson.toJson(datas)
            val items = gson.fromJson<List<SelDialogBean>>(json, SelDialogListToken().type)

            val adapter = SingleSelAdapter(items, single) { list ->
                selected.clear()
                selected.addAll(list)
            }
            rootView.findViewById<RecyclerViewMaxHeight>(R.id.dss_recycler_view).adapter = adapter

            // Seeds the selection from the copies' sel flags. With sel on indices 1 and 3,
            // selectedPosition ends at 3, the last match, and both indices go to
            // selectedPositions.
            adapter.items.forEachIndexed { index, selDialogBean ->
                if (selDialogBean.sel) {
                    adapter.selectedPosition = index
                    adapter.selectedPositions.add(index)
                }
            }
            selected.addAll(adapter.selectedPositions)

            rootView.findViewById<TextViewCusFont>(R.id.dss_confirm).bindClickAction {
                when {
                    // A selectedPosition of -1 counts as nothing chosen in single mode; multi mode
                    // checks the selected list instead.
                    single && adapter.selectedPosition == -1 -> {
                        ToastUtil.show(R.string.please_select)
                    }
                    !single && selected.isEmpty() -> {
                        ToastUtil.show(R.string.please_select)
                    }
                    else -> {
                        val list = arrayListOf<SelDialogBean>()
                        if (single) {
                            list.add(adapter.items[adapter.selectedPosition])
                        } else {
                            selected.forEach {
                                list.add(adapter.items[it])
                            }
                        }
                        onSelected(list)
                        dialog?.dismiss()
                    }
                }
            }

            rootView.findViewById<TextViewCusFont>(R.id.dss_cancel).bindClickAction {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            closeDialog()
        }
    }
}
