/*
 * Turns any value into JSON with a new Gson instance per call and sends it as an application/json
 * request body.
 */
package app.network

import com.google.gson.Gson
import retrofit2.Converter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class GsonRequestBodyConverter<T> : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        return Gson().toJson(value).toRequestBody("application/json".toMediaType())
    }
}
