/*
 * Binds a list of TextBean rows into price-detail cards. Each row shows a key label, a formatted
 * price tinted with a colour resource, an optional preferential symbol and an optional nested list
 * of strings. The outer adapter reads the constructor list by index, and onBindViewHolder hands
 * each entry to ViewHolder.bind. That method resets text, typeface and every visibility on each
 * bind, so a recycled row does not keep the previous item's look.
 */
package com.zenbevel.shopping.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.TextBean
import com.zenbevel.shopping.view.TextViewPrice

class PriceDetailAdapter(val list: ArrayList<TextBean> ) : RecyclerView.Adapter<PriceDetailAdapter.ViewHolder>() {

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val keyView: TextView = view.findViewById(R.id.ipd_key)
        private val symbolView: TextView = view.findViewById(R.id.ipd_preferential_symbol)
        private val priceView: TextViewPrice = view.findViewById(R.id.ipd_it_value)
        private val recyclerView: RecyclerView = view.findViewById(R.id.ipd_recycler_view)
        private val recyclerLayout: CardView = view.findViewById(R.id.ipd_recycler_view_layout)

        fun bind(textBean: TextBean) {
            keyView.text = textBean.key
            priceView.setPriceText(textBean.value)
            priceView.setTextColor(ResourceHelper.getColor(textBean.textColor))
            // The symbol appears only when state is 1; any other state hides it.
            symbolView.visibility = when (textBean.state) {
                1 -> View.VISIBLE
                else -> View.GONE
            }
            // Comparing isBold with true makes a null flag render as normal weight.
            keyView.setTypeface(null,if (textBean.isBold==true) Typeface.BOLD else Typeface.NORMAL)
            val any = textBean.any
            // The nested list is only shown when it holds entries
            val recyclerLayoutVisibility = if (any == null || (any as ArrayList<String>).isEmpty()) View.GONE else View.VISIBLE
            if (recyclerLayoutVisibility==View.VISIBLE) {
                // A fresh nested adapter is built on each bind that has entries, so the inner list
                // always shows this row's strings.
                recyclerView.adapter = IpdRecyclerViewAdapter(any as ArrayList<String>)
            }
            recyclerLayout.visibility = recyclerLayoutVisibility
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_details_price_detail,parent,false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])

    }
}
