/*
 * Order screen state: fetches orders and filter options and changes order status through
 * ShoppingApi, publishing results on LiveData for the view to observe. Each request posts true to
 * the inherited loadingLiveData before the call, and false again in its first callback. viewParms
 * holds the list query, so operateOrder resets its page and calls loadOrders. Filter options go
 * into two plain lists, and loadingLiveData4 tells the view when they are filled.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.OrderListScreenListBean
import com.zenbevel.shopping.bean.OrderNetBean
import com.zenbevel.shopping.bean.parms.OrderViewParms
import shopping.api.ShoppingApi

class OrderViewModel : BaseViewModel<ShoppingApi>() {
    //订单列表
    val orderList by lazy {
        MutableLiveData<ArrayList<OrderNetBean>>()
    }

    //筛选列表加载完成
    val loadingLiveData4 by lazy {
        MutableLiveData<Boolean>(false)
    }
    //取消订单成功
    val successLiveData by lazy {
        MutableLiveData<Boolean>(false)
    }
    val viewParms by lazy {
        OrderViewParms()
    }
    //筛选弹窗
    val screenList by lazy {
        arrayListOf<OrderListScreenListBean>()
    }
    val secondScreenList by lazy {
        arrayListOf<OrderListScreenListBean>()
    }

    //获取筛选列表
    fun loadScreenList(loadFail:Boolean) {
        if (screenList.isEmpty()) {
            if (!loadFail) {
                loadingLiveData.postValue(true)
            }
            httpResponseInSonThread(createApi().getOrderFilters(), {
                if (!loadFail) {
                    loadingLiveData.postValue(false)
                }
                if(!loadFail){
                    ToastUtil.show(it)
                }
            }, {
                try {
                    if (it.data != null) {
                        screenList.clear()
                        // At least two filter groups are expected. With fewer, indexing throws
                        // inside the try, so screenList may already be refilled while
                        // secondScreenList stays empty, and loadingLiveData4 is not posted.
                        screenList.addAll(it.data!![0].children_data)
                        secondScreenList.clear()
                        secondScreenList.addAll(it.data!![1].children_data)
                        if (!loadFail){
                            loadingLiveData4.postValue(true)
                        }
                    }
                } catch (e: Exception) {

                }
                // This runs whether parsing succeeded or not, so the loading state still clears.
                if (!loadFail) {
                    loadingLiveData.postValue(false)
                }

            })

        }
    }
    //请求订单列表
    fun loadOrders(){
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().listOrders(viewParms), {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            val data = it.data
            // A null data or list posts null, so observers must handle a missing list.
            orderList.postValue(data?.list)
            loadingLiveData.postValue(false)
        })

    }
    fun cancelOrder(order_no:String){
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().reorder(mapOf("order_no" to order_no)), {
            loadingLiveData.postValue(false)
            ToastUtil.show( it)
        }, {
             // successLiveData is never reset here, so it stays true after the first success.
             successLiveData.postValue(true)
            ToastUtil.show(it.message ?: "")
        })
    }
    /**
     * 删除/取消
     */
    fun operateOrder(order_no:String,operate_type:String) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().operateOrderStatus(
                mapOf(
                    "order_no" to order_no,
                    "operate_type" to operate_type
                )
            )
        , {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            ToastUtil.show(it.message?:"")
            // The reload starts again from page 1 after the status change.
            viewParms.page = 1
            loadOrders()
        })
    }



}
