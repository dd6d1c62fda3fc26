/*
 * Turns a titled text row into a navigation-style row. The trailing text is stretched across the
 * row but stops 30 short of the right edge, where a 30-wide, full-height next-arrow icon sits. A
 * one-unit grey line runs along the bottom as a divider.
 */
package com.evdelix.fastpass.components.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.TitledTextRow;
import com.evdelix.fastpass.util.ColorPalette;

import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class BezelCell extends TitledTextRow {
    public BezelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView textView = this.trailingText;
        RelativeLayoutBuilder textParams = LayoutBuilder.newRelative();
        textParams.matchParent();
        // This 30 margin matches the width of the icon added below, so the text never runs under
        // the arrow.
        textParams.setRightMargin(30);
        textView.setLayoutParams(textParams.getLayoutParams());
        FPIconView iconView = new FPIconView(context);
        iconView.setText(R.string.icon_next);
        iconView.setGravity(21);
        iconView.setTextColor(ColorPalette.charcoalColor);
        RelativeLayoutBuilder iconParams = LayoutBuilder.newRelative();
        iconParams.size(30, -1);
        iconParams.alignParentRight();
        addView(iconView, iconParams.getLayoutParams());
        ColorView colorView = new ColorView(ColorPalette.greyLightColor, context);
        RelativeLayoutBuilder lineParams = LayoutBuilder.newRelative();
        lineParams.alignParentBottom();
        lineParams.setHeight(1);
        // Added as the last child, so the divider draws above the row's other children along the
        // bottom edge.
        addView(colorView, lineParams.getLayoutParams());
    }
}
