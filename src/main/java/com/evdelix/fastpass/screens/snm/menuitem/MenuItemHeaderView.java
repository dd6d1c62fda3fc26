/*
 * Shows the menu item's title in a header that shrinks as the list scrolls, and estimates the
 * header's full height before any layout pass. Each LinearMapping field turns a number from the
 * header into a margin, padding, text size, minimum width or line limit. onCompress reapplies all
 * of them to the title on every call. getHeaderHeight returns 0, so the activity sets the real
 * height from measureHeight.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.util.FontRegistry;

import app.mapping.LinearMapping;
import app.gallery.screen.ScreenInfo;
import app.core.recycler.ViewHelper;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;

class MenuItemHeaderView extends RelativeLayout implements CompressingHeader.HeaderItem {

    private FPTextView titleView;

    /**
     * Kept so measureHeight can lay out the same text without reading it back from the view.
     */
    private String title;

    private final LinearMapping marginMapping = new LinearMapping(0.0f, 60, 1.0f, 16, true);
    private final LinearMapping paddingMapping = new LinearMapping(0.0f, 0, 1.0f, 60, true);
    /**
     * Built from ScreenInfo.getWidth() once, when the view is constructed.
     */
    private final LinearMapping widthMapping = new LinearMapping(0.0f, 0.0f, 0.5f, ScreenInfo.getWidth(), true);
    /**
     * Unlike the other mappings, this one is fed the scroll offset rather than the compress
     * progress.
     */
    private final LinearMapping maxLinesMapping = new LinearMapping(90, 1, 360, 10, true);
    private final LinearMapping bottomPaddingMapping = new LinearMapping(0.0f, 0, 1.0f, 20, true);
    private final LinearMapping textSizeMapping = new LinearMapping(0.0f, 20, 0.5f, 30, true);

    MenuItemHeaderView(String title, Context context) {
        super(context);

        this.title = title;

        // create the title view
        titleView = new FPTextView(context);
        // Starts at 30, the same size measureHeight uses, so the estimated height matches the
        // uncompressed title.
        titleView.setTextSize(30);
        titleView.setTypeface(FontRegistry.boldFont);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        titleView.setLineSpacing(0.0f, 1.0f);
        // The title starts at full screen width, which lets centred text span the header until
        // onCompress lowers the minimum.
        titleView.setMinimumWidth(ScreenInfo.getWidth());
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // style the content views
        LayoutParams contentParams = (LayoutParams) LayoutBuilder.newRelative()
                .wrapWidthMatchHeight()
                .getLayoutParams();
        addView(titleView, contentParams);

        // style this
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) LayoutBuilder.ofFrame()
                .matchParent()
                .getLayoutParams();
        setLayoutParams(params);
    }

    /**
     * The height CompressingHeader uses comes from measureHeight, which the activity passes to
     * setHeaderHeight.
     */
    @Override
    public int getHeaderHeight() {
        // use a manual height value
        return 0;
    }

    /**
     * Margin, padding, text size and minimum width follow progress, while the line limit follows
     * scrollOffset.
     */
    @Override
    public void onCompress(float progress, float scrollOffset) {
        // update the sizes
        LayoutBuilder.ofRelative(titleView)
                .setHorizontalMargin(marginMapping.map(progress))
                .apply(titleView);
        ViewPadder.applyPadEach(paddingMapping.map(progress), 0,
                bottomPaddingMapping.map(progress), 0, titleView);
        titleView.setTextSize(textSizeMapping.map(progress));
        titleView.setMinimumWidth((int) widthMapping.map(progress));

        // update the max lines
        titleView.setMaxLines((int) maxLinesMapping.map(scrollOffset));
    }

    /**
     * Lays out the title at 30dp over the screen width less 32dp, converts the pixel height back
     * to dp, and adds 60 and 20, the same numbers that appear in paddingMapping and
     * bottomPaddingMapping.
     */
    int measureHeight() {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewHelper.dpToPx(30));

        // lay out the title over the available width
        StaticLayout textLayout = new StaticLayout(title, textPaint, ScreenInfo.getWidth() - ViewHelper.dpToPx(32), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        // determine the height of the view
        int height = (int) ViewHelper.pxToDp(textLayout.getHeight());
        // For example, an 80dp title gives 80 + 60 + 20 = 160, while a 10dp title gives 90 and is
        // raised to the floor of 100.
        return Math.max(height + 60 + 20, 100);
    }
}
