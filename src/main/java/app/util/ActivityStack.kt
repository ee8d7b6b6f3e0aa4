/*
 * Tracks at most three activities in push order; pushing a fourth one finishes and drops the
 * oldest.
 */
package app.util

import android.app.Activity

object ActivityStack {

    private val activities = mutableListOf<Activity>()

    fun pushActivity(activity: Activity) {
        if (activities.size >= 3) {
            val oldest = activities[0]
            activities.removeAt(0)
            oldest.finish()
        }
        activities.add(activity)
    }

    /**
     * Activities that are not tracked are ignored.
     */
    fun removeActivity(activity: Activity) {
        if (activities.contains(activity)) {
            activities.remove(activity)
        }
    }

}
