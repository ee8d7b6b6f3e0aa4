/*
 * Shows a list of filter options whose checked flags are stored on the beans themselves. A tap
 * either makes that option the only checked one or toggles it, depending on singleSelect, and then
 * redraws the whole list.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderListScreenListBean

/**
 * Lists filter options whose checked flags live on the beans themselves. The caller can read the
 * selection straight from items after a tap.
 */
class OrderListOrderTypeAdapter(
    val items: ArrayList<OrderListScreenListBean>,
    private val singleSelect: Boolean,
    private val onSelectionChanged: (() -> Unit)? = null
) :
    RecyclerView.Adapter<OrderListOrderTypeAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.iolot_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_list_order_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.textView.text = bean.text
        // A null checked flag is treated as unchecked.
        holder.textView.isSelected = bean.checked ?: false
        holder.itemView.setOnClickListener {
            onSelectionChanged?.invoke()
            // In single-select mode every flag is cleared and then the tapped one is set, so
            // tapping an already-checked option keeps it checked. In multi-select mode a tap flips
            // the flag, so a null flag becomes true.
            if (singleSelect) {
                for (item in items) {
                    item.checked = false
                }
                items[position].checked = true
            } else {
                items[position].checked = !(items[position].checked ?: false)
            }
            // The whole list is redrawn because a single-select tap can uncheck any other row, not
            // just the tapped one.
            notifyDataSetChanged()
        }
    }


}
