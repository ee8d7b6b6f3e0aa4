/*
 * Drives a checkout screen: it loads the checkout summary and goods list for the current saleType,
 * recalculates freight when the address changes, submits the order and checks a payment. Each call
 * posts loading state, runs its request through httpResponseInSonThread, and hands results to the
 * screen through LiveData fields via postValue. settlementBean is the shared state: loadSettlement
 * stores it and refreshFreight edits and reposts it, so loadSettlement must succeed first. Callers
 * fill orderParms before submitOrder, which routes the result to one of three payment fields or to
 * the out-of-stock list.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderSkuNetBean
import com.zenbevel.shopping.bean.SettlementGoodsBean
import com.zenbevel.shopping.bean.SettlementGoodsSonBean
import com.zenbevel.shopping.bean.SettlementNetBean
import com.zenbevel.shopping.bean.SubmitOrderSettlementBean
import com.zenbevel.shopping.bean.SubmitOrderSettlementLackGoodsBean
import com.zenbevel.shopping.bean.parms.SubmitOrderSettlementParms
import shopping.api.ShoppingApi

class SettlementActivityViewModel : NotifyBackendViewModel<ShoppingApi>() {
    /**
     * Kept beside settlementLive so refreshFreight can edit the last loaded summary in place;
     * stays null until loadSettlement receives data.
     */
    var settlementBean: SettlementNetBean? = null
    val settlementLive by lazy { MutableLiveData<SettlementNetBean>() }

    val goodsLive by lazy { MutableLiveData<SettlementGoodsBean>() }

    /**
     * successFlag and failureFlag start false and are only ever set to true, by queryPayment.
     */
    val successFlag by lazy { MutableLiveData<Boolean>(false) }

    val failureFlag by lazy { MutableLiveData<Boolean>(false) }

    val goodsDetailLive by lazy { MutableLiveData<SettlementGoodsBean>() }

    /**
     * Sent as the sale_type string with every request here, so set it before calling any loader.
     */
    var saleType = 0

    val lackGoodsLive by lazy { MutableLiveData<ArrayList<SubmitOrderSettlementLackGoodsBean>>() }
    val paymentThreeLive by lazy { MutableLiveData<SubmitOrderSettlementBean>() }
    val paymentTwoLive by lazy { MutableLiveData<SubmitOrderSettlementBean>() }
    val paymentOneLive by lazy { MutableLiveData<SubmitOrderSettlementBean>() }

    fun loadSettlement() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().loadCheckout(
                mapOf(
                    Pair("sale_type", saleType.toString()),
                )
            ), {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            }, {
                // If data is null, settlementBean and settlementLive keep their previous values,
                // while loading still ends.
                it.data?.let { bean ->
                    val temp = ArrayList<OrderSkuNetBean>()
                    // Wraps each goodsImg entry in an OrderSkuNetBean, so three images give three
                    // beans; a null goodsImg leaves images as an empty list.
                    bean.goodsImg?.forEach {
                        temp.add(OrderSkuNetBean(it))
                    }
                    bean.images = temp
                    settlementBean = bean
                    settlementLive.postValue(bean)
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * loadOnly: 不显示加载状态，也不更新 goodsLive
     */
    fun loadGoodsList(loadOnly: Boolean) {
        // Loading is shown and cleared only when loadOnly is false, so a quiet refresh leaves the
        // indicator alone.
        if (loadOnly.not()) {
            loadingLiveData.postValue(true)
        }
        httpResponseInSonThread(
            createApi().listCheckoutGoods(mapOf(Pair("sale_type", saleType.toString()))), {
                if (loadOnly.not()){
                    loadingLiveData.postValue(false)
                }
                ToastUtil.show(it)
            }, {
                // goodsDetailLive is posted even when loadOnly is true; a null data leaves
                // goodsList untouched.
                it.data?.let { detail ->
                    goodsDetailLive.postValue(detail)
                    goodsList.clear()
                    detail.goods.let {
                        // goods may be null or empty; goodsList now holds only the latest
                        // goods, and stays empty otherwise.
                        if (it.isNullOrEmpty().not()){
                            goodsList.addAll(it!!)
                        }
                    }
                    if (loadOnly.not()){
                        goodsLive.postValue(detail)
                    }

                }
                if (loadOnly.not()){
                    loadingLiveData.postValue(false)
                }
            }
        )
    }

    /**
     * 账单保存
     */
    val orderParms by lazy { SubmitOrderSettlementParms() }

    fun submitOrder() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().submitOrder(orderParms), {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            }, {
                // Because checkResultEnsureCode is false, this callback branches on the response
                // code itself.
                when (it.code) {
                    "2000" -> {
                        //保存成功
                        when (orderParms.payment_method) {
                            "1" -> {
                                paymentOneLive.postValue(it.data)
                            }
                            "2" -> {
                                paymentTwoLive.postValue(it.data)
                            }
                            "3" -> {
                                paymentThreeLive.postValue(it.data)
                            }
                        }
                    }
                    "4220" -> {
                        //缺货商品
                        it.data?.let { bean ->
                            lackGoodsLive.postValue(bean.list)
                        }
                    }
                    else -> {
                        // Falls back to an empty message when the response carries none.
                        ToastUtil.show(it.message ?: "")
                    }
                }
                loadingLiveData.postValue(false)
            },
            checkResultEnsureCode = false
        )
    }

    fun refreshFreight(receiving_address_id: String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().loadFreight(
                mapOf(
                    Pair("receiving_address_id", receiving_address_id),
                    Pair("sale_type", saleType.toString())
                )
            ), {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            }, {
                // The result is applied only if loadSettlement already stored settlementBean;
                // otherwise it is dropped.
                it.data?.let { result ->
                    settlementBean?.apply {
                        freight = result.freight
                        // A freight of -1 shows ship_fail, but freight and payment_amount are
                        // still stored and posted.
                        if (freight == -1){
                            ToastUtil.show(R.string.ship_fail)
                        }
                        payment_amount = result.payment_amount
                        settlementLive.postValue(this)
                    }
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    fun queryPayment(payment_method: String, payment_order_no: String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().verifyPayment(
                mapOf(
                    Pair("payment_method", payment_method),
                    Pair("payment_order_no", payment_order_no),
                )
            ), {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            }, {
                // A successful response posts successFlag; any other response posts failureFlag.
                if (it.success()){
                    successFlag.postValue(true)
                }else{
                    if (it.code == "4002"){
                        failureFlag.postValue(true)
                    }else{
                        failureFlag.postValue(true)
                    }
                }
                loadingLiveData.postValue(false)
            },
            checkResultEnsureCode = false
        )
    }

    /**
     * Holds the goods from the latest loadGoodsList call with data; being lazy, it is created on
     * first access.
     */
    val goodsList by lazy { ArrayList<SettlementGoodsSonBean>() }

}
