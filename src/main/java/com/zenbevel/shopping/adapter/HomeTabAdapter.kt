/*
 * Renders HomeItemBean tabs as selectable text cells. Each cell's selected state comes from the
 * item's isSel, and its background selector depends on altBackground. setItems replaces the shared
 * list and records the first selected index, while assigning altBackground redraws every row.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.HomeItemBean

/// 首页的tab section
@SuppressLint("NotifyDataSetChanged")
class HomeTabAdapter(val items: ArrayList<HomeItemBean>) : RecyclerView.Adapter<HomeTabAdapter.ViewHolder>() {

    var selectedIndex = -1

    /// 是否为异色显示方式，默认true
    var altBackground = true
        set(value) {
            // The new value is stored before notifyDataSetChanged so that rebinding picks up the
            // chosen selector; the first item's num is also incremented on every assignment, even
            // when the value is unchanged.
            field = value
            if (items.isNotEmpty()) {
                val firstItem = items[0]
                firstItem.num++
            }
            notifyDataSetChanged()
        }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        val tabTextView = view.findViewById<TextView>(R.id.iht_tv)
    }

    /// 刷新数据，并记录第一个选中项的位置
    fun setItems(newItems: ArrayList<HomeItemBean>) {
        // The loop stops at the first item whose isSel is true; if no item is selected,
        // selectedIndex keeps the value it held before.
        for (i in newItems.indices) {
            val item = newItems[i]
            if (item.isSel == true) {
                selectedIndex = i
                break
            }
        }
        this.items.clear()
        this.items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_home_tab, null)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /// 设置text
        holder.tabTextView.text = item.text
        /// 设置选中状态
        holder.tabTextView.isSelected = item.isSel ?: false
        /// 设置背景
        holder.tabTextView.setBackgroundResource(if (altBackground) R.drawable.selector_iht_item_alt else R.drawable.selector_iht_item)
    }

}
