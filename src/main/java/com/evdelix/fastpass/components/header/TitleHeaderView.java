/*
 * A compressing-header item that shows a feature's name as a large bold single-line title, with a
 * tappable location icon at the right. The constructor measures the title in the bold font at 36
 * dp to find a horizontal margin that centres it on screen. As CompressingHeader reports progress,
 * onCompress moves the title's margin, top padding and text size along LinearMapping curves.
 * getHeaderHeight returns 0, so adding this item leaves the header's minimum height unchanged.
 */
package com.evdelix.fastpass.components.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FontRegistry;

import app.core.input.ActionBlocker;
import app.mapping.LinearMapping;
import app.gallery.screen.ScreenInfo;
import app.core.recycler.ViewHelper;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.MarginLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class TitleHeaderView extends RelativeLayout implements CompressingHeader.HeaderItem {

    public interface OnIconClickListener {

        void onLocationIconClick();
    }

    private final LinearMapping titleStyle = new LinearMapping(1, 36, 0, 20, true);
    private final LinearMapping titleSizeInterpolator;
    private final LinearMapping subtitleStyle = new LinearMapping(0, 0, 1, 30, true);

    private FPTextView titleView;
    private AppCompatImageView iconView;

    private final OnIconClickListener listener;

    public TitleHeaderView(final Feature feature, final Context context, final OnIconClickListener listener) {
        super(context);

        this.listener = listener;
        final String titleText = context.getResources().getString(feature.nameRes);
        final Paint paint = new Paint();
        paint.setTextSize(ViewHelper.dpToPx(36f));
        paint.setTypeface(FontRegistry.boldFont);

        // Half of the screen width left over beside the measured title, converted to dp and
        // floored at 16. For example, a 1080 px screen and a 480 px title give 300 px per side
        // before conversion.
        float margin = Math.max(16, ViewHelper.pxToDp((int) ((ScreenInfo.getWidth() - paint.measureText(titleText)) / 2)));
        titleSizeInterpolator = new LinearMapping(0, 60, 1, margin, true);

        titleView = new FPTextView(context);
        titleView.setTextSize(36);
        titleView.setTypeface(FontRegistry.boldFont);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(titleText);
        // Single line with an end ellipsis, so a long name truncates instead of wrapping as the
        // margins change.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        final RelativeLayoutBuilder titleParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        titleParams.matchParent();
        titleParams.setHorizontalMargin(margin);
        addView(titleView, titleParams.getLayoutParams());

        iconView = new AppCompatImageView(context);
        iconView.setImageResource(R.drawable.icon_location);
        iconView.setColorFilter(Color.BLACK);
        iconView.setOnClickListener(v -> onIconClicked(v));
        ViewPadder.wrapPadAll(iconView, 18);
        final RelativeLayoutBuilder iconParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        iconParams.square(60);
        iconParams.alignParentRight();
        addView(iconView, iconParams.getLayoutParams());

        // Matching frame params are set because CompressingHeader adds its items to a FrameLayout
        // container.
        final FrameLayoutBuilder ownParams = (FrameLayoutBuilder) LayoutBuilder.ofFrame();
        ownParams.matchParent();
        setLayoutParams(ownParams.getLayoutParams());
    }

    private void onIconClicked(final View v) {
        // Clicks are dropped while ActionBlocker reports a block, and also when the listener given
        // at construction is null.
        if (!ActionBlocker.isBlocked() && listener != null) {
            listener.onLocationIconClick();
        }
    }

    @Override
    public int getHeaderHeight() {
        return 0;
    }

    @Override
    public void onCompress(final float progress, final float height) {
        final float titleMargin = titleSizeInterpolator.map(progress);
        final MarginLayoutBuilder titleParams = LayoutBuilder.ofRelative(titleView);
        titleParams.setHorizontalMargin(titleMargin);
        ((RelativeLayoutBuilder) titleParams).apply(titleView);

        float subtitleMargin = subtitleStyle.map(progress);
        ViewPadder.wrap(titleView).padTop(subtitleMargin);
        titleView.setTextSize(titleStyle.map(progress));
    }

}
