/*
 * Robolectric tests for the profile photo screen. Gallery is registered under the media authority
 * and acts as the phone's gallery, returning one PNG written to the app's files dir. The storage
 * permission request is answered as granted by hand. The tests pick the gallery picture or a
 * camera result and save it, check the message shown when the gallery query throws, and check that
 * a required screen blocks back but can log out. Gallery's static fields are read on every query,
 * so openPhotoScreen sets both before it registers the provider.
 */
package nz.co.skycity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionHelper;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.setup.photo.ProfilePhotoActivity;
import com.evdelix.fastpass.screens.setup.photo.camera.TakePhotoActivity;

import nz.co.skycity.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/** Required setup, profile photo from the gallery (storage allowed at the prompt), log out from a required-setup screen. */
public class PhotoTest extends AccountTest {

    /** The phone's gallery: one picture on external storage, with its thumbnail. */
    public static class Gallery extends ContentProvider {
        /**
         * Filesystem path returned in the _data column of each image row.
         */
        static String path;
        /** Set when the phone refuses to read its pictures. */
        static String refusal;

        /**
         * Returning true reports the provider as created.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With a refusal set, every query under /external/ throws a SecurityException that
            // carries that text, which the screen is expected to show.
            if (refusal != null && uri.getPath().startsWith("/external/")) throw new SecurityException(refusal);
            // The cursor's columns follow the caller's projection, whatever columns the screen
            // asks for.
            MatrixCursor rows = new MatrixCursor(projection);
            // Any path under /external/images/, thumbnails included, gets exactly one row. Other
            // paths get an empty cursor.
            if (uri.getPath().startsWith("/external/images/")) {
                Object[] row = new Object[projection.length];
                // The _data column gets the picture's path and every other column gets the Long 1.
                // For example, projection [_id, _data] gives the row [1, path].
                for (int i = 0; i < row.length; i++) row[i] = "_data".equals(projection[i]) ? path : (Object) 1L;
                rows.addRow(row);
            }
            return rows;
        }

        /**
         * The gallery accepts no changes: type lookup and insert give null, and delete and update
         * report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the screen with storage granted, waits until the grid's adapter has items, then
     * asserts it holds exactly the one gallery picture.
     */
    private static Activity photoScreen(boolean required) throws Exception {
        Activity screen = openPhotoScreen(required, null);
        idleUntil(() -> grid(screen.findViewById(R.id.photo_content)).getAdapter().getItemCount() > 0);
        assertEquals(1, grid(screen.findViewById(R.id.photo_content)).getAdapter().getItemCount());
        return screen;
    }

    private static Activity openPhotoScreen(boolean required, String refusal) throws Exception {
        // A real 640x480 PNG is written, so the path the gallery hands out leads to a file that
        // decodes.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        Gallery.refusal = refusal;
        // MediaStore URIs use the media authority, so registering Gallery under it routes the
        // screen's queries here.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilePhotoActivity.class).putExtra("required", required);
        Activity screen = Robolectric.buildActivity(ProfilePhotoActivity.class, intent).setup().get();
        // The user taps Allow on the system's storage dialog, and Android hands the answer to the screen.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
        // Granting on the application shadow makes later permission checks pass. The screen's
        // callback is then invoked with a grant, as the system would do after the dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        return screen;
    }

    /**
     * Depth-first search for the first RecyclerView in the tree, the view itself included; returns
     * null when there is none.
     */
    private static RecyclerView grid(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void uploadsPhotoPickedFromGallery() throws Exception {
        signIn();
        Activity screen = photoScreen(true);
        // A required setup step hides the close button.
        assertEquals(View.GONE, screen.findViewById(R.id.photo_close).getVisibility());
        RecyclerView photos = grid(screen.findViewById(R.id.photo_content));
        // The RecyclerView needs a measure and a layout pass at 1080x1920 before it creates child
        // views; without them getChildAt(0) has nothing to return.
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 1920);
        // Tapping the first cell picks the gallery picture and leads to the preview with the photo
        // title.
        photos.getChildAt(0).performClick();
        assertShows(screen, screen.getString(R.string.setup_photo_title));
        assertTrue(tapText(screen.findViewById(R.id.photo_content), screen.getString(R.string.setup_photo_save)));
        idleUntil(screen::isFinishing);
        assertNotNull(FPUser.getCurrentUser().getImageUrlValue());
        // The backend names uploads profile-, then the user id, then a dash, so 1001 is the
        // signed-in user's id here.
        assertTrue(FPUser.getCurrentUser().getImageUrlValue().startsWith(backend.url() + "files/profile-1001-"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsWhyTheGalleryCannotBeRead() throws Exception {
        signIn();
        // The refusal makes the gallery query throw, and the screen must show the exception's
        // message as it is.
        assertShows(openPhotoScreen(false, "Permission Denial: reading photos"), "Permission Denial: reading photos");
    }

    @Test
    public void takesPhotoWithCamera() throws Exception {
        signIn();
        Activity screen = photoScreen(false);
        assertTrue(tapText(screen.findViewById(R.id.photo_content), screen.getString(R.string.setup_photo_camera)));
        // The camera button starts TakePhotoActivity for a result; its intent is used both to
        // launch that activity and to reply to the photo screen.
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission and a single front-facing camera at index 0 are registered so that
        // TakePhotoActivity finds a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Robolectric.buildActivity(TakePhotoActivity.class, camera).setup();
        idle(1);
        // Robolectric's camera hands over an empty frame: the picture comes back as the file TakePhotoActivity saves.
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imagePath", Gallery.path));
        idle(1);
        // The returned path leads to the same preview that a gallery pick shows.
        assertShows(screen, screen.getString(R.string.setup_photo_title));
        assertTrue(tapText(screen.findViewById(R.id.photo_content), screen.getString(R.string.setup_photo_save)));
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requiredStepBlocksBackAndLogsOut() throws Exception {
        signIn();
        Activity screen = photoScreen(true);
        // Back on a required step does nothing, and the screen stays open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        tap(screen, R.id.photo_logout);
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Logging out must clear the current user, the cached session and the logged-in state.
        assertNull(FPUser.getCurrentUser());
        assertFalse(SessionHelper.hasCachedSession());
        assertFalse(SessionHelper.isLoggedIn());
    }
}
