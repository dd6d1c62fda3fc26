/*
 * Header content for the tab screen: a large title and a location subtitle that change as the
 * header compresses. The constructor measures the title to find the left margin that centers it on
 * screen. It builds the margin mapping from that value. onCompress turns each progress value into
 * the title's left margin and scale and the subtitle's visibility, position and alpha.
 */
package com.evdelix.fastpass.screens.dnd.active;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.FontRegistry;

import app.mapping.LinearMapping;
import app.gallery.screen.ScreenInfo;
import app.core.recycler.ViewHelper;
import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

@SuppressLint("ViewConstructor")
class TabTitleHeader extends RelativeLayout implements CompressingHeader.HeaderItem
{
    private final LinearMapping scaleInterpolator = new LinearMapping(0.0f, (float)(200.0 / 360.0), 0.3f, 1.0f, true);
    private final LinearMapping alphaInterpolator = new LinearMapping(0.5f, 0.0f, 1.0f, 1.0f, true);
    private final LinearMapping translationInterpolator;
    private FPTextView titleView;
    private FPTextView subtitleView;

    TabTitleHeader(FPOrder order, Context context)
    {
        super(context);
        String title = context.getResources().getString(R.string.dnd_your_tab_title);
        Paint textPaint = new Paint();
        // The Paint uses the title's size of 36 and bold font, so measureText returns the drawn
        // width in pixels.
        textPaint.setTextSize(ViewHelper.dpToPx(36.0f));
        textPaint.setTypeface(FontRegistry.boldFont);
        float width = textPaint.measureText(title);
        // Half the leftover screen width, converted to dp, centers the title. For example, a 1080
        // px screen and a 480 px title give (1080 - 480) / 2 = 300 px before pxToDp.
        float leftMargin = ViewHelper.pxToDp((int)((ScreenInfo.getWidth() - width)/2.0f));
        translationInterpolator = new LinearMapping(0.0f, 60.0f, 1.0f, leftMargin, true);
        titleView = new FPTextView(context);
        titleView.setTextSize(36);
        titleView.setTypeface(FontRegistry.boldFont);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(title);
        // The pivot sits at the left edge, so scaling shrinks the title toward its margin; the
        // vertical pivot is set on each compress.
        titleView.setPivotX(0);
        titleView.setSingleLine();
        this.addView(titleView, LayoutBuilder.newRelative().matchParent().setLeftMargin(leftMargin).getLayoutParams());

        subtitleView = new FPTextView(context);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // With no order or no location object the subtitle stays empty, but it is still added, so
        // onCompress can position it.
        if ((order != null) && (order.getLocationObject() != null)) {
            String locationName = order.getLocationName();
            subtitleView.setText(this.getResources().getString(R.string.dnd_your_tab_at , locationName));
        }
        this.addView(subtitleView, LayoutBuilder.newRelative().setHeight(30).setHorizontalMargin(R.dimen.margin_x).getLayoutParams());
        this.setLayoutParams(LayoutBuilder.ofFrame().matchParent().getLayoutParams());
    }

    @Override
    public int getHeaderHeight()
    {
        return 0;
    }
    @Override
    public void onCompress(float progress, float headerHeight)
    {
        float leftMargin = translationInterpolator.map(progress);
        LayoutBuilder.ofRelative(titleView).setLeftMargin(leftMargin).apply(titleView);
        float scale = scaleInterpolator.map(progress);
        // The vertical pivot is set here because the title's height is 0 until it has been laid
        // out.
        titleView.setPivotY(titleView.getHeight()/2);
        titleView.setScaleX(scale);
        titleView.setScaleY(scale);
        // Below progress 0.5 the subtitle is hidden. From 0.5 on it shows at a top margin of 36
        // plus half of (headerHeight - 38), so headerHeight 100 gives 36 + 31 = 67, with alpha
        // taken from alphaInterpolator.
        if (progress < 0.5f) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            LayoutBuilder.ofRelative(subtitleView).setTopMargin(36.0f + ((headerHeight - 38.0f)/2.0f)).apply(subtitleView);
            subtitleView.setAlpha(alphaInterpolator.map(progress));
        }
    }
}
