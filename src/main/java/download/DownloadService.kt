/*
 * Retrofit calls that stream a file from an absolute URL, whole or by byte range.
 */
package download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>

    /**
     * A null range sends no Range header.
     */
    @Streaming
    @GET
    fun downloadFileFromRange(@Url url: String, @Header("Range") range: String?): Call<ResponseBody>
}
