/*
 * Small Kotlin extensions that shorten common Android view, fragment and text chores. Each helper
 * stands alone, sharing no state and needing no call order.
 */
package com.evdelix.fastpass.util

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.SpannableKt.addClickSpan
import app.util.SpannableKt.addSpan
import com.google.android.material.textfield.TextInputEditText
import nz.co.skycity.R
import java.util.concurrent.TimeUnit

fun View.onFocusChange(block: (Boolean) -> Unit) {
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> block(hasFocus) }
}

/**
 * V is picked by the caller and is not checked here, so it must match the real view type.
 */
fun <V : View> View.addRoundCorners(cornerRadius: Float, includeHeight: Boolean = false): V {
    clipToOutline = true
    outlineProvider = RoundedOutlineProvider(cornerRadius, includeHeight)
    @Suppress("UNCHECKED_CAST")
    return this as V
}

fun View.fade(dimmed: Boolean, duration: Long = 200L, dimmedAlpha: Float = 0.5f, normalAlpha: Float = 1f) {
    // Animates from the current alpha, so repeated calls only retarget the fade.
    animate().setDuration(duration).alpha(when (dimmed) { true -> dimmedAlpha; else -> normalAlpha}).start()
}

fun View.getTextAttr(attrs: AttributeSet?): String {
    var textValue = ""

    attrs?.let {
        // Asks for the one attribute, so it sits at index 0. Recycling returns the TypedArray to
        // the system. A null attrs gives "".
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        textValue = ta.getString(0)?.toString() ?: ""
        ta.recycle()
    }

    return textValue
}

/**
 * Reaches only direct children, not nested descendants.
 */
fun ViewGroup.activateAll() {
    (0 until childCount).map(::getChildAt).forEach { it.isActivated = true }
}

fun ViewGroup.deactivateAll() {
    (0 until childCount).map(::getChildAt).forEach { it.isActivated = false }
}

@Suppress("UNCHECKED_CAST")
fun <V : Fragment> V.argStr(key: String, fallback: String = ""): String =
    arguments?.getString(key, fallback) ?: fallback

@Suppress("UNCHECKED_CAST")
fun <V : Fragment> V.argInt(key: String, fallback: Int) =
    arguments?.getInt(key, fallback) ?: fallback

/**
 * Trimmed, and "" when the text is null.
 */
val TextInputEditText.value get() = text?.toString()?.trim() ?: ""

/**
 * The pager's first child is taken as its inner RecyclerView. The as? cast leaves things unchanged
 * if it is not.
 */
fun ViewPager2.removeOverScroll() {
    (getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
}

fun SpannableString.clickSpan(context: Context, subStr: String, block:() -> Unit) {
    addClickSpan(this, subStr, false, block)
    // Colours the same substring that was just made clickable.
    addSpan(this, subStr, ForegroundColorSpan(ContextCompat.getColor(context, R.color.sc_copper)))
}

/**
 * Shows milliseconds as minutes and seconds within the hour. 125000 gives " 2:05", and 3725000
 * also gives " 2:05" because whole hours are dropped.
 */
fun formatDuration(duration: Int) =
    "%2d:%02d".format(
        TimeUnit.MILLISECONDS.toMinutes(duration.toLong()) % TimeUnit.HOURS.toMinutes(1L),
        TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) % TimeUnit.MINUTES.toSeconds(1L)
    )

/**
 * Returns the text untrimmed, unlike TextInputEditText.value.
 */
fun EditText.value(): String = text?.toString().orEmpty()
