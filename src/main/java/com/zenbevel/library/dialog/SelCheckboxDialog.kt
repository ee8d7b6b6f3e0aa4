/*
 * Shows a bottom sheet of SelDialogBean checkboxes built from JSON copies of datas, and on confirm
 * returns the beans at the selected indices through onSelected. The selected index list starts
 * from each item's sel flag, and every adapter callback replaces it.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import app.util.ToastUtil
import com.google.gson.Gson
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.library.view.recycler_view.RecyclerViewMaxHeight

class SelCheckboxDialog(context: Activity) : BaseDialog(context, gravity = Gravity.BOTTOM) {

    lateinit var datas: ArrayList<SelDialogBean>
    var single = false
    lateinit var onSelected: (ArrayList<SelDialogBean>) -> Unit

    private val selected = arrayListOf<Int>()

    override fun getLayoutResId() = R.layout.dialog_single_sel

    override fun onContentReady(rootView: View) {

        // datas must be set beforehand; an empty list toasts and dismisses before any view is
        // bound.
        if (datas.isEmpty()) {
            ToastUtil.show(R.string.tips_not_data)
            dialog?.dismiss()
            return
        }

        // Copy the data through JSON so the adapter works on its own items
        val gson = Gson()
        val json = gson.toJson(datas)
        val items = gson.fromJson<List<SelDialogBean>>(json, SelCheckboxListToken().type)

        val adapter =
            com.zenbevel.library.adapter.SelCheckboxAdapter(items, single) { list ->
                selected.clear()
                selected.addAll(list)
            }
        rootView.findViewById<RecyclerViewMaxHeight>(R.id.dss_recycler_view).adapter = adapter

        adapter.items.forEachIndexed { index, selDialogBean ->
            if (selDialogBean.sel) {
                adapter.selectedPosition = index
                adapter.selectedPositions.add(index)
            }
        }
        selected.addAll(adapter.selectedPositions)

        rootView.findViewById<TextViewCusFont>(R.id.dss_confirm).bindClickAction {


            // Confirm overwrites the caller's datas list in place with the adapter's copied items,
            // so a caller holding that list sees the dialog's item objects afterwards.
            datas.clear()
            datas.addAll(adapter.items)

            val list = arrayListOf<SelDialogBean>()
            // Confirm also runs with no selection and then passes an empty list.
            selected.forEach {
                list.add(adapter.items[it])
            }
            onSelected(list)

            closeDialog()
        }

        rootView.findViewById<TextViewCusFont>(R.id.dss_cancel).bindClickAction {
            closeDialog()
        }
    }
}
