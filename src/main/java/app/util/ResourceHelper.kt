package app.util

import androidx.core.content.ContextCompat
import com.zenbevel.library.App

/**
 * Resource lookups for code that holds no context of its own; they follow the app's language.
 */
object ResourceHelper {

    fun getColor(colorRes: Int): Int = ContextCompat.getColor(App.context, colorRes)

    fun getString(resId: Int, vararg args: Any): String =
        if (args.isEmpty()) App.context.getString(resId) else App.context.getString(resId, *args)
}
