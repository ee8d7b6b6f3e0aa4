/*
 * After each change, passes the edited text to a callback with all whitespace removed; for
 * example, " 12 34\n" becomes "1234".
 */
package app.util

import android.text.Editable

class WhitespaceStrippingWatcher(
    private val callback: (String) -> Unit
) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable?) {
        callback(s.toString().trim().replace(Regex("\\s"), ""))
    }
}
