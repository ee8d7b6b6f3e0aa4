/*
 * Gives Robolectric's ContentResolver a fixed, empty answer for the app's persisted URI grants, so
 * the query returns instead of throwing in a runtime without the system service; it applies only
 * where a test's configuration registers this shadow.
 */
package com.zenbevel.shopping

import android.content.ContentResolver
import android.content.UriPermission
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContentResolver

/**
 * Android's ContentResolver asks the system's UriGrantsManager for the URI grants an app has
 * persisted; Robolectric has no such service, so the call throws. Baidu's statistics SDK asks on a
 * thread of its own, and once Bugly's crash handler is in, that uncaught throw ends the process as
 * it would on a device. The platform's answer for this app is given here: no grants.
 */
@Implements(ContentResolver::class)
class ShadowPersistedUriGrants : ShadowContentResolver() {

    /**
     * Robolectric calls this in place of the real method, and the empty list stands for no
     * persisted grants.
     */
    @Implementation
    protected fun getOutgoingPersistedUriPermissions(): List<UriPermission> = emptyList()
}
