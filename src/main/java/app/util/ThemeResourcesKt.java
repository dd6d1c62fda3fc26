/*
 * Resolves an attribute in the context's current theme into a new TypedValue, following references
 * to their final value.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeResourcesKt {

    public static final TypedValue getInternalResource(@NonNull Context getInternalResource, int attribute) {
        Intrinsics.checkNotNullParameter(getInternalResource, "$this$getInternalResource");
        TypedValue outValue = new TypedValue();
        // The boolean result is ignored, so an attribute missing from the theme returns a
        // TypedValue in its default state.
        getInternalResource.getTheme().resolveAttribute(attribute, outValue, true);
        return outValue;
    }
}
