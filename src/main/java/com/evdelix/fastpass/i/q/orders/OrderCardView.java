/*
 * Card for one order, built entirely in code: a spacer bar, a bold pickup date with a link to the
 * full order, a details line with location and zone beside the order number, an order tracker, a
 * total row and a help button. bindOrder fills every field and stores the order, so both click
 * handlers pass the currently bound order to the OrderActionListener. Cards are reused across
 * orders by the adapter, so bindOrder resets every field it sets.
 */
package com.evdelix.fastpass.i.q.orders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.gallery.date.DateFormatter;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.TitledTextRow;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.order.OrderView;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import nz.co.skycity.R;

class OrderCardView extends FrameLayout {
	/**
	 * Date and time are formatted separately and combined through a string resource in bindOrder.
	 */
	private static final DateFormatter DATE_FORMAT = DateFormatter.getInstance("EEE, d MMMM");
	private static final DateFormatter TIME_FORMAT = DateFormatter.getInstance("h:mmaa");

	private final OrderActionListener listener;

	/**
	 * Null until bindOrder runs; a click before any bind passes null to the listener.
	 */
	private FPOrder order;

	private View divider;
	private FPTextView dateView;
	private FPTextView orderNumberView;
	private FPTextView detailsView;
	private FPTextView totalView;

	private OrderView trackerView;

	public OrderCardView(Context context, OrderActionListener listener) {
		super(context);

		this.listener = listener;

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(ColorPalette.backgroundColor);

		LayoutBuilder layout = LayoutBuilder.ofFrame();
		layout.widthMatchHeightWrap();

		addView(content, ((FrameLayoutBuilder) layout).getLayoutParams());

		// A 25-high grey bar that separates stacked cards; bindOrder hides it on the first card.
		divider = new ColorView(ColorPalette.greyLightColor, context);

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(25);

		content.addView(divider, ((LinearLayoutBuilder) layout).getLayoutParams());

		TitledTextRow row = new TitledTextRow(context);
		row.layoutTexts();
		row.leadingText.setTypeface(FontRegistry.boldFont);
		dateView = row.leadingText;
		row.trailingText.setTextColor(ColorPalette.accentColor);
		row.trailingText.setText(R.string.snm_order_view_full);

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(20);
		((LinearLayoutBuilder) layout).setHorizontalMargin(R.dimen.margin_x);
		((LinearLayoutBuilder) layout).setTopMargin(R.dimen.margin_x);

		content.addView(row, ((LinearLayoutBuilder) layout).getLayoutParams());
		// The handler reads the order field at click time, so it always follows the latest bind.
		row.trailingText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrderCardView.this.listener != null) {
					OrderCardView.this.listener.onViewOrderClicked(order);
				}
			}
		});

		// Second row: location and zone details on the left, order number on the right, in smaller
		// grey text.
		row = new TitledTextRow(context);
		row.setTextSize(13);
		row.setTextColor(ColorPalette.greyColor);
		detailsView = row.leadingText;
		orderNumberView = row.trailingText;

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(20);
		((LinearLayoutBuilder) layout).setHorizontalMargin(R.dimen.margin_x);

		content.addView(row, ((LinearLayoutBuilder) layout).getLayoutParams());

		// Thin rule under the details row, inset by the same horizontal margin as the rows.
		ColorView separator = new ColorView(ColorPalette.greyLightColor, context);

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(1);
		((LinearLayoutBuilder) layout).setTopMargin(4);
		((LinearLayoutBuilder) layout).setHorizontalMargin(R.dimen.margin_x);

		content.addView(separator, ((LinearLayoutBuilder) layout).getLayoutParams());

		trackerView = new OrderView(context);

		layout = LayoutBuilder.ofLinear();
		layout.widthMatchHeightWrap();

		content.addView(trackerView, ((LinearLayoutBuilder) layout).getLayoutParams());

		row = new TitledTextRow(context);
		row.leadingText.setTypeface(FontRegistry.boldFont);
		row.leadingText.setText(R.string.snm_order_total);
		totalView = row.trailingText;

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(48);
		((LinearLayoutBuilder) layout).setHorizontalMargin(R.dimen.margin_x);

		content.addView(row, ((LinearLayoutBuilder) layout).getLayoutParams());

		FPButton button = new FPButton(context);
		button.setText(R.string.snm_future_help);
		button.setGreyStyle();

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(48);
		((LinearLayoutBuilder) layout).setHorizontalMargin(R.dimen.margin_x);
		((LinearLayoutBuilder) layout).setBottomMargin(R.dimen.margin_x);

		content.addView(button, ((LinearLayoutBuilder) layout).getLayoutParams());
		// The help button routes to onChangeOrderClicked with the bound order.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrderCardView.this.listener != null) {
					OrderCardView.this.listener.onChangeOrderClicked(order);
				}
			}
		});
	}

	public void bindOrder(FPOrder order, boolean inFirstRow) {
		this.divider.setVisibility(inFirstRow ? View.GONE : View.VISIBLE);

		this.order = order;

		totalView.setText(PriceFormatter.formatCents(order.getPartySize()));

		String date = DATE_FORMAT.format(order.getPickupDate());
		// The time is lowercased, so the am/pm marker appears in lower case.
		String time = TIME_FORMAT.format(order.getPickupDate()).toLowerCase();

		dateView.setText(getResources().getString(R.string.snm_future_date, date, time));
		orderNumberView.setText(getResources().getString(R.string.snm_order_number, order.getId()));

		// Location title and zone name are joined with a comma only when both exist; with only a
		// zone the line is just its name, and with neither it is empty.
		StringBuilder details = new StringBuilder();

		if (order.getLocationObject() != null) {
			details.append(order.getLocationObject().getTitle());
		}

		if (order.getZone() != null) {
			if (details.length() != 0) { details.append(", "); }

			details.append(order.getZone().getName());
		}

		detailsView.setText(details.toString());

		// The tracker receives the whole order and renders it on its own.
		trackerView.setOrder(order);
	}

	/**
	 * Implemented through the adapter's listener, which passes these two actions up to the hosting
	 * screen.
	 */
	interface OrderActionListener {
		void onChangeOrderClicked(FPOrder order);

		void onViewOrderClicked(FPOrder order);
	}
}
