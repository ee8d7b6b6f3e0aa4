/*
 * Lazily creates one Retrofit service through ApiClient and caches it under synchronized access.
 * clearService drops it, so the next getService builds a new one.
 */
package download

import app.network.ApiClient

object ServiceHolder {
    var cachedService: Any? = null
        @Synchronized
        get
        @Synchronized
        set

    @Synchronized
    fun <T> getService(url: String, service: Class<T>): T {
        // Once cached, later calls ignore their url and class and return the stored instance.
        cachedService = if (cachedService == null) createService(url, service) else cachedService

        return service.cast(cachedService)!!
    }

    fun <T> createService(url: String, service: Class<T>): T {
        val apiClient = ApiClient.initWithBaseUrl(url)
        return apiClient.retrofit.create(service)
    }

    @Synchronized
    fun clearService() {
        cachedService = null
    }
}
