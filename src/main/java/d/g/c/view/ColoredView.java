/*
 * A plain View whose background is filled with a color looked up from a color resource id through
 * ContextCompat.
 */
package d.g.c.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ColoredView extends View {
    public ColoredView(int color, Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // color is a resource id, not an ARGB value; an unknown id makes getColor throw.
        setBackgroundColor(ContextCompat.getColor(context, color));
    }
}
