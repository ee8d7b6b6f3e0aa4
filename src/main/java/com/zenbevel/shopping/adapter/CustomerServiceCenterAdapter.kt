/*
 * Renders a support chat as a list of message rows followed by one extra footer row. Each message
 * uses one ViewHolder holding a timestamp and six bubble cards: text, image and order, each with a
 * "me" side and an "other" side. Binding hides all six cards, then reveals the one chosen by
 * message_type and is_right. The position equal to messages.size gets view type 1 and a bare
 * LastViewHolder that binds nothing. Image taps report the row's position to the caller's
 * imageClickListener.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackPressGuard
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.CustomerServiceCenterBean

class CustomerServiceCenterAdapter(
    val messages: ArrayList<CustomerServiceCenterBean>,
    val imageClickListener: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the position one past the last message gets type 1. With 3 messages, positions 0 to 2
     * are type 0 and position 3 is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position != messages.size) 0 else 1
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips the footer row, whose holder is a LastViewHolder and would fail the cast below.
        if (position < messages.size) {
            holder as ViewHolder
            val messageBean = messages[position]
            // Rows are recycled, so every card is hidden first; otherwise a row reused from a
            // message of another type or side could show two bubbles.
            holder.meTextLayout.visibility = View.GONE
            holder.meImageLayout.visibility = View.GONE
            holder.textLayout.visibility = View.GONE
            holder.imageLayout.visibility = View.GONE
            holder.meOrderLayout.visibility = View.GONE
            holder.orderLayout.visibility = View.GONE
            // The timestamp is shown only when created_at is neither null nor empty.
            holder.timeText.visibility =
                if (messageBean.created_at.isNullOrEmpty()) View.GONE else {
                    holder.timeText.setText(messageBean.created_at)
                    View.VISIBLE
                }
            // "text" and "images" are matched exactly; every other message_type, including an
            // unknown one, is drawn as an order card.
            when (messageBean.message_type) {
                "text" -> {
                    // is_right equal to 1 puts the bubble on the "me" side, and any other value
                    // puts it on the other side. The same rule picks the side in all three
                    // branches.
                    val textView = if (messageBean.is_right != 1) {
                        holder.textLayout.visibility = View.VISIBLE
                        holder.otherMessageText
                    } else {
                        holder.meTextLayout.visibility = View.VISIBLE
                        holder.meMessageText
                    }
                    textView.setText(messageBean.text_message)
                }

                "images" -> {
                    val imageView = if (messageBean.is_right != 1) {
                        holder.imageLayout.visibility = View.VISIBLE
                        holder.image
                    } else {
                        holder.meImageLayout.visibility = View.VISIBLE
                        holder.meImage
                    }
                    Glide.with(imageView)
                        .load(messageBean.file_message)
                        .placeholder(R.mipmap.product_details_background)
                        .error(R.mipmap.product_details_background)
                        .into(imageView)
                    // The click lambda captures the position at bind time and goes through
                    // BackPressGuard.runThrottled before reaching imageClickListener.
                    imageView.setOnClickListener { BackPressGuard.runThrottled { imageClickListener(position) } }
                }

                else -> {
                    var orderImageView: ImageView?
                    if (messageBean.is_right != 1) {
                        holder.orderLayout.visibility = View.VISIBLE
                        holder.orderNum.setText(messageBean.order_no_str)
                        // Joins total_goods and amount with one space; for example 3 and 25.00
                        // give "3 25.00".
                        holder.orderIntro.setText("${messageBean.total_goods} ${messageBean.amount}")
                        orderImageView = holder.orderImage
                    } else {
                        holder.meOrderLayout.visibility = View.VISIBLE
                        holder.meOrderNum.setText(messageBean.order_no_str)
                        holder.meOrderIntro.setText("${messageBean.total_goods} ${messageBean.amount}")
                        orderImageView = holder.meOrderImage
                    }
                    Glide.with(orderImageView)
                        .load(messageBean.image_path)
                        .placeholder(R.mipmap.product_details_background)
                        .error(R.mipmap.product_details_background)
                        .into(orderImageView)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // View type 0 inflates a message row and any other type inflates the footer row. Passing
        // parent with attachToRoot false applies the parent's layout params without adding the
        // view.
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(2131558538, parent, false)
            holder = ViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(2131558542, parent, false)
            holder = LastViewHolder(itemView)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // One more than the message count to make room for the footer, so an empty list still
        // shows one row.
        return messages.size.plus(1)
    }

    inner class ViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val timeText: TextView = rootView.findViewById(R.id.icsc_time)
        val meMessageText: TextView = rootView.findViewById(R.id.icsc_me_text)
        val otherMessageText: TextView = rootView.findViewById(R.id.icsc_text)
        val meOrderNum: TextView = rootView.findViewById(R.id.icsc_me_order_num)
        val orderNum: TextView = rootView.findViewById(R.id.icsc_order_num)
        val meOrderIntro: TextView = rootView.findViewById(R.id.icsc_me_order_introduction)
        val orderIntro: TextView = rootView.findViewById(R.id.icsc_order_introduction)
        val meImage: ImageView = rootView.findViewById(R.id.icsc_me_img)
        val image: ImageView = rootView.findViewById(R.id.icsc_img)
        val meOrderImage: ImageView = rootView.findViewById(R.id.icsc_me_order_iv)
        val orderImage: ImageView = rootView.findViewById(R.id.icsc_order_iv)
        val meTextLayout: CardView = rootView.findViewById(R.id.icsc_me_text_layout)
        val meImageLayout: CardView = rootView.findViewById(R.id.icsc_me_img_layout)
        val textLayout: CardView = rootView.findViewById(R.id.icsc_text_layout)
        val imageLayout: CardView = rootView.findViewById(R.id.icsc_img_layout)
        val orderLayout: CardView = rootView.findViewById(R.id.icsc_order_layout)
        val meOrderLayout: CardView = rootView.findViewById(R.id.icsc_me_order_layout)
    }

    inner class LastViewHolder(views: View) : RecyclerView.ViewHolder(views)
}
