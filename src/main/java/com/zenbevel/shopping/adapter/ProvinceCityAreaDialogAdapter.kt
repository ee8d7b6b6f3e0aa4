/*
 * Shows a list of region entries, one text row per entry displaying its area_name. The rows come
 * from the list passed to the constructor, and replaceItems rewrites that same list in place, so
 * the caller's reference and the adapter always hold the same contents.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProvinceCityAreaBean

class ProvinceCityAreaDialogAdapter(val items:ArrayList<ProvinceCityAreaBean>):RecyclerView.Adapter<ProvinceCityAreaDialogAdapter.ViewHolder>() {
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent without attaching lets the row take the RecyclerView's
        // layout params while RecyclerView adds it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_province_city_area_dialog,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.nameTv.text = bean.area_name
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(list:ArrayList<ProvinceCityAreaBean>) {
        items.clear()
        items.addAll(list)
        // Every position may now hold a different entry, so the whole list is redrawn rather than
        // single rows.
        this@ProvinceCityAreaDialogAdapter.notifyDataSetChanged()
    }

    inner class ViewHolder(val rootView:View) : RecyclerView.ViewHolder(rootView) {
        val nameTv:TextView = rootView.findViewById(R.id.ipcad_tv)
    }
}
