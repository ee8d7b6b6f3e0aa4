/*
 * Plain tap list for a bottom dialog. Each row shows a bean's text, with a divider on every row
 * but the last, and a tap passes the row's position to callback. No selection state is kept. The
 * tap goes through setClickAction, which logs and then runs the action inside
 * BackPressGuard.runThrottled.
 */
package com.zenbevel.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackPressGuard
import util.Logger
import com.zenbevel.library.R
import com.zenbevel.library.bean.SelDialogBean
import com.zenbevel.library.view.cusFont.TextViewCusFont

/**
 * items is a var, but assigning it does not notify the RecyclerView, so the caller must trigger a
 * redraw.
 */
class SelItemBottomAdapter(var items: List<SelDialogBean>) : RecyclerView.Adapter<SelItemBottomAdapter.ViewHolder>() {
    /**
     * Set callback before binding; it is lateinit.
     */
    lateinit var callback: (position: Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sel_item_bottom_dialog, parent, false);
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.titleText.text = bean.test
        holder.lineView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        holder.rootView.setClickAction {
            callback(position)
        }
    }

    /**
     * Wraps the listener so that every row's click takes the same logging and BackPressGuard path
     * before running action.
     */
    private fun View.setClickAction(action: () -> Unit) {
        setOnClickListener {
            Logger.log("")
            BackPressGuard.runThrottled {
                action()
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val lineView: View = view.findViewById(R.id.item_sel_line)
        val titleText: TextView = view.findViewById<TextViewCusFont>(R.id.item_sel_tv)
    }
}
