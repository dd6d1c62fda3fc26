package d.g.c.view;

import android.widget.CompoundButton;

import g.s;
import g.z.c.l;

public final class CheckedListenerKt {
    /**
     * This replaces any existing OnCheckedChangeListener. A setChecked call from code while the
     * button is not pressed never reaches listener.
     */
    public static final void setOnUserCheckedListener(final CompoundButton $this$setOnUserCheckedListener, final l<? super Boolean, s> listener) {
        g.z.d.l.e($this$setOnUserCheckedListener, "$this$setOnUserCheckedListener");
        g.z.d.l.e(listener, "listener");
        $this$setOnUserCheckedListener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // Only report changes made by the user's touch
                if ($this$setOnUserCheckedListener.isPressed()) {
                    listener.invoke(isChecked);
                }
            }
        });
    }
}
