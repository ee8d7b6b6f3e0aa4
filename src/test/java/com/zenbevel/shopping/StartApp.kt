/*
 * Walks the app's screens without user input. Each loop pass launches the activity the last intent
 * names, lets the clock and the real network run until that activity starts another or six seconds
 * pass, then prints and draws what it shows. Only the launcher intent and intents the app itself
 * starts are followed, up to twenty screens, so the walk stops at the first screen that starts
 * nothing. Native graphics mode is what gives draw real pixels.
 */
package com.zenbevel.shopping

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.ShopServer
import java.io.File
import java.time.Duration

/**
 * Starts the app the way a device does, with Robolectric as the host: the stub shop server runs,
 * the app's launcher activity starts and gets the window focus, the clock runs, and every activity
 * the app starts is followed. Each screen it reaches is printed (the activity and the texts it
 * shows, dialogs included) and drawn to target/screens/NN-Activity.png. It does no tapping: where
 * the app waits for the user, the run ends. Run with `mvn -B -q test -Pstart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Cleared and recreated whenever the class is instantiated, so each run's pictures replace the
     * previous ones.
     */
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }

    @Test
    fun start() {
        // A server of its own rather than ShopTest's shared one, stopped at the end.
        val server = ShopServer().start()
        // Set before the launcher starts, so the app reads this server's address.
        System.setProperty("shop.baseUrl", server.baseUrl)
        println("Stub shop server at ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        // Null when no launcher activity is declared, in which case the loop never runs.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown = 0
        // The twenty-screen limit ends the walk even if screens keep starting one another.
        while (intent != null && shown < 20) {
            val controller = launch(intent)
            val activity = controller.get()
            runFor(activity)
            show(activity, ++shown)
            // Takes the intent that runFor only peeked at; null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
            // A finishing activity is destroyed, while one left open is only stopped, as it would
            // be behind the next screen.
            if (activity.isFinishing) controller.pause().stop().destroy() else controller.pause().stop()
        }
        println(if (shown > 0) "The app now waits for the user." else "No launcher activity.")
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): ActivityController<Activity> {
        // The intent's component supplies the class; an intent without one fails on the !!.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // Focus is handed over explicitly after setup, as on a device.
        return Robolectric.buildActivity(cls, intent).setup().also { it.windowFocusChanged(true) }
    }

    /** Lets time pass on the main thread while the network calls answer, until the app starts another activity or 6 s have gone. */
    private fun runFor(activity: Activity) {
        // Sixty passes of 100 ms of looper time make the six seconds, and the 20 ms real sleep
        // lets network threads post answers between passes.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            // peek leaves the intent queued, so start() can take it afterwards.
            if (shadowOf(activity).peekNextStartedActivity() != null) return
        }
    }

    private fun show(activity: Activity, n: Int) {
        // Earlier screens' dialogs stay in the shown list, so only dialogs still showing whose
        // context unwraps to this activity are kept.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context) == activity }
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
        dialogs.forEach { d -> println("   [dialog]"); texts(d.window!!.decorView).forEach { println("     $it") } }
        // A two-digit step number before the class name keeps the files sorted in visit order.
        val file = File(screens, "%02d-%s.png".format(n, activity.javaClass.simpleName))
        file.outputStream().use { draw(activity, dialogs).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   -> ${file.path}")
    }

    /**
     * Unwraps ContextWrappers until an Activity is found, and returns null when the chain ends
     * without one.
     */
    private fun activityOf(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { activityOf(it) }

    /** The visible texts of a window, top to bottom as laid out. */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        // Texts are trimmed and empty ones dropped, so blank fields do not clutter the printout.
        if (view is TextView) return listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    /** The activity's window with its dialogs over it, dimmed behind them, as the screen shows them. */
    private fun draw(activity: Activity, dialogs: List<Dialog>): Bitmap {
        val decor = activity.window.decorView
        // Sized from the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        dialogs.forEach { d ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            val v = d.window!!.decorView
            val x = (bitmap.width - v.width) / 2f
            // Dialogs are always centred horizontally, and their vertical place follows the window
            // gravity. For example, a 600-pixel-high bottom dialog on a 1600-pixel bitmap is drawn
            // at y 1000, and one with neither top nor bottom gravity at 500.
            val y = when (d.window!!.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.BOTTOM -> (bitmap.height - v.height).toFloat()
                Gravity.TOP -> 0f
                else -> (bitmap.height - v.height) / 2f
            }
            // save and restore undo the translation, so the next dialog is placed from the
            // bitmap's origin.
            canvas.save()
            canvas.translate(x, y)
            v.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
