/*
 * Lists a chat's orders in a dialog. Each row shows the order image, a formatted order-number line
 * and a button. A tap on the button reports the row's position to the onItemClick callback given
 * to the constructor. The bottom layout is visible only on the last row, so it appears once, after
 * the final order.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackPressGuard
import app.util.ResourceHelper
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ChatOrderListBean

/**
 * @Description 发送订单带出弹窗 适配器
 */
class SendOrderDialogAdapter(val list: ArrayList<ChatOrderListBean>, val onItemClick: (itemPosition: Int) -> Unit) :
    RecyclerView.Adapter<SendOrderDialogAdapter.ViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = list[position]
        // A null order_no is passed as "" into the string resource's format argument.
        holder.orderText.text = ResourceHelper.getString(R.string.sod_order_text, itemData.order_no?:"")
        // For a list of 3, positions 0 and 1 get GONE and position 2 gets VISIBLE. Both branches
        // are needed because recycled rows carry over their old visibility.
        holder.bottomLayout.visibility = if(position != list.size -1 )View.GONE else View.VISIBLE
        // The same placeholder drawable covers both loading and failure.
        Glide.with(holder.image).load(itemData.image_path)
            .placeholder(R.drawable.list_d_img)
            .error(R.drawable.list_d_img)
            .into(holder.image)

        // The listener captures position at bind time; if rows are inserted or removed without a
        // rebind, onItemClick gets a stale index.
        holder.button.setOnClickListener {
            // runThrottled stops repeated taps from calling onItemClick more than once in quick
            // succession.
            BackPressGuard.runThrottled {
                onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
        ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_send_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val image: ImageView = view.findViewById(R.id.iso_iv) //图片
        val orderText: TextView = view.findViewById(R.id.iso_tv)
        val button: TextView = view.findViewById(R.id.iso_btn) //按钮
        val bottomLayout: View = view.findViewById(R.id.iso_bottom_layout)
    }
}
