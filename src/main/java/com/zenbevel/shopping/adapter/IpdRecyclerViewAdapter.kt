/*
 * Shows a plain list of strings, one per row, each with a middle dot in front; the rows have no
 * click handling.
 */
package com.zenbevel.shopping.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import java.util.ArrayList

class IpdRecyclerViewAdapter(private val items: ArrayList<String>) :
    RecyclerView.Adapter<IpdRecyclerViewAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        val contentText: TextView = view.findViewById(R.id.iirva_tv)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.i_ipd_recycler_view_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        // The dot is prepended with no space or trimming, so "Free shipping" shows as "·Free
        // shipping" and an empty string shows just the dot.
        holder.contentText.text = "·$data"
    }
}
