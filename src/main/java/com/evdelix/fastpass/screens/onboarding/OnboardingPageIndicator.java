/*
 * Draws one faint dot per onboarding page, plus an accent dot that moves across them to mark the
 * current page. OnboardingActivity feeds pager scroll progress into updateScroll, which slides and
 * scales the accent dot, while setCurrentPage snaps the dot to a page. setPageCount rebuilds the
 * row of dots and adds the accent dot again, after the others.
 */
package com.evdelix.fastpass.screens.onboarding;

import static app.core.recycler.ViewHelper.dpToPx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.util.ColorPalette;

import app.gallery.drawable.RoundRectDrawable;
import app.mapping.LinearMapping;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

public class OnboardingPageIndicator extends RelativeLayout {

    private final View activeDot;
    private final LinearMapping scaleCurve = new LinearMapping(0, 1.f, .5f, .5f, true);
    private final float dotSize = dpToPx(10);
    private final float dotSpacing = dpToPx(14);
    private int pageCount;
    private int currentPage;

    public OnboardingPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        activeDot = new View(context);
        RoundRectDrawable rrd = new RoundRectDrawable(ColorPalette.accentColor);
        rrd.setCornerRadius(5);
        activeDot.setBackground(rrd);
        {
            RelativeLayoutBuilder lpb = LayoutBuilder.newRelative();
            lpb.square(10);
            addView(activeDot, lpb.getLayoutParams());
        }

        setPageCount(OnboardingAdapter.OnboardingPage.values().length);
    }

    /**
     * The dot moves by scroll times one step of dotSize plus dotSpacing (24 dp), so a scroll of
     * 2.0 puts it two dots to the right. The page argument only affects the scale.
     */
    public void updateScroll(int page, float scroll) {
        float scale = scaleCurve.map(Math.abs(page - scroll));
        activeDot.setScaleX(scale);
        activeDot.setScaleY(scale);

        activeDot.setTranslationX((dotSize + dotSpacing) * scroll);
    }

    public void setCurrentPage(int page, boolean animate) {
        // Out-of-range pages are clamped before they are compared with the stored page; with four
        // pages, -1 becomes 0 and 9 becomes 3.
        if (page < 0) page = 0;
        if (page >= pageCount) page = pageCount - 1;
        if (page == currentPage) return;

        currentPage = page;
        clearAnimation();

        float target = (dotSize + dotSpacing)  * page;
        if (!animate) {
            activeDot.setTranslationX(target);
            activeDot.setScaleX(1);
            activeDot.setScaleY(1);
        }
    }

    public void setPageCount(int pageCount) {
        // Equal counts return early. The constructor's call with the enum size therefore builds
        // the row, because pageCount starts at 0.
        if (pageCount == this.pageCount) return;
        this.pageCount = pageCount;
        // This also removes the accent dot added in the constructor; it is added again once the
        // page dots are in place.
        removeAllViews();

        for (int i = 0; i < pageCount; i++) {
            View root = new View(getContext());

            RoundRectDrawable rrd = new RoundRectDrawable(ColorPalette.goldColor);
            rrd.setCornerRadius(5);
            root.setBackground(rrd);
            root.setAlpha(.2f);
            {
                RelativeLayoutBuilder lpb = LayoutBuilder.newRelative();
                lpb.square(10);
                // Dot i starts at a left margin of i * 24, which matches the 10 + 14 step used to
                // translate the accent dot; page 2's dot starts at 48.
                lpb.setLeftMargin(i * 24);
                lpb.centerVertical();

                addView(root, lpb.getLayoutParams());
            }
        }
        // the active dot is added last so it is drawn above the page dots
        {
            RelativeLayoutBuilder lpb = LayoutBuilder.newRelative();
            lpb.square(10);

            addView(activeDot, lpb.getLayoutParams());
        }
        // Reapplies the stored page to the newly added accent dot. If the stored page is
        // unchanged, for example 0 on the first build, setCurrentPage returns before it moves
        // anything.
        setCurrentPage(currentPage, false);
    }
}
