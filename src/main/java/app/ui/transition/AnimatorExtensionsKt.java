/*
 * Adds a listener that calls callback when the animator ends, and returns the same animator so
 * calls can be chained.
 */
package app.ui.transition;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AnimatorExtensionsKt {

  public static final Animator withEndAction(Animator animator, final Function1<? super Animator, Unit> callback) {
    Intrinsics.checkNotNullParameter(animator, "$this$withEndAction");
    Intrinsics.checkNotNullParameter(callback, "callback");
    // Only the end slot is filled; Android also ends an animator after cancelling it, so callback
    // runs after a cancel too.
    animator.addListener(new CallbackAnimatorListener(null, callback, null, null));
    return animator;
  }
}
