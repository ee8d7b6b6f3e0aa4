/*
 * Shows a fixed list of name/value pairs in a RecyclerView, one item_list_exhibition row per bean.
 * Each bind copies the bean's text into the name view and its value into the value view. The list
 * is taken once in the constructor, and nothing here replaces it.
 */
package com.zenbevel.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.R
import com.zenbevel.library.bean.ListExhibitionBean
import com.zenbevel.library.view.cusFont.TextViewCusFont

class ListExhibitionAdapter(private val items: List<ListExhibitionBean>) :
    RecyclerView.Adapter<ListExhibitionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_exhibition, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameText.text = item.text
        holder.valueText.text = item.value
        // Visibility is set both ways because holders are recycled. With 4 items, positions 0 to 2
        // show the divider and position 3 hides it.
        holder.lineView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Both lookups are typed as TextViewCusFont and stored as TextView, so that class must be
         * a TextView.
         */
        val valueText: TextView = rootView.findViewById<TextViewCusFont>(R.id.ile_value)
        val nameText: TextView = rootView.findViewById<TextViewCusFont>(R.id.ile_name)
        val lineView: TextView = rootView.findViewById(R.id.ile_line)
    }
}
