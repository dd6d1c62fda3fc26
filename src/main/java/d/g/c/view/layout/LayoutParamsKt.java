/*
 * Sets width and height on any ViewGroup.LayoutParams and returns the params for chaining. Both
 * values pass through DimensionResolver.resolve with raw off. That keeps -1 and -2, the
 * framework's MATCH_PARENT and WRAP_CONTENT, unchanged while positive dp values and dimension ids
 * are converted to pixels.
 */
package d.g.c.view.layout;

import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutParamsKt {
    private static final void setSize(ViewGroup.LayoutParams $this$setSize, Number width, Number height) {
        DimensionResolver resolver = DimensionResolver.INSTANCE;
        // With raw off, a positive dp width is converted: 48 dp at density 3.0 becomes 144 px.
        $this$setSize.width = resolver.resolve(width, false);
        $this$setSize.height = resolver.resolve(height, false);
    }

    public static final  <T extends ViewGroup.LayoutParams> T fillWrapped(T $this$fillWrapped) {
        Intrinsics.checkNotNullParameter($this$fillWrapped, "$this$fillWrapped");
        // Full width, with the height wrapping the content.
        setSize($this$fillWrapped, -1, -2);
        return $this$fillWrapped;
    }

    public static final  <T extends ViewGroup.LayoutParams> T fill(T $this$filled) {
        Intrinsics.checkNotNullParameter($this$filled, "$this$filled");
        setSize($this$filled, -1, -1);
        return $this$filled;
    }

    public static final  <T extends ViewGroup.LayoutParams> T fullWidth(T $this$fullWidth, Number height) {
        Intrinsics.checkNotNullParameter($this$fullWidth, "$this$fullWidth");
        Intrinsics.checkNotNullParameter(height, "height");
        // height may be a dp value, a dimension id, or -1 or -2.
        setSize($this$fullWidth, -1, height);
        return $this$fullWidth;
    }

    public static final  <T extends ViewGroup.LayoutParams> T size(T $this$size, Number width, Number height) {
        Intrinsics.checkNotNullParameter($this$size, "$this$size");
        Intrinsics.checkNotNullParameter(width, "width");
        Intrinsics.checkNotNullParameter(height, "height");
        setSize($this$size, width, height);
        return $this$size;
    }

    public static final  <T extends ViewGroup.LayoutParams> T wrapContent(T $this$wrapped) {
        Intrinsics.checkNotNullParameter($this$wrapped, "$this$wrapped");
        setSize($this$wrapped, -2, -2);
        return $this$wrapped;
    }
}
