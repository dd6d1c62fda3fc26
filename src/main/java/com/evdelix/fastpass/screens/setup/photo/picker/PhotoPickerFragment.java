/*
 * Shows the photo picker: a four-column grid of photos from the listener's PhotoLoader, placed
 * between the header and a gold camera button at the bottom, with shadow strips at the grid's top
 * and bottom edges. The listener passed to setListener has two jobs. It is the grid adapter's
 * host, supplying photos and receiving tapped thumbnails, and it receives camera requests. It must
 * therefore be set before onInit runs.
 */
package com.evdelix.fastpass.screens.setup.photo.picker;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.AnimatedFragment;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;

import com.evdelix.fastpass.components.button.FPButton;

import nz.co.skycity.R;

public class PhotoPickerFragment extends AnimatedFragment {

	private PickerListener listener;

	public PhotoPickerFragment setListener(PickerListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

		RecyclerView recycler = new RecyclerView(getActivity());
		// With clipping off, rows scroll through the bottom padding of 5, so the last row can rest
		// above the bottom shadow.
		recycler.setClipToPadding(false);
		ViewPadder.applyPadBottom(5, recycler);
		recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		// The adapter calls getPhotos on the listener in its constructor, so the listener must not
		// be null at this point.
		recycler.setAdapter(new PhotoGridAdapter(getActivity(), listener));
		addView(recycler, LayoutBuilder.newRelative().matchParent().setTopMargin(R.dimen.header_height).setBottomMargin(60).getLayoutParams());

		View shadowDown = new View(getActivity());
		shadowDown.setBackgroundResource(R.drawable.shadow_down);
		addView(shadowDown, LayoutBuilder.newRelative().setHeight(R.dimen.shadow_height).setTopMargin(R.dimen.header_height).getLayoutParams());

		View shadowUp = new View(getActivity());
		shadowUp.setBackgroundResource(R.drawable.shadow_white_up);
		addView(shadowUp, LayoutBuilder.newRelative().alignParentBottom().setHeight(5).setBottomMargin(60).getLayoutParams());

		FPButton cameraButton = new FPButton(getActivity());
		cameraButton.setText(R.string.setup_photo_camera);
		cameraButton.setGoldStyle(true);
		cameraButton.setCornerRadius(24.0F);
		addView(cameraButton, LayoutBuilder.newRelative().setHeight(48).alignParentBottom().setMargin(R.dimen.half_margin_x).getLayoutParams());
		cameraButton.setOnClickListener(this::onCameraButtonClick);
	}

	private void onCameraButtonClick(View v) {
		requestCamera();
	}

	private void requestCamera() {
		if (listener != null) {
			listener.onCameraRequested();
		}
	}

	public interface PickerListener extends PhotoGridAdapter.AdapterHost {
		void onCameraRequested();
	}
}
