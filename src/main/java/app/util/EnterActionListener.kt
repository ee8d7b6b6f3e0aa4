/*
 * Sends the text of an EditText to a callback when its IME action fires. The constructor sets that
 * action on the field, and onEditorAction hides the keyboard before passing the current text.
 */
package app.util

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

class EnterActionListener(
    private val editText: EditText,
    private val imeAction: Int,
    private val callback: (String) -> Unit
) : OnEditorActionListener {

    init {
        editText.imeOptions = imeAction
    }

    override fun onEditorAction(textView: TextView?, keyCode: Int, event: KeyEvent?): Boolean {
        // The second parameter carries the editor action id. A hardware Enter counts only on key
        // down, so one press fires once. If textView is null, the event is still consumed without
        // running the callback.
        if (keyCode == imeAction || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            textView?.let {
                DisplayUtil.hideKeyboard(textView)
                callback(it.text.toString())
            }
            return true
        }
        return false
    }
}
