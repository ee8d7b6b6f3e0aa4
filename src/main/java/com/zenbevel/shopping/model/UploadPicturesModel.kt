/*
 * Uploads one image Uri for an image search and exposes the outcome through LiveData.
 * uploadPicture gives uploadFile a callback that sends the built multipart parts to searchByImage.
 * Each progress value is forwarded to progress, and a successful response's data is posted to
 * uploadResult. loadingLiveData is set true before the upload and reset to false on the success,
 * error and launch-failure paths.
 */
package com.zenbevel.shopping.model

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.library.bean.ShoppingUploadPictureBean
import com.zenbevel.shopping.R
import util.Logger
import app.util.ToastUtil

class UploadPicturesModel : BaseViewModel<ShoppingApi>() {

    val progress by lazy {
        MutableLiveData<Int>()
    }

    val uploadResult by lazy {
        MutableLiveData<ShoppingUploadPictureBean>()
    }

    fun uploadPicture(uri: Uri) {
        launchSonThread(
            sonThread = {
                loadingLiveData.postValue(true)
                uploadFile(
                    uri = uri,
                    baseUrl = System.getProperty("shop.baseUrl", "https://app.shop.example/"),
                    service = ShoppingApi::class.java,
                    enqueue = { api,bodyBuilder,call ->
                        api.searchByImage(bodyBuilder.build().parts).enqueue(call)
                    },
                    loading = { p->
                        Logger.log("上传进度是：$p")
                        progress.postValue(p)
                    },
                    success = {
                        try {
                            // A failed response shows its message only when one is present; a null
                            // message shows nothing.
                            if (it.success())
                                uploadResult.postValue(it.data)
                            else
                                it.message?.let { msg -> ToastUtil.show(msg) }
                        } catch (e: Exception) {
                            // Any exception while reading the response falls back to the generic
                            // server error text, and loading is still cleared afterwards.
                            ToastUtil.show(R.string.server_error)
                        }
                        loadingLiveData.postValue(false)
                    },
                    error = {
                        ToastUtil.show(it)
                        loadingLiveData.postValue(false)
                    })
            },
            error = {
                loadingLiveData.postValue(false)
                ToastUtil.show(getString(R.string.server_error))
            })
    }
}
