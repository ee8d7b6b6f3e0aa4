/*
 * Shows a list of top-level categories, each row with a title and an icon loaded by Glide from the
 * bean's font_class. The adapter reads and changes the very list it was built with. updateList
 * replaces that list's contents, redraws every row and then records where the first bean flagged
 * isSel sits. onBindViewHolder copies each bean's isSel onto its title's selected state.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ClassificationTopBean

class ClassificationTopAdapter(val classificationList: ArrayList<ClassificationTopBean>) :
    RecyclerView.Adapter<ClassificationTopAdapter.ViewHolder>() {
    /**
     * Index of the first isSel bean from the last updateList call. It stays 0 until then and keeps
     * its old value if the new list has no isSel bean.
     */
    var selectedPosition: Int = 0

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val icon: ImageView = rootView.findViewById(R.id.ict_iv)
        val title: TextView = rootView.findViewById(R.id.ict_tv)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = classificationList[position]
        holder.title.setText(itemBean.nav_catalog_name)
        holder.title.isSelected = itemBean.isSel
        Glide.with(holder.icon)
            .load(itemBean.font_class)
            .placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background)
            .into(holder.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val views = View.inflate(parent.context, 2131558537, null)
        return ViewHolder(views)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: ArrayList<ClassificationTopBean>) {
        // Refills the constructor's list in place, so anyone else holding that same list object
        // sees the new contents.
        classificationList.clear()
        classificationList.addAll(list)
        notifyDataSetChanged()
        for (index in list.indices) {
            if (list[index].isSel) {
                selectedPosition = index
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return classificationList.size
    }
}
