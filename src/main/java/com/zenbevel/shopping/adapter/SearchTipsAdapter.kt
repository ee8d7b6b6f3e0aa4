/*
 * Shows search suggestions as a list of one-line text rows, each filled from its item's str.
 * onCreateViewHolder inflates the row and its holder looks up the text view once, then
 * onBindViewHolder only sets that text for the item at the bound position.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.TipsListDataListDataBean

/**
 * @Description 搜索提示 适配器
 */
class SearchTipsAdapter(val items: ArrayList<TipsListDataListDataBean>) :
    RecyclerView.Adapter<SearchTipsAdapter.ViewHolder>() {


    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = items[position]
        // Only the text is set. No click handling is attached here.
        holder.text.text = itemData.str
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_tips, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val text: TextView = view.findViewById(R.id.ist_tv)
    }
}
