/*
 * Displays a list of images, one per URL in imageUrls, each loaded by Glide with the same drawable
 * as placeholder and error fallback. imageUrls is lateinit, so it must be assigned before the
 * RecyclerView asks for getItemCount.
 */
package com.zenbevel.shopping.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenbevel.shopping.R

class ExperienceAdapter : RecyclerView.Adapter<ExperienceAdapter.ViewHolder>() {
    lateinit var imageUrls: ArrayList<String>

    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val image: ImageView = rootView.findViewById(R.id.impd_iv)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url = imageUrls[position]
        Glide.with(holder.image)
            .load(url)
            .placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background)
            .skipMemoryCache(false)
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val views = View.inflate(parent.context, 2131558562, null)
        return ViewHolder(views)
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }
}
