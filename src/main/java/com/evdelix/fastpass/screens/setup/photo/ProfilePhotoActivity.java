/*
 * Lets the user pick a profile photo from the gallery or take one with the camera, preview it, and
 * upload a scaled copy. The content area swaps between a picker fragment and a preview fragment:
 * onCreate and onRetake show the picker, and onThumbnailLoaded shows the preview. A camera result
 * comes back through onActivityResult as a file path, is decoded, and goes down the same preview
 * path. photoSource records which route produced the photo so the right analytics event is logged
 * after a successful upload in uploadScaledPhoto.
 */
package com.evdelix.fastpass.screens.setup.photo;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.required.RequiredAccountActivity;
import com.evdelix.fastpass.required.RequiredNavigation;
import com.evdelix.fastpass.screens.setup.photo.camera.TakePhotoActivity;
import com.evdelix.fastpass.screens.setup.photo.picker.PhotoPickerFragment;
import com.evdelix.fastpass.screens.setup.photo.preview.PhotoPreviewFragment;
import com.evdelix.fastpass.util.ResultHandler;

import app.camera.PhotoLoader;
import app.core.input.ActionBlocker;
import app.permission2.PermissionManager;
import ui.layout.LayoutBuilder;
import ui.layout.params.MarginLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import java.util.List;

import nz.co.skycity.R;

/**
 * Acts as the listener for both fragments and hands the picker its shared PhotoLoader.
 */
public class ProfilePhotoActivity extends RequiredAccountActivity implements PhotoPickerFragment.PickerListener, PhotoPreviewFragment.PreviewListener
{
	//VARS
	private AnalyticsEvent photoSource = AnalyticsEvent.PHOTO_FROM_GALLERY;

	//VIEWS
	private FPTextView titleView;

	//INTERFACES
	private PhotoLoader photoLoader;

	/**
	 * onThumbnailLoaded resets photoSource to gallery, so the camera value has to be set after
	 * that call, not before it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//CALL
		super.onActivityResult(requestCode, resultCode, data);

		//CHECK
		if(resultCode == RESULT_OK && data != null && data.hasExtra("imagePath"))
		{
			//DECODE
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
			// memory the decoded photo needs.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			//LOAD
			onThumbnailLoaded(BitmapFactory.decodeFile(data.getStringExtra("imagePath"), options));

			//CHANGE SOURCE
			photoSource = AnalyticsEvent.PHOTO_FROM_CAMERA;
		}
	}

	/**
	 * Bound to the close button as well as the system back key.
	 */
	@Override @OnClick(R.id.photo_close)
	public void onBackPressed()
	{
		//CALL
		super.onBackPressed();
 	}

	/**
	 * The picker is shown first, then the header is adjusted for required or optional mode, and
	 * storage permission is requested last.
	 */
	@Override
	protected void onCreate(Bundle bundle)
	{
		//CALL
		super.onCreate(bundle);

		//INFLATE
		setContentView(R.layout.activity_photo);
		// Binding only wires the close and logout clicks; titleView is looked up by hand on the
		// next lines.
		ButterKnife.bind(this, getContentView());

		//FIND
		titleView = (FPTextView) findView(R.id.photo_title);

		//CREATE
		photoLoader = new PhotoLoader(this, null);

		//DEFAULT
		titleView.setText(R.string.setup_photo_choose);

		//FRAGMENT
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The picker gets this activity as its listener, so a picked thumbnail comes back through
		// onThumbnailLoaded.
		PhotoPickerFragment picker = new PhotoPickerFragment();
		picker.setListener(this);
		transaction.replace(R.id.photo_content, picker);
		transaction.commit();

		//SET
		if(isRequired())
		{
			//HIDE CLOSE
			findViewById(R.id.photo_close).setVisibility(View.GONE);

			//REPOSITION
			MarginLayoutBuilder builder = LayoutBuilder.ofRelative(titleView);
			builder.setLeftMargin(R.dimen.margin_x);
			((RelativeLayoutBuilder) builder).apply(titleView);
		}
		else
		{
			//HIDE LOGOUT
			findViewById(R.id.photo_logout).setVisibility(View.GONE);
		}

		//GET PERMISSIONS
		PermissionManager.getInstance().requestPermissions(this, new PermissionManager.PermissionCallback()
		{
			// The loader starts only when permission is granted; if it is denied, the picker gets
			// no photos from it.
			@Override
			public void onResult(boolean isGranted, List<String> denied)
			{
				//START
				if(isGranted)
					photoLoader.start3();
			}
		}, PermissionManager.STORAGE_PERMISSIONS);
	}

