/*
 * Lets Kotlin call the ViewKt helpers as extension functions on View and ViewGroup. Each one
 * forwards its receiver and arguments, so the behaviour lives in ViewKt.
 */
package app.core.kit.view

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import d.g.c.view.ViewKt

/** Kotlin extension forms of the view helpers in [ViewKt]. */

/** false maps to GONE. */
fun View.setVisible(visible: Boolean) = ViewKt.setVisible(this, visible)

/** true maps to INVISIBLE, which keeps the view's space. */
fun View.setInvisible(invisible: Boolean) = ViewKt.setInvisible(this, invisible)

fun View.setOnClick(block: () -> Unit) = ViewKt.setOnClick(this, block)

fun ViewGroup.animateLayoutChanges(): LayoutTransition = ViewKt.animateLayoutChanges(this)
