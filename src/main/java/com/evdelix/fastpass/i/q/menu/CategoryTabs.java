/*
 * Draws a horizontally scrolling row of text tabs with an underline indicator and colours the
 * selected tab. setTabs rebuilds every tab view and reapplies the last selected index. selectTab
 * clamps the index and waits for layout if needed, then moves the indicator by translation and
 * horizontal scale and scrolls the row to the tab. A click only reports the index to the listener.
 * In this screen the list then scrolls, and CategoryScrollListener selects the tab.
 */
package com.evdelix.fastpass.i.q.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.text.StringUtils;
import app.core.recycler.ViewHelper;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

import nz.co.skycity.R;

class CategoryTabs extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Kept parallel to tabRow's children; onClick relies on indexOf here to find the tapped
     * position.
     */
    private final List<FPTextView> tabViews = new ArrayList<>();
    private final Interpolator interpolator = new DecelerateInterpolator();
    private final View indicator;
    private OnTabSelectedListener listener;

    private RelativeLayout container;
    private LinearLayout tabRow;
    /**
     * Survives setTabs, so a rebuilt tab set keeps the same index, clamped to the new size.
     */
    private int selectedIndex = 0;

    CategoryTabs(Context context) {
        super(context);

        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        container = new RelativeLayout(context);
        LayoutBuilder builder = LayoutBuilder.create()
                .widthMatchHeightWrap();
        addView(container, builder.getLayoutParams());

        tabRow = new LinearLayout(context);
        // The row's right padding pairs with each tab's left padding, giving margin_x at both
        // outer ends.
        ViewPadder.applyPadRight(R.dimen.margin_x, tabRow);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);

        builder = LayoutBuilder.newRelative()
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(tabRow, builder.getLayoutParams());

        // One pixel wide; stretched to the selected tab's width through scaleX.
        indicator = new View(context);
        indicator.setBackgroundColor(ColorPalette.charcoalColor);
        indicator.setPivotX(0);

        builder = LayoutBuilder.newRelative()
                .size(ViewHelper.pxToDp(1), 2)
                .setBottomMargin(4).alignParentBottom();
        container.addView(indicator, builder.getLayoutParams());
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<String> tabNames) {
        tabRow.removeAllViews();
        tabViews.clear();

        for (String tabName : tabNames) {
            FPTextView view = new FPTextView(getContext());
            view.setTextColor(ColorPalette.charcoalColor);
            view.setTextSize(13);
            view.setGravity(Gravity.CENTER);
            view.setTypeface(FontRegistry.boldFont);
            // Blank names are shown as a single space; other names are upper-cased.
            view.setText(StringUtils.isBlank(tabName) ? " " : tabName.toUpperCase());
            // Each tab's left padding is its gap from the previous tab; selectTab skips it so the
            // underline covers only the text.
            ViewPadder.applyPadLeft(R.dimen.margin_x, view);
            view.setOnClickListener(this);
            tabViews.add(view);

            LayoutBuilder builder = LayoutBuilder.ofLinear()
                    .wrapWidthMatchHeight();
            tabRow.addView(view, builder.getLayoutParams());
        }

        // The new views request a layout, so this normally takes the deferred path in selectTab.
        selectTab(selectedIndex, false);
    }

    @Override
    public void onClick(View v) {
        // Does not select the tab itself; selection follows from whatever the listener does.
        if (listener != null && v instanceof FPTextView) {
            listener.onTabSelected(tabViews.indexOf(v));
        }
    }

    public void selectTab(final int index, final boolean animated) {
        // With no tabs the call is dropped and selectedIndex is not updated.
        if (tabViews.size() == 0) {
            return;
        }

        // Tab positions are only known once the row has been laid out.
        if (tabRow.isLayoutRequested()) {
            // Retries with the same arguments after layout; the retry checks again, so it waits
            // until positions are final.
            LayoutHelper.runAfterLayout(tabRow, new Runnable() {
                @Override
                public void run() {
                    selectTab(index, animated);
                }
            });
            return;
        }

        // For example, index 5 with 3 tabs becomes 2, and -1 becomes 0.
        int selected = index;
        if (selected < 0) {
            selected = 0;
        }

        if (selected >= tabViews.size()) {
            selected = tabViews.size() - 1;
        }

        selectedIndex = selected;

        View tabView = tabViews.get(selected);

        // For example, a tab at x 200 with width 150 and padding 32 gives left 232 and right 118,
        // so the underline spans 232 to 350.
        float left = tabView.getX() + tabView.getPaddingLeft();
        float right = tabView.getWidth() - tabView.getPaddingLeft();

        if (animated) {
            indicator.animate().scaleX(right).translationX(left)
                    .setDuration(200)
                    .setInterpolator(interpolator).start();
            // Scrolls so the tab's own left edge, padding included, is at the start of the row.
            smoothScrollTo((int) left - tabView.getPaddingLeft(), 0);
        } else {
            indicator.setTranslationX(left);
            indicator.setScaleX(right);
            scrollTo((int) left - tabView.getPaddingLeft(), 0);
        }

        for (TextView view : tabViews) {
            // The selected tab is charcoal and the rest are grey.
            view.setTextColor(view == tabViews.get(selected) ? ColorPalette.charcoalColor : ColorPalette.greyColor);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int tabIndex);
    }
}
