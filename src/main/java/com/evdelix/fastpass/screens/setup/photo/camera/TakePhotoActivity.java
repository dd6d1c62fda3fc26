/*
 * Runs the full-screen camera: a live preview, camera switching, a flash toggle, and capture. A
 * captured photo is written to a private file, and its path is returned to the caller. The preview
 * starts and stops with onResume and onPause, guarded by the resumed and previewStarted flags. A
 * capture hides the buttons behind a progress view and saves on a background thread. It then posts
 * back to the main thread, either to finish with RESULT_OK and an "imagePath" extra or to bring
 * the buttons back on failure.
 */
package com.evdelix.fastpass.screens.setup.photo.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.util.ColorPalette;

import app.camera.CameraHelper;
import app.gallery.drawable.RoundRectDrawable;
import app.core.input.ActionBlocker;
import app.log.Logger;
import app.permission2.PermissionManager;
import app.core.task.MainThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import nz.co.skycity.R;

public class TakePhotoActivity extends BaseActivity {

	private View buttonContent;

	private View progressView;

	private TextView flashIcon;

	private SquareCameraPreview preview;
	private CameraHelper camera;
	/**
	 * True between onResume and onPause; the delayed start in onResume checks it, so the camera
	 * does not open after the screen has been paused.
	 */
	private boolean resumed;
	/**
	 * Stops startPreview from opening the camera twice, for example when a permission grant and a
	 * later onResume both try to start it.
	 */
	private boolean previewStarted;
	private File photoFile;

	@OnClick(R.id.camera_close)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public static void start(BaseActivity origin) {
		origin.launchActivityWithAnimation(TakePhotoActivity.class, null, R.anim.activity_up);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The file name is fixed in app-private storage, so each capture overwrites the one
		// before.
		photoFile = new File(getFilesDir(), "camera_photo.jpg");

		setContentView(R.layout.activity_camera);
		ButterKnife.bind(this, getContentView());


		buttonContent = findViewById(R.id.camera_button_content);
		progressView = findViewById(R.id.camera_progress);

		flashIcon = (TextView) findView(R.id.camera_flash);

		camera = new CameraHelper(this);
		camera.setFrontCamera(true);

		preview = (SquareCameraPreview) findView(R.id.camera_preview);
		camera.setSurfaceView(preview.getSurfaceView());
		camera.setFlash(false);
		flashIcon.setTextColor(ColorPalette.greyColor);

		FPIconView captureButton = (FPIconView) findView(R.id.camera_capture);
		RoundRectDrawable roundedDrawable = new RoundRectDrawable(ColorPalette.goldColor);
		roundedDrawable.setCornerRadius(36.0F);
		captureButton.setBackground(roundedDrawable);
	}

	@OnClick(R.id.camera_switch)
	void onSwitchPressed() {
		camera.setFrontCamera(!camera.isFrontCamera());
	}

	@OnClick(R.id.camera_flash)
	void onFlashPressed() {
		boolean flashOn = camera.setFlash(!camera.isFlashOn());
		flashIcon.setTextColor(flashOn ? ColorPalette.charcoalColor : ColorPalette.greyColor);
	}

	@OnClick(R.id.camera_capture)
	void onCapturePressed() {

		// A save is still running; taps are ignored until savePhoto unblocks.
		if (ActionBlocker.isBlocked()) {
			return;
		}
		camera.takePicture(this::onPhotoCaptured);
	}

	private void onPhotoCaptured(Bitmap bitmap) {
		ActionBlocker.block();
		showProgress(true);
		Runnable task = () -> savePhoto(bitmap);
		new Thread(task).start();
	}

	private void savePhoto(Bitmap bitmap) {
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(photoFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			MainThread.post(this::onPhotoSaved);
		} catch (IOException e) {
			Logger.error("Error saving file");
			e.printStackTrace();
			MainThread.post(this::onSaveFailed);
		}
		// Runs on the background thread after either outcome has been posted, so a new capture is
		// accepted once the write has finished.
		ActionBlocker.unblock();
	}

	private void onPhotoSaved() {
		returnPhotoPath();
	}

	private void onSaveFailed() {
		showProgress(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;

		if (PermissionManager.getInstance().hasPermissions(Manifest.permission.CAMERA)) {
			// The start is deferred and checks resumed again, so pausing within the delay skips
			// it.
			MainThread.postDelayed(300L, () -> {
				if (resumed) {
					startPreview();
				}
			});
		} else {
			PermissionManager.getInstance().requestPermissions(this, this::onPermissionResult, Manifest.permission.CAMERA);
		}
	}

	private void onPermissionResult(boolean granted, List<String> permissions) {
		if (granted) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;

		stopPreview();
	}

	private void startPreview() {
		if (previewStarted) {
			return;
		}
		previewStarted = true;
		camera.open();
		preview.getSurfaceView().setVisibility(View.VISIBLE);
	}

	private void stopPreview() {
		// Reset first so that the next startPreview opens the camera again after this release.
		previewStarted = false;
		camera.release();
		preview.getSurfaceView().setVisibility(View.GONE);
	}

	private void showProgress(boolean progressVisible) {
		buttonContent.setVisibility(progressVisible ? View.GONE : View.VISIBLE);
		progressView.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
	}


	private void returnPhotoPath() {
		Intent result = new Intent();
		result.putExtra("imagePath", photoFile.toString());
		setResult(Activity.RESULT_OK, result);
		finish();
	}

}
