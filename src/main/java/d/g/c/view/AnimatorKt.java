/*
 * Adapts a Kotlin function into a ValueAnimator update listener, which hands the function each
 * animated value as a Float.
 */
package d.g.c.view;

import android.animation.ValueAnimator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnimatorKt {
    public static final void addFloatUpdateListener(ValueAnimator $this$addUpdateListener, final Function1<? super Float, Unit> block) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$addUpdateListener, "$this$addUpdateListener");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(block, "block");
        $this$addUpdateListener.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator it) {
                // Values that are not floats are reported as 0
                Object obj = it.getAnimatedValue();
                // Setting obj to null first makes the cast below safe. An animator built with
                // ofInt produces Integer values, so its callback would receive 0 on every frame.
                if (!(obj instanceof Float)) {
                    obj = null;
                }
                Float f = (Float) obj;
                block.invoke(f != null ? f : Float.valueOf(0));
            }
        });
    }
}
