package adapter

import http.ObservableResult
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets API methods return ObservableResult<T>: the call is handed over unstarted.
 */
class CustomCallAdapterFactory : CallAdapter.Factory() {

    companion object {
        fun create(): CustomCallAdapterFactory = CustomCallAdapterFactory()
    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != ObservableResult::class.java || returnType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, ObservableResult<Any>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): ObservableResult<Any> = ObservableResult(call)
        }
    }
}
