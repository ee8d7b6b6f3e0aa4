/*
 * Lets the user pick one entry from a wheel at the bottom of the screen. On confirm it marks that
 * entry selected in the caller's items and passes it to onSelect. The wheel works on a Gson copy
 * of items, so scrolling changes sel flags only on the copy, and the originals are matched back by
 * tag on confirm.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.google.gson.Gson
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont
import com.zenbevel.library.view.wheel_picker.WheelPicker
import app.util.ToastUtil
import com.google.gson.reflect.TypeToken

class RollerDialog(context: Activity): BaseDialog(context, gravity = Gravity.BOTTOM){
    override fun getLayoutResId() = R.layout.dialog_roller

    lateinit var items: List<SelDialogBean>
    var selected: SelDialogBean? = null
    private var selectedIndex: Int = 0
    var onSelect:((SelDialogBean)-> Unit)? = null
    override fun onContentReady(rootView: View) {
        if (items.isEmpty()) {
            ToastUtil.show(R.string.tips_not_data)
            closeDialog()
            return
        }
        val g = Gson()

        // Work on a JSON copy; items are only updated on confirm
        val list:List<SelDialogBean> = g.fromJson(g.toJson(items), SelDialogBeanListType().type)

        val wheelList = ArrayList<Any>()
        list.forEachIndexed { index, selDialogBean ->
            wheelList.add(selDialogBean.test)
            if (selDialogBean.sel) {
                selected = selDialogBean
                selectedIndex = index
            }
        }
        rootView.findViewById<WheelPicker>(R.id.roller).setData(wheelList)
        // If no entry was flagged, or the flagged one is first, index 0 stands and list[0] becomes
        // the selection, so confirm has something to match.
        if (selectedIndex == 0) {
            selected = list[0]
        }
        // The start position is posted, so it is applied later on the UI thread, after setData and
        // the rest of this setup.
        rootView.findViewById<WheelPicker>(R.id.roller).post {
            rootView.findViewById<WheelPicker>(R.id.roller).setSelectedItemPosition(selectedIndex)
        }
        rootView.findViewById<WheelPicker>(R.id.roller)

             .setOnItemSelectedListener { picker, data, position ->
                                         selectedIndex = position
                                         selected?.sel = false
                                         selected = list[position]?.apply {
                                             sel = true
                                         }
             }

        rootView.findViewById<TextViewCusFont>(R.id.dr_confirm).bindClickAction {
            var sdf: SelDialogBean? = null
            items.forEach {
                it.sel = false
                // For example, with tags A, B, C and the wheel on position 2, selected is the copy
                // of C. Here the original C gets sel = true, A and B get false, and onSelect
                // receives the original C.
                if (it.tag == selected!!.tag) {
                    it.sel = true
                    sdf = it
                }
            }
            // If no tag matches, nothing is reported and the dialog stays open.
            if(sdf!=null){
                onSelect?.invoke(sdf!!)
                closeDialog()
            }
        }
        rootView.findViewById<TextViewCusFont>(R.id.dr_cancel).bindClickAction {
            closeDialog()
        }

    }

    class SelDialogBeanListType  : TypeToken<List<SelDialogBean>>()
}
