/*
 * Draws one row of the location list: a thin grey line along the top, the location title, and a
 * check icon at the right. The adapter creates one instance per view holder and calls bind for
 * each position. bind turns the separator and the check icon on or off and sets the text.
 */
package com.evdelix.fastpass.location.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;

import app.core.recycler.ViewHelper;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

/**
 * Shows an individual location item.
 */
class LocationItemView extends RelativeLayout {

    private View iconView;
    private FPTextView nameText;
    private AppCompatImageView checkIcon;

    public LocationItemView(Context c) {
        super(c);

        // A 1-unit high ColorView inset 20 on each side serves as the separator; bind decides
        // whether it shows.
        iconView = new ColorView(ColorPalette.greyLightColor,c);
        {
            RelativeLayoutBuilder builder = LayoutBuilder.newRelative();
            builder.setHeight(1.0F).setHorizontalMargin(20);
            addView(iconView, builder.getLayoutParams());
        }

        nameText = new FPTextView(c);
        nameText.setTextSize(16);
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        {
            RelativeLayoutBuilder builder = LayoutBuilder.newRelative();
            builder.size(-1,58).setLeftMargin(20);
            addView(nameText, builder.getLayoutParams());
        }

        checkIcon = new AppCompatImageView(c);
        checkIcon.setImageResource(R.drawable.icon_check_circle);
        {
            RelativeLayoutBuilder builder = LayoutBuilder.newRelative();
            builder.square(30).centerVertical().alignParentRight().setRightMargin(24);
            addView(checkIcon, builder.getLayoutParams());
        }

        ViewHelper.enableLayoutTransition(this);
    }

    public void bind(final FPLocation location, final int currentId, final boolean showSeparator) {
        // The separator is set before the validity check, so it is correct even for an invalid
        // location; in that case the name and check icon keep whatever the previous bind left.
        iconView.setVisibility(showSeparator ? View.VISIBLE : View.GONE);

        if(!RealmUtils.isValid(location)) return;
        // The adapter passes -1 as currentId when nothing is selected.
        final boolean selected = location.getId() == currentId;

        nameText.setText(location.getTitle());
        nameText.setTextColor(Color.BLACK);

        checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

}
