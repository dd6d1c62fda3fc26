/*
 * Maps the four animator listener events to four optional callbacks, each of which receives the
 * animator. A null callback makes that event do nothing. The callbacks are fixed at construction.
 */
package app.ui.transition;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class CallbackAnimatorListener implements Animator.AnimatorListener {
  private final Function1<Animator, Unit> onCancelCallback;
  private final Function1<Animator, Unit> onEndCallback;
  private final Function1<Animator, Unit> onRepeatCallback;
  private final Function1<Animator, Unit> onStartCallback;

  /**
   * The parameters come in the order start, end, cancel, repeat, which differs from the order of
   * the fields; withEndAction passes its callback second to fill the end slot.
   */
  public CallbackAnimatorListener(Function1<? super Animator, Unit> onStartCallback, Function1<? super Animator, Unit> onEndCallback, Function1<? super Animator, Unit> onCancelCallback, Function1<? super Animator, Unit> onRepeatCallback) {
    // The unchecked casts only narrow the wildcard types; each function is still only given
    // Animators.
    this.onStartCallback = (Function1<Animator, Unit>) onStartCallback;
    this.onEndCallback = (Function1<Animator, Unit>) onEndCallback;
    this.onCancelCallback = (Function1<Animator, Unit>) onCancelCallback;
    this.onRepeatCallback = (Function1<Animator, Unit>) onRepeatCallback;
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    // Each handler reads its field into a local and null-checks it before invoking, so an unset
    // slot is skipped.
    Function1<Animator, Unit> callback = this.onCancelCallback;
    if (callback != null) {
      Unit result = (Unit) callback.invoke(animator);
    }
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // On Android this also runs after onAnimationCancel, so code here must not assume the
    // animation reached its final value.
    Function1<Animator, Unit> callback = this.onEndCallback;
    if (callback != null) {
      Unit result = (Unit) callback.invoke(animator);
    }
  }

  @Override
  public void onAnimationRepeat(Animator animator) {
    // Runs once per repeat cycle, and only for animators set to repeat.
    Function1<Animator, Unit> callback = this.onRepeatCallback;
    if (callback != null) {
      Unit result = (Unit) callback.invoke(animator);
    }
  }

  @Override
  public void onAnimationStart(Animator animator) {
    Function1<Animator, Unit> callback = this.onStartCallback;
    if (callback != null) {
      Unit result = (Unit) callback.invoke(animator);
    }
  }
}
