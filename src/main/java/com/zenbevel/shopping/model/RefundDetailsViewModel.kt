package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.bean.RefundDetailsNetBean
import com.zenbevel.shopping.bean.RefundDetailsNetLackListBean
import com.zenbevel.shopping.bean.RefundDetailsNetSonBean
import shopping.api.ShoppingApi

class RefundDetailsViewModel : BaseViewModel<ShoppingApi>() {

    val refundDetailsLiveData: MutableLiveData<RefundDetailsNetBean> by lazy { MutableLiveData() }

    fun loadRefundDetails(order_no: String) {
        loadingLiveData.postValue(true)
        // Observers get the locally built details at once. They are replaced only if the response
        // carries non-null data, and stay as they are on error.
        refundDetailsLiveData.postValue(buildRefundDetails())
        httpResponseInSonThread(createApi().getRefundDetails(mapOf("order_no" to order_no)),
            {
                loadingLiveData.postValue(false)
                ToastUtil.showToast(it)
            },
            {
                // A null data field leaves the earlier posted value in place.
                it.data?.run {
                    refundDetailsLiveData.postValue(this)
                }
                loadingLiveData.postValue(false)
            }
        )
    }

    /**
     * Returns two entries with fixed values: the first with two order_list items, the second with
     * one. Every call builds new lists.
     */
    fun buildRefundDetails(): RefundDetailsNetBean {
        val newList = arrayListOf<RefundDetailsNetSonBean>()
        newList.add(RefundDetailsNetSonBean("2", "2",
            "3100.00", "3100.00", "¥", "2024-01-11 18:41:11",
            "退款原因",
            order_list = arrayListOf<RefundDetailsNetLackListBean>().apply {
                add(
                    RefundDetailsNetLackListBean(
                        "俄罗斯进口紫皮糖巧克力味",
                        "https://mbd.baidu.com/newspage/data/landingsuper?context=%7B%22nid%22%3A%22news_10062005070582898583%22%7D&n_type=-1&p_from=-1",
                        "100", "60", "50", "40", "巧克力味",
                    )
                )
                add(
                    RefundDetailsNetLackListBean(
                        "俄罗斯进口紫皮糖巧克力味",
                        "https://mbd.baidu.com/newspage/data/landingsuper?context=%7B%22nid%22%3A%22news_10062005070582898583%22%7D&n_type=-1&p_from=-1",
                        "100", "60", "50", "40", "巧克力味",
                    )
                )
            })
        )
        newList.add(RefundDetailsNetSonBean("2", "2",
            "3100.00", "3100.00", "¥", "2024-01-11 18:41:11",
            "退款原因",
            order_list = arrayListOf<RefundDetailsNetLackListBean>().apply {
                add(
                    RefundDetailsNetLackListBean(
                        "俄罗斯进口紫皮糖巧克力味",
                        "https://mbd.baidu.com/newspage/data/landingsuper?context=%7B%22nid%22%3A%22news_10062005070582898583%22%7D&n_type=-1&p_from=-1",
                        "100", "60", "50", "40", "巧克力味",
                    )
                )
            })
        )

        return RefundDetailsNetBean(newList)
    }

}
