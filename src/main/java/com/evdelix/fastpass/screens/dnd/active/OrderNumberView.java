/*
 * Builds a fixed vertical block for the active-order screen from the given order. The block has a
 * grey bold header row, then a 58-tall row with the order's notes text, then a second grey bold
 * header row. The notes text is read once, in the constructor.
 */
package com.evdelix.fastpass.screens.dnd.active;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;

import nz.co.skycity.R;

class OrderNumberView extends RelativeLayout {

	OrderNumberView( FPOrder order, Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The inner vertical layout takes full width and wraps its height, so the block spans the
		// parent and grows with its three rows.
		FrameLayoutBuilder frameBuilder = (FrameLayoutBuilder) LayoutBuilder.ofFrame();
		frameBuilder.widthMatchHeightWrap();
		addView(layout, frameBuilder.getLayoutParams());

		//Draw order number title
		FPTextView textView = new FPTextView(context);
		textView.setBackgroundColor(ColorPalette.greyLightColor);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTypeface(FontRegistry.boldFont);
		textView.setTextSize(13);
		textView.setText(R.string.order_tab_number_title);
		ViewPadder.applyPadLeft(16, textView);
		LinearLayoutBuilder lBuilder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		// Header rows span the full width at a fixed height of 32, with a left pad of 16; the
		// section header below repeats this styling.
		lBuilder.size(LayoutParams.MATCH_PARENT, 32);
		layout.addView(textView, lBuilder.getLayoutParams());

		//Draw order number (or notes)
		textView = new FPTextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(order.getNotesText());
		lBuilder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		// Only the height of 58 is set here, and the horizontal margins use the shared margin
		// dimension resource.
		lBuilder.setHeight(58);
		lBuilder.setHorizontalMargin(R.dimen.margin_x);
		layout.addView(textView, lBuilder.getLayoutParams());

		//Draw order section title
		textView = new FPTextView(context);
		textView.setBackgroundColor(ColorPalette.greyLightColor);
		textView.setTypeface(FontRegistry.boldFont);
		textView.setTextSize(13);
		textView.setGravity(Gravity.CENTER_VERTICAL);

		textView.setText(R.string.order_header);
		ViewPadder.applyPadLeft(16, textView);
		lBuilder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		lBuilder.size(LayoutParams.MATCH_PARENT, 32);
		layout.addView(textView, lBuilder.getLayoutParams());
	}
}
