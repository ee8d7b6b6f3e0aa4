/*
 * Keeps the shopping cart screen's state: it asks ShoppingApi for the cart, or changes it, and
 * passes every returned cart to bindCartData. bindCartData flattens the nested brand, SPU and SKU
 * data into one flat row list for an adapter, with itemType 0 to 3. It also builds the price
 * detail rows and posts the cart bean and the row list through LiveData. saleType picks which list
 * and which copy list are filled and sent with each request. The copy list holds Gson deep copies
 * of the same rows with every selection cleared.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.google.gson.Gson
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ShoppingCartAdapterBean
import com.zenbevel.shopping.bean.ShoppingCartNetBean
import com.zenbevel.shopping.bean.TextBean
import app.model.ShoppingCartBatchDeleteBean
import app.util.ToastUtil
import util.logError
import com.google.gson.reflect.TypeToken

/**
 * Each request method posts loadingLiveData true first and posts false in both the error and
 * result callbacks.
 */
class ShoppingCartViewModel : BaseViewModel<ShoppingApi>() {

    /**
     * Receives the whole cart bean only after bindCartData has attached priceDetailAdapterList to
     * it.
     */
    val cartLiveData: MutableLiveData<ShoppingCartNetBean> by lazy {
        MutableLiveData<ShoppingCartNetBean>()
    }

    /**
     * Is posted the mainList or secondaryList instance itself, not a copy, so an observer's list
     * is cleared and refilled by the next bindCartData.
     */
    val adapterListLiveData: MutableLiveData<List<ShoppingCartAdapterBean>> by lazy {
        MutableLiveData<List<ShoppingCartAdapterBean>>()
    }

