/*
 * Binds a list of invoice records to rows that show the order number, creation time, title type, a
 * state label and an image loaded with Glide. The adapter reads the `invoices` list it was given
 * on every bind, so a caller that changes that list must notify the adapter itself. Tapping a
 * row's view area does not open anything here; it hands the invoice path and an order-based name
 * to the caller's callback.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.bumptech.glide.Glide
import com.zenbevel.library.view.TextViewZoomCusFont
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.InvoiceBean
import java.util.ArrayList

/**
 * `invoices` is public and indexed directly by position; `onInvoiceClick` receives the invoice
 * path first and the derived name second.
 */
class InvoicingHistoryAdapter(
    val invoices: ArrayList<InvoiceBean>,
    private val onInvoiceClick: (url: String, name: String) -> Unit
) :
    RecyclerView.Adapter<InvoicingHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        val orderNumText: TextView = view.findViewById(R.id.iih_order_num)
        val timeText: TextView = view.findViewById<TextViewZoomCusFont>(R.id.iih_time)
        val typeText: TextView = view.findViewById(R.id.iih_type)
        val stateText: TextView = view.findViewById(R.id.iih_state)
        val iconImage: ImageView = view.findViewById(R.id.iih_iv)
        val toViewLayout: LinearLayout = view.findViewById(R.id.iih_to_view)
    }

    override fun getItemCount(): Int {
        return invoices.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.i_invoicing_history, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = invoices[position]
        // The order number is appended straight after the localized prefix, with no separator
        // added.
        holder.orderNumText.text = ResourceHelper.getString(R.string.order_num) + data.order_no
        holder.timeText.text = data.created_at
        holder.typeText.text = data.title_type_str
        // Only "0" and "1" have their own labels; any other value, including an unknown code,
        // shows the failure label.
        holder.stateText.text = ResourceHelper.getString(
            when (data.invoice_state) {
                "0" -> R.string.application_stage
                "1" -> R.string.done_invoicing
                else -> R.string.invoicing_failure
            }
        )
        // Every state uses the same text color, so only the label tells the states apart.
        holder.stateText.setTextColor(ResourceHelper.getColor(R.color.colorF18000))
        // Loading into the same ImageView replaces any earlier request for a recycled row, and the
        // default logo covers both the loading time and a failed load.
        Glide.with(holder.iconImage).load(data.invoice_src).placeholder(R.drawable.default_logo)
            .error(R.drawable.default_logo).into(holder.iconImage)
        // The listener is set again on every bind, so a recycled row reports its current invoice
        // and not the one it showed before.
        holder.toViewLayout.setOnClickListener {
            onInvoiceItemClick(data, it)
        }
    }

    private fun onInvoiceItemClick(data: InvoiceBean, view: View) {
        // A null path becomes an empty string, and the name is order_id followed directly by
        // order_no; for example, order_id 12 and order_no "A7" give "12A7".
        onInvoiceClick(data.invoice_path ?: "", data.order_id.toString() + data.order_no)
    }
}
