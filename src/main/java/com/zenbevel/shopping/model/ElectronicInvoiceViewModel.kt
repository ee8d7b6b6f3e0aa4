/*
 * Fetches invoice lists and invoice titles through ShoppingApi and publishes them as LiveData,
 * setting loadingLiveData true before each request and false when it finishes. Requests go through
 * httpResponseInSonThread, so results are posted; the first callback toasts the error and the
 * second handles the response.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.bean.InvoiceBean
import com.zenbevel.shopping.bean.InvoiceTitleBean
import shopping.api.ShoppingApi

class ElectronicInvoiceViewModel : BaseViewModel<ShoppingApi>() {
    val agreedInvoices by lazy { MutableLiveData<ArrayList<InvoiceBean>>() }
    val unagreedInvoices by lazy { MutableLiveData<ArrayList<InvoiceBean >>() }

    val invoiceTitles by lazy { MutableLiveData<ArrayList<InvoiceTitleBean>>() }

    /**
     * Read each time loadInvoices builds its query, so set it before calling; it starts empty.
     */
    var keyword = ""

    fun loadInvoices(agreeType:String, page:Int, pageSize:Int) {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().listInvoices(
                mapOf(
                    "agree_type" to agreeType,
                    "keyword" to keyword,
                    "page" to page.toString(),
                    "pageSize" to pageSize.toString(),
                )
            ), {
            loadingLiveData.postValue(false)
            ToastUtil.show(
                it
            )
        }, {
            // Clears isSel on each returned invoice so the list starts unselected; a null data or
            // list skips this and posts null.
            it.data?.list?.forEach {
                it.isSel = false
            }
            // agree type "1" feeds the agreed list, any other type the unagreed one
            if (agreeType == "1"){
                agreedInvoices.postValue(it.data?.list)
            }else{
                unagreedInvoices.postValue(it.data?.list)
            }
            loadingLiveData.postValue(false)
        })

    }
    fun loadInvoiceTitles() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(
            createApi().listInvoiceHeaders(
                mapOf(
                    "type" to "-1",
                )
            ), {
            loadingLiveData.postValue(false)
            ToastUtil.show(
                it
            )
        }, {
            // A null list posts nothing, so observers keep the previous titles.
            it.data?.list?.let {
                invoiceTitles.postValue(it)
            }

            loadingLiveData.postValue(false)
        })
    }

}
