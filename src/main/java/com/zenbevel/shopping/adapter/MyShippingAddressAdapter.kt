/*
 * Lists shipping addresses with the receiver, phone, area line, street line, a default badge and
 * an optional tag. When `selectedAddressId` is non-empty, the list works as a picker: every row
 * shows a check area, and the box is selected on the row whose id matches. An empty id hides the
 * check area on all rows. Tapping a row's edit area reports that row's position to `onItemClick`,
 * and the caller looks the address up in `addresses`.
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
import java.util.ArrayList

class MyShippingAddressAdapter(
    val addresses: ArrayList<MyShippingAddressBean>,
    private val selectedAddressId: String,
    private val onItemClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<MyShippingAddressAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        val nameText: TextView = view.findViewById(R.id.imsa_name)
        val phoneText: TextView = view.findViewById(R.id.imsa_phone_num)
        val addressText: TextView = view.findViewById(R.id.imsa_address)
        val areaText: TextView = view.findViewById(R.id.imsa_area)
        val defaultTab: TextView = view.findViewById(R.id.imsa_tab_def)
        val tagText: TextView = view.findViewById(R.id.imsa_tab_tag)
        val checkBox: View = view.findViewById(R.id.imsa_cb)
        val editLayout: LinearLayout = view.findViewById(R.id.imsa_edit)
        val checkLayout: LinearLayout = view.findViewById(R.id.imsa_cb_layout)
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.i_my_shipping_address, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = addresses[position]
        holder.nameText.text = data.receiver
        holder.phoneText.text = data.receiver_mobile
        // The parts are joined with single spaces and are not checked for empty values here.
        holder.areaText.text = data.province_name + " " + data.city_name + " " + data.area_name
        holder.addressText.text = data.town_name + " " + data.detailed_address
        // Only the exact string "1" shows the default badge.
        holder.defaultTab.visibility = if (data.is_default == "1") View.VISIBLE else View.GONE
        // The tag is hidden when it is null or empty, and made visible again otherwise, because
        // holders are reused.
        if (data.tag.isNullOrEmpty())
            holder.tagText.visibility = View.GONE
        else {
            holder.tagText.text = data.tag
            holder.tagText.visibility = View.VISIBLE
        }
        // The id is compared as a string, so a receiving_address_id of 42 matches a
        // selectedAddressId of "42".
        if (selectedAddressId.isNotEmpty()) {
            holder.checkBox.isSelected = data.receiving_address_id.toString() == selectedAddressId
            holder.checkLayout.visibility = View.VISIBLE
        } else {
            holder.checkLayout.visibility = View.GONE
        }
        // The callback gets the position captured at this bind rather than the address object.
        holder.editLayout.setOnClickListener {
            onAddressItemClick(position, it)
        }
    }

    private fun onAddressItemClick(position: Int, view: View) {
        onItemClick(position)
    }
}
