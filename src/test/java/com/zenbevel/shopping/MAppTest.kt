/*
 * Checks under Robolectric that the manifest's application is MApp and that it becomes App.context
 * and counts as the main process. It also checks that the device language is stored in AppPrefs on
 * first start and that the package reports its versionName.
 */
package com.zenbevel.shopping

import org.robolectric.RuntimeEnvironment
import app.prefs2.AppPrefs
import app.util.LocaleManager
import com.zenbevel.library.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MAppTest {

    @Test
    fun startsAsTheManifestsApplication() {
        // The cast fails the test if the manifest names any application class other than MApp.
        val app = RuntimeEnvironment.getApplication() as MApp
        assertSame(app, App.context)
        assertEquals(true, app.isMainProcess())
        // the first start picks the app's language from the device and keeps it
        assertEquals(LocaleManager.chineseTag, AppPrefs.language)
        assertTrue(app.packageManager.getPackageInfo(app.packageName, 0).versionName == "1.0.0")
    }
}
