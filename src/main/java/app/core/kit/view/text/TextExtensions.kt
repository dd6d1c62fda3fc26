package app.core.kit.view.text

import android.widget.TextView
import app.ui.text.TextViewExtensionsKt

/** Kotlin extension forms of the text helpers in [TextViewExtensionsKt]. */

/** Id 0 clears the text. */
fun TextView.setTextRes(stringResId: Int) = TextViewExtensionsKt.textRes(this, stringResId)

/** The string resource with its placeholders filled from [formatArgs] in order. */
fun TextView.setFormattedText(resId: Int, vararg formatArgs: Any?) = TextViewExtensionsKt.setText(this, resId, *formatArgs)
