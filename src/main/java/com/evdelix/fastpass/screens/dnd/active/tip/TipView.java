/*
 * A green rounded button that turns the slider's tip percent into an amount and shows it. Its four
 * overlapping children are switched on and off by setTipPercent and setLoading. At zero it shows a
 * no-thanks label; otherwise it shows the tip and total texts; while loading it shows only the
 * spinner. A tap hands the last computed amount to the listener, which is 0 when no tip is chosen.
 */
package com.evdelix.fastpass.screens.dnd.active.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import app.gallery.drawable.RoundRectDrawable;
import app.core.recycler.ViewHelper;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

class TipView extends RelativeLayout {
	private final FPOrder order;
	private final TipSelectionListener listener;
	private FPTextView noThanksText;
	private FPTextView tipAmountText;
	private FPTextView totalText;
	private ProgressBar progressBar;
	/**
	 * This is the last percent received; setLoading(false) reapplies it to bring the labels back
	 * after the spinner.
	 */
	private int tipPercent = 0;
	/**
	 * This amount is handed to the listener on a tap. Each setTipPercent recomputes it, and a zero
	 * percent resets it to 0.
	 */
	private int tipAmount = 0;

	TipView(Context context, FPOrder order, TipSelectionListener listener) {
		super(context);
		this.order = order;
		this.listener = listener;

		// Init styles
		RoundRectDrawable background = new RoundRectDrawable(ColorPalette.greenColor);
		background.setCornerRadius(4f);
		setBackground(background);

		// No Thanks Text
		noThanksText = new FPTextView(context);
		noThanksText.setGravity(Gravity.CENTER);
		noThanksText.setTextColor(Color.WHITE);
		noThanksText.setTypeface(FontRegistry.boldFont);
		noThanksText.setText(R.string.dnd_your_tab_add_tip_no_thanks);

		RelativeLayoutBuilder builder = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
		// All three texts fill the view with the same margins and differ only in gravity and
		// visibility: the tip text sits at the left, the total at the right.
		builder.matchParent();
		builder.setHorizontalMargin(R.dimen.half_margin_x);
		addView(noThanksText, builder.getLayoutParams());

		// Add Tip Text
		tipAmountText = new FPTextView(context);
		tipAmountText.setGravity(Gravity.CENTER_VERTICAL);
		tipAmountText.setTextColor(Color.WHITE);
		tipAmountText.setTypeface(FontRegistry.boldFont);
		tipAmountText.setVisibility(GONE);

		builder = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
		builder.matchParent();
		builder.setHorizontalMargin(R.dimen.half_margin_x);
		addView(tipAmountText, builder.getLayoutParams());

		// Total Amount Text
		totalText = new FPTextView(context);
		totalText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		totalText.setTextColor(Color.WHITE);
		totalText.setTypeface(FontRegistry.boldFont);
		totalText.setVisibility(GONE);

		builder = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
		builder.matchParent();
		builder.setHorizontalMargin(R.dimen.half_margin_x);
		addView(totalText, builder.getLayoutParams());

		// Spinner
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(GONE);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

		builder = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
		builder.square(30);
		builder.centerInParent();
		addView(progressBar, builder.getLayoutParams());

		// Animate layout changes
		ViewHelper.enableLayoutTransition(this);

		setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				// Taps still go through while loading; the fragment's ActionBlocker check is what
				// stops repeat submissions.
				if ( TipView.this.listener != null ) {
					TipView.this.listener.onTipSelected( tipAmount );
				}
			}
		});
	}

	void setLoading( boolean isLoading ) {
		if ( isLoading ) {
			// Every label is hidden, so only the centred spinner shows.
			progressBar.setVisibility(VISIBLE);
			noThanksText.setVisibility(GONE);
			totalText.setVisibility(GONE);
			tipAmountText.setVisibility(GONE);
		} else {
			setTipPercent( tipPercent );
		}
	}

	void setTipPercent(int tipPercent) {
		this.tipPercent = tipPercent;
		// Any percent update also clears the spinner.
		progressBar.setVisibility( GONE );

		if ( tipPercent == 0 ) {
			tipAmount = 0;
			noThanksText.setVisibility(VISIBLE);
			totalText.setVisibility(GONE);
			tipAmountText.setVisibility(GONE);
		} else {
			/* Calculate tip amount and total */
			tipAmount = (int) ((tipPercent / 100f) * order.getPartySize());
			tipAmountText.setText(getResources().getString(R.string.dnd_your_tab_add_tip_add_tip, PriceFormatter.formatCents(tipAmount)));
            int total = tipAmount + order.getWaitMinutes();
			totalText.setText( PriceFormatter.formatCents(total) );

			noThanksText.setVisibility(GONE);
			tipAmountText.setVisibility(VISIBLE);
			totalText.setVisibility(VISIBLE);
		}
	}

	interface TipSelectionListener {
		void onTipSelected( int tipAmount );
	}
}
