package d.g.c.view;

import android.animation.ValueAnimator;

import g.s;
import g.z.c.l;

public final class AnimatorKt {
    /**
     * ofInt or ofArgb animators produce Integer values, so block would only ever receive 0 from
     * them.
     */
    public static final void addFloatUpdateListener(ValueAnimator $this$addUpdateListener, final l<? super Float, s> block) {
        g.z.d.l.e($this$addUpdateListener, "$this$addUpdateListener");
        g.z.d.l.e(block, "block");
        $this$addUpdateListener.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator it) {
                // Values that are not floats are reported as 0
                Object obj = it.getAnimatedValue();
                if (!(obj instanceof Float)) {
                    obj = null;
                }
                Float f = (Float) obj;
                block.invoke(f != null ? f : Float.valueOf(0));
            }
        });
    }
}
