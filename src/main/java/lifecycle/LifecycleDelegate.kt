/*
 * Three callbacks that an activity forwards to a helper as its lifecycle moves.
 */
package lifecycle

/**
 * Lets a helper follow the resume, pause and destroy of the activity it is set on.
 */
interface LifecycleDelegate {
    fun onResume()
    fun onPause()
    fun onDestroy()
}
