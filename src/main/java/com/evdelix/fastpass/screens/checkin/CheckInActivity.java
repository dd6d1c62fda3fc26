/*
 * Reads a booking from the launch extras, lists what its missingInfo returns in a RecyclerView
 * built in code, and acts on a tapped row by its action type. Only a saved photo ends the
 * activity: TakePhotoActivity's answer comes through onActivityResult to onPhotoSaved and then
 * returnResult, which sets RESULT_CHECK_IN with the file. Any other outcome, including a cancelled
 * photo, leaves the list open.
 */
package com.evdelix.fastpass.screens.checkin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.MissingInfo;
import com.evdelix.fastpass.screens.setup.photo.camera.TakePhotoActivity;

import java.io.File;
import java.util.List;

/**
 * Lists the information a booking still needs before check-in (opened from StayFragment with the
 * booking bundle). A URL row opens the page, an APP row opens the app, a PHOTO row takes the photo
 * ID. The result code 7221 with the photo under PHOTO_PATH tells StayFragment to check in.
 */
public final class CheckInActivity extends BaseActivity implements MissingInfoListener, CheckinPhotoListener {

    public static final int RESULT_CHECK_IN = 7221;
    public static final String PHOTO_PATH = "PHOTO_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The booking is rebuilt from the intent's bundle, with a RealmBookingDAO passed in for
        // its data access.
        Booking booking = Booking.Companion.fromBundle(getIntent().getExtras(), new RealmBookingDAO());
        List<MissingInfo> missingInfo = booking.missingInfo(false);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MissingInfoAdapter(missingInfo, this));
        // The list is the whole content view; no layout file is inflated.
        setContentView(list);
    }

    @Override
    public void onMissingInfoSelected(MissingInfo missingInfo) {
        // There is no default branch, so an action type not listed here is ignored. A PHOTO row
        // only starts the camera screen; its answer arrives later in onActivityResult.
        switch (missingInfo.getActionType()) {
            case PHOTO:
                TakePhotoActivity.start(this);
                break;
            case URL:
                // The action string is used as a URI; if no installed app can handle it,
                // startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(missingInfo.getAction())));
                break;
            case APP:
                // The action is first tried as a package name. getLaunchIntentForPackage returns
                // null when that package is not installed or has no launcher entry, and the same
                // string is then opened as a URI.
                Intent launch = getPackageManager().getLaunchIntentForPackage(missingInfo.getAction());
                startActivity(launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(missingInfo.getAction())));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakePhotoActivity returns the saved file's path under "imagePath".
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("imagePath")) {
            onPhotoSaved(new File(data.getStringExtra("imagePath")));
        } else {
            onCancel();
        }
    }

    @Override
    public void onPhotoSaved(File file) {
        returnResult(file);
    }

    @Override
    public void onCancel() {
        // The list stays open so the user can try again or go back.
    }

    private void returnResult(File photo) {
        Intent result = new Intent();
        // File is Serializable, so the extra holds the File object itself, and the receiver must
        // read it with getSerializableExtra, not getStringExtra.
        result.putExtra(PHOTO_PATH, photo);
        // A custom code rather than RESULT_OK, so the caller can tell a check-in photo apart; a
        // back press leaves the default RESULT_CANCELED.
        setResult(RESULT_CHECK_IN, result);
        finish();
    }
}
