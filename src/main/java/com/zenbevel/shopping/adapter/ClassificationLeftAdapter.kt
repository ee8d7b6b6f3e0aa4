/*
 * An adapter for the left category column. Each row shows its selected state from the item's own
 * isSel flag: a white background and a visible indicator line when selected, the background colour
 * and a hidden line otherwise. replaceItems swaps in a new list and records the index of the first
 * selected item in selectedIndex.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ClassificationTopSonBean

class ClassificationLeftAdapter(val items: ArrayList<ClassificationTopSonBean>) :
    RecyclerView.Adapter<ClassificationLeftAdapter.ViewHolder>() {

    //当前选择索引
    var selectedIndex = 0

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.nav_catalog_name
        holder.titleView.isSelected = item.isSel
        holder.container.setBackgroundResource(
            if (item.isSel) {
                holder.lineView.visibility = View.VISIBLE
                R.color.white
            } else {
                // INVISIBLE keeps the line's space, so selected and unselected rows stay the same
                // width.
                holder.lineView.visibility = View.INVISIBLE
                R.color.background
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_classification_left, parent, false)
        return ViewHolder(view)
    }

    /**
     * The list is replaced in place. If newList is the same object as items, clear() empties both
     * and the adapter ends up with no rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newList: ArrayList<ClassificationTopSonBean>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()

        // Only the first item with isSel set is kept. For flags [false, true, true] the result is
        // 1.
        selectedIndex = -1
        for (i in newList.indices) {
            val item = newList[i]
            if (!item.isSel) continue
            selectedIndex = i
            break
        }
    }

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = rootView.findViewById(R.id.icl_tv)
        val lineView: View = rootView.findViewById(R.id.icl_line)
        val container: LinearLayout = rootView.findViewById(R.id.icl_view)
    }
}
