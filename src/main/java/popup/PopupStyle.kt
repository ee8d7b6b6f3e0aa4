/*
 * Exposes the library's alpha animation style resource as the popup default.
 */
package popup

import com.zenbevel.library.R

object PopupStyle {
    val popAnimAlpha = R.style.popAnimAlpha
}
