/*
 * Feeds the main screen from three requests that loadData starts together: a version check, the
 * cart red dot load inherited from the base, and the order counts per status for a logged-in user.
 * Replies come back on a network thread, so each one is posted into a private MutableLiveData, and
 * the screen sees it only as read-only LiveData. The navigation category id is plain in-memory
 * state. updateNavCatalogId writes it, getCategoryId reads it, and it stays empty until it is set.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ToastUtil
import com.zenbevel.library.bean.VersionInfo
import com.zenbevel.shopping.bean.StatusTotalBean
import session.UserSession
import shopping.api.ShoppingApi

/**
 * The main screen's start-up loads: the version check, the cart red dot (from the base) and the
 * order counts the "My" tab shows. It also keeps the navigation category the category tab opens
 * on when no other is asked for.
 */
class MainViewModel : ShoppingCartRedDotViewModel<ShoppingApi>() {

    /**
     * Stays without a value unless a newer version is found, because the only postValue is inside
     * that check; a current or failed check gives observers nothing.
     */
    private val versionInfo = MutableLiveData<VersionInfo?>()

    private val statusTotal = MutableLiveData<StatusTotalBean?>()

    // 首页导航的第一个分类
    private var navCatalogId = ""

    fun getLoadingState(): LiveData<Boolean> = loadingLiveData

    fun getVersionInfo(): LiveData<VersionInfo?> = versionInfo

    fun getStatusTotal(): LiveData<StatusTotalBean?> = statusTotal

    fun getCategoryId(): String = navCatalogId

    fun updateNavCatalogId(navCatalogId: String) {
        this.navCatalogId = navCatalogId
    }

    /** Order counts are a user's own: a logged-out start skips them, as the server would refuse. */
    fun loadData() {
        checkVersion()
        loadRedDot()
        if (UserSession.isLoggedIn()) refreshStatus()
    }

    /**
     * The server answers the version it offers. Only one above the installed versionName (dots
     * removed, read by VersionInfo as local_version_code) is posted, so the update page opens for
     * a newer version only. A failed check stays silent: the app starts as it is.
     */
    private fun checkVersion() {
        val local = VersionInfo().local_version_code ?: 0
        // Example: an installed 1.2.3 gives local 123. A server code of "124" is posted. A code of
        // "123", a missing code or a non-number (read as 0) posts nothing.
        httpResponseInSonThread(createApi().getVersionInfo(mapOf("version_code" to local.toString())), error = {}, result = {
            val info = it.data
            if (info != null && (info.version_code?.toIntOrNull() ?: 0) > local) {
                versionInfo.postValue(info)
            }
        })
    }

    // 订单各状态数量
    fun refreshStatus() {
        // Public so it can run apart from loadData. An error shows the server's message as a toast
        // and leaves the last posted counts as they were.
        httpResponseInSonThread(createApi().getStatusTotal(), error = { ToastUtil.show(it) }, result = {
            statusTotal.postValue(it.data)
        })
    }
}
