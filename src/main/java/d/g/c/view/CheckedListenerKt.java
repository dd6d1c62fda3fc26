/*
 * Wraps a Kotlin callback as a CompoundButton checked-change listener that drops changes made
 * while the button is not pressed.
 */
package d.g.c.view;

import android.widget.CompoundButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CheckedListenerKt {
    public static final void setOnUserCheckedListener(final CompoundButton $this$setOnUserCheckedListener, final Function1<? super Boolean, Unit> listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$setOnUserCheckedListener, "$this$setOnUserCheckedListener");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");
        // This replaces any listener already set on the button, because setOnCheckedChangeListener
        // holds only one.
        $this$setOnUserCheckedListener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // Only report changes made by the user's touch
                if ($this$setOnUserCheckedListener.isPressed()) {
                    // A setChecked call from code while the button is not pressed produces no
                    // callback.
                    listener.invoke(isChecked);
                }
            }
        });
    }
}
