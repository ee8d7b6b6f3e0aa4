/*
 * Selection list with an icon per row that mirrors each bean's sel flag, reporting chosen
 * positions through callback on every row click. With multiSelect true, one row at a time is
 * chosen. selectedPosition moves to the tapped row, the previous bean is cleared, and the callback
 * gets a one-element list. With multiSelect false, each tap flips that bean and the callback gets
 * selectedPositions, a running list of checked rows. Each handled click ends with
 * notifyDataSetChanged, so all icons are redrawn.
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

class SingleSelAdapter(
    val items: List<SelDialogBean>,
    private val multiSelect: Boolean,
    private val callback: (dataList: ArrayList<Int>) -> Unit
) :
    RecyclerView.Adapter<SingleSelAdapter.ViewHolder>() {
    /**
     * -1 until the first click in the multiSelect mode. It is never derived from the beans'
     * initial sel flags.
     */
    var selectedPosition = -1
    val selectedPositions = ArrayList<Int>()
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
        if (position == items.size - 1)
            holder.lineView.visibility = View.GONE
        else
            holder.lineView.visibility = View.VISIBLE
        holder.rootView.setOnClickListener {
            if (multiSelect) {
                when (selectedPosition) {
                    -1 -> {
                        selectedPosition = position
                        items[position].sel = true
                    }
                    position -> {
                        // Tapping the already chosen row changes nothing and sends no callback.
                        return@setOnClickListener
                    }
                    else -> {
                        // Example: with row 0 chosen, tapping row 2 clears row 0's flag and sets
                        // selectedPosition to 2, so the callback gets [2].
                        items[selectedPosition].sel = false
                        selectedPosition = position
                        items[position].sel = true
                    }
                }
                callback(arrayListOf(selectedPosition))
            } else {
                items[position].sel = !items[position].sel
                // Example: tapping rows 1 then 3 gives [1, 3]. Tapping 3 again removes the value
                // 3, because remove on an ArrayList<Int> takes an element, which leaves [1].
                if (items[position].sel)
                    selectedPositions.add(position)
                else
                    selectedPositions.remove(position)
                // The callback receives this adapter's own list instance, so that list changes
                // with later taps.
                callback(selectedPositions)
            }
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById<TextViewCusFont>(R.id.item_sel_tv)
        val rootView: View = view
        val iconView: ImageView = view.findViewById(R.id.item_sel_iv)
        val lineView: View = view.findViewById(R.id.item_sel_line)
    }

}
