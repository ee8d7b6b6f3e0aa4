/*
 * Builds the sectioned content of a product detail screen and drives its add-to-cart flow.
 * loadProductDetails fetches the product, and fillDetailSections rebuilds detailItems in a fixed
 * order: a banner of type 0, price of type 1, composition of type 2, then one type-3 entry per
 * detail image. Only after that does fetchRecommendations append a type-4 list, post the whole
 * list through productItems and call loadSkuDialog(true). Every request reads goodsId and
 * saleType, so both must be set before calling loadProductDetails, loadSkuDialog or addToCart.
 * loadSkuDialog stores dialogBean and derives the stock and purchasability flags; addToCart turns
 * a SKU-to-quantity map into cartParms and refreshes the cart red dot on success.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.prefs.TagColorMapper
import app.util.DisplayUtil
import app.util.ResourceHelper
import app.util.ToastUtil
import shopping.api.ShoppingApi
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.DetailsRecommendBean
import com.zenbevel.shopping.bean.HomeBean
import com.zenbevel.shopping.bean.ProductDetailsBean
import com.zenbevel.shopping.bean.ProductDetailsDetailPropertys
import com.zenbevel.shopping.bean.ProductDetailsDialogBean
import com.zenbevel.shopping.bean.ProductDetailsNetBean
import com.zenbevel.shopping.bean.ProductDetailsPriceBean
import com.zenbevel.shopping.bean.ProductDetailsVpBean
import com.zenbevel.shopping.bean.TabBean
import com.zenbevel.shopping.bean.parms.ShoppingCartAddListParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms

class ProductDetailsViewModel : ShoppingCartRedDotViewModel<ShoppingApi>() {

    val productItems by lazy { MutableLiveData<ArrayList<ProductDetailsBean>>() }
    /**
     * Backing list for productItems; this same list object is what gets posted, not a copy.
     */
    val detailItems by lazy { ArrayList<ProductDetailsBean>() }
    /**
     * Collects every detail-image URL in the order of the type-3 items, storing a null URL as an
     * empty string.
     */
    val imageUrls by lazy { ArrayList<String>() }
    /**
     * Collects only the banner image URLs from all_imgs; the video path and the empty placeholder
     * are not added.
     */
    val allImageUrls by lazy { ArrayList<String>() }
    val loadingLive by lazy { MutableLiveData<Boolean>() }
    val cartButtonVisible by lazy { MutableLiveData<Boolean>() }
    val outOfStock by lazy { MutableLiveData<Boolean>() }
    val dialogVisible by lazy { MutableLiveData<Boolean>() }
    val cartParms by lazy { ShoppingCartAddParms() }
    /**
     * Holds response.data from loadSkuDialog when the response code is 2000 or 4006.
     */
    var dialogBean: ProductDetailsDialogBean? = null
    var goodsId = ""
    var saleType = ""
    /**
     * Recomputed on each loadSkuDialog response with code 2000 or 4006, from SKU stock and the
     * online flag.
     */
    var isPurchasable = true

    fun loadProductDetails() {
        // The loading state is cleared either by the failure callback or, on success, at the end
        // of fetchRecommendations.
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().getProductDetails(mapOf("goods_id" to goodsId, "sale_type" to saleType)),
            { message ->
                loadingLiveData.postValue(false)
                ToastUtil.show(message)
            },
            { response ->
                response.data?.let { fillDetailSections(it) }
                // Recommendations are still requested when response.data is null; detailItems then
                // keeps its previous contents.
                fetchRecommendations()
            }
        )
    }

    private fun fillDetailSections(detail: ProductDetailsNetBean) {
        // Clearing first makes a reload replace the sections rather than append to them; the order
        // of the adds fixes the itemType order in the list.
        detailItems.clear()
        detailItems.add(buildBannerItem(detail))
        detailItems.add(buildPriceItem(detail))
        detailItems.add(buildCompositionItem(detail))
        detailItems.addAll(buildImageDetails(detail))
    }

    private fun buildBannerItem(detail: ProductDetailsNetBean): ProductDetailsBean {
        val banners = ArrayList<ProductDetailsVpBean>()

        // A non-empty video path becomes the first banner page, with kind 0; every image that
        // follows gets kind 1.
        detail.video_path?.takeIf { it.isNotEmpty() }?.let {
            banners.add(ProductDetailsVpBean(it, 0))
        }

        detail.all_imgs?.forEach { imageUrl ->
            banners.add(ProductDetailsVpBean(imageUrl, 1))
            allImageUrls.add(imageUrl)
        }

        // 兜底：若无任何媒体，加一张空图占位
        if (banners.isEmpty()) {
            banners.add(ProductDetailsVpBean("", 1))
        }

        return ProductDetailsBean(banners, itemType = 0)
    }

    private fun buildPriceItem(detail: ProductDetailsNetBean): ProductDetailsBean {
        // 划线价和阶梯价互斥（二选一）
        val priceLineMoney: String
        val skuPrice: String
        val isCrossedPriceEmpty = detail.crossed_price.isNullOrEmpty()
        val isLadderSellEmpty = detail.ladder_sell.isNullOrEmpty()

        // The ladder branch applies only when there is no crossed price and ladder_sell has
        // entries, and then the line text is empty. In every other case price_up_text is used,
        // even when both kinds are present.
        if (isCrossedPriceEmpty && isLadderSellEmpty.not()) {
            priceLineMoney = ""
            skuPrice = detail.curr_price + detail.price
        } else {
            priceLineMoney = detail.price_up_text ?: ""
            skuPrice = detail.curr_price + detail.price
        }
        // 标签列表：按 tag_class 设置类型
        val tags = detail.tags?.takeIf { it.isNotEmpty() } ?: ArrayList<TabBean>()
        // Each tag type is mapped from tag_class, with a null class passed as an empty string; the
        // response's tags are changed in place.
        tags.forEach { it.type = TagColorMapper.toColorIndex(it.tag_class ?: "") }

        // 阶梯价
        val ladders = ArrayList<ProductDetailsPriceBean>()
        // Ladder rows are built under the same condition as above, so they never appear together
        // with the line text. Each row pairs curr_price prefixed to price_format with
        // quantity_text.
        if (isCrossedPriceEmpty && isLadderSellEmpty.not()) {
            detail.ladder_sell?.forEach {
                ladders.add(
                    ProductDetailsPriceBean(
                        detail.curr_price + it.price_format,
                        "${it.quantity_text}"
                    )
                )
            }
        }

        // SKU：先全部取消选中
        val skuList = detail.sku
        // Resetting before the default leaves exactly one selected SKU, the first, whatever isSel
        // the response carried.
        skuList?.forEach {
            it.isSel = false
        }
        // 默认选中第一规格
        if (skuList?.isNotEmpty() == true) skuList[0].isSel = true
        // 多规格提示文案
        val skuSize = skuList?.size
        // The SKU count is formatted as text into the more_moq string resource.
        val multipleSpecification = ResourceHelper.getString(R.string.more_moq, "$skuSize")
        return ProductDetailsBean(
            itemType = 1,
            price = skuPrice,
            price_up_text = priceLineMoney,
            curr_price = detail.curr_price,
            crossed_price = detail.crossed_price,
            unit = detail.unit,
            name = detail.title,
            moq_spu = detail.moq_spu,
            sku = skuList,
            promo_info = detail.promo_info,
            middleInfoTab = tags,
            productDetailsPrice = ladders,
            deliveryInfo1 = detail.delivery_days,
            deliveryInfo2 = detail.delivery_warehouse,
            min_price = detail.min_price,
            max_price = detail.max_price,
            selected_text_str = multipleSpecification,
        )
    }

    private fun buildCompositionItem(detail: ProductDetailsNetBean): ProductDetailsBean {
        // 成分拼接字符串
        var compositionString = ""
        detail.composition?.forEach {
            // Each entry adds title:value followed by a period; for example ("A","1") and
            // ("B","2") give "A:1.B:2.".
            compositionString += "${it.title}:${it.value}."
        }
        if (compositionString.isNotEmpty()) {
            val list =
                ProductDetailsDetailPropertys(getString(R.string.composition), compositionString)
            // The joined text is appended as an extra row to the response's own detailPropertys
            // list. When that list is null no row is added, though composition_text still carries
            // the string.
            detail.detailPropertys?.add(list)
        }
        return ProductDetailsBean(
            itemType = 2,
            detailPropertys = detail.detailPropertys,
            composition = detail.composition,
            composition_text = compositionString,
        )
    }

    private fun buildImageDetails(detail: ProductDetailsNetBean): ArrayList<ProductDetailsBean> {
        // Every detail image is laid out at the full screen width, with its height scaled to keep
        // the aspect ratio.
        val screenWidth = DisplayUtil.getScreenSize().x
        val details = ArrayList<ProductDetailsBean>()

        detail.img_detail?.forEach {
            val safeUrl = it.img_url ?: ""
            imageUrls.add(safeUrl)
            val width = it.width ?: 0
            val height = it.height ?: 0
            val scaledHeight = scaleHeight(screenWidth, width, height)
            details.add(ProductDetailsBean(itemType = 3, imageUrl = it.img_url, width = screenWidth, height = scaledHeight))
        }
        return details
    }

    private fun scaleHeight(screenWidth: Int, originalWidth: Int, originalHeight: Int): Int {
        val safeW = if (originalWidth < 1) screenWidth else originalWidth
        val safeH = if (originalWidth < 1) screenWidth else originalHeight
        // A 540x800 image on a 1080-wide screen gives 1080 / 540 * 800 = 1600. A width below 1
        // replaces both dimensions with the screen width, giving a 1080 square; a zero height with
        // a valid width yields 0.
        return (screenWidth.toFloat() / safeW * safeH).toInt()
    }

    /**
     * Called only from the success callback of loadProductDetails, after detailItems has been
     * rebuilt.
     */
    private suspend fun fetchRecommendations() {
        httpResponse(
            createApi().getRecommendations(mapOf("goods_id" to goodsId, "sale_type" to saleType)),
            {
                // On failure the sections already built are never posted to productItems.
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            { ret ->
                detailItems.add(ProductDetailsBean(itemType = 4, bottomList = ret.data?.toHomeBeans()))
                // The recommendation section is appended last, and then the full list is posted.
                // loadSkuDialog(true) afterwards fetches SKU data silently, with no loading state
                // and no failure toast of its own.
                productItems.postValue(detailItems)
                loadSkuDialog(true)
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * Converts each recommendation into a HomeBean, mapping tag colour indexes in place and
     * replacing null text fields with empty strings.
     */
    private fun ArrayList<DetailsRecommendBean>.toHomeBeans(): ArrayList<HomeBean> {
        val homeBeans = ArrayList<HomeBean>()
        forEach {

            it.tags?.forEach { tag -> tag.type = TagColorMapper.toColorIndex(tag.tag_class ?: "") }
            val cover = it.img_src ?: ""
            val title = it.goods_name ?: ""
            val tags = it.tags ?: ArrayList()
            val saleType = it.sale_type ?: ""
            // Plain string concatenation of the currency prefix and the price.
            val price = it.curr_price + it.price
            val crossedPrice: String? = it.crossed_price
            val ladderPrice: String? = it.ladder_price

            // The price_up label is shown when there is a crossed price or when neither price kind
            // is present. Only a ladder price without a crossed price leaves the label empty.
            val priceLabel: String = when {
                crossedPrice.isNullOrEmpty().not() -> getString(R.string.price_up)
                ladderPrice.isNullOrEmpty().not() -> ""
                else -> getString(R.string.price_up)
            }

            val priceLineText = crossedPrice ?: ""
            val unit = it.unit ?: ""
            val goodsId = it.goods_id ?: ""
            val homeBean = HomeBean(
                cover,
                title,
                tags,
                saleType,
                price,
                priceLabel,
                priceLineText,
                ladderPrice ?: "",
                unit,
                goodsId
            )
            homeBeans.add(homeBean)
        }
        return homeBeans
    }

    /**
     * With showDialog true this is the silent prefetch run after loading. With false it is a
     * visible request that shows loading, toasts failures and finally posts dialogVisible.
     */
    fun loadSkuDialog(showDialog: Boolean) {
        if (showDialog.not())
            loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().getAddCartDetails(mapOf("goods_id" to goodsId, "sale_type" to saleType)),
            { message ->
                if (showDialog.not()) {
                    loadingLiveData.postValue(false)
                    ToastUtil.show(message)
                }
            },
            { response ->
                when (response.code) {
                    "2000", "4006" -> {
                        dialogBean = response.data
                        dialogBean?.let { dialog ->
                            var haveGoods = false
                            dialog.sku?.forEachIndexed { index, skuItem ->
                                if (!haveGoods && (skuItem.stock ?: 0) > 0) haveGoods = true
                                if ((skuItem.stock ?: 0) > 0) {
                                    // Each SKU with stock above zero adds num_in_packing times
                                    // quantity to num. For example, 12 per pack with quantity 2
                                    // adds 24, on top of whatever num the response carried.
                                    dialog.num += (skuItem.num_in_packing ?: 0) * skuItem.quantity
                                }
                            }

                            dialog.isHaveGoods = haveGoods

                            // 是否无货
                            if (!haveGoods) {
                                // outOfStock is only ever posted as true here; nothing in this
                                // class posts false.
                                outOfStock.postValue(true)
                            }
                            // 下架商品
                            isPurchasable = haveGoods.not() || dialog.online == "0"
                            // 无货或下架时通知界面
                            if (isPurchasable) cartButtonVisible.postValue(true)
                        }
                        // Codes 2000 and 4006 both store the data, but only a non-silent call then
                        // asks the UI to show the dialog.
                        if (showDialog.not()) {
                            dialogVisible.postValue(true)
                            loadingLiveData.postValue(false)
                        }
                    }

                    else -> {
                        if (showDialog.not()) {
                            loadingLiveData.postValue(false)
                        }
                        // Other codes show the response message even in silent mode.
                        ToastUtil.show(response.message ?: "")
                    }
                }
            },
            checkResultEnsureCode = false
        )
    }

    fun addToCart(skuMap: HashMap<String, Int>) {
        loadingLiveData.postValue(true)
        // cartParms is one shared instance, so each call overwrites its sale_type and list.
        cartParms.sale_type = saleType
        val skuList = ArrayList<ShoppingCartAddListParms>()
        skuMap.forEach {
            // Each map entry becomes one cart line made of its key and quantity.
            skuList.add(ShoppingCartAddListParms(it.key, it.value))
        }
        cartParms.list = skuList

        httpResponseInSonThread(
            createApi().addToCart(cartParms),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                // On success the cart red dot is refreshed and the server message is shown, or
                // added_to_cart_success when that message is null or empty.
                loadRedDot(true)
                val toast = if (it.message.isNullOrEmpty()) getString(R.string.added_to_cart_success)
                else it.message!!
                ToastUtil.show(toast)
                loadingLive.postValue(true)
            }
        )
    }
}
