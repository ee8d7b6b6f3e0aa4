package app.network

import com.google.gson.Gson
import retrofit2.Converter
import net.intercept.c0_2
import net.intercept.x_2

/**
 * Serialises every request body as JSON with a new default Gson per call.
 */
class GsonRequestBodyConverter<T> : Converter<T, c0_2> {
    override fun convert(value: T): c0_2 {
        return c0_2.Companion.d(x_2.f.b("application/json"), Gson().toJson(value))
    }
}
