/*
 * Builds a square camera preview box: a light grey background fills the frame, and a hidden
 * SurfaceView the size of the full screen is centred on top for the camera to draw into. The owner
 * gets the surface through getSurfaceView and shows or hides it as the preview starts and stops.
 */
package com.evdelix.fastpass.screens.setup.photo.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.evdelix.fastpass.util.ColorPalette;

import app.gallery.screen.ScreenInfo;
import ui.layout.LayoutBuilder;

public class SquareCameraPreview extends FrameLayout {

	private SurfaceView surfaceView;

	public SquareCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		View background = new View(context);
		background.setBackgroundColor(ColorPalette.greyLightColor);
		addView(background, LayoutBuilder.ofFrame().matchParent().getLayoutParams());

		surfaceView = new SurfaceView(context);
		surfaceView.setVisibility(GONE);
		// The surface is screen-sized and centred, so it is larger than the square frame, which
		// crops it to its middle.
		addView(surfaceView, LayoutBuilder.ofFrame().size(ScreenInfo.getWidthDp(), ScreenInfo.getHeightDp()).center().getLayoutParams());
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	// Height follows width so the preview stays square
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
