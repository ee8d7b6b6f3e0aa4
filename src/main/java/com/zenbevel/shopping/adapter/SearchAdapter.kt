/*
 * Shows search sections, each with a title and a row of tags drawn by TabLayout. A clear control
 * is shown only on sections marked "history". Tapping a tag passes that tag's text to onTagClick,
 * and tapping clear calls onClearClick. The adapter never changes items itself; the owner acts on
 * the callbacks and refreshes the list.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.SearchBean
import com.zenbevel.shopping.view.TabLayout

class SearchAdapter(val items:ArrayList<SearchBean>,
                    val onTagClick: (String) -> Unit,
                    val onClearClick: () -> Unit):RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.titleView.text = bean.title
        // The tag row is given this section's tags on every bind, so a recycled holder does not
        // keep another section's tags.
        holder.tabLayout.setData(bean.tagList)
        // Only the exact string "history" shows the control; any other value, including null,
        // hides it with GONE so it takes no space.
        holder.clearLayout.visibility = if (bean.history=="history") View.VISIBLE else View.GONE
        // The lambda's second parameter shadows the outer bean, so the text sent is that of the
        // tapped tag, not the section; the index is ignored.
        holder.tabLayout.setOnTabItemClickListener{i, bean ->
            onTagClick((bean.text))
        }
        // The callback carries no argument, so the caller is not told which section was cleared.
        holder.clearLayout.setOnClickListener {
            onClearClick()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context,R.layout.item_search,null)
        return ViewHolder(view)
    }

    inner class ViewHolder(val rootView:View):RecyclerView.ViewHolder(rootView) {
        val titleView:TextView = rootView.findViewById(R.id.is_title_name)
        val tabLayout: TabLayout = rootView.findViewById(R.id.is_tl)
        val clearLayout: LinearLayout = rootView.findViewById(R.id.is_title_del)
    }
}
