/*
 * Renders a filter list of three kinds of rows, chosen by each bean's itemType: selectable text
 * chips (0), an expand/collapse toggle (1), and plain fixed chips (any other value).
 * onCreateViewHolder and onBindViewHolder must agree on this mapping, because bind casts the
 * holder by type. The expanded flag only picks the toggle's label and arrow. The owner learns of a
 * change through onExpandChanged and decides what items to show.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.CustomizedCatalogSonBean

class ScreenDialogAdapter():RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter; the secondary constructor copies the given list into it, so later
     * changes to the caller's list are not seen here.
     */
    val items:ArrayList<CustomizedCatalogSonBean> = ArrayList()
    // 是否展开
    var expanded:Boolean = false
    var onExpandChanged:((Boolean) -> Unit)? = null

    constructor(list:ArrayList<CustomizedCatalogSonBean>,
                expandClicked:Boolean,
                func:((Boolean) -> Unit)) : this(){
        this.items.addAll(list)
        this@ScreenDialogAdapter.expanded = expandClicked
        this@ScreenDialogAdapter.onExpandChanged = func
    }

    override fun getItemViewType(position: Int): Int {
        // itemType is passed straight through as the view type, so any value other than 1 gets the
        // chip layout.
        return items[position].itemType
    }

    override fun getItemCount(): Int {
       return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = items[position]
        when(bean.itemType) {
            0 -> {
                with(holder as ViewHolder) {
                    textView.text = bean.text
                    // A null checked flag counts as unchecked.
                    textView.isSelected = bean.checked?:false
                    // A new listener is set on every bind, capturing the current bean, so a
                    // recycled view never toggles the bean of a row it used to show.
                    textView.setOnClickListener {
                        bean.checked = !(bean.checked?:false)
                        textView.isSelected = !(bean.checked?:false)
                        // Rebinding every row redraws each chip's selection from its bean's
                        // checked flag.
                        this@ScreenDialogAdapter.notifyDataSetChanged()
                    }
                }
            }
            1 -> {
                with(holder as ViewHolderExpand) {
                    // For example, with expanded true the row shows the up arrow and the collapse
                    // text; with false, the down arrow and the spread-out text.
                    titleView.text = if(expanded) {
                        arrowView.setBackgroundResource(R.drawable.tabs_slides_up)
                        ResourceHelper.getString(R.string.m_click_collapse)
                    } else {
                        arrowView.setBackgroundResource(R.drawable.tabs_slides_down)
                        ResourceHelper.getString(R.string.m_click_spread_out)
                    }
                    // The click flips the state and reports it but does not notify the adapter, so
                    // this row redraws only when the owner refreshes it.
                    rootView.setOnClickListener {
                        expanded = !expanded
                        onExpandChanged?.invoke(expanded)
                    }
                }
            }
            else -> {
                // These rows get the same holder as type 0 from the else branch of
                // onCreateViewHolder, but no click listener and a fixed unselected background.
                with(holder as ViewHolder) {
                    textView.text = bean.text
                    textView.setBackgroundResource(R.drawable.is_data_seletor_select_no)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Only type 1 gets the toggle layout; every other type gets the chip layout, which is what
        // the ViewHolder casts in bind rely on.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_screen_dialog_expand,parent,false)
            holder = ViewHolderExpand(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_screen_dialog,parent,false)
            holder = ViewHolder(view)
        }
        return holder
    }

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val textView:TextView = rootView.findViewById(R.id.isd_tv)
    }

    inner class ViewHolderExpand(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView:TextView = rootView.findViewById(R.id.isde_tv)
        val arrowView: ImageView = rootView.findViewById(R.id.isde_iv)
    }
}
