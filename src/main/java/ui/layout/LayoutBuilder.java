/*
 * Builds Android layout params through chained calls. Each builder wraps one
 * ViewGroup.LayoutParams object, and subclasses typed by themselves get their own type back from
 * each setter through an unchecked cast of this. Static factories either wrap a view's existing
 * params and copy its padding, or start from new MATCH_PARENT params with zero padding. Sizes pass
 * through toPixels, and apply writes the params and the padding onto a view.
 */
package ui.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.recycler.ViewHelper;
import ui.layout.params.RelativeLayoutBuilder;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class LayoutBuilder<T extends LayoutBuilder> {
    /**
     * The single params object that every setter changes; getLayoutParams hands out this same
     * instance, and subclasses keep typed references to it as well.
     */
    private final ViewGroup.LayoutParams params;
    /**
     * Stays all zero unless applyPadding copied a view's padding, so apply on a builder from
     * create, ofFrame, ofLinear or newRelative sets the view's padding to zero.
     */
    private Rect padding = new Rect(0,0,0,0);

    protected LayoutBuilder(ViewGroup.LayoutParams params) {
        this.params = params;

    }

    public static LayoutBuilder create() {
        return new LayoutBuilder(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view's current params must be a MarginLayoutParams or null, because any other type
     * throws ClassCastException. Existing params are wrapped rather than replaced, so chained
     * setters change the object the view already holds.
     */
    public static ui.layout.params.MarginLayoutBuilder ofMargin(View v) {
        LayoutBuilder<ui.layout.params.MarginLayoutBuilder> b = new ui.layout.params.MarginLayoutBuilder((v.getLayoutParams() != null ? ((ViewGroup.MarginLayoutParams) v.getLayoutParams())
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        return b.applyPadding(v);
    }

    public static RelativeLayoutBuilder ofRelative(View v) {
        LayoutBuilder<RelativeLayoutBuilder> b = new RelativeLayoutBuilder((v.getLayoutParams() != null ? ((RelativeLayout.LayoutParams) v.getLayoutParams())
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
        return b.applyPadding(v);
    }

    public static ui.layout.params.FrameLayoutBuilder ofFrame() {
        return new ui.layout.params.FrameLayoutBuilder(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static ui.layout.params.LinearLayoutBuilder ofLinear() {
        return new ui.layout.params.LinearLayoutBuilder(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public static RelativeLayoutBuilder newRelative() {
        return new RelativeLayoutBuilder(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ----------------------------- API
    private T applySize(Number width, Number height) {
        params.width = toPixels(width, false);
        params.height = toPixels(height, false);
        return (T) this;
    }

    /** Applies the properties you've set to the given view's layoutparams and the padding parameters */
    @Deprecated
    public void apply(View v) {
        v.setLayoutParams(params);
        v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public ViewGroup.LayoutParams getLayoutParams() { return params; }

    protected T applyPadding(View v) {
        padding.left   = v.getPaddingLeft();
        padding.right  = v.getPaddingRight();
        padding.top    = v.getPaddingTop();
        padding.bottom = v.getPaddingBottom();
        return (T) this;
    }

    public T widthMatchHeightWrap() {
        applySize(MATCH_PARENT, WRAP_CONTENT);
        return (T) this;
    }

    public T matchParent() {
        applySize(MATCH_PARENT, MATCH_PARENT);
        return (T) this;
    }

    /**
     * The height argument -1 equals MATCH_PARENT and passes through toPixels unchanged, so setting
     * a width also sets the height to MATCH_PARENT; setHeight does the same to the width.
     */
    public T setWidth(Number num) {
        applySize(num, -1);
        return (T) this;
    }

    public T setHeight(Number num) {
        applySize(-1, num);
        return (T) this;
    }

    /**
     * Returns -1 for a null view. A view whose id is -1 (View.NO_ID) is first given a generated
     * id, so the returned id can anchor relative rules.
     */
    protected int idOf(View v) {
        if (v == null) {
            return -1;
        }
        int id = v.getId();
        if (id == -1) {
            id = ViewHelper.generateViewId();
            v.setId(id);
        }
        return id;
    }

    public T square(Number size) {
        applySize(size, size);
        return (T) this;
    }

    public T size(Number width, Number height) {
        applySize(width, height);
        return (T) this;
    }

    /**
     * With assumeDp false, only positive numbers go to ViewHelper.toPixels. Zero, negatives and
     * null become plain ints, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) reach the params
     * unchanged while 48 is converted. With assumeDp true, every value is converted.
     */
    protected int toPixels(Number num, boolean assumeDp) {
        final float dpFloat = num == null ? 0f : num.floatValue();
        return assumeDp || dpFloat > 0
                ? ViewHelper.toPixels(num)
                : num == null ? 0 : num.intValue();
    }

    public T wrapWidthMatchHeight() {
        applySize(WRAP_CONTENT, MATCH_PARENT);
        return (T) this;
    }

    public T wrapContent() {
        applySize(WRAP_CONTENT, WRAP_CONTENT);
        return (T) this;
    }
}
