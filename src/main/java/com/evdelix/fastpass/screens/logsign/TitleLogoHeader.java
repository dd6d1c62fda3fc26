/*
 * A header item that stacks a bold single-line title at the bottom with a logo above it, and
 * animates both as the containing CompressingHeader collapses. Each compress update maps the same
 * percentage through two clamped linear mappings. One mapping shrinks the title, the other fades
 * out the logo. It reports a header height of zero and fills its frame parent.
 */
package com.evdelix.fastpass.screens.logsign;

import static ui.layout.LayoutBuilder.ofFrame;
import static ui.layout.LayoutBuilder.newRelative;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.util.FontRegistry;

import app.mapping.LinearMapping;

import nz.co.skycity.R;

public class TitleLogoHeader extends RelativeLayout implements CompressingHeader.HeaderItem {

    /**
     * Both mappings are built with the final flag true, and onCompress feeds them the raw
     * percentage, so their outputs stay tied to that single input.
     */
    private final LinearMapping scaleInterpolator = new LinearMapping(0.0f, 0.5555556f, 1.0f, 1.0f, true);
    private final LinearMapping alphaInterpolator = new LinearMapping(0.5f, 0.0f, 1.0f, 1.0f, true);
    private FPTextView titleView;
    private AppCompatImageView logoView;

    public TitleLogoHeader(int titleResId, Context context) {
        super(context);
        titleView = new FPTextView(context);
        titleView.setTextSize(36f);
        titleView.setTypeface(FontRegistry.boldFont);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(titleResId);
        titleView.setSingleLine();
        addView(titleView, newRelative()
                .size(LayoutParams.WRAP_CONTENT, 50)
                .alignParentBottom()
                .centerHorizontal()
                .setBottomMargin(6)
                .getLayoutParams());
        logoView = new AppCompatImageView(context);
        logoView.setImageResource(R.drawable.skycity_horizontal_logo);
        addView(logoView, newRelative()
                .size(65, R.dimen.header_height)
                .centerHorizontal()
                .getLayoutParams());
        // Layout params are set for a FrameLayout parent, so the header is meant to be placed
        // inside a frame and sized to match it.
        setLayoutParams(ofFrame().matchParent().getLayoutParams());
    }

    @Override
    public void onCompress(float percentage, float alpha) {
        // The alpha argument passed in is ignored; logo transparency comes only from percentage
        // through alphaInterpolator.
        logoView.setAlpha(alphaInterpolator.map(percentage));
        float scale = scaleInterpolator.map(percentage);
        // X and Y get the same factor so the title shrinks without distortion.
        titleView.setScaleX(scale);
        titleView.setScaleY(scale);
    }

    @Override
    public int getHeaderHeight() {
        // Returning zero means this item claims no fixed height of its own from the header.
        return 0;
    }
}
