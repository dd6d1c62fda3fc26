/*
 * Shows a chosen or captured photo as a centred square as wide as the screen, with change and save
 * buttons side by side beneath it. setPhoto and setListener must be called before onInit, because
 * the image view reads the bitmap only once, when it is built. Button taps go to the listener's
 * onRetake or onSave, and onSave also receives the save button so the listener can act on it. Both
 * taps are dropped when no listener is set.
 */
package com.evdelix.fastpass.screens.setup.photo.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdelix.fastpass.components.button.FPButton;

import app.fragment.AnimatedFragment;
import app.gallery.screen.ScreenInfo;
import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

public class PhotoPreviewFragment extends AnimatedFragment {

	private PreviewListener listener;
	private Bitmap photo;
	/**
	 * Kept as a field only so that notifySave can pass it to the listener.
	 */
	private FPButton saveButton;

	public PhotoPreviewFragment setListener(PreviewListener listener) {
		this.listener = listener;
		return this;
	}

	public PhotoPreviewFragment setPhoto(Bitmap photo) {
		this.photo = photo;
		return this;
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

		ImageView previewView = new ImageView(getActivity());
		previewView.setImageBitmap(photo);
		previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = ScreenInfo.getWidthDp();
		addView(previewView, LayoutBuilder.newRelative().square(size).centerInParent().getLayoutParams());

		LinearLayout buttonContainer = new LinearLayout(getActivity());
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(buttonContainer, LayoutBuilder.newRelative().setHeight(44).below(previewView).setTopMargin(16).setHorizontalMargin(16).getLayoutParams());

		FPButton retakeButton = new FPButton(getActivity());
		retakeButton.applyColor(Color.BLACK);
		retakeButton.setText(R.string.setup_photo_change);
		retakeButton.setCornerRadius(22.0F);
		retakeButton.setOnClickListener(this::onRetakeClicked);
		// Both buttons have zero width and weight 1, so they split the row evenly. The right
		// margin of 8 here and the left margin of 8 on the save button leave a gap of 16 between
		// them.
		buttonContainer.addView(retakeButton, LayoutBuilder.ofLinear().setWidth(0).setWeight(1.0F).setRightMargin(8).getLayoutParams());

		saveButton = new FPButton(getActivity());
		saveButton.setGoldStyle(true);
		saveButton.setText(R.string.setup_photo_save);
		saveButton.setCornerRadius(22.0F);
		saveButton.setOnClickListener(this::onSaveClicked);
		buttonContainer.addView(saveButton, LayoutBuilder.ofLinear().setWidth(0).setWeight(1.0F).setLeftMargin(8).getLayoutParams());
	}

	private void onRetakeClicked(View v) {
		notifyRetake();
	}

	private void onSaveClicked(View v) {
		notifySave();
	}

	private void notifyRetake() {
		if (listener != null) {
			listener.onRetake();
		}
	}

	private void notifySave() {
		if (listener != null) {
			listener.onSave(photo, saveButton);
		}
	}

	public interface PreviewListener {
		void onSave(Bitmap photo, FPButton saveButton);
		void onRetake();
	}
}
