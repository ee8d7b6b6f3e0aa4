package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Point
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.zenbevel.library.App
import java.lang.ref.WeakReference

object DisplayUtil {

    /**
     * One shared point: the launch screen fills it with the window's real size, and every layout
     * scales against its width (the design is 360 units wide).
     */
    private val screenSize = Point()

    private var activity: WeakReference<Activity>? = null

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /**
     * Until a window has reported its size, the display metrics stand in for it.
     */
    fun getScreenSize(): Point {
        if (screenSize.x == 0 || screenSize.y == 0) {
            val metrics = App.context.resources.displayMetrics
            screenSize.set(metrics.widthPixels, metrics.heightPixels)
        }
        return screenSize
    }

    val statusBarHeight: Int
        get() {
            val resources = (activity?.get() ?: App.context).resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        val manager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Height of one line of text drawn with the paint, for centring text vertically.
     */
    fun getFontHeight(paint: Paint): Float = paint.fontMetrics.let { it.descent - it.ascent }
}
