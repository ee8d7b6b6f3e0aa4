/*
 * Backs an order details screen: it loads one order by number, turns the response into three lists
 * of display rows, and publishes the order through LiveData. It also sends reorder, status-change,
 * self-pickup and address requests. Every request goes through httpResponseInSonThread with a
 * failure callback and then a success callback, and all state is posted with postValue so those
 * callbacks need not run on the main thread. orderNo must be set before fetchOrderDetails or
 * fetchLogistics is called, because both read it instead of taking a parameter. The status,
 * self-pickup and address calls reload the details on success, so observers get a freshly rebuilt
 * bean.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import app.util.ResourceHelper
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.LogisticsInformationBean
import com.zenbevel.shopping.bean.OrderDetailsBean
import com.zenbevel.shopping.bean.TextBean
import java.math.BigDecimal
import java.math.RoundingMode

class OrderDetailsViewModel : BaseViewModel<ShoppingApi>() {

    /**
     * The last order that loaded with data; it is the same object that is posted, so its row lists
     * are already filled.
     */
    var orderDetails: OrderDetailsBean? = null

    val orderDetailsLiveData:MutableLiveData<OrderDetailsBean> by lazy { MutableLiveData() }

    /**
     * Starts false and is set true only when a reorder succeeds; nothing in this class sets it
     * back to false.
     */
    val loadingLiveData3: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    val logisticsLiveData: MutableLiveData<LogisticsInformationBean> by lazy { MutableLiveData() }

    var orderId = ""
    /**
     * The order key that fetchOrderDetails and fetchLogistics send as order_no.
     */
    var orderNo = ""

    var pickupInfo = ""

    /**
     * Shows loading, requests the order, and on success builds the row lists before posting the
     * bean.
     */
    fun fetchOrderDetails() {
        loadingLiveData.postValue(true)
        val map = mutableMapOf<String,String>()
        map["order_no"] = orderNo
        httpResponseInSonThread(
            createApi().getOrderDetails(map),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                // When the response has no data, nothing is posted and orderDetails keeps its
                // previous value, but loading is still cleared.
                it.data?.let { orderData ->
                    orderDetails = orderData
                    // The rows are built before the post, so an observer never receives a bean
                    // whose lists are still empty.
                    populateDetailLists(orderData)
                    orderDetailsLiveData.postValue(orderData)
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * Does not refetch the details on success; it signals the result only through
     * loadingLiveData3.
     */
    fun reorder(order_no: String) {
        loadingLiveData.postValue(true)
        val map = mutableMapOf<String,String>()
        map["order_no"] = order_no
        httpResponseInSonThread(
            createApi().reorder(map),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                loadingLiveData3.postValue(true)
                loadingLiveData.postValue(false)
            }
        )
    }

    // Builds the price, order and logistics rows shown on the order details page.
    private fun populateDetailLists(bean: OrderDetailsBean) {
        // New lists replace any earlier ones, so rebuilding the same bean after a refetch does not
        // duplicate rows.
        bean.priceList = ArrayList()
        bean.orderList = ArrayList()
        bean.logisticsList = ArrayList()
        bean.priceList!!.add(
            TextBean(
                getString(R.string.goods_amount),
                bean.goods_amount_format ?: "",
                ResourceHelper.getColor(R.color.color_994D0017),

                isPrice = true
            )
        )
        // A null discount_goods is not equal to 0.0, so it passes this check and the elvis
        // operator shows it as 0.0.
        if (bean.discount_goods != 0.0) {
            bean.priceList!!.add(
                TextBean(
                    getString(R.string.preferential_price),
                    (bean.discount_goods ?: 0.0).toString(),
                    ResourceHelper.getColor(R.color.color_F4196F),

                    isPreferential = true,
                    isPrice = true
                )
            )
        }
        // The check reads discount_order, but the row displays discount_order_format.
        if (bean.discount_order != 0.0) {
            bean.priceList!!.add(
                TextBean(
                    getString(R.string.full_reduction),
                    (bean.discount_order_format ?: 0.0).toString(),
                    ResourceHelper.getColor(R.color.color_F4196F),

                    isPreferential = true,
                    isPrice = true
                )
            )
        }

        // Freight is shown only for delivery (shipping_type "0"): for order_type "1" in every
        // status, and for "2" only in statuses 0 and 4 to 8. For example, type 2 in status 2 with
        // delivery gets no freight row, but needFreightCheckBox is true for it.
        val showShipping = if (bean.shipping_type == "0") {
            when {
                bean.order_type == "1" -> true
                bean.order_type == "2" -> when (bean.order_status) {
                    "0", "4", "5", "6", "7", "8" -> true
                    else -> false
                }
                else -> false
            }
        } else false
        if (showShipping) {
            bean.priceList!!.add(
                TextBean(
                    getString(R.string.freight),
                    (bean.freight ?: 0.0).toString(),
                    ResourceHelper.getColor(R.color.color_994D0017),

                    isPrice = true
                )
            )
        }
        // True only for type 2 delivery orders in statuses 1 to 3; it is used later to tag the
        // last price row with state 1.
        val needFreightCheckBox = when {
            bean.order_type == "2" && bean.shipping_type == "0" -> when (bean.order_status) {
                "1", "2", "3" -> true
                else -> false
            }
            else -> false
        }
        // Type 2 orders get a deposit row in every listed status except "1".
        if (bean.order_type == "2") {
            when (bean.order_status) {
                "0", "2", "3", "4", "5", "6", "7", "8" -> {
                    bean.priceList!!.add(
                        TextBean(
                            getString(R.string.deposit),
                            (bean.advance_payment_amount_format ?: 0.0).toString(),
                            ResourceHelper.getColor(R.color.color_994D0017),

                            isPrice = true
                        )
                    )
                }
                else -> Unit
            }
        }
        try {
            // A null or non-numeric refund_amount throws here and is swallowed by the catch. A
            // positive amount adds the refund row (state 5), which opens the refund details.
            if (bean.refund_amount!!.toDouble()>0.0){
                bean.logisticsList!!.add(TextBean(
                    getString(R.string.returns_amount),
                    (bean.refund_amount).toString(),
                    ResourceHelper.getColor(R.color.color_994D0017),

                    isPrice = true,
                    state = 5
                ))
            }
        } catch (e: Exception){

        }
        // Final payment is order_amount minus advance_payment_amount, for type 2 in statuses 5 to
        // 8. Unlike the customer-paid row, this difference is not rescaled, so its digits follow
        // whatever scale the BigDecimal values carry.
        when (bean.order_type) {
            "2" -> {
                when (bean.order_status) {
                    "5", "6", "7", "8" -> {
                        bean.priceList!!.add(
                            TextBean(
                                getString(R.string.final_payment),
                                (BigDecimal(bean.order_amount).subtract(BigDecimal(bean.advance_payment_amount))).toString(),
                                ResourceHelper.getColor(R.color.color_994D0017),
        
                                isPrice = true
                            )
                        )
                    }
                    else -> Unit
                }
            }
        }
        // This row is added for every order, so priceList always has at least one row when the
        // last row is tagged further down.
        bean.priceList!!.add(
            TextBean(
                getString(R.string.actual_amount_payable),
                (bean.order_amount_format ?: 0.0).toString(),
                ResourceHelper.getColor(R.color.color_994D0017),

                isPrice = true
            )
        )

        // Both flags can be set only for type 2 in status 1, and then the balance row added next
        // becomes the last price row.
        var hasFreight = false
        var isSelfPick = false
        if (bean.order_type == "2" && bean.order_status == "1") {
            hasFreight = bean.shipping_type == "0"
            isSelfPick = bean.shipping_type == "1"
            bean.priceList!!.add(
                TextBean(
                    getString(R.string.balance_payment),
                    (bean.advance_payment_amount_format ?: 0.0).toString(),
                    ResourceHelper.getColor(R.color.color_F4196F),
    
                    isBold = true,
                    isPrice = true
                )
            )
        }

        // The difference is rounded HALF_UP to two places and printed without an exponent: 12.345
        // shows as 12.35 and 12.344 as 12.34.
        if (bean.order_status == "4") {
            bean.priceList!!.add(
                TextBean(
                    getString(R.string.customer_paid),
                    BigDecimal(bean.order_amount).subtract(BigDecimal(bean.advance_payment_amount)).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    ResourceHelper.getColor(R.color.color_F4196F),

                    isBold = true,
                    isPrice = true
                )
            )
        }
        if (bean.order_status == "4" && bean.order_status in listOf("5", "6", "7", "8")) {
            bean.priceList!!.add(
                TextBean(
                    getString(R.string.order_discount),
                    BigDecimal(bean.order_amount).subtract(BigDecimal(bean.advance_payment_amount)).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    ResourceHelper.getColor(R.color.color_994D0017),

                    isBold = true,
                    isPrice = true
                )
            )
        }

        when {
            // The first true branch wins: hasFreight gives 4, then needFreightCheckBox gives 1,
            // then isSelfPick gives 7. A type 2 delivery order in status 1 sets both of the first
            // two flags and gets 4. The state goes on whichever row is last: the balance row in
            // status 1, or the actual-payable row in statuses 2 and 3.
            hasFreight -> {
                bean.priceList!!.get(bean.priceList!!.size - 1).state = 4
            }
            needFreightCheckBox -> {
                bean.priceList!!.get(bean.priceList!!.size - 1).state = 1
            }
            isSelfPick -> {
                bean.priceList!!.get(bean.priceList!!.size - 1).state = 7
            }
        }

        // The freight value is attached to the last price row in every case, including when no
        // state was set on it.
        bean.priceList!!.get(bean.priceList!!.size - 1).any = bean.freight

        // The order number row is the only order row with a state, which is 6.
        bean.orderList!!.add(
            TextBean(
                getString(R.string.order_number),
                bean.order_no ?: "",
                ResourceHelper.getColor(R.color.color_994D0017),

                state = 6
            )
        )
        bean.orderList!!.add(
            TextBean(
                getString(R.string.order_time),
                bean.created_at ?: "",
                ResourceHelper.getColor(R.color.color_994D0017)
            )
        )
        // Type 1 orders outside statuses 0 and 1 show a payment method and time; the time is read
        // from advance_payment_at.
        if (bean.order_type == "1" && bean.order_status != "0" && bean.order_status != "1") {
            bean.orderList!!.add(
                TextBean(
                    getString(R.string.payment_method),
                    bean.final_payment_method_txt ?: "",
                    ResourceHelper.getColor(R.color.color_994D0017)
                )
            )
            bean.orderList!!.add(
                TextBean(
                    getString(R.string.payment_time),
                    bean.advance_payment_at ?: "",
                    ResourceHelper.getColor(R.color.color_994D0017)
                )
            )
        }
        // Type 2 orders show deposit payment rows in statuses 4 to 8, and final payment rows only
        // in 5 to 8. The final rows are added after the deposit rows.
        val showReservationPayment = when {
            bean.order_type == "2" -> when (bean.order_status) {
                "4" -> true
                "5", "6", "7", "8" -> true
                else -> false
            }
            else -> false
        }
        val showNormalPayment = when {
            bean.order_type == "2" -> when (bean.order_status) {
                "5", "6", "7", "8" -> true
                else -> false
            }
            else -> false
        }
        if (showReservationPayment) {
            bean.orderList!!.add(
                TextBean(
                    getString(R.string.deposit_payment_mode),
                    bean.advance_payment_method_txt ?: "",
                    ResourceHelper.getColor(R.color.color_994D0017)
                )
            )
            // An empty deposit time skips its row, while the other rows here show an empty string
            // instead.
            if (!bean.advance_payment_at.isNullOrEmpty()) {
                bean.orderList!!.add(
                    TextBean(
                        getString(R.string.deposit_payment_time),
                        bean.advance_payment_at,
                        ResourceHelper.getColor(R.color.color_994D0017)
                    )
                )
            }
        }
        if (showNormalPayment) {
            try {
                bean.orderList!!.add(
                    TextBean(
                        getString(R.string.final_payment_methods),
                        bean.final_payment_method_txt ?: "",
                        ResourceHelper.getColor(R.color.color_994D0017)
                    )
                )
                bean.orderList!!.add(
                    TextBean(
                        getString(R.string.final_payment_time),
                        bean.final_payment_at ?: "",
                        ResourceHelper.getColor(R.color.color_994D0017)
                    )
                )
            } catch (e: Exception) {
            }
        }

        // The logistics rows end up ordered as: any refund row, the delivery method, the address
        // or purchaser, an optional self-pick address, and the remark.
        bean.logisticsList!!.add(
            TextBean(
                getString(R.string.delivery_method),
                bean.shipping_type_txt ?: "",
                ResourceHelper.getColor(R.color.color_994D0017)
            )
        )

        val remarkTitle = if (!bean.remark.isNullOrEmpty()) getString(R.string.buyer_remarks) else ""
        val remarkContent = if (!bean.remark.isNullOrEmpty()) bean.remark else ""
        val isDelivery = bean.shipping_type == "0"
        val shippingTitle = if (isDelivery)
            getString(R.string.the_shipping_address)
        else
            getString(R.string.purchaser)
        // For delivery, the receiver and mobile go on the first line and the region and detailed
        // address on the second. For self-pickup, the person and mobile are joined by a space.
        val shippingContent =
            if (isDelivery) bean.addressData?.let {
                "${it.receiver} ${it.receiver_mobile} \n${it.province_name} ${it.city_name} ${it.area_name} ${it.town_name} ${it.detailed_address}"
            }.toString()
            else bean.self_pick_person + " " + bean.self_pick_mobile
        // Always empty for delivery orders, so the extra address row below appears only for
        // self-pickup with a non-empty address.
        val selfPickAddress = if (isDelivery || bean.self_pick_address.isNullOrEmpty())
            ""
        else bean.self_pick_address
        // State 2 marks a delivery address that can still be edited (type 1 in status 1, or type 2
        // in statuses 1 to 4). State 3 marks self-pickup in statuses 1 to 5 or 7. Everything else
        // gets -1.
        val shippingAddressState = if (isDelivery) {
            val editShowForDelivery = when {
                bean.order_type == "1" -> bean.order_status == "1"
                bean.order_type == "2" -> when (bean.order_status) {
                    "1", "2", "3", "4" -> true
                    else -> false
                }
                else -> false
            }
            if (editShowForDelivery) 2 else -1
        } else {
            when (bean.order_status) {
                "1", "2", "3", "4", "5", "7" -> 3
                else -> -1
            }
        }

        // When a self-pick address row follows, the state moves to that row and this one gets -1,
        // so only one of the two rows carries it.
        bean.logisticsList!!.add(
            TextBean(
                shippingTitle,
                shippingContent,
                ResourceHelper.getColor(R.color.color_994D0017),
                isPrice = false,
                state = if (selfPickAddress.isNotEmpty()) -1 else shippingAddressState

            )
        )
        if (selfPickAddress.isNotEmpty()) {
            bean.logisticsList!!.add(
                TextBean(
                    "",
                    selfPickAddress,
                    ResourceHelper.getColor(R.color.color_994D0017),
                    state = shippingAddressState
                )
            )
        }

        // The remark row is added only when the remark is non-empty, so its title is never the
        // empty fallback.
        if (remarkContent.isNotEmpty()) {
            bean.logisticsList!!.add(
                TextBean(
                    remarkTitle,
                    remarkContent,
                    ResourceHelper.getColor(R.color.color_994D0017)

                )
            )
        }
    }

    /**
     * Sends the order number and operation type, then shows a message and refetches on success.
     */
    fun operateOrder(order_no: String, operate_type: String) {
        loadingLiveData.postValue(true)
        val map = mutableMapOf<String,String>()
        map["order_no"] = order_no
        map["operate_type"] = operate_type
        httpResponseInSonThread(
            createApi().operateOrderStatus(map),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                // A cancel operation shows a fixed string, and any other type shows the server
                // message, or nothing when the message is null.
                val msg = when{
                    operate_type == "cancel"->getString(R.string.lkqlcdd)
                    operate_type == "cancel"->getString(R.string.cannel_sucess)
                    else->it.message ?: ""
                }
                ToastUtil.show(msg)
                // The refetch turns loading on again and clears it when it finishes; the success
                // path never clears loading directly.
                fetchOrderDetails()
            }
        )
    }

    /**
     * The order_id argument is sent under the order_no key.
     */
    fun submitSelfPick(order_id: String, self_pick_person: String, self_pick_mobile: String) {
        loadingLiveData.postValue(true)
        val map = mutableMapOf<String,String>()
        map["order_no"] = order_id
        map["self_pick_person"] = self_pick_person
        map["self_pick_mobile"] = self_pick_mobile
        httpResponseInSonThread(
            createApi().updateSelfPick(map),
            {
                loadingLiveData.postValue(false)
            },
            {
                // Success relies on the refetch to clear the loading flag and to show the updated
                // pickup person.
                fetchOrderDetails()
            }
        )
    }

    /**
     * Sends the order number with the receiver, mobile and region fields through the API's
     * confirmReceipt call, and reloads the details on success.
     */
    fun updateAddress(
        order_id: String,
        receiver: String,
        receiver_mobile: String,
        province: String,
        city: String,
        district: String,
        town: String,
        detailed_address: String
    ) {
        loadingLiveData.postValue(true)
        val map = mutableMapOf<String,String>()
        map["order_no"] = order_id
        map["receiver"] = receiver
        map["receiver_mobile"] = receiver_mobile
        map["province"] = province
        map["city"] = city
        map["district"] = district
        map["town"] = town
        map["detailed_address"] = detailed_address
        httpResponseInSonThread(
            createApi().confirmReceipt(map),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                fetchOrderDetails()
            }
        )
    }

    /**
     * Loads tracking data for orderNo; it is posted only when data is present, and loading is
     * cleared in both callbacks.
     */
    fun fetchLogistics() {
        loadingLiveData.postValue(true)
        val map = mutableMapOf<String,String>()
        map["order_no"] = orderNo
        httpResponseInSonThread(
            createApi().getLogisticsInfo(map),
            {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            {
                it.data?.let { logistics ->
                    logisticsLiveData.postValue(logistics)
                }
                loadingLiveData.postValue(false)
            }
        )
    }
}
