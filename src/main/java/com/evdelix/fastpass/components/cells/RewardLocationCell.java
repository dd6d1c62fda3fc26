/*
 * A list row that shows a reward location's name on the left and a gold checkbox on the right,
 * with a thin grey divider along the bottom of BaseCell's root layout. The views are built once in
 * the constructor, and bind fills them in. bind can be called again for another location,
 * replacing the text, the checked state and the row's click listener. The checkbox only displays
 * state, so a tap anywhere on the row reports the bound location to the listener.
 */
package com.evdelix.fastpass.components.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.RewardLocation;
import com.evdelix.fastpass.util.FontRegistry;

import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import d.g.c.view.ColoredView;
import d.g.c.view.ViewKt;
import lib.common.widgets.view.cells.BaseCell;
import app.ui.text.TextViewExtensionsKt;

import nz.co.skycity.R;

public final class RewardLocationCell extends BaseCell {

    public interface OnLocationSelectedListener {

        void onLocationSelected(RewardLocation location);

    }

    private final FPTextView nameView;
    private final AppCompatCheckBox checkBox;

    public RewardLocationCell(final Context context) {
        super(context);

        nameView = new FPTextView(context);
        nameView.setTextSize(14);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTypeface(FontRegistry.regularFont);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        TextViewExtensionsKt.colorRes(nameView, R.color.black);

        checkBox = new AppCompatCheckBox(context);
        // Disabled and non-clickable so that touches are handled by the row's click listener and
        // the check mark changes only through bind.
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        checkBox.setButtonDrawable(R.drawable.checkbox_gold_drawable);

        final RelativeLayout layout = rootLayout();
        // The same margin resource is used for both the name and the checkbox, so they sit
        // symmetrically inset from the row's edges.
        final Integer marginRes = R.dimen.padding_medium;

        final RelativeLayoutBuilder nameParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        nameParams.wrapContent();
        nameParams.setMargin(marginRes);
        nameParams.alignParentLeft();
        layout.addView(nameView, nameParams.getLayoutParams());

        final RelativeLayoutBuilder checkBoxParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        checkBoxParams.wrapContent();
        checkBoxParams.setMargin(marginRes);
        checkBoxParams.alignParentRight();
        layout.addView(checkBox, checkBoxParams.getLayoutParams());

        final ColoredView divider = new ColoredView(R.color.sc_grey_light, context);
        final RelativeLayoutBuilder dividerParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        // A one-unit-high strip pinned to the bottom acts as the row separator.
        dividerParams.setHeight(1);
        dividerParams.alignParentBottom();
        layout.addView(divider, dividerParams.getLayoutParams());

        ViewKt.setClickBackground(layout, false);
    }

    public void bind(final RewardLocation location, final boolean isSelected, final OnLocationSelectedListener listener) {
        nameView.setText(location.getName());
        checkBox.setChecked(isSelected);

        // A new listener object is made on each bind so it captures the current location; a
        // rebound row then reports its new location, not an earlier one.
        rootLayout().setOnClickListener(new LocationClickListener(listener, location));
    }

}
