/*
 * Process-wide state for image capture. It builds FileProvider URIs for new files in the cache
 * images folder, remembers the last one and cycles request codes; ImagePicker reads both values
 * back when a result arrives.
 */
package dorrerio.imagepicker;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

final class CaptureFiles {
  private static Uri lastPhotoUri;
  private static int requestCode = 100;
  public static final CaptureFiles INSTANCE = new CaptureFiles();

  private CaptureFiles() {
  }

  public final String getAuthority(Context context) {
    return context.getPackageName() + ".fileprovider";
  }

  public final Uri createCaptureUri(Context context, String authority) {
    File imagePath = new File(context.getCacheDir(), "images/");
    if (!imagePath.exists()) {
      imagePath.mkdirs();
    }

    // Only a name is chosen here; no file is written, and the app that receives the URI writes to
    // it.
    File newFile = new File(imagePath, "capture" + System.currentTimeMillis());
    // The authority must match a provider the app declares, normally the one from getAuthority,
    // and the cache images path must be one of its shared paths, or FileProvider throws.
    Uri photoUri = FileProvider.getUriForFile(context, authority, newFile);
    lastPhotoUri = photoUri;
    return photoUri;
  }

  /**
   * Returns 101 on the first call and then counts up; the call after 199 returns 100, and 101
   * follows again. Example: 199 becomes 200, which is over the limit and resets to 100.
   */
  public final int nextRequestCode() {
    ++requestCode;
    if (requestCode > 100 + 99) requestCode = 100;
    return requestCode;
  }

  public final Uri getLastPhotoUri() {
    return lastPhotoUri;
  }

  public final int getRequestCode() {
    return requestCode;
  }
}
