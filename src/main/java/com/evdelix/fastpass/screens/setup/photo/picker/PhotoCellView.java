/*
 * Draws one square cell of the photo picker grid: a light grey frame inset by a margin of 2 sits
 * under a centre-cropped ImageView that fills the cell. bind loads the photo's thumbnail URI
 * through Glide with a cross-fade, or clears the image when the photo has none.
 */
package com.evdelix.fastpass.screens.setup.photo.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdelix.fastpass.util.ColorPalette;

import app.camera.Photo;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.scale.ScaleTypes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

class PhotoCellView extends FrameLayout {

	private ImageView image;

	PhotoCellView(Context context) {
		super(context);

		ColorView frame = new ColorView(ColorPalette.greyLightColor, context);
		addView(frame, LayoutBuilder.ofFrame().matchParent().setMargin(2).getLayoutParams());

		image = new ImageView(context);
		image.setScaleType(ScaleTypes.centerCrop);
		addView(image, LayoutBuilder.ofFrame().matchParent().getLayoutParams());
	}

	public void bind(Photo photo) {

		// Clearing on a null URI matters because a recycled cell would otherwise keep showing the
		// previous photo.
		if (photo.getThumbUri() != null) {
			RequestBuilder<Drawable> request = Glide.with(getContext()).load(photo.getThumbUri());
			request.transition(DrawableTransitionOptions.withCrossFade());
			request.into(image);
		} else {
			image.setImageBitmap(null);
		}
	}

	// Height follows width so the cell stays square
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
