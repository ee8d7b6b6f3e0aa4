/*
 * Shows notices, each with a time, a sender name and the content. The time label and the divider
 * line are never shown together: a row with a time shows the time, and a row without one shows the
 * divider instead.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.NotifyBean
import java.util.ArrayList

class NotifyAdapter(val notices: ArrayList<NotifyBean>) :
    RecyclerView.Adapter<NotifyAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        val contentText: TextView = view.findViewById(R.id.in_content)
        val nameText: TextView = view.findViewById(R.id.in_name)
        val timeText: TextView = view.findViewById(R.id.in_time)
        val dividerLine: View = view.findViewById(R.id.in_line)
    }

    override fun getItemCount(): Int {
        return notices.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_notify, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = notices[position]
        holder.timeText.text = data.time
        holder.nameText.text = data.name
        holder.contentText.text = data.content
        // The if-expression hides or shows the divider as a side effect and returns the time
        // label's visibility, so a non-empty time means time visible and divider gone, and an
        // empty time means the reverse.
        holder.timeText.visibility = if (data.time.isNotEmpty()) {
            holder.dividerLine.visibility = View.GONE
            View.VISIBLE
        } else {
            holder.dividerLine.visibility = View.VISIBLE
            View.GONE
        }
    }
}