    /**
     * Starts false and is set to true only by a successful deleteCartItems; nothing here sets it
     * back to false.
     */
    val flagLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(false)
    }

    /**
     * Filled when saleType is 1; secondaryList is filled for any other saleType.
     */
    val mainList: ArrayList<ShoppingCartAdapterBean> by lazy {
        ArrayList<ShoppingCartAdapterBean>()
    }

    val secondaryList: ArrayList<ShoppingCartAdapterBean> by lazy {
        ArrayList<ShoppingCartAdapterBean>()
    }

    /**
     * These copy lists hold the same rows as the live lists with isSel false; loadCart empties
     * both copy lists before its request.
     */
    val mainCopyList: ArrayList<ShoppingCartAdapterBean> by lazy {
        ArrayList<ShoppingCartAdapterBean>()
    }

    val secondaryCopyList: ArrayList<ShoppingCartAdapterBean> by lazy {
        ArrayList<ShoppingCartAdapterBean>()
    }

    /*
    sale type
    */
    var saleType = 1
    /**
     * Counts only checked SKU rows (itemType 2), not brand or SPU rows, and is reset on every
     * bind.
     */
    var checkedCount = 0

    fun loadCart() {
        loadingLiveData.postValue(true)

        // Both copy lists are emptied here, so after a failed request they stay empty while
        // mainList and secondaryList keep their previous rows.
        mainCopyList.clear()
        secondaryCopyList.clear()

        val request = createApi().getCartList(mapOf("sale_type" to saleType.toString(), "is_app" to "true"))
        // When the response has no data, nothing is bound and only the loading flag is cleared.
        httpResponseInSonThread(request, error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = {
            it.data?.apply { bindCartData(this) }
            loadingLiveData.postValue(false)
        })
    }

    /*
    刷新购物车列表
    */
    fun bindCartData(bean: ShoppingCartNetBean) {
        val adapterList = ArrayList<ShoppingCartAdapterBean>()

        checkedCount = 0

        // The cart-level errcode picks the checkbox icon for every brand header row; for example,
        // errcode 2 gives the error icon, while null counts as 0 and gives the normal icon.
        val goodsErrIcon = if ((bean.errcode ?: 0) > 0) R.mipmap.input_select_error else R.mipmap.input_select_normal
        bean.errcode
        bean.checked
        //index runs on across all brands
        var brandIndex = 0
        // For each brand this adds a header row (0), then for each SPU an SPU row (1) and its SKU
        // rows (2), and then a tail row (3). With null goods the row list is empty, but the price
        // details are still built.
        bean.goods?.forEach {
            val brandId = it.brand_id ?: ""
            val brandErrcode = it.errcode
            val brandChecked = it.checked
            val title = it.brand_name ?: ""
            //商品最外层Bean
            adapterList.add(
                ShoppingCartAdapterBean(
                    itemType = 0,
                    brand_id = brandId,
                    name = title,
                    isSel = brandChecked == true,
                    disabled = it.disabled ?: true,
                    errcode = brandErrcode ?: 0,
                    errmsg = it.errmsg ?: "",
                    cbResource = goodsErrIcon,
                    index = brandIndex
                )
            )
            // brandIndex is never reset, so it numbers header, SPU and SKU rows across the whole
            // cart. For example, header 0, SPU 1, SKUs 2 and 3, then the next brand's header 4.
            // Tail rows keep their default index.
            brandIndex++

            val icon = if ((brandErrcode ?: 0) > 0) R.mipmap.input_select_error else R.mipmap.input_select_normal

            // SPU rows take the brand's errcode icon, while SKU rows below take their SPU's
            // errcode icon.
            it.goods?.forEach { spuBean ->
                val brand_id = it.brand_id ?: ""
                val goods_id = spuBean.goods_id
                val errcode = spuBean.errcode
                val checked = spuBean.checked
                //条件Text
                var conditionsText = ""
                // Joins the rule names with " | "; for example ["A","B"] gives "A | B | ", and the
                // step below trims the last separator to give "A | B".
                spuBean.order_rule_names?.forEach {
                    conditionsText += it.order_rule_name + " | "
                }
                conditionsText =
                    if (conditionsText.endsWith(" | ")) conditionsText.removeSuffix(" | ")
                    else conditionsText
                //Spu Bean
                adapterList.add(
                    ShoppingCartAdapterBean(
                        itemType = 1,
                        brand_id = brandId,
                        spu = spuBean.spu ?: "",
                        url = spuBean.img_src ?: "",
                        name = spuBean.title ?: "",
                        illustrate = conditionsText,
                        order_rule_names = spuBean.order_rule_names,
                        disabled = spuBean.disabled ?: true,
                        errcode = errcode ?: 0,
                        errmsg = spuBean.errmsg ?: "",
                        cbResource = icon,
                        goods_id = goods_id ?: "",
                        isSel = checked == true,
                        index = brandIndex
                    )
                )
                brandIndex++

                val skuErrIcon = if ((spuBean.errcode ?: 0) > 0) R.mipmap.input_select_error else R.mipmap.input_select_normal

                // Only color.red.products gives SKU rows; a null anywhere in that chain gives the
                // SPU no SKU rows. The per-pack text appears only when num_in_packing is above 1:
                // promo price "10", unit "bottle" and 6 per pack give "¥10/bottle*6". A promo
                // price that is empty or "0" falls back to price. The box price text is always
                // built, as "/" plus box_unit.
                spuBean.color?.red?.products?.forEach { it1 ->
                    //价格单位
                    val price =
                        if ((it1.num_in_packing ?: 0) > 1) {
                            "${if (it1.promo_price.isNullOrEmpty() || it1.promo_price=="0") it1.price ?: "" else it1.promo_price}/${it1.unit}*${it1.num_in_packing}"
                        } else ""
                    //换算单位
                    val unit = if (price.isNotEmpty()) "¥$price" else price
                    //箱子的单价
                    val boxPrice = "${if (it1.box_promo_price.isNullOrEmpty() || it1.box_promo_price=="0") it1.box_price ?: "" else it1.box_promo_price}/${it1.box_unit ?: ""}"
                    //原bean为选中状态时选中
                    val isSkuChecked = it1.checked == true
                    // The SKU row's isSel mirrors the server's checked flag, so checkedCount
                    // matches the checked SKU rows posted in this bind.
                    if (isSkuChecked) checkedCount++

                    adapterList.add(
                        ShoppingCartAdapterBean(
                            itemType = 2,
                            brand_id = brand_id,
                            goods_id = goods_id ?: "",
                            sku = it1.product_id ?: "",
                            cart_id = it1.cart_id ?: "",
                            spu = spuBean.spu ?: "",
                            num = it1.quantity ?: 1,
                            name = it1.title ?: "",
                            disabled = it1.disabled ?: true,
                            unit = it1.box_unit ?: "",
                            currencySymbol = "¥",
                            price = boxPrice,
                            cbResource = skuErrIcon,
                            unitIllustrate = unit,
                            order_rule_names = it1.order_rule_names,
                            stock = it1.stock ?: 0,
                            isSel = isSkuChecked,
                            online = it1.online ?: false,
                            index = brandIndex
                        )
                    )
                    // The index counter also advances for SKU rows, so the next SPU or brand
                    // continues the same numbering.
                    brandIndex++
                }

                // Marks the last row of this SPU group, which is its last SKU or, with no SKUs,
                // the SPU row itself. The SPU row was just added, so the list is never empty here.
                adapterList[adapterList.size - 1].apply {
                    isLast = true
                }
            }

            //tail
            adapterList.add(
                ShoppingCartAdapterBean(itemType = 3)
            )
        }
        // Price Details
        val priceDetailAdapterList = ArrayList<TextBean>()
        // With a null total, an empty detail list is still attached to the bean.
        val total = bean.total
        total?.apply {
            //商品金额
            priceDetailAdapterList.add(
                TextBean(
                    key = getString(R.string.shopping_cart_detail_goods_amount),
                    value = amount_goods ?: "0",
                    textColor = R.color.text_black,
                    isBold = false
                )
            )
            //折扣金额
            try {
                // A discount row is skipped only when the string is exactly "0.00"; a null value
                // still adds a row with an empty value, and "0" also adds one.
                if (total.discount_goods != "0.00") {
                    priceDetailAdapterList.add(
                        TextBean(
                            key = getString(R.string.shopping_cart_detail_discount),
                            value = discount_goods ?: "",
                            textColor = R.color.text_red,
                            isBold = false,
                            state = 1
                        )
                    )
                }
            } catch (e: Exception) {
                e.logError()
            }
            //会员折扣金额
            try {
                // The member discount follows the same "0.00" rule as the goods discount above.
                if (total.discount_member != "0.00") {
                    priceDetailAdapterList.add(
                        TextBean(
                            key = getString(R.string.shopping_cart_detail_member_discount),
                            value = discount_member ?: "",
                            textColor = R.color.text_red,
                            isBold = false,
                            state = 1
                        )
                    )
                }
            } catch (e: Exception) {
                e.logError()
            }
            //满减金额
            try {
                // The promotion row also carries total.order_rule_names in its any field.
                if (total.discount_order != "0.00") {
                    priceDetailAdapterList.add(
                        TextBean(
                            key = getString(R.string.shopping_cart_detail_promotion),
                            value = discount_order ?: "",
                            textColor = R.color.text_red,
                            any = total.order_rule_names,
                            isBold = false,
                            state = 1
                        )
                    )
                }
            } catch (e: Exception) {
                e.logError()
            }
            //总折扣金额
            priceDetailAdapterList.add(
                TextBean(
                    key = getString(R.string.shopping_cart_detail_discount_amount),
                    value = discount_total ?: "0",
                    textColor = R.color.text_red,
                    isBold = true,
                    state = 1
                )
            )
            //支付金额
            priceDetailAdapterList.add(
                TextBean(
                    key = getString(R.string.shopping_cart_detail_payment),
                    value = amount_order ?: "0",
                    textColor = R.color.text_black,
                    isBold = true
                )
            )
        }
        // The details are attached before the post below, so observers of cartLiveData see them
        // together with the cart.
        bean.priceDetailAdapterList = priceDetailAdapterList

        cartLiveData.postValue(bean)

        // saleType 1 fills the main pair of lists; any other value fills the secondary pair.
        if (saleType == 1) {
            mainList.clear()
            mainCopyList.clear()
            mainList.addAll(adapterList)
            // The copy holds new objects with isSel false, so changing a live row does not touch
            // its copy.
            mainCopyList.addAll(deepCopyList(adapterList))
            // postValue delivers the list on the main thread, so rows filled here reach observers
            // later.
            adapterListLiveData.postValue(mainList)
        } else {
            secondaryList.clear()
            secondaryCopyList.clear()
            secondaryList.addAll(adapterList)
            secondaryCopyList.addAll(deepCopyList(adapterList))
            adapterListLiveData.postValue(secondaryList)
        }
    }

    /*
    标记清除
    */
    fun deleteCartItems(list: ArrayList<String>) {
        loadingLiveData.postValue(true)
        // The delete runs through the batch update endpoint with action "delete"; the caller
        // supplies the list of identifiers.
        val request = createApi().batchUpdateCart(
            ShoppingCartBatchDeleteBean(
                saleType.toString(), "delete", "true", list
            )
        )
        // flagLiveData becomes true on any successful response, even one with no data to bind.
        httpResponseInSonThread(request, error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = {
            it.data?.apply { bindCartData(this) }
            flagLiveData.postValue(true)
            loadingLiveData.postValue(false)
        })
    }

    /*
    Check or update product amount
    */
    fun updateCartItem(action: String, cart_id: String, quantity: String, checked: String) {
        // All four values are sent as given, next to the current saleType and is_app "true".
        loadingLiveData.postValue(true)
        val request = createApi().updateCartProduct(
            mapOf(
                "sale_type" to saleType.toString(),
                "action" to action,
                "cart_id" to cart_id,
                "quantity" to quantity,
                "checked" to checked,
                "is_app" to "true"
            )
        )
        // The server returns the whole cart, which is rebound, so any checked state or quantity
        // shown comes from the response.
        httpResponseInSonThread(request, error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = {
            it.data?.apply { bindCartData(this) }
            loadingLiveData.postValue(false)
        })
    }

    //Runs a cart action on the item of the given type and id
    fun changeCartItem(action: String, type: String, id: String) {
        // Sends an action aimed at a row by type and id; the result rebinds the whole cart in the
        // same way as the other requests.
        loadingLiveData.postValue(true)
        val request = createApi().doCartAction(
            mapOf(
                "sale_type" to saleType.toString(),
                "action" to action,
                "type" to type,
                "id" to id,
                "is_app" to "true"
            )
        )
        httpResponseInSonThread(request, error = {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, result = {
            it.data?.apply { bindCartData(this) }
            loadingLiveData.postValue(false)
        })
    }

    /**
     * Gives independent copies by writing the rows to JSON and reading them back, then clears
     * isSel on each copy. The cast relies on Gson building an ArrayList for a List type.
     */
    fun deepCopyList(list: ArrayList<ShoppingCartAdapterBean>): ArrayList<ShoppingCartAdapterBean> {
        val gson = Gson()
        val str = gson.toJson(list)
        val copyList = gson.fromJson<List<ShoppingCartAdapterBean>>(
            str,
            AdapterListTypeToken().type
        )
        copyList.forEach {
            it.isSel = false
        }
        return copyList as ArrayList<ShoppingCartAdapterBean>
    }

    /**
     * This subclass keeps the generic List type for Gson, which a plain class literal would lose
     * to erasure.
     */
    class AdapterListTypeToken : TypeToken<List<ShoppingCartAdapterBean>>()
}
