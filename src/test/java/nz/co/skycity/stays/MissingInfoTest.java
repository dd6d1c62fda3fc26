/*
 * Sets the booking to require a photo, then checks in through the information screen. The test
 * taps the photo row and hands back the camera's result using a small file written to the app's
 * files directory. It then passes the information screen's result to the stay page by hand, and
 * the stay is checked in once the page offers check-out.
 */
package nz.co.skycity.stays;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdelix.fastpass.screens.checkin.CheckInActivity;
import com.evdelix.fastpass.screens.setup.photo.camera.TakePhotoActivity;

import nz.co.skycity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** A stay that needs a photo ID lists it at check-in; the photo taken goes up with the check-in. */
public class MissingInfoTest extends KeysTest {

    @Test
    public void checksInWithPhotoId() throws Exception {
        setBooking("{\"requiredInformation\":[{\"prompt\":\"\",\"actionType\":\"PHOTO\",\"action\":\"\"}]}");
        Activity main = openStay();
        click(main, R.id.stayCheckIn);
        // started drops other queued intents, so the camera request taken next is the one this
        // screen made.
        Intent request = started(CheckInActivity.class);
        Activity info = Robolectric.buildActivity(CheckInActivity.class, request).setup().get();
        layout(info);
        tap(find(info.getWindow().getDecorView(), info.getString(R.string.stays_checkin_photo_id)));
        Intent camera = started(TakePhotoActivity.class);
        File photo = new File(info.getFilesDir(), "camera_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Robolectric only records started activities, so the camera's result is delivered
        // directly, with the path under the imagePath key.
        Shadows.shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.toString()));
        assertTrue(info.isFinishing());
        // The information screen's own result is forwarded to the stay page, as Android would do
        // when that screen finishes.
        Shadows.shadowOf(main).receiveResult(request, Shadows.shadowOf(info).getResultCode(), Shadows.shadowOf(info).getResultIntent());
        runKeylessServices();
        assertTrue(waitFor(() -> "Check out".equals(((TextView) main.findViewById(R.id.stayCheckInState)).getText().toString()), 20));
    }
}
