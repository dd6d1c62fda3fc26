/*
 * Adds RelativeLayout positioning rules to the margin builder by calling addRule on the shared
 * params. Anchor rules come in pairs: the int form takes a view id, and the View form gets one
 * through idOf. idOf assigns a generated id to a view that lacks one, so the rule can refer to
 * that view.
 */
package ui.layout.params;

import android.view.View;
import android.widget.RelativeLayout;

import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;
import static android.widget.RelativeLayout.TRUE;

/** {@link RelativeLayout} params */
public class RelativeLayoutBuilder extends MarginLayoutBuilder<RelativeLayoutBuilder> {
    private final RelativeLayout.LayoutParams params5;

    public RelativeLayoutBuilder(RelativeLayout.LayoutParams params) {
        super(params);
        params5 = params;
    }

    public RelativeLayoutBuilder above(int otherViewId) {
        // addRule stores one anchor per verb, so a later call with the same verb replaces the
        // earlier anchor.
        params5.addRule(ABOVE, otherViewId);
        return this;
    }

    public RelativeLayoutBuilder above(View relativeView) {
        // A null view yields -1 from idOf, and that value is passed on as the anchor id.
        above(idOf(relativeView));
        return this;
    }

    public RelativeLayoutBuilder alignParentBottom() {
        // Parent-alignment and centering rules take TRUE instead of a view id.
        params5.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        return this;
    }

    public RelativeLayoutBuilder alignBottom(int otherViewId) {
        params5.addRule(ALIGN_BOTTOM, otherViewId);
        return this;
    }

    public RelativeLayoutBuilder alignBottom(View relativeView) {
        alignBottom(idOf(relativeView));
        return this;
    }


    public RelativeLayoutBuilder alignParentLeft() {
        params5.addRule(ALIGN_PARENT_LEFT, TRUE);
        return this;
    }

    public RelativeLayoutBuilder alignParentRight() {
        params5.addRule(ALIGN_PARENT_RIGHT, TRUE);
        return this;
    }

    public RelativeLayoutBuilder below(int id) {
        params5.addRule(BELOW, id);
        return this;
    }

    public RelativeLayoutBuilder below(View v) {
        below(idOf(v));
        return this;
    }

    /**
     * CENTER_IN_PARENT centers on both axes, while centerHorizontal and centerVertical each add
     * one axis as a separate rule.
     */
    public RelativeLayoutBuilder centerInParent() {
        params5.addRule(CENTER_IN_PARENT, TRUE);
        return this;
    }

    public RelativeLayoutBuilder centerHorizontal() {
        params5.addRule(CENTER_HORIZONTAL, TRUE);
        return this;
    }

    public RelativeLayoutBuilder centerVertical() {
        params5.addRule(CENTER_VERTICAL, TRUE);
        return this;
    }

    public RelativeLayoutBuilder leftOf(int id) {
        // LEFT_OF puts this view's right edge at the anchor's left edge.
        params5.addRule(LEFT_OF, id);
        return this;
    }

    public RelativeLayoutBuilder leftOf(View v) {
        leftOf(idOf(v));
        return this;
    }

    public RelativeLayoutBuilder rightOf(int id) {
        params5.addRule(RIGHT_OF, id);
        return this;
    }

    public RelativeLayoutBuilder rightOf(View v) {
        rightOf(idOf(v));
        return this;
    }
}
