/*
 * Provides a generic ViewModel base that builds a Retrofit service for the interface given as its
 * type argument and turns calls on it into success or error callbacks. A request goes through
 * httpResponse. It executes the call, passes the body to handleResponse for business-code checks,
 * and sends thrown errors to handleError. Both build user-facing text from string resources or the
 * server message. The forced-logout and upgrade codes are also posted to LiveData fields that
 * observers watch. Uploads save a sampled bitmap to a file and share one progress callback between
 * the multipart body and a dedicated OkHttp client.
 */
package com.zenbevel.library.base

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenbevel.library.App
import com.zenbevel.library.R
import com.zenbevel.library.bean.UpgradingBean
import global.GlobalValueLib
import download.ServiceHolder
import http.ObservableResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.BaseResponse
import app.network.ApiClient
import app.network.Callback2
import network.ProgressRequestBody
import network.ProgressResponseBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.util.AppDirectories
import app.util.ImageUtils
import util.logError
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException

open class BaseViewModel<API> : ViewModel() {
    /**
     * Keeps null fields when serializing; in this class it is used to parse HTTP error bodies in
     * handleError.
     */
    val gson: Gson by lazy { GsonBuilder().serializeNulls().create() }
    /**
     * Set to true with postValue when a response carries business code 30001, so it can be updated
     * from the IO threads that run requests.
     */
    val forceLogoutLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    /**
     * Receives an UpgradingBean built from code 50000 and the server message; that case calls
     * neither success nor fail.
     */
    val upgradeLiveData: MutableLiveData<UpgradingBean> by lazy { MutableLiveData<UpgradingBean>() }
    val loadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    @Suppress("UNCHECKED_CAST")
    fun getApiClass(): Class<API> {
        // Reads the type argument of the direct superclass, so a subclass declared as
        // BaseViewModel<LoginApi>() yields LoginApi; a subclass whose direct superclass is not
        // parameterized throws ClassCastException here.
        val superClass = javaClass.genericSuperclass
        return (superClass as ParameterizedType).actualTypeArguments[0] as Class<API>
    }

    fun createApi(): API {
        return try {
            ServiceHolder.getService(ApiClient.baseUrl, getApiClass())
        } catch (e: Exception) {
            // If getting the service throws, the holder's services are cleared and the lookup is
            // tried once more; a second failure propagates to the caller.
            val instance = ServiceHolder.apply {
                clearService()
            }
            instance.getService(ApiClient.baseUrl, getApiClass())
        }
    }

