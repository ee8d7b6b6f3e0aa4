/*
 * Lists invoice titles, each with a selection indicator, a title name and, for title type "1"
 * only, a taxpayer id. The selection shown in each row comes from the bean's isSel flag, so the
 * caller changes the selection by updating the beans and notifying the adapter.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.InvoiceTitleBean

// 个人和公司
class PersonOrEnterpriseAdapter(
    private val list: ArrayList<InvoiceTitleBean>
) : RecyclerView.Adapter<PersonOrEnterpriseAdapter.ViewHolder>() {
    /**
     * Starts at 0, the first row.
     */
    var selectedPosition = 0


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectView: View = view.findViewById(R.id.ipoe_sel_cb)
        val nameView: TextView = view.findViewById(R.id.ipoe_title_name)
        val numView: TextView = view.findViewById(R.id.ipoe_title_num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_person_or_enterprise, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val invoiceBean = list[position]
        // The selected state comes only from the bean's isSel flag.
        holder.selectView.isSelected = invoiceBean.isSel
        holder.nameView.text = invoiceBean.title
        // Title type "1" also shows the taxpayer id
        if (invoiceBean.title_type == "1") {
            holder.numView.text = invoiceBean.taxpayer_id
            holder.numView.visibility = View.VISIBLE
        } else {
            // The id view is hidden explicitly because a recycled row that last showed a type "1"
            // title would otherwise keep showing the old id.
            holder.numView.visibility = View.GONE
        }
    }
}
