/*
 * Lists SelDialogBean rows with a check icon shown only where the bean's sel flag is true, and
 * changes those flags on click. When multiSelect is true, a click moves the one selection to the
 * tapped row and records it in selected. When multiSelect is false, each click just flips that
 * row's flag. Every handled click rebinds all rows through notifyDataSetChanged, so the icons
 * follow the flags.
 */
package com.zenbevel.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.R
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont

class SelAdapter(val items: ArrayList<SelDialogBean>, private val multiSelect: Boolean) :
    RecyclerView.Adapter<SelAdapter.ViewHolder>() {
    /**
     * The bean chosen last in the multiSelect mode, or null before the first such click. It is
     * compared with == so that a repeat click on the same bean changes nothing.
     */
    var selected: SelDialogBean? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sel_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.titleText.text = bean.test
        if (bean.sel) {
            holder.iconView.visibility = View.VISIBLE
        } else
            holder.iconView.visibility = View.GONE
        holder.rootView.setOnClickListener {
            if (multiSelect) {
                if (selected == items[position]) return@setOnClickListener
                // Example: with row 1 chosen, tapping row 4 clears row 1's flag, stores row 4's
                // bean and sets its flag.
                selected?.sel = false
                selected = items[position]
                selected?.sel = true
            } else {
                items[position].sel = !items[position].sel
            }
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById<TextViewCusFont>(R.id.item_sel_tv)
        val rootView: View = view
        val iconView: ImageView = view.findViewById(R.id.item_sel_iv)
    }

    /**
     * Swaps the contents of the adapter's own list in place, so the list object passed to the
     * constructor sees the change too, then redraws all rows.
     */
    fun replaceItems(item: ArrayList<SelDialogBean>) {
        items.clear()
        items.addAll(item)
        notifyDataSetChanged()
    }

}