	/**
	 * Stops the loader even when permission was never granted and start3 never ran.
	 */
	@Override
	protected void onDestroy()
	{
		//CALL
		super.onDestroy();

		//DESTROY
		photoLoader.stop();
	}

	@Override @OnClick(R.id.photo_logout)
	protected void onLogoutPressed()
	{
		//CALL
		super.onLogoutPressed();
	}

	/**
	 * Goes back from the preview to a new picker and resets the title to the choose prompt.
	 */
	@Override
	public void onRetake()
	{
		//DEFAULT
		titleView.setText(R.string.setup_photo_choose);

		//FRAGMENT
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The same animation resource is used for the enter and the exit transition.
		transaction.setCustomAnimations(R.anim.activity_right, R.anim.activity_right);
		PhotoPickerFragment picker = new PhotoPickerFragment();
		picker.setListener(this);
		transaction.replace(R.id.photo_content, picker);
		transaction.commit();
	}

	//INTERFACES
	@Override
	public PhotoLoader getPhotos()
	{
		//THUMBNAILS
		return photoLoader;
	}

	/**
	 * The camera screen reports back through onActivityResult with an imagePath extra.
	 */
	@Override
	public void onCameraRequested()
	{
		//START
		TakePhotoActivity.start(this);
	}

	/**
	 * Blocking and the loading state are set on the calling thread; the scaling and upload run on
	 * a new thread to keep that work off it.
	 */
	@Override
	public void onSave(Bitmap bitmap, FPButton saveButton)
	{
		//DISPLAY
		ActionBlocker.block();
		saveButton.setLoading(true);

		//UPLOAD IN BACKGROUND
		new Thread(() -> uploadScaledPhoto(bitmap, saveButton)).start();
	}

	/**
	 * Assumes a gallery source; the camera path overrides this right after the call returns.
	 */
	@Override
	public void onThumbnailLoaded(Bitmap bitmap)
	{
		//CHANGE SOURCE
		photoSource = AnalyticsEvent.PHOTO_FROM_GALLERY;

		//TITLE
		titleView.setText(R.string.setup_photo_title);

		//FRAGMENT
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Preview slides in from the opposite direction to the picker's retake animation.
		transaction.setCustomAnimations(R.anim.activity_left, R.anim.activity_left);
		PhotoPreviewFragment preview = new PhotoPreviewFragment();
		preview.setListener(this);
		preview.setPhoto(bitmap);
		transaction.replace(R.id.photo_content, preview);
		transaction.commit();
	}

	//WORKER
	private void uploadScaledPhoto(Bitmap bitmap, FPButton saveButton)
	{
		//SCALE TO 320 WIDE, KEEPING ASPECT
		int desiredWidth = (int) 320.0F;
		// Float division keeps the aspect ratio: a 640x480 photo becomes 320x240, and 1000x3000
		// becomes 320x960.
		int desiredHeight = (int) (320.0F / bitmap.getWidth() * bitmap.getHeight());
		bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false);

		//UPLOAD
		AccountActions.updateAvatar(bitmap, new ResultHandler()
		{
			// The blocker and the loading state are cleared before either branch, so a failed
			// upload can be retried.
			@Override
			public void onResult(boolean success, int code, String title, String message)
			{
				//STOP
				ActionBlocker.unblock();
				saveButton.setLoading(false);

				//CHECK
				if(success)
				{
					//REQUIRED
					FPApplication.getAnalyticsManagerFrom(getApplicationContext()).logEvent(photoSource);
					// Logs camera or gallery depending on photoSource, then moves on to the next
					// required step.
					RequiredNavigation.navigateRequired(ProfilePhotoActivity.this, false, true);
				}
				else
				{
					//SHOW
					StatusMessage status = new StatusMessage();
					// Unlike the card screen, no error defaults are applied; only the title
					// resource and the returned message are set.
					status.setTitleResId(R.string.setup_photo_error);
					status.setMessage(message);
					status.show(ProfilePhotoActivity.this);
				}
			}
		});
	}
}
