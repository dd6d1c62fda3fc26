/*
 * Builds the header block of an order screen: a section title, one text block of when and where,
 * and a second section title over the item list. The texts depend on whether the order is a
 * delivery. Delivery orders show their completion or pickup date, while others show when the tab
 * started, or its created and completion times. Both text builders end with the location title and
 * an optional zone name.
 */
package com.evdelix.fastpass.screens.order;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.gallery.date.DateFormatter;
import ui.layout.LayoutBuilder;
import app.order.Order;

import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.order.FPOrder;

import java.util.Date;

import nz.co.skycity.R;

class OrderInfoView extends RelativeLayout {

	/**
	 * The formatters are shared by every instance. The trailing " - " in this pattern separates
	 * the created date-time from the completion time appended after it.
	 */
	private final static DateFormatter dateTimeFormat = DateFormatter.getInstance( "d/MM/yy, h:mmaa - ");
	private final static DateFormatter timeFormat = DateFormatter.getInstance( "h:mmaa" );
	private final static DateFormatter dayDateFormat = DateFormatter.getInstance( "EEE, d MMMM" );
	/**
	 * Used for the hour on the delivery line, which is lowercased after formatting.
	 */
	private final static DateFormatter shortTimeFormat = DateFormatter.getInstance( "h:mmaa" );

	OrderInfoView(FPOrder order, Context context) {
		super( context );

		final LinearLayout container = new LinearLayout( context );
		container.setOrientation( LinearLayout.VERTICAL );
		addView( container, LayoutBuilder.ofFrame().widthMatchHeightWrap().getLayoutParams() );

		// Non-delivery orders keep the tab title. Delivery orders pick between the delivery-info
		// and delivered titles by whether the status is OPEN.
		int titleRes = R.string.order_tab_info;

		if(order.isDeliveryOrder())
			titleRes = (order.getStatusType() == Order.OrderStatus.OPEN) ? R.string.order_delivery_info : R.string.order_delivered;

		final TextView titleView = new FPSectionTextView( context );
		titleView.setText( titleRes );
		// A width of -1 is match-parent, and section titles are 32 high.
		container.addView( titleView, LayoutBuilder.ofLinear().size( -1, 32 ).getLayoutParams() );

		final String info;
		if(order.isDeliveryOrder())
			info = buildDateLine( order );
		else
			info = buildStartedLine(order );

		final TextView infoView = new FPTextView( context );
		infoView.setText( info );
		container.addView( infoView, LayoutBuilder.ofLinear().widthMatchHeightWrap().setMargin( R.dimen.margin_x ).getLayoutParams() );

		titleRes = order.isDeliveryOrder() ? R.string.order_header : R.string.order_header_tab;

		final TextView itemsView = new FPSectionTextView( context );
		itemsView.setText( titleRes );
		container.addView( itemsView, LayoutBuilder.ofLinear().size( -1, 32 ).getLayoutParams() );
	}

	/**
	 * Appends the location title, then ", " and the zone name when a zone is set, and returns the
	 * builder's full text. So a date line, a title and a zone give "date line\ntitle, zone".
	 */
	private String appendOrderSummary(FPOrder order, StringBuilder builder) {
		builder.append( order.getLocationObject().getTitle() );

		if(order.getZone() != null) {
			builder.append( ", " );
			builder.append( order.getZone().getName() );
		}

		return builder.toString();
	}

	private String buildDateLine(FPOrder order) {
		final StringBuilder builder = new StringBuilder();
		final Date orderDate;

		// Completion time takes precedence over the pickup date. When both are null, the date line
		// and its newline are skipped, leaving only the location text.
		if (order.getCompletedTime() == null)
			orderDate = order.getPickupDate();
		else
			orderDate = order.getCompletedTime();

		if (orderDate != null) {
			final String date = dayDateFormat.format( orderDate );
			final String hour = shortTimeFormat.format( orderDate ).toLowerCase();
			builder.append( getResources().getString( R.string.order_at, date, hour ) );
			builder.append( '\n' );
		}

		return appendOrderSummary( order, builder );
	}

	private String buildStartedLine(FPOrder order) {
		String time;
		final StringBuilder builder = new StringBuilder();

		// A completed tab reads as the created date-time, " - ", then the completion time, all
		// lowercased. An open tab uses the started-at string holding the created time, which is
		// not lowercased.
		if (order.getCompletedTime() != null) {
			builder.append( dateTimeFormat.format( order.getCreatedTime() ).toLowerCase() );
			time = timeFormat.format( order.getCompletedTime() ).toLowerCase();
		} else {
			time = getResources().getString( R.string.order_started_at, timeFormat.format( order.getCreatedTime() ) );
		}

		builder.append( time );
		builder.append( '\n' );

		return appendOrderSummary( order, builder );
	}
}
