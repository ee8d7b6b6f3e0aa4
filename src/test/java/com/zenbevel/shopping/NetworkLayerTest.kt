/*
 * Drives ChangeNickNameViewModel.updateNickname against ShopTest's server and checks three
 * outcomes: a forced logout without a token, the server's message for an empty nickname, and one
 * network-error toast when no server answers. Each test waits for a toast before it reads the view
 * model's LiveData, because the answer arrives asynchronously.
 */
package com.zenbevel.shopping

import com.zenbevel.shopping.model.ChangeNickNameViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * A view model's call through BaseViewModel reaches the server, and the answer's code decides
 * what the user sees.
 */
class NetworkLayerTest : ShopTest() {

    @Test
    fun withoutTokenTheServersRefusalIsShown() {
        val vm = ChangeNickNameViewModel()
        vm.updateNickname("新名字")
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(true, vm.forceLogoutLiveData.value)
        assertEquals(false, vm.nicknameUpdated.value)
    }

    @Test
    fun aFailureShowsTheServersMessage() {
        loginAs()
        val vm = ChangeNickNameViewModel()
        vm.updateNickname("")
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        assertEquals(false, vm.nicknameUpdated.value)
    }

    @Test
    fun anUnreachableServerShowsTheNetworkError() {
        loginAs()
        // The base URL points at a local port the test expects to be unreachable, and
        // ServiceHolder is cleared after the change so that the next call is made against this
        // URL.
        app.network.ApiClient.baseUrl = "http://127.0.0.1:1/"
        download.ServiceHolder.clearService()
        val vm = ChangeNickNameViewModel()
        vm.updateNickname("新名字")
        waitUntil { ShadowToast.shownToastCount() > 0 }
        // The sleep and the second idle give any late second failure time to post its own toast,
        // so that the count of one below means something.
        Thread.sleep(100)
        looper.idle()
        // one failure, one message
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
    }
}
