/*
 * Base content for a DropdownMessage. attachTo first asks createView for a view and adds it at
 * full width. If there is none, it inflates layoutRes straight into the message. Either path ends
 * in onShown. By default, content lasts 3000 ms and is not deduplicated.
 */
package app.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.core.recycler.ViewHelper;

public class DropdownContent {
    private View view;
    private int layoutRes = -1;

    public final void attachTo(DropdownMessage message) {
        if (message == null) return;

        View result = createView(message.getContext(), message);
        if (result != null) {
            // getGravity is used as a height in dp. Zero means wrap content, and a value such as
            // 48 gives dpToPx(48) pixels.
            int height = getGravity() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewHelper.dpToPx(getGravity());
            message.addView(result, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            onShown();
        } else if (layoutRes != -1) {
            // With attachToRoot true, inflate returns the root, so view ends up referencing the
            // message itself.
            this.view = LayoutInflater.from(message.getContext()).inflate(layoutRes, message, true);
            onShown();
        }
    }

    /**
     * DropdownMessage.show uses this as the delay before auto-dismiss; 3000 ms here.
     */
    public long getDuration() {
        return 3000;
    }

    public int getGravity() {
        return 0;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    /**
     * Returning true makes DropdownCenter.showDelayed extend a matching existing message instead
     * of building a new one.
     */
    public boolean shouldDismissOnTouch() {
        return false;
    }

    protected View createView(Context context, ViewGroup container) {
        return view;
    }

    public void onShown() {

    }
}
