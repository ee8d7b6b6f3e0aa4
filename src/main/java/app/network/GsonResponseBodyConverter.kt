package app.network

import retrofit2.Converter
import net.intercept.e0_2

class GsonResponseBodyConverter<T> : Converter<e0_2, T> {
    /**
     * Returns the raw stream unparsed; T must accept an InputStream or the caller's cast fails.
     */
    override fun convert(value: e0_2): T {
        return value.byteStream() as T
    }

}
