/*
 * Binds invoice titles to item_title_management rows, one per entry in items, showing the name, a
 * type label and, for one type only, the taxpayer id; edit-area taps go back to the caller through
 * onEdit with the row position.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.InvoiceTitleBean

/**
 * Holds the invoice titles in display order; onEdit receives the adapter position of the row whose
 * edit area was tapped.
 */
class TitleManagementAdapter(val items: ArrayList<InvoiceTitleBean>, private val onEdit: (Int) -> Unit) : RecyclerView.Adapter<TitleManagementAdapter.ViewHolder>() {
    /**
     * Finds the child views once per inflated row so each bind reuses them.
     */
    inner class ViewHolder(ht: View) : RecyclerView.ViewHolder(ht) {
        val rootView = ht
        val typeView: TextView = ht.findViewById(R.id.itm_type)
        val nameView: TextView = ht.findViewById(R.id.itm_name)
        val numView: TextView = ht.findViewById(R.id.itm_num)
        val editLayout: LinearLayout = ht.findViewById(R.id.itm_edit)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val it = items[position]

        holder.nameView.text = it.title
        // title_type "0" gives the common-invoice label; any other value, null included, gives the
        // enterprise label.
        holder.typeView.text = "${ResourceHelper.getString(R.string.invoice_title)}-${if (it.title_type == "0") ResourceHelper.getString(R.string.common_invoice) else ResourceHelper.getString(R.string.invoice_title_enterprise)}"

        holder.numView.apply {
            // Only type "1" shows the taxpayer id; other types set GONE, so a recycled row never
            // keeps an earlier number.
            if (it.title_type == "1") {
                visibility = View.VISIBLE
                holder.numView.text = it.taxpayer_id
            } else
                visibility = View.GONE
        }

        //编辑
        holder.editLayout.setOnClickListener {
            // Sends the position this row was bound at.
            onEdit.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_title_management, parent, false)).let { return it }
    }

    override fun getItemCount(): Int = items.size
}
