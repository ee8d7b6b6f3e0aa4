package app.network

import adapter.CustomCallAdapterFactory
import android.content.Context
import com.zenbevel.library.App
import download.DownloadApi
import global.GlobalValueLib
import java.net.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import util.Logger
import net.intercept.c_2
import net.intercept.d0_2
import net.intercept.w_2
import net.intercept.z_2
import y4.a_2
import y4.b_2

class ApiClient {


    private val context: Context = App.context
    /**
     * Reads baseUrl as it is at construction, so updateBaseUrl only affects clients built
     * afterwards.
     */
    var retrofit: Retrofit = createRetrofit()

    init {
        // Built once during construction; the result is not kept
        createRetrofitWithCustomConverter()
    }

    val httpClient: z_2 = createHttpClient()
    companion object {


        fun getDownloadApi(): DownloadApi {
            val apiClient = ApiClient()
           return  apiClient.downloadApi
        }

        var baseUrl: String = ""

        // Changes only the URL used by later ApiClient instances; existing Retrofit objects keep
        // theirs.
        fun updateBaseUrl(httpUrl: String) {
            baseUrl = httpUrl
        }

        // Every call builds a new client for the given base URL
        fun initWithBaseUrl(base_http_url: String): ApiClient {
            // Set before construction because createRetrofit reads baseUrl during ApiClient
            // initialisation.
            baseUrl = base_http_url
            // The lazy delegate is local, so it does not share one instance across calls.
            val instance: ApiClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                ApiClient().apply {
                    httpClient.n().j(20)
                    httpClient.n().k(10)
                }
            }
            return instance
        }
    }

    class AuthInterceptor : w_2 {
        override fun intercept(chain: w_2.a_2): d0_2 {
            var request = chain.request()
            val builder = request.i()
            // Headers are added on every request, so a changed token or language applies without
            // rebuilding the client.
            builder.a("Authorization", "Bearer " + GlobalValueLib.getToken())
            builder.a("Accept-Language", GlobalValueLib.getLanguage())
            builder.a("DeviceId", GlobalValueLib.getDeviceId())
            builder.a("otSource", "android")
            builder.a("Accept", "*/*")
            builder.a("Connection", "keep-alive")
            request = builder.b()
            return chain.proceed(request)
        }
    }

    class HttpLogger : b_2 {
        override fun a(message: String) {
            Logger.log(message)
        }
    }

    fun createHttpClient(): z_2 {
        // 20 * 1024 * 1024 = 20,971,520 bytes of response cache under the app cache directory.
        val cacheSize = 20 * 1024 * 1024 // 20 miB
        val cacheDirectory = context.cacheDir
        val builder = z_2.a_2()
            .c(c_2(cacheDirectory, cacheSize.toLong()))
            .a(createAuthInterceptor())
            .a(createLoggingInterceptor())
        // NO_PROXY makes requests bypass any system proxy.
        val okHttpClient =  builder
            .J(Proxy.NO_PROXY)
            .d(90, TimeUnit.SECONDS)
            .K(90, TimeUnit.SECONDS)
            .L(90, TimeUnit.SECONDS)
            .b()
        return okHttpClient
    }

    fun createRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
        try {
            // An empty or malformed baseUrl throws here, and the placeholder host is used so
            // construction still succeeds.
            builder.baseUrl(baseUrl)
        } catch (e: Exception) {
            builder.baseUrl("http://www.xxx.com")
        }
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.addCallAdapterFactory(CustomCallAdapterFactory.create())
        // Each Retrofit gets its own freshly built HTTP client rather than sharing httpClient.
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
    fun createAuthInterceptor(): w_2 {
        return AuthInterceptor()
    }

    val downloadApi: DownloadApi by lazy {
        createDownloadApi()
    }

    /**
     * The logging client builder is created but not attached; Retrofit uses its default client
     * with a single background thread for callbacks.
     */
    fun createDownloadApi(): DownloadApi {
        val builder = z_2.a_2()
            .a(createLoggingInterceptor())
        return Retrofit.Builder()
            .baseUrl("http://www.xxx.com")
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .build()
            .create(DownloadApi::class.java)
    }

    @Synchronized
    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor(HttpLogger())
        logging.setLevel(a_2.BODY)
        return logging
    }
}
