/*
 * Shows SelDialogBean rows as checkboxes and reports the chosen positions through callback
 * whenever a box changes. With multiSelect true, it keeps one chosen row in selectedPosition and
 * reports it as a one-element list. Otherwise it flips the tapped bean and reports the running
 * selectedPositions list. Binding detaches the old listener, sets the box from the bean, then
 * attaches a new listener, and every handled change rebinds all rows.
 */
package com.zenbevel.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.library.R
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.CheckboxCusFont

class SelCheckboxAdapter(
    val items: List<SelDialogBean>,
    private val multiSelect: Boolean,
    private val callback: (dataList: ArrayList<Int>) -> Unit
) :
    RecyclerView.Adapter<SelCheckboxAdapter.ViewHolder>() {
    /**
     * -1 means no row has been chosen in the multiSelect mode yet; the beans' initial sel flags
     * are not read into it.
     */
    var selectedPosition = -1
    /**
     * Used only when multiSelect is false; it holds the positions checked there, in the order they
     * were checked.
     */
    val selectedPositions = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sel_checkbox, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        // The recycled box still carries the listener of its former row; setting isChecked would
        // fire it.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = bean.sel
        holder.checkBox.text = bean.test
        holder.lineView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        holder.checkBox.setOnCheckedChangeListener { _, _ ->
            if (multiSelect) {
                when (selectedPosition) {
                    -1 -> {
                        selectedPosition = position
                        items[position].sel = true
                    }
                    position -> {
                        return@setOnCheckedChangeListener
                    }
                    else -> {
                        // Example: with row 2 chosen, checking row 5 clears row 2's flag and sets
                        // selectedPosition to 5, so the callback gets [5].
                        items[selectedPosition].sel = false
                        selectedPosition = position
                        items[position].sel = true
                    }
                }
                callback(arrayListOf(selectedPosition))
            } else {
                items[position].sel = !items[position].sel
                // remove(position) on an ArrayList<Int> removes the value equal to position, not
                // the entry at that index. So unchecking row 3 takes 3 out of [1, 3] and leaves
                // [1].
                if (items[position].sel)
                    selectedPositions.add(position)
                else
                    selectedPositions.remove(position)
                // The callback gets the adapter's own list, not a copy, so later toggles change
                // the list the caller holds.
                callback(selectedPositions)
            }
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val lineView: View = rootView.findViewById(R.id.item_sel_line)
        val checkBox: CheckBox = rootView.findViewById<CheckboxCusFont>(R.id.item_sel_tv)
    }

}
