/*
 * Shows promotion entries in a dialog list: each ProductDetailsPromoInfo becomes one row showing
 * its promo_name and promo_desc. Rows are inflated from item_promo_info_dialog and read by index
 * from the constructor list. ViewHolder.bind overwrites both texts on every bind, so a recycled
 * row always shows its current entry.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProductDetailsPromoInfo

/**
 * The list is held by reference, so later changes to it appear only when rows are rebound.
 */
class PromoInfoDialogAdapter(val list:ArrayList<ProductDetailsPromoInfo>)
    : RecyclerView.Adapter<PromoInfoDialogAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val nameView:TextView = view.findViewById(R.id.ipid_name)
        private val valueView:TextView = view.findViewById(R.id.idpid_value)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(productDetailsPromoInfo: ProductDetailsPromoInfo) {
            nameView.text = productDetailsPromoInfo.promo_name
            valueView.text = productDetailsPromoInfo.promo_desc
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_promo_info_dialog,parent,false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
