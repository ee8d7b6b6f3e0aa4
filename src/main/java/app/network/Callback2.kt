package app.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback that also hears how far an upload or download has got.
 */
abstract class Callback2<T> : Callback<T?> {

    open fun onProgress(total: Long, current: Long, progress: Int) {}

    abstract fun onResult(call: Call<T?>?, response: Response<T?>?)

    override fun onResponse(call: Call<T?>, response: Response<T?>) = onResult(call, response)
}
