/*
 * Bottom sheet that lists invoice titles for a personal or an enterprise choice and returns the
 * tapped title through onSelect. The isSel flags in titleList and the adapter's selectedPosition
 * are kept in step. The incoming selectedTitle seeds them by id, and a tap moves both before it
 * notifies the adapter, calls onSelect and closes. The adapter is built lazily from titleList.
 */
package com.zenbevel.shopping.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DisplayUtil
import com.zenbevel.library.base.BaseDialog
import com.zenbevel.shopping.R
import com.zenbevel.shopping.adapter.PersonOrEnterpriseAdapter
import com.zenbevel.shopping.bean.InvoiceTitleBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class PersonOrEnterpriseDialog(
    context: Activity,
    private val selectedTitle: InvoiceTitleBean?,
    private val isPersonal: Boolean,
    val titleList: ArrayList<InvoiceTitleBean>,
    private val onSelect: (InvoiceTitleBean) -> Unit
) : BaseDialog(
    context,
    gravity = Gravity.BOTTOM,
    height = DisplayUtil.getScreenSize().x / 360 * 460
) {
    /**
     * The height passed to BaseDialog uses integer math on the screen size x value. An x of 1080
     * gives 1080/360 = 3, times 460 = 1380. An x of 1000 truncates to 2 and gives 920.
     */
    override fun getLayoutResId() = R.layout.dg_person_or_enterprise

    @SuppressLint("NotifyDataSetChanged")
    override fun onContentReady(rootView: View) {

        rootView.findViewById<TextView>(R.id.dpoe_title_tv)
            .setText(getAppString(if (isPersonal) R.string.dm_select_personal_invoice else R.string.dm_select_enterprise_invoice))

        // The old flag is cleared before the new one is set. Tapping the row that is already
        // selected clears its flag and then sets it again, so it stays selected.
        rootView.findViewById<SwipeRecyclerView>(R.id.dpoe_recycler_view).setOnItemClickListener { itemView, position ->
            titleList[adapter.selectedPosition].isSel = false
            adapter.selectedPosition = position
            titleList[adapter.selectedPosition].isSel = true
            adapter.notifyDataSetChanged()
            onSelect(titleList[position])
            closeDialog()
        }

        // With no selectedTitle, the flags stay as the caller passed them and selectedPosition is
        // not touched.
        if (selectedTitle != null) {
            (0 until titleList.size).forEach { index ->

                titleList[index].isSel = titleList[index].invoice_title_id ==
                        selectedTitle.invoice_title_id

                if (titleList[index].isSel) {
                    adapter.selectedPosition = index
                }
            }
        }

        rootView.findViewById<SwipeRecyclerView>(R.id.dpoe_recycler_view).adapter = adapter
        rootView.findViewById<LinearLayout>(R.id.dpoe_close).bindClickAction {
            closeDialog()
        }
    }

    /**
     * Lazy, so the click listener and the adapter assignment share one instance built from
     * titleList.
     */
    val adapter by lazy {
        PersonOrEnterpriseAdapter(titleList)
    }
}
