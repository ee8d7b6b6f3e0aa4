/*
 * Wraps one Retrofit call in two ways to run it. execute blocks and throws HttpException on a
 * non-2xx status. request enqueues the call and turns every failure into one network error string.
 */
package http

import com.zenbevel.library.App
import com.zenbevel.library.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * One API call as the view models use it: run it on the calling thread (execute) or in the
 * background with callbacks (request).
 */
class ObservableResult<T>(private val call: Call<T>) {

    /**
     * Blocks until the answer arrives: its body, or null for an empty one. A status other than
     * 2xx is thrown as HttpException so the caller can tell the user what the server said.
     */
    fun execute(): T? {
        val response = call.execute()
        if (!response.isSuccessful) throw HttpException(response)
        return response.body()
    }

    fun request(success: (T) -> Unit, error: (String) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // A 2xx answer with an empty body also goes to error, so success always gets a
                // non-null body; the server's status and message are not passed on.
                if (response.isSuccessful && body != null) success(body)
                else error(App.context.getString(R.string.net_error_network))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                error(App.context.getString(R.string.net_error_network))
            }
        })
    }
}
