/*
 * Binds each KeyAndValueBean as one li_text_dialog row, putting its title in the first text view
 * and its value in the second.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.KeyAndValueBean

/**
 * Holds the caller's list itself, so changes made to it show up only after the caller sends a
 * matching notify call.
 */
class TextDialogAdapter(val items: ArrayList<KeyAndValueBean>) :
    RecyclerView.Adapter<TextDialogAdapter.ViewHolder>() {




    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleText: TextView = rootView.findViewById(R.id.itd_tv1)
        val valueText: TextView = rootView.findViewById(R.id.itd_tv2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.li_text_dialog, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Binding only sets the two texts, so both are overwritten on every bind and recycled rows
        // carry nothing over.
        val dataItem = items[position]
        holder.titleText.text = dataItem.title
        holder.valueText.text = dataItem.value

    }


    override fun getItemCount() = items.size

}
