/*
 * Hides the soft keyboard for a view. It can clear focus first, then asks the input method manager
 * to hide input for both window tokens. When the view's context is an Activity, it also marks the
 * window's soft input state as hidden.
 */
package app.keyboard

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import app.util.SafeCast

fun View.hideKeyboard(clearFocus: Boolean = true) {
    hideSoftInput(clearFocus)
    (SafeCast.castOrNull(context, Activity::class))?.let(Activity::setSoftInputHidden)
}

// Keeps the adjust mode and marks the soft input state as hidden.
private fun Activity.setSoftInputHidden() {
    window.apply { setSoftInputMode((attributes.softInputMode and 0xF0) or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) }
}

private fun View.hideSoftInput(clearFocus: Boolean) {
    if (clearFocus) clearFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .run {
            hideSoftInputFromWindow(windowToken, 0)
            // A second call with the application window token also covers a view in a sub-window
            // whose token differs from the top-level one.
            hideSoftInputFromWindow(applicationWindowToken, 0)
        }
}