    fun <T> httpResponseInSonThread(
        http: ObservableResult<T>,
        error: (String) -> Unit,
        result: suspend (T) -> Unit,
        autoAnalysis: Boolean = false,
        checkResultEnsureCode: Boolean = true
    ) {
        // The request and both callbacks run on the IO dispatcher, so callbacks are invoked off
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            httpResponse(http, error, result, autoAnalysis, checkResultEnsureCode)
        }
    }

    suspend fun <T> httpResponse(
        observable: ObservableResult<T>,
        error: (String) -> Unit,
        result: suspend (T) -> Unit,
        autoAnalysis: Boolean = false,
        checkResultEnsureCode: Boolean = true
    ) {
        try {
            // A null result calls neither callback.
            var response: T? = observable.execute()
            response?.let {
                // With autoAnalysis the body goes straight to result and no business code is
                // checked.
                if (autoAnalysis) {
                    result(it)
                } else {
                    handleResponse(checkResultEnsureCode, it, {
                        result(it)
                    }) {
                        error(it)
                    }
                }
            }
        } catch (e: Throwable) {
            // On any throwable the error callback fires once, with the message built by
            // handleError.
            handleError(e, error)
        }
    }

    /**
     * Failures in sonThread are logged and error is invoked; an exception thrown by error itself
     * is only logged, so nothing escapes the coroutine.
     */
    fun launchSonThread(sonThread: suspend CoroutineScope.() -> Unit, error: (() -> Unit)?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                sonThread()
            } catch (e: Exception) {
                try {
                    e.logError()
                    error?.invoke()
                } catch (e: Exception) {
                    e.logError()
                }
            }
        }
    }


    /**
     * Builds a new OkHttp client and Retrofit instance on every call instead of using
     * ServiceHolder, with the default Gson converter rather than the gson field.
     */
    fun <Y, CallBean> createService(
        baseUrl: String,
        service: Class<Y>,
        callback: Callback2<CallBean>
    ): Y {
        //创建OKhttpClient的Builder
        val builder = OkHttpClient.Builder()
        //使用addInterceptor拦截器将生成的下载进度的response进行拦截
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val response = chain.proceed(chain.request())
                // Every response through this client gets its body wrapped in a
                // ProgressResponseBody bound to callback.
                return response.newBuilder()
                    .body(ProgressResponseBody(response.body, callback)).build()
            }
        })
        //创建retrofit对象
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        //生成下载接口
        return retrofit.create(service)
    }

    /**
     * A null or empty str loads the plain resource; otherwise str fills the resource's format
     * argument.
     */
    fun getString(id: Int, str: String? = null): String =
        if (str.isNullOrEmpty()) {
            App.context.resources.getString(id)
        } else {
            App.context.resources.getString(id, str)
        }

    suspend fun handleResponse(
        checkResultEnsureCode: Boolean,
        response: Any?,
        success: suspend () -> Unit,
        fail: suspend (String) -> Unit
    ) {
        try {
            if (response == null) {
                fail(getErrorMessage(response))
                return
            }
            // Without the code check any non-null response counts as success.
            if (!checkResultEnsureCode) {
                success()
            } else {
                // A response that is not a BaseResponse throws here and ends in the catch below,
                // which reports the network error string.
                val baseResponse = response as BaseResponse
                when {
                    baseResponse.success() -> {
                        success()
                    }
                    // Codes 4000 and 422 fail with the server message, the same as the else
                    // branch.
                    baseResponse.code == "4000" -> {
                        fail(getErrorMessage(response))
                    }
                    baseResponse.code == "422" -> {
                        fail(getErrorMessage(response))
                    }
                    // The logout flag is posted before fail runs, so observers learn of it even if
                    // fail throws.
                    baseResponse.code == "30001" -> {
                        forceLogoutLiveData.postValue(true)
                        fail(getErrorMessage(response))
                    }
                    baseResponse.code == "50000" -> {
                        upgradeLiveData.postValue(
                            UpgradingBean(
                                baseResponse.code.toInt(),
                                getErrorMessage(response)
                            )
                        )
                    }
                    else -> {
                        fail(getErrorMessage(response))
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by success or fail also land here, so an exception inside success
            // becomes a fail call with the network error text.
            e.logError()
            try {
                fail(getString(R.string.net_error_network))
            } catch (e: Exception) {
                e.logError()
            }
        }
    }

    fun getErrorMessage(response: Any?): String {
        return try {
            // For example, a message of "Token expired" is returned unchanged; an empty message
            // gives net_error_network and a non-BaseResponse gives net_fail_access.
            if (response == null) {
                getString(R.string.net_fail_access)
            } else {
                val baseResponse = response as BaseResponse
                val message = baseResponse.message
                if (!message.isNullOrEmpty()) {
                    message
                } else {
                    getString(R.string.net_error_network)
                }

            }
        } catch (e: Exception) {
            getString(R.string.net_fail_access)
        }

    }

    /**
     * HTTP errors start from a fixed text per status code, and a message parsed from the error
     * body as BaseResponse replaces it; a 404 whose body has a message shows that message, one
     * without shows the fixed 404 text.
     */
    fun handleError(it: Throwable, error: (String) -> Unit) {
        var errorMsg = ""
        if (it is SocketTimeoutException) {
            errorMsg = getString(R.string.net_timeout_exception)
        } else if (it is UnknownHostException) {
            errorMsg = getString(R.string.net_error_network)
        } else if (it is HttpException) {
            try {
                errorMsg = when (it.code()) {
                    401 -> "需要身份验证后才能获取所请求的内容,类似于403错误.不同点是.401错误后,只要正确输入帐号密码,验证即可通过."
                    403 -> "客户端没有权利访问所请求内容,服务器拒绝本次请求."
                    404 -> "服务器找不到所请求的资源"
                    406 -> "在进行服务器驱动内容协商后,没有发现合适的内容传回给客户端."
                    408 -> "请求超时,不确定是否是SocketTimeoutException"
                    410 -> "所请求的资源已经被删除"
                    500 -> "服务器遇到未知的无法解决的问题"
                    502 -> "服务器作为网关且从上游服务器获取到了一个无效的HTTP响应"
                    503 -> "由于临时的服务器维护或者过载,服务器当前无法处理请求"
                    504 -> "服务器作为网关且不能从上游服务器及时的得到响应返回给客户端."
                    else -> ""
                }
                // string() consumes the error body, so it can be read only once here.
                it.response()?.errorBody()?.run {
                    gson.fromJson(
                        string(),
                        BaseResponse::class.java
                    ).message?.let {
                        errorMsg = it
                    }
                }
            } catch (e: Exception) {
                e.logError()
            }
            // Codes outside the table with no usable body message fall back to a text chosen by
            // whether the device reports a network connection.
            if (errorMsg.isNullOrEmpty())
                errorMsg =
                    getString(if (GlobalValueLib.isNetworkConnected()) R.string.net_error_network else R.string.net_not_http)
        } else {
            errorMsg = getString(if (GlobalValueLib.isNetworkConnected()) R.string.net_error_network else R.string.net_not_http)
        }
        // Logging happens before the callback, so the throwable is recorded even if error throws.
        it.logError()
        error(errorMsg)
    }

    fun <Y, CallBean> uploadFile(
        uri: Uri,
        baseUrl: String,
        service: Class<Y>,
        enqueue: (Y, MultipartBody.Builder, Callback2<CallBean>) -> Unit,
        loading: (progress: Int) -> Unit,
        success: (CallBean) -> Unit,
        error: (msg: String) -> Unit
    ) {
        // If decoding or saving returns null, nothing is uploaded and no callback runs; otherwise
        // it is the saved file.
        AppDirectories.saveBitmap(ImageUtils.decodeSampledBitmap(uri))?.let {
            // Lazy so that the request body, the service and enqueue all share the same single
            // callback instance.
            val callback = lazy {
                object : Callback2<CallBean>() {
                    /**
                     * The same callback goes to both the request progress body and the client's
                     * response progress body, so loading may receive both kinds of progress.
                     */
                    override fun onProgress(total: Long, current: Long, progress: Int) {
                        super.onProgress(total, current, progress)
                        loading(progress)
                    }

                    /**
                     * The saved file is deleted first; success needs HTTP status 200 and a
                     * non-null body, and every other outcome reports tips_failed.
                     */
                    override fun onResult(call: Call<CallBean?>?, response: Response<CallBean?>?) {
                        it.delete()
                        if (response != null && response.code() == 200) {
                            response.body()?.apply {
                                success(this)
                                return
                            }
                        }
                        error(getString(R.string.tips_failed))
                    }

                    /**
                     * A transport failure reports tips_failed and also deletes the saved file.
                     */
                    override fun onFailure(call: Call<CallBean?>, t: Throwable) {
                        error(getString(R.string.tips_failed))
                        it.delete()
                    }
                }
            }
            val builderPackage =
                MultipartBody.Builder().setType(MultipartBody.FORM)
            val requestFile = RequestBody
                .create("image/*".toMediaTypeOrNull(), it)
            builderPackage.run {
                // The part's file name is the current epoch milliseconds plus .jpg, and its body
                // reports upload progress through the shared callback.
                addFormDataPart(
                    "file",
                    "${System.currentTimeMillis()}.jpg",
                    ProgressRequestBody(requestFile, callback.value)
                )
                addFormDataPart("sign", "YOUR_UPLOAD_SIGN")
                // enqueue receives the progress-reporting service, the form builder with file and sign
                // parts already added, and the callback, and is responsible for making the call.
                enqueue(
                    createService(baseUrl, service, callback.value),
                    this,
                    callback.value
                )
            }
        }
    }
}
