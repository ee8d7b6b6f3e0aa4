package com.zenbevel.shopping.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.BackPressGuard
import app.util.ResourceHelper
import com.bumptech.glide.Glide
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.KeyAndValueBean
import com.zenbevel.shopping.bean.ProductDetailsBean
import com.zenbevel.shopping.bean.ProductDetailsPromoInfo
import com.zenbevel.shopping.bean.ProductDetailsVpBean
import com.zenbevel.shopping.view.BannerIndexView
import com.zenbevel.shopping.view.MVideoView
import com.zenbevel.shopping.view.TabLayout
import com.zenbevel.shopping.view.TextViewPrice

/**
 * The product details page as one list, by itemType: 0 the video and pictures as pages, 1 price or
 * price tiers, name, tags, promotions and the chosen specifications, 2 properties and composition,
 * 3 one detail picture each, 4 the recommended goods. Pictures are numbered as the page's picture
 * lists hold them: banner pictures without the video, detail pictures among themselves.
 */
class ProductDetailsAdapter(
    val items: ArrayList<ProductDetailsBean>,
    private val onPromoClick: (ArrayList<ProductDetailsPromoInfo>) -> Unit,
    private val onSkuClick: () -> Unit,
    private val onRecommendClick: (position: Int, itemIndex: Int) -> Unit,
    private val onBannerImageClick: (index: Int) -> Unit,
    private val onDetailImageClick: (index: Int) -> Unit,
    private val onPropertyClick: (title: String, rows: ArrayList<KeyAndValueBean>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The banner's video page, kept so that the page can pause and free it. */
    private var videoView: MVideoView? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].itemType ?: 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            0 -> R.layout.item_product_details_banner
            1 -> R.layout.item_product_details_price
            2 -> R.layout.item_product_details_property
            4 -> R.layout.item_product_details_recommend
            else -> R.layout.item_product_details_image
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item.itemType) {
            0 -> bindBanner(holder.itemView, item)
            1 -> bindPrice(holder.itemView, item)
            2 -> bindProperties(holder.itemView, item)
            4 -> bindRecommendations(holder, item)
            else -> bindDetailImage(holder.itemView, item, position)
        }
    }

    fun pauseVideo() {
        videoView?.pauseVideo()
    }

    fun releasePlayer() {
        videoView?.findViewById<VideoView>(R.id.vvl_video_view)?.stopPlayback()
    }

    private fun bindBanner(view: View, item: ProductDetailsBean) {
        val pages = item.vpList ?: ArrayList()
        val pager = view.findViewById<ViewPager>(R.id.ipdb_view_pager)
        val index = view.findViewById<BannerIndexView>(R.id.ipdb_index)
        // Rebinding the same pages (the list refreshed for another item) keeps the page and video.
        if ((pager.adapter as BannerPagerAdapter?)?.pages === pages) return
        releasePlayer()
        pager.adapter = BannerPagerAdapter(pages)
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pauseVideo()
                index.updateIndicators(pages.size, position)
            }
        })
        // The dots are placed from the index view's width, known once it is laid out.
        index.post { index.updateIndicators(pages.size, pager.currentItem) }
    }

    private fun bindPrice(view: View, item: ProductDetailsBean) {
        val unit = item.unit ?: ""
        val ladders = item.productDetailsPrice ?: ArrayList()
        // A product shows either its one price (with a crossed one) or its price tiers.
        view.findViewById<View>(R.id.ipdp_price_layout).visibility = if (ladders.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<TextViewPrice>(R.id.ipdp_price).setPriceText(item.price, 14, 22)
        view.findViewById<TextView>(R.id.ipdp_price_up).text = item.price_up_text
        view.findViewById<TextView>(R.id.ipdp_unit).text = "/$unit"
        view.findViewById<TextView>(R.id.ipdp_crossed_price).text =
            if (item.crossed_price.isNullOrEmpty()) "" else strikethrough(item.curr_price + item.crossed_price)
        view.findViewById<RecyclerView>(R.id.ipdp_ladder_recycler_view).apply {
            visibility = if (ladders.isEmpty()) View.GONE else View.VISIBLE
            adapter = DetailsTieredPricingAdapter(ladders, unit)
        }
        view.findViewById<TextView>(R.id.ipdp_name).text = item.name
        view.findViewById<TabLayout>(R.id.ipdp_tab_layout).setData(item.middleInfoTab ?: ArrayList())

        val promos = item.promo_info ?: ArrayList()
        view.findViewById<View>(R.id.ipdp_promo_layout).apply {
            visibility = if (promos.isEmpty()) View.GONE else View.VISIBLE
            onClick { onPromoClick(promos) }
        }
        view.findViewById<TextView>(R.id.ipdp_promo).text = promos.joinToString("，") { it.promo_name ?: "" }

        view.findViewById<TextView>(R.id.ipdp_selected).text = item.selected_text_str
        // The view model selects the first SKU, the adapter's starting selectedIndex.
        view.findViewById<RecyclerView>(R.id.ipdp_sku_recycler_view).adapter = DetailsTieredSelectedAdapter().apply {
            skus = item.sku ?: ArrayList()
            onSelectedListener = { onSkuClick() }
        }
        view.findViewById<View>(R.id.ipdp_sku_layout).onClick { onSkuClick() }
        view.findViewById<TextView>(R.id.ipdp_moq).text = ResourceHelper.getString(R.string.starting_quantity, (item.moq_spu ?: "") + unit)
        view.findViewById<TextView>(R.id.ipdp_delivery).text =
            ResourceHelper.getString(R.string.product_delivery, item.deliveryInfo2 ?: "", item.deliveryInfo1 ?: "")
    }

    private fun bindProperties(view: View, item: ProductDetailsBean) {
        val title = ResourceHelper.getString(R.string.product_property)
        val rows = ArrayList((item.detailPropertys ?: ArrayList()).map { KeyAndValueBean(title = it.title, value = it.value) })
        view.findViewById<TextView>(R.id.ipdpr_property).text = rows.joinToString("  ") { "${it.title}：${it.value}" }
        view.findViewById<View>(R.id.ipdpr_property_layout).onClick { onPropertyClick(title, rows) }

        val composition = item.composition ?: ArrayList()
        view.findViewById<TextView>(R.id.ipdpr_composition).text = item.composition_text
        view.findViewById<View>(R.id.ipdpr_composition_layout).apply {
            visibility = if (composition.isEmpty()) View.GONE else View.VISIBLE
            onClick { onPropertyClick(ResourceHelper.getString(R.string.composition), composition) }
        }
    }

    private fun bindDetailImage(view: View, item: ProductDetailsBean, position: Int) {
        val image = view.findViewById<ImageView>(R.id.ipdi_iv)
        image.layoutParams = image.layoutParams.apply {
            width = item.width ?: ViewGroup.LayoutParams.MATCH_PARENT
            height = item.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }
        Glide.with(image).load(item.imageUrl).placeholder(R.mipmap.product_details_background)
            .error(R.mipmap.product_details_background).into(image)
        val index = (0 until position).count { items[it].itemType == 3 }
        image.onClick { onDetailImageClick(index) }
    }

    private fun bindRecommendations(holder: RecyclerView.ViewHolder, item: ProductDetailsBean) {
        val grid = holder.itemView.findViewById<SwipeRecyclerView>(R.id.ipdr_recycler_view)
        // SwipeRecyclerView takes an item click listener only before its first adapter.
        if (grid.adapter == null) {
            grid.layoutManager = GridLayoutManager(grid.context, 2)
            grid.setOnItemClickListener { _, index -> onRecommendClick(holder.bindingAdapterPosition, index) }
        }
        grid.adapter = HomeAdapter(item.bottomList ?: ArrayList())
    }

    private fun strikethrough(text: String) = SpannableString(text).apply {
        setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Taps through the app's click throttle, as the page's other buttons. */
    private fun View.onClick(action: () -> Unit) = setOnClickListener { BackPressGuard.runThrottled { action() } }

    /** The banner's pages: the video (type 0) as an MVideoView, each picture as an ImageView. */
    private inner class BannerPagerAdapter(val pages: ArrayList<ProductDetailsVpBean>) : PagerAdapter() {
        private val videoCount = pages.count { it.type == 0 }

        override fun getCount() = pages.size

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            val view = if (page.type == 0) {
                // Built with (context, attrs): only that constructor inflates the player.
                MVideoView(container.context, null).also { it.setVideoPath(page.url); videoView = it }
            } else {
                ImageView(container.context).also { image ->
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(image).load(page.url).placeholder(R.mipmap.product_details_background)
                        .error(R.mipmap.product_details_background).into(image)
                    // The stand-in page of a product without pictures opens nothing.
                    if (page.url.isNotEmpty()) image.onClick { onBannerImageClick(position - videoCount) }
                }
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj === videoView) releasePlayer()
            container.removeView(obj as View)
        }
    }
}
