/*
 * Builds an intent that opens the system app-details settings page for this app, using the package
 * name read from the package manager.
 */
package app.util

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.Settings
import com.zenbevel.library.App

object PackageHelper {

    fun createAppSettingsIntent(): Intent {
        return Intent().apply {
            // NEW_TASK lets the intent be started from a non-Activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageInfo2.packageName, null)
        }
    }

    /**
     * The package manager is queried again on each access, with flags 0.
     */
    @Suppress("DEPRECATION")
    val packageInfo2: PackageInfo
        get() = App.context.run { packageManager.getPackageInfo(packageName, 0) }
}
