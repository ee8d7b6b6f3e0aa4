/*
 * Builds Retrofit and OkHttp clients with one shared setup: a disk cache, auth headers, body
 * logging and 90-second timeouts. Each new ApiClient reads the companion's base URL while it
 * builds its Retrofit instances, so that URL has to be set before construction. Each call to
 * createHttpClient makes a separate OkHttp client. Download calls go through their own Retrofit
 * service with a fixed base URL.
 */
package app.network

import adapter.CustomCallAdapterFactory
import android.content.Context
import com.zenbevel.library.App
import download.DownloadService
import global.GlobalValueLib
import java.net.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import util.Logger
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class ApiClient {


    /**
     * Must stay declared before retrofit, because property initializers run in order and
     * createRetrofit reads the cache directory from it.
     */
    private val context: Context = App.context
    var retrofit: Retrofit = createRetrofit()

    init {
        // Built once during construction; the result is not kept
        createRetrofitWithCustomConverter()
    }

    val httpClient: OkHttpClient = createHttpClient()
    companion object {


        // Builds a whole new ApiClient on each call just to return its lazily created download
        // service.
        fun getDownloadApi(): DownloadService {
            val apiClient = ApiClient()
           return  apiClient.downloadApi
        }

        // Read only while an ApiClient is constructed, so changing it leaves instances already
        // built on their old URL.
        var baseUrl: String = ""

        fun updateBaseUrl(httpUrl: String) {
            baseUrl = httpUrl
        }

        // Every call builds a new client for the given base URL
        fun initWithBaseUrl(base_http_url: String): ApiClient {
            baseUrl = base_http_url
            val instance: ApiClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                ApiClient().apply {
                    // These limits apply to this instance's httpClient; the clients inside
                    // retrofit come from their own createHttpClient calls.
                    httpClient.dispatcher.maxRequests = 20
                    httpClient.dispatcher.maxRequestsPerHost = 10
                }
            }
            return instance
        }
    }

    class AuthInterceptor : Interceptor {
        /**
         * Header values are read from GlobalValueLib at request time, so a new token takes effect
         * on the next request; addHeader appends rather than replacing a header of the same name.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("Authorization", "Bearer " + GlobalValueLib.getToken())
            builder.addHeader("Accept-Language", GlobalValueLib.getLanguage())
            builder.addHeader("DeviceId", GlobalValueLib.getDeviceId())
            builder.addHeader("otSource", "android")
            builder.addHeader("Accept", "*/*")
            builder.addHeader("Connection", "keep-alive")
            request = builder.build()
            return chain.proceed(request)
        }
    }

    class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.log(message)
        }
    }

    fun createHttpClient(): OkHttpClient {
        val cacheSize = 20 * 1024 * 1024 // 20 miB
        val cacheDirectory = context.cacheDir
        // The auth interceptor is added before the logger, so logged requests already carry the
        // added headers.
        val builder = OkHttpClient.Builder()
            .cache(Cache(cacheDirectory, cacheSize.toLong()))
            .addInterceptor(createAuthInterceptor())
            .addInterceptor(createLoggingInterceptor())
        // NO_PROXY makes connections bypass any system proxy.
        val okHttpClient =  builder
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .build()
        return okHttpClient
    }

    fun createRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
        try {
            // If Retrofit rejects the current baseUrl, the fixed fallback host below is used
            // instead.
            builder.baseUrl(baseUrl)
        } catch (e: Exception) {
            builder.baseUrl("http://www.xxx.com")
        }
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        // Retrofit asks call adapter factories in the order added, so the RxJava2 factory gets the
        // first chance at each return type.
        builder.addCallAdapterFactory(CustomCallAdapterFactory.create())
        builder.client(createHttpClient())
        return builder.build()
    }

    fun createRetrofitWithCustomConverter():Retrofit{
        val builder = Retrofit.Builder()
        try {
            builder.baseUrl(baseUrl)
        } catch (e: Exception) {
            builder.baseUrl("http://www.xxx.com")
        }

        builder.addConverterFactory(CustomConverterFactory())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.addCallAdapterFactory(CustomCallAdapterFactory.create())
        builder.client(createHttpClient())
        return builder.build()
    }
    fun createAuthInterceptor(): Interceptor {
        return AuthInterceptor()
    }

    val downloadApi: DownloadService by lazy {
        createDownloadApi()
    }

    fun createDownloadApi(): DownloadService {
        val builder = OkHttpClient.Builder()
            .addInterceptor(createLoggingInterceptor())
        // No converter factory is added, so the service works with Retrofit's built-in types such
        // as ResponseBody, and callbacks run on one background thread.
        return Retrofit.Builder()
            .baseUrl("http://www.xxx.com")
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .build()
            .create(DownloadService::class.java)
    }

    @Synchronized
    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor(HttpLogger())
        // BODY level logs request and response headers and full bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        return logging
    }
}
