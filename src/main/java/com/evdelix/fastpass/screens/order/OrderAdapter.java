/*
 * Lays out one order as a five-section list: order info, the line items newest first, an
 * empty-order message, a summary, and an action button. Each section's row count comes from the
 * order's state, and its view type is its section number, which onCreateViewHolder uses to build
 * the matching row. The adapter watches the sorted item results and rebinds the whole list on any
 * change. It hands its one listener to line items, the summary and the button.
 */
package com.evdelix.fastpass.screens.order;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHolderWrapper;
import app.core.recycler.sectioned.SectionedAdapter;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.cells.PaymentCell;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.order.FPOrderItem;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import nz.co.skycity.R;

class OrderAdapter extends SectionedAdapter
		implements RealmChangeListener<RealmResults<FPOrderItem>> {

	private final FPOrder order;
	private final RealmResults<FPOrderItem> items;
	private final OrderActionListener listener;

	/**
	 * Joins the line-item and payment-method callbacks with the button press, so one object serves
	 * every row that reports back.
	 */
	interface OrderActionListener extends LineItemCell.LineItemListener, PaymentCell.PaymentMethodListener {
		void onActionPressed(FPButton button);
	}

	public OrderAdapter(FPOrder order, OrderActionListener lineItemListener) {
		listener = lineItemListener;
		this.order = order;

		// Sorting by purchaseTime descending puts the newest item at index 0, and the listener
		// registered next fires whenever these results change.
		items = order.getOrderItemsList().sort("purchaseTime", Sort.DESCENDING);
		items.addChangeListener(this);

		// Stable ids rely on getSectionItemId giving each row an id that holds across a rebind.
		setHasStableIds( true );
	}

	@Override
	protected int getSectionCount() {
		return 5;
	}

	@Override
	protected int getSectionItemCount(int section) {
		// Once the order object is no longer valid, every section reports zero rows, so no row
		// reads from it.
		if (RealmUtils.isValid( order ) == false)
			return 0;

		// Section 2 shows its message row only when there are no items: with 3 items it has 0
		// rows, with none it has 1. Section 4 drops its button for an order that is neither a
		// delivery nor open. Sections 0 and 3 otherwise have one row.
		if (section == 2)
			return (items.size() != 0) ? 0 : 1;
		else if (section == 4)
			return (order.isDeliveryOrder() || order.isOpen()) ? 1 : 0;
		else if (section == 1)
			return items.size();

		return 1;
	}

	@Override
	protected long getSectionItemId(int position, int section) {
		switch (section) {
			default:
				// Single-row sections count down from Integer.MAX_VALUE, so section 4 gets
				// MAX_VALUE - 4, well above the small item positions used by section 1.
				return Integer.MAX_VALUE - section;

			case 3:
				// The summary id follows the order's row id, so a change in any value it sums yields
				// a new id. A row id of 1500 gives MAX_VALUE - 1500.
				return Integer.MAX_VALUE - order.getRowId();

			case 1:
				// The position is the index into items, as in bindSectionItem.
				return position;
		}
	}

	@Override
	protected int getSectionItemViewType(int position, int section) {
		return section;
	}

	@Override
	protected void bindSectionItem(RecyclerView.ViewHolder holder, int position, int section) {
		if (section == 1) {
			final LineItemCell lineView = (LineItemCell) ViewHolderWrapper.getWrappedView( holder );
			lineView.setListener( listener );
			lineView.setLineItem( items.get( position ) );
		} else if (section == 3) {
			// A summary shows the values it was built with, and its id changes with them, so a
			// used one is kept out of the recycled pool, where a later summary id would take it.
			holder.setIsRecyclable( false );
		}
	}

	@Override
	public void onChange(RealmResults<FPOrderItem> fpOrderItems) {
		// An item change can alter the row counts of sections 1 and 2 as well as the summary, so
		// the whole list is rebound rather than single rows.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		switch (viewType) {
			case 0:
				final OrderInfoView infoView = new OrderInfoView( order, group.getContext() );
				return new ViewHolderWrapper( infoView );

			case 1:
				// Line item cells are built knowing whether the order is a delivery.
				final LineItemCell lineItem = new LineItemCell( group.getContext(), order.isDeliveryOrder() );
				return new ViewHolderWrapper( lineItem );

			case 2:
				RelativeLayout layout = new RelativeLayout( group.getContext() );

				final FPTextView textView = new FPTextView( group.getContext() );
				textView.setGravity( Gravity.CENTER );
				textView.setText( R.string.order_empty );
				// The text row is 56 high, and the divider's top margin of 56 puts its 1-high line
				// right under it.
				layout.addView( textView, LayoutBuilder.newRelative().setHeight(56).getLayoutParams() );

				final ColorView divider = new ColorView( ColorPalette.greyLightColor, group.getContext() );
				layout.addView( divider, LayoutBuilder.newRelative().setTopMargin( 56 ).setHeight( 1 ).setHorizontalMargin( R.dimen.margin_x ).getLayoutParams() );

				return new ViewHolderWrapper( layout );

			case 3:
				return new ViewHolderWrapper(new OrderSummaryView( group.getContext(), order, listener));

			case 4:
				final FPButton payButton = new FPButton( group.getContext() );

				// An open delivery gets a grey help button and a closed delivery a green reorder
				// button. An open non-delivery order gets green pay-and-close. A closed
				// non-delivery order has no section 4 row, so it never reaches here.
				if (order.isDeliveryOrder()) {
					if (order.isOpen()) {
						payButton.setGreyStyle();
						payButton.setText( R.string.snm_future_help );
					} else {
						payButton.setGreenStyle();
						payButton.setText( R.string.snm_past_reorder );
					}
				} else if(order.isOpen()) {
					payButton.setGreenStyle();
					payButton.setText( R.string.dnd_your_tab_pay_and_close );
				}

				payButton.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A press is dropped when no listener was given.
						if (listener != null)
							listener.onActionPressed( payButton );
					}
				} );

				return ViewHolderWrapper.wrap( payButton, LayoutBuilder.newRelative().setHeight( 48 )
						.setHorizontalMargin( R.dimen.half_margin_x )
						.setVerticalMargin( R.dimen.margin_x )
						.getLayoutParams());
		}

		// A view type outside 0 to 4 falls through to null.
		return null;
	}
}
