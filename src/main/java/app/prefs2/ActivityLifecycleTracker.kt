package app.prefs2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import util.Logger

/**
 * Writes each screen's lifecycle to the app's log, so a log shows the path a user took.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        Logger.log("${activity.javaClass.simpleName} created")

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) =
        Logger.log("${activity.javaClass.simpleName} resumed")

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) =
        Logger.log("${activity.javaClass.simpleName} destroyed")
}
