package app.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zenbevel.library.App

/**
 * Toasts may be asked for from network threads, so each one is posted to the main thread.
 */
object ToastUtil {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun show(msg: String) {
        if (msg.isEmpty()) return
        handler.post { Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show() }
    }

    fun show(resId: Int) = show(App.context.getString(resId))
}
