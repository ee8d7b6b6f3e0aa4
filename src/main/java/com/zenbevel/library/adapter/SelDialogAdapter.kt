/*
 * Single-choice list of SelDialogBean rows in which the check icon follows each bean's sel flag.
 * The items list and the callback are lateinit and must be assigned before the RecyclerView first
 * asks for the item count or a row is clicked. A click, run through BackPressGuard.runThrottled,
 * clears every flag and sets the tapped row to the opposite of its old state. It then stores the
 * result in selectedPosition, redraws and reports it.
 */
package com.zenbevel.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackPressGuard
import com.zenbevel.library.R
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont

class SelDialogAdapter : RecyclerView.Adapter<SelDialogAdapter.ViewHolder>() {
    lateinit var callback: (position: Int) -> (Unit)
    lateinit var items: List<SelDialogBean>
    /**
     * Starts at 0 and is changed only by clicks. It becomes -1 after a click that deselects the
     * chosen row.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sel_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        if (bean.sel) {
            holder.iconView.visibility = View.VISIBLE
        } else
            holder.iconView.visibility = View.GONE
        holder.titleText.text = bean.test
        holder.rootView.setOnClickListener {
            BackPressGuard.runThrottled {
                // The new state is read before the loop below clears every flag, including this
                // bean's.
                val sel = !bean.sel
                items.forEach { it.sel = false }
                items[position].sel = sel
                // Example: tapping the already selected row 2 leaves all flags false and reports
                // -1, while tapping row 4 selects only that row and reports 4.
                selectedPosition = if (sel) position else -1
                notifyDataSetChanged()
                callback(selectedPosition)
            }
        }
        if (position == items.size -1)
            holder.lineView.visibility=View.GONE
        else
            holder.lineView.visibility=View.VISIBLE

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val iconView: ImageView = view.findViewById(R.id.item_sel_iv)
        val lineView: View = view.findViewById(R.id.item_sel_line)
        val titleText: TextView = view.findViewById<TextViewCusFont>(R.id.item_sel_tv)
    }
}
