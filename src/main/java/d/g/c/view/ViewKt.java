/*
 * Provides extension helpers on views: theme-based click backgrounds, change-animating layout
 * transitions, lazily generated ids, visibility toggles, click listeners and theme-wrapped
 * contexts. dpToPx and pxToDp scale by DisplayScale's shared density, and DimensionResolver calls
 * dpToPx to turn dp values into pixels. Both conversions return 0 for null or zero input without
 * reading the density.
 */
package d.g.c.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util.ThemeAttrIds;
import app.util.ThemeResourcesKt;

import kotlin.jvm.internal.Intrinsics;

public final class ViewKt {
    public static final void setClickBackground(View $this$addClickBackground, boolean isSecondary) {
        Intrinsics.checkNotNullParameter($this$addClickBackground, "$this$addClickBackground");
        Context context = $this$addClickBackground.getContext();
        // isSecondary selects which theme attribute id is looked up; the resourceId of the result
        // becomes the background resource.
        int background = ThemeResourcesKt.getInternalResource(context, isSecondary ? ThemeAttrIds.themeSecondary : ThemeAttrIds.themePrimary).resourceId;
        $this$addClickBackground.setBackgroundResource(background);
    }

    public static final LayoutTransition animateLayoutChanges(ViewGroup $this$animateLayoutChanges) {
        Intrinsics.checkNotNullParameter($this$animateLayoutChanges, "$this$animateLayoutChanges");
        LayoutTransition transition = new LayoutTransition();
        // Enabling CHANGING animates size changes inside the group, not only children being added
        // or removed; the transition is returned so the caller can tune it further.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        $this$animateLayoutChanges.setLayoutTransition(transition);
        return transition;
    }

    public static final int ensureViewId(View $this$ensureViewId) {
        // A null view yields NO_ID. Otherwise an id is generated only when none is set, so
        // repeated calls on the same view return the same id.
        if ($this$ensureViewId != null) {
            if ($this$ensureViewId.getId() == View.NO_ID) {
                $this$ensureViewId.setId(View.generateViewId());
            }
            return $this$ensureViewId.getId();
        }
        return View.NO_ID;
    }

    public static final boolean isVisible(View $this$isVisible) {
        Intrinsics.checkNotNullParameter($this$isVisible, "$this$isVisible");
        return $this$isVisible.getVisibility() == View.VISIBLE;
    }

    public static final void setGone(View $this$isGone, boolean shouldBeGone) {
        Intrinsics.checkNotNullParameter($this$isGone, "$this$isGone");
        // GONE removes the view from layout, whereas setInvisible keeps its space.
        $this$isGone.setVisibility(shouldBeGone ? View.GONE : View.VISIBLE);
    }

    public static final void setInvisible(View $this$isInvisible, boolean shouldBeInvisible) {
        Intrinsics.checkNotNullParameter($this$isInvisible, "$this$isInvisible");
        $this$isInvisible.setVisibility(shouldBeInvisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static final void setOnClick(final View $this$setOnClickListener, final kotlin.jvm.functions.Function0<kotlin.Unit> block) {
        Intrinsics.checkNotNullParameter($this$setOnClickListener, "$this$setOnClickListener");
        Intrinsics.checkNotNullParameter(block, "block");
        $this$setOnClickListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                block.invoke();
            }
        });
    }

    public static final void setVisible(View $this$isVisible, boolean shouldBeVisible) {
        Intrinsics.checkNotNullParameter($this$isVisible, "$this$isVisible");
        // Hiding uses GONE, so setVisible(false) has the same effect as setGone(true).
        $this$isVisible.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
    }

    public static final float pxToDp(Number $this$pxToDp) {
        // The value is truncated to int before dividing: 10.7 px at density 3.0 becomes 10 / 3 =
        // 3.33 dp.
        int pixels = $this$pxToDp != null ? $this$pxToDp.intValue() : 0;
        if (pixels == 0) {
            return 0;
        }
        return pixels / DisplayScale.INSTANCE.getDensity();
    }

    public static final int dpToPx(Number $this$dpToPx) {
        float dp = $this$dpToPx != null ? $this$dpToPx.floatValue() : 0.0f;
        if (dp == 0.0f) {
            return 0;
        }
        // The cast truncates toward zero: 1.5 dp at density 2.625 is 3.94 px and becomes 3.
        return (int) (dp * DisplayScale.INSTANCE.getDensity());
    }

    public static final androidx.appcompat.view.ContextThemeWrapper wrapWithStyle(Context $this$withStyle, int resId) {
        Intrinsics.checkNotNullParameter($this$withStyle, "$this$withStyle");
        // Returns a new context that applies the given style resource on top of the receiver's
        // theme.
        return new androidx.appcompat.view.ContextThemeWrapper($this$withStyle, resId);
    }
}
