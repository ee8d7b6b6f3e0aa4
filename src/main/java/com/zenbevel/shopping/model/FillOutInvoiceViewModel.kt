/*
 * Backs an invoice screen by loading invoice titles into two lists and sending apply, save and
 * delete requests through ShoppingApi. Each request raises loadingLiveData, runs through
 * httpResponseInSonThread, then lowers it in both its failure and result callbacks. Outcomes reach
 * the UI through Boolean LiveData that this class only ever sets to true and never resets.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.library.bean.DataResult
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.InvoiceTitleBean
import com.zenbevel.shopping.bean.InvoiceTitleParentBean
import com.zenbevel.shopping.bean.parms.ApplyInvoiceParms
import shopping.api.ShoppingApi

class FillOutInvoiceViewModel : BaseViewModel<ShoppingApi>(){

    /**
     * Cleared when a title load starts and set true only after it succeeds, so it stays false
     * after a failed load.
     */
    var isLoading = false
    val refreshState : MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    val deleteSuccess : MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    val saveSuccess : MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    val applySuccess : MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    val listLoaded : MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    val normalTitles = arrayListOf<InvoiceTitleBean>()
    val specialTitles = arrayListOf<InvoiceTitleBean>()

    fun loadInvoiceTitles(refresh : Boolean){
        isLoading = false
        // A refresh load (refresh true) skips both the loading indicator and the refreshState
        // post.
        if(!refresh)
            // postValue may be called from any thread, and LiveData hands the value to observers
            // on the main thread.
            loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().listInvoiceHeaders(mapOf("type" to "-1")),{
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        },{
            // Rows with title_type "1" go to specialTitles and every other value goes to
            // normalTitles. Each load replaces what an earlier one brought.
            normalTitles.clear()
            specialTitles.clear()
            // When data or list is null, both lists stay empty but listLoaded is still posted.
            it.data?.list?.let {
                it.forEach {bean ->
                    if(bean.title_type == "1"){
                        specialTitles.add(bean)
                    } else {
                        normalTitles.add(bean)
                    }
                }
            }
            listLoaded.postValue(true)
            if(!refresh)
                refreshState.postValue(true)
            loadingLiveData.postValue(false)
            isLoading = true
        })
    }

    fun applyInvoice(parms : ApplyInvoiceParms){
        loadingLiveData.postValue(true)
        // The failure callback hides the indicator and toasts what it receives; the result
        // callback posts applySuccess only when success() holds.
        httpResponseInSonThread(createApi().saveInvoiceHeader(parms),{
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        },{
            if(it.success()){
                applySuccess.postValue(true)
            }
            loadingLiveData.postValue(false)
        })
    }

    fun saveInvoice(parms : ApplyInvoiceParms){
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().applyInvoice(parms),{
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        },{
            if(it.success()){
                saveSuccess.postValue(true)
            }
            ToastUtil.show(R.string.mch_save_success)
            loadingLiveData.postValue(false)
        })
    }

    fun deleteInvoiceTitle(invoice_title_id : String){
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().deleteInvoiceHeader(mapOf("invoice_title_id" to invoice_title_id)),{
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        },{
            if(it.success()){
                deleteSuccess.postValue(true)
            }
            // Shows the response message whether or not the delete succeeded.
            ToastUtil.show(it.message?:"")
            loadingLiveData.postValue(false)
        })
    }
}
