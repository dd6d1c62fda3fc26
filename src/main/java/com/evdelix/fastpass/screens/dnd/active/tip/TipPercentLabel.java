/*
 * Draws the marker that rides above the tip slider: an icon glyph with a small white bold percent
 * figure layered over it in the same frame. It starts at 0%, and TipSliderView updates it through
 * setPercent.
 */
package com.evdelix.fastpass.screens.dnd.active.tip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FontRegistry;

import app.text.StringUtils;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;

import nz.co.skycity.R;

class TipPercentLabel extends FrameLayout {
	private FPTextView iconView;
	private FPTextView percentText;

	TipPercentLabel(Context context) {
		super(context);

		//Draw Icon Marker
		iconView = new FPTextView(context);
		iconView.setGravity(Gravity.CENTER);
		iconView.setTypeface(FontRegistry.iconFont);
		iconView.setTextSize(32);
		iconView.setText(R.string.icon_marker);

		FrameLayoutBuilder builder = (FrameLayoutBuilder) LayoutBuilder.ofFrame();
		// The icon box is 32 by 38, the size TipSliderView gives the whole label. The 32-square
		// text box overlaps its top part, so the number sits inside the marker.
		builder.size(32, 38);
		addView(iconView, builder.getLayoutParams());

		//Draw Percent Text
		percentText = new FPTextView(context);
		percentText.setGravity(Gravity.CENTER);
		percentText.setTextSize(10);
		percentText.setTextColor(Color.WHITE);
		percentText.setTypeface(FontRegistry.boldFont);
		percentText.setText("0%");

		builder = (FrameLayoutBuilder) LayoutBuilder.ofFrame();
		builder.square(32);
		addView(percentText, builder.getLayoutParams());
	}

	void setPercent(int percent) {
		// The percent sign is passed as an argument rather than written into the pattern, so 15
		// shows as 15%.
		percentText.setText(StringUtils.format("%d%s", percent, "%" ));
	}
}
