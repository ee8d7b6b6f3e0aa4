/*
 * Lists price filter options as text rows whose selected look mirrors each bean's checked flag. No
 * click handling is set up here. The owner changes checked on the beans and then notifies the
 * adapter to show a new selection.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.CustomizedCatalogSonBean

class ScreenPriceAdapter(val items:ArrayList<CustomizedCatalogSonBean>):RecyclerView.Adapter<ScreenPriceAdapter.ViewHolder>() {
    /**
     * Starts at -1, which is not a valid index into items.
     */
    var selectedPosition: Int = -1

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_screen_price,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.textView.text = bean.text
        // Read again on every bind, so a recycled row takes on its new bean's state; a null flag
        // shows as unselected.
        holder.textView.isSelected = bean.checked ?: false
    }

    inner class ViewHolder(val rootView:View) : RecyclerView.ViewHolder(rootView) {
        val textView: TextView = rootView.findViewById(R.id.isp_tv)
    }
}
