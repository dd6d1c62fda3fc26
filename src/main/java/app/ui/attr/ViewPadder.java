/*
 * Sets padding on a wrapped view, converting each Number with ViewHelper.toPixels. Every pad
 * method rewrites all four sides through setPadding, copies the current values of any sides it
 * does not change, and returns this so calls chain. The deprecated static helpers create a wrapper
 * for a single call.
 */
package app.ui.attr;

import android.view.View;

import app.core.recycler.ViewHelper;

public class ViewPadder
{
    private View view;

    private ViewPadder(View view)
    {
        this.view = view;
    }

    // begin static methods

    public static ViewPadder wrap(View view)
    {
        return new ViewPadder(view);
    }

    /**
     * Example: wrapPadAll(v, 8) sets all four sides to toPixels(8).
     */
    public static ViewPadder wrapPadAll(View view, Number pad)
    {
        return new ViewPadder(view).padAll(pad);
    }

    @Deprecated
    public static void applyPadBottom(Number padding, View view)
    {
        new ViewPadder(view).padBottom(padding);
    }

    @Deprecated
    public static void applyPadEach(Number pTop, Number pRight, Number pBottom, Number pLeft, View view)
    {
        // Sides are set one at a time, each call reading the padding left by the previous one, so
        // the end result holds all four given values.
        ViewPadder helper = new ViewPadder(view);
        helper.padTop(pTop);
        helper.padRight(pRight);
        helper.padBottom(pBottom);
        helper.padLeft(pLeft);
    }

    @Deprecated
    public static void applyPadHorizontal(Number padding, View view)
    {
        new ViewPadder(view).padHorizontal(padding);
    }

    @Deprecated
    public static void applyPadAxes(Number horizontal, Number vertical, View view)
    {
        // Horizontal runs first, then vertical; the two touch different sides, so their order does
        // not change the result.
        ViewPadder helper = new ViewPadder(view);
        helper.padHorizontal(horizontal);
        helper.padVertical(vertical);
    }

    @Deprecated
    public static void applyPadVertical(Number padding, View view)
    {
        new ViewPadder(view).padVertical(padding);
    }

    @Deprecated
    public static void applyPadLeft(Number padding, View view)
    {
        new ViewPadder(view).padLeft(padding);
    }

    @Deprecated
    public static void applyPadRight(Number padding, View view)
    {
        new ViewPadder(view).padRight(padding);
    }

    @Deprecated
    public static void applyPadTop(Number padding, View view)
    {
        new ViewPadder(view).padTop(padding);
    }

    // end static methods

    public ViewPadder padAll(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(sPad, sPad, sPad, sPad);
        return this;
    }

    /**
     * Left, top and right are read back from the view, so only the bottom changes.
     */
    public ViewPadder padBottom(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), sPad);
        return this;
    }

    public ViewPadder padLeft(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(sPad, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return this;
    }

    public ViewPadder padRight(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), sPad, view.getPaddingBottom());
        return this;
    }

    public ViewPadder padTop(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(view.getPaddingLeft(), sPad, view.getPaddingRight(), view.getPaddingBottom());
        return this;
    }

    /**
     * Left and right get the same value, and top and bottom are kept.
     */
    public ViewPadder padHorizontal(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(sPad, view.getPaddingTop(), sPad, view.getPaddingBottom());
        return this;
    }

    /**
     * Top and bottom get the same value, and left and right are kept.
     */
    public ViewPadder padVertical(Number pad)
    {
        int sPad = ViewHelper.toPixels(pad);
        view.setPadding(view.getPaddingLeft(), sPad, view.getPaddingRight(), sPad);
        return this;
    }
}
