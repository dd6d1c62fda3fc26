/*
 * Lets the user pick a tip percent with a seek bar and moves a TipPercentLabel along above it.
 * Each progress change repositions the label, updates its text and reports the percent to the
 * listener.
 */
package com.evdelix.fastpass.screens.dnd.active.tip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

@SuppressLint("ViewConstructor")
class TipSliderView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

	interface TipPercentListener {
		void onTipPercentChanged(int tipPercent);
	}
	private final TipPercentLabel label;
	private final TipPercentListener listener;
	private final AppCompatSeekBar seekBar;
	private int progress;

	TipSliderView(Context context, TipPercentListener listener) {
		super(context);
		this.listener = listener;

		label = new TipPercentLabel(context);
		RelativeLayoutBuilder builder = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
		builder.size(32, 38);

		addView(label, builder.getLayoutParams());

		//Draw Seek Bar
		seekBar = new AppCompatSeekBar(context);
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(this);
		// The top pad of 38 leaves room above the bar for the label, which is 38 tall.
		ViewPadder.applyPadTop(38, seekBar);

		builder = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
		builder.widthMatchHeightWrap();
		addView(seekBar, builder.getLayoutParams());

		//Apply vertical padding
		ViewPadder.applyPadVertical( R.dimen.margin_x, this );
	}

	private void updateProgress(float percent) {
		// The bar's 0 to 100 range maps onto a 0 to 25 percent tip, truncated: progress 60 gives
		// 0.6, then 15.
		progress = (int) (25 *  percent);
		label.setPercent(progress);
		listener.onTipPercentChanged(progress);
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		float percent = progress / 100f;
		// The label moves across the width left over after its own width, so at 100 its right edge
		// meets this view's right edge. At progress 50, in a view 400 wide with a label 32 wide,
		// it moves 184.
		float x = percent * (getWidth() - label.getWidth());
		label.setTranslationX(x);

		updateProgress(percent);
	}

	@Override
    public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
    public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
