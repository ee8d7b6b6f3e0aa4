/*
 * Returns the response body's raw byte stream cast to T, without parsing it.
 */
package app.network

import retrofit2.Converter
import okhttp3.ResponseBody

class GsonResponseBodyConverter<T> : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T {
        return value.byteStream() as T
    }

}
