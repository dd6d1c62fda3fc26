/*
 * Builds one tappable row in code: a styled title and a right-pointing chevron inside a margined
 * wrapper, with a thin divider below. The holder keeps the last MissingInfo passed to bind, and
 * the row's click handler reads that field at tap time. A tap before the first bind therefore
 * sends nothing. bind chooses the title text and falls back to a stock photo-ID string when a
 * PHOTO entry has a blank prompt.
 */
package com.evdelix.fastpass.screens.checkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evdelix.fastpass.model.keyless.ActionType;
import com.evdelix.fastpass.model.keyless.MissingInfo;

import app.ui.text.TextViewExtensionsKt;
import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.MarginKt;
import d.g.c.view.layout.RelativeLayoutKt;
import lib.common.widgets.view.cells.BaseCell;

import kotlin.text.StringsKt;

import nz.co.skycity.R;

public final class MissingInfoViewHolder extends BaseCell {
    public MissingInfoViewHolder(Context context, MissingInfoListener eventListener) {
        super(context);

        // The title takes the P1 style by wrapping the context, while the chevron uses the plain
        // context.
        titleView = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.P1));
        chevronView = new AppCompatImageView(context);

        ViewGroup viewRoot = rootLayout();
        // rl is the clickable container placed in the cell's root layout; it holds the title
        // wrapper and the divider beneath it.
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParams = DimensionResolver.INSTANCE.relativeParams();
        LayoutParamsKt.fillWrapped(rlParams);
        viewRoot.addView(rl, rlParams);


        ViewGroup titleWrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams twParams = DimensionResolver.INSTANCE.relativeParams();
        LayoutParamsKt.fillWrapped(twParams);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) twParams;
        MarginKt.setMargin(marginParams, R.dimen.margin_2x);
        rl.addView(titleWrapper, marginParams);

        RelativeLayout.LayoutParams titleParams = DimensionResolver.INSTANCE.relativeParams();
        RelativeLayoutKt.centerVertical(titleParams);
        // This 18 is kept equal to the chevron width set below, so if one changes, the other must
        // change with it.
        MarginKt.setMarginRight(titleParams, 18); // Chevron + margin
        TextViewExtensionsKt.colorRes(titleView, R.color.black);
        titleWrapper.addView(titleView, titleParams);

        RelativeLayout.LayoutParams chevronParams = DimensionResolver.INSTANCE.relativeParams();
        // A height of -2 is the wrap-content constant, so the chevron is 18 wide and as tall as
        // its image.
        LayoutParamsKt.size(chevronParams, 18, -2);
        RelativeLayoutKt.alignParentRight(chevronParams);
        RelativeLayoutKt.centerVertical(chevronParams);
        chevronView.setImageResource(R.drawable.icon_chevron_left);
        // Mirroring horizontally turns the left-pointing chevron drawable into a right-pointing
        // one.
        chevronView.setScaleX(-1);
        titleWrapper.addView(chevronView, chevronParams);


        View div1 = new View(context);
        RelativeLayout.LayoutParams d1Params = DimensionResolver.INSTANCE.relativeParams();
        // The divider spans the full width, is 1.5 high, and sits under the title wrapper with the
        // same 2x margin.
        LayoutParamsKt.size(d1Params, RelativeLayout.LayoutParams.MATCH_PARENT, 1.5f);
        RelativeLayoutKt.belowView(d1Params, titleWrapper);
        MarginKt.setMargin(d1Params, R.dimen.margin_2x);
        div1.setBackgroundColor(ContextCompat.getColor(context, R.color.sc_tab_border_gray));
        rl.addView(div1, d1Params);


        rl.setOnClickListener(v -> {
            // The field is read when the tap happens, so a recycled holder reports its current
            // entry, and a null entry before any bind sends no callback.
            MissingInfo mi = missingInfo;
            if (mi != null) {
                eventListener.onMissingInfoSelected(mi);
            }
        });
    }

    public final void bind(MissingInfo missingInfo) {
        this.missingInfo = missingInfo;

        TextView tv = titleView;
        // For PHOTO entries, a blank prompt (empty or whitespace only) becomes the stock photo-ID
        // string. Every other action type shows its prompt unchanged, even when it is blank.
        String txt = missingInfo.getActionType() == ActionType.PHOTO
                ? (StringsKt.isBlank(missingInfo.getPrompt())
                    ? getContext().getString(R.string.stays_checkin_photo_id)
                    : missingInfo.getPrompt()
                )
                : missingInfo.getPrompt();

        tv.setText(txt);
    }

    private MissingInfo missingInfo;
    private final AppCompatTextView titleView;
    private final AppCompatImageView chevronView;
}
