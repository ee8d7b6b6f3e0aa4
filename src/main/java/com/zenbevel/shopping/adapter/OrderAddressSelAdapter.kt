/*
 * Shows a list of shipping addresses as order address rows. Each row has the receiver, phone, a
 * region line, a street line, a default badge and an optional tag. RecyclerView builds holders
 * from item_order_address_sel, which find their views once. onBindViewHolder then fills those
 * views from the bean at that position. The row count is always the list size.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.MyShippingAddressBean

/**
 * The adapter reads addresses on every bind and count, so changes made elsewhere appear only after
 * the caller sends a notify call.
 */
class OrderAddressSelAdapter(val addresses: ArrayList<MyShippingAddressBean>) :
    RecyclerView.Adapter<OrderAddressSelAdapter.ViewHolder>() {

    /**
     * Each holder looks its views up once, so binding a recycled row does not search the layout
     * again.
     */
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameView: TextView = rootView.findViewById(R.id.ioas_name)
        val phoneView: TextView = rootView.findViewById(R.id.ioas_phone_num)
        val addressView: TextView = rootView.findViewById(R.id.ioas_address)
        val areaView: TextView = rootView.findViewById(R.id.ioas_area)
        val defaultTabView: TextView = rootView.findViewById(R.id.ioas_tab_def)
        val tagView: TextView = rootView.findViewById(R.id.ioas_tab_tag)
        val cb: View = rootView.findViewById(R.id.ioas_cb)
        val cbLayout: LinearLayout = rootView.findViewById(R.id.ioas_cb_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_address_sel, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = addresses[position]
        holder.nameView.text = bean.receiver
        holder.phoneView.text = bean.receiver_mobile
        // Joins province, city and area with single spaces, for example "P C A".
        holder.areaView.text = "${bean.province_name} ${bean.city_name} ${bean.area_name}"
        holder.addressView.text = "${bean.town_name} ${bean.detailed_address}"
        // The badge shows only when is_default is exactly the string "1". Any other value hides
        // it.
        holder.defaultTabView.visibility = if (bean.is_default == "1") View.VISIBLE else View.GONE
        // Both branches set visibility, so a recycled row that showed a tag before is hidden again
        // when the new bean has none.
        if (!bean.tag.isNullOrEmpty()) {
            holder.tagView.text = bean.tag
            holder.tagView.visibility = View.VISIBLE
        } else {
            holder.tagView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return addresses.size
    }
}
