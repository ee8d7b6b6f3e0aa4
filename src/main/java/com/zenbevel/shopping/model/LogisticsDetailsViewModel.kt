/*
 * Fetches the logistics details of one order and publishes them to two LiveData holders, the whole
 * bean and its trace list prepared for display. Set orderNo before calling loadLogistics. That
 * call raises loadingLiveData, sends the order number through httpResponseInSonThread and passes
 * any returned data to bindDetails. bindDetails posts the bean, then gives each trace entry its
 * colors and dot size before posting the list.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.DisplayUtil
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.LogisticsDetailsBean
import com.zenbevel.shopping.bean.LogisticsDetailsTraceBean
import shopping.api.ShoppingApi

class LogisticsDetailsViewModel : BaseViewModel<ShoppingApi>() {
    val detailsLiveData by lazy { MutableLiveData<LogisticsDetailsBean>() }
    val traceLiveData by lazy { MutableLiveData<java.util.ArrayList<LogisticsDetailsTraceBean>>() }

    var orderNo: String = ""

    fun loadLogistics() {
        loadingLiveData.postValue(true)
        val map = mapOf("order_no" to orderNo)
        httpResponseInSonThread(
            createApi().getLogisticsDetail(map),
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            },
            result = {
                it.data?.apply {
                    // If the response has no data, nothing is posted, but the loading flag is
                    // still cleared.
                    bindDetails(this)
                }
                loadingLiveData.postValue(false)
            })
    }

    fun bindDetails(bean :LogisticsDetailsBean){
        detailsLiveData.postValue(bean)
        // Dot sizes are scaled by the screen width against a 360-unit design width
        val scale =  DisplayUtil.getScreenSize().x/360f
        bean.trace?.apply {
            for(i in 0 until size){
                // Only index 0, the first trace entry, gets the orange dot and dark text; every
                // later entry is grey.
                this[i].colorDot = if(i==0) R.color.orangeFF9400 else R.color.greyCCCCCC
                this[i].colorText = if(i==0) R.color.black333333 else R.color.grey999999
                // An entry with a category name gets a big dot, and one without gets a small dot.
                // For example, a 1080-wide screen gives scale 3.0, so the big dot is 24 and the
                // small dot is 18.
                this[i].size = if(this[i].category_name.isNullOrEmpty()){
                    this[i].isBig = false
                    (6*scale).toInt()
                }else{
                    this[i].isBig = true
                    (8*scale).toInt()
                }
            }
            // This post happens only when trace is non-null; otherwise traceLiveData keeps its
            // earlier value.
            traceLiveData.postValue(this)
        }
    }
}
