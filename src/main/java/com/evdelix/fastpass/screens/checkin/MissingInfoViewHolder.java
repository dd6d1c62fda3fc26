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

import app.kit.ui.widget.ThemeContexts;
import app.kit.ui.widget.holder.BaseViewHolder;
import app.kit.ui.widget.params.MarginParams;
import app.kit.ui.widget.params.RelativeParams;
import app.kit.ui.widget.params.RelativeRules;
import app.kit.ui.widget.params.SizeParams;
import app.kit.ui.widget.text.TextStyles;

import kotlin.text.StringsKt;

import nz.co.skycity.R;

/**
 * One tappable row: the prompt text, a right-pointing chevron at the end, and a divider below.
 */
public final class MissingInfoViewHolder extends BaseViewHolder {
    public MissingInfoViewHolder(Context context, MissingInfoListener eventListener) {
        super(context);

        titleView = new AppCompatTextView(ThemeContexts.withStyle(context, R.style.P1));
        chevronView = new AppCompatImageView(context);

        ViewGroup viewRoot = getContainer();
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParams = RelativeParams.INSTANCE.create();
        SizeParams.matchParentWidth(rlParams);
        viewRoot.addView(rl, rlParams);


        ViewGroup titleWrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams twParams = RelativeParams.INSTANCE.create();
        SizeParams.matchParentWidth(twParams);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) twParams;
        MarginParams.setMargin(marginParams, R.dimen.margin_2x);
        rl.addView(titleWrapper, marginParams);

        RelativeLayout.LayoutParams titleParams = RelativeParams.INSTANCE.create();
        RelativeRules.centerVertical(titleParams);
        // Matches the 18-wide chevron so long titles stop before it instead of running underneath.
        MarginParams.setEndMargin(titleParams, 18); // Chevron + margin
        TextStyles.setTextColorRes(titleView, R.color.black);
        titleWrapper.addView(titleView, titleParams);

        RelativeLayout.LayoutParams chevronParams = RelativeParams.INSTANCE.create();
        SizeParams.setWidth(chevronParams, 18, null, 2, null);
        RelativeRules.alignParentEnd(chevronParams);
        RelativeRules.centerVertical(chevronParams);
        chevronView.setImageResource(R.drawable.icon_chevron_left);
        // Mirrors the left chevron so it points to the end side.
        chevronView.setScaleX(-1);
        titleWrapper.addView(chevronView, chevronParams);


        View div1 = new View(context);
        RelativeLayout.LayoutParams d1Params = RelativeParams.INSTANCE.create();
        SizeParams.setSize(d1Params, RelativeLayout.LayoutParams.MATCH_PARENT, 1.5f);
        RelativeRules.below(d1Params, titleWrapper);
        MarginParams.setMargin(d1Params, R.dimen.margin_2x);
        div1.setBackgroundColor(ContextCompat.getColor(context, R.color.sc_tab_border_gray));
        rl.addView(div1, d1Params);


        // Reads the field at tap time so a recycled holder reports the item it is bound to now;
        // taps before the first bind are ignored.
        rl.setOnClickListener(v -> {
            MissingInfo mi = missingInfo;
            if (mi != null) {
                eventListener.onMissingInfoSelected(mi);
            }
        });
    }

    /**
     * Must run before the row can report taps, since it sets the item the click handler sends.
     */
    public final void bind(MissingInfo missingInfo) {
        this.missingInfo = missingInfo;

        TextView tv = titleView;
        // Only PHOTO items with a blank prompt fall back to the stock photo-ID text; other types
        // show their prompt as it is, even if blank.
        String txt = missingInfo.getActionTypeEnum() == ActionType.PHOTO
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
