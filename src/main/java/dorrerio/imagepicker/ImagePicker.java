/*
 * Launches a chooser that offers camera capture into a prepared file next to gallery and file
 * pickers for JPEG or PNG images, then maps the activity result back to an image URI.
 * startImageIntent prepares the output URI and a new request code in CaptureFiles before it starts
 * the activity from the fragment. onImageResult accepts only that latest code, uses the URI from
 * the result data when there is one and otherwise the prepared capture URI. Intents are collected
 * for each app that resolves them, one entry per package.
 */
package dorrerio.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePicker {
  /**
   * @ return the requestCode generated for this intent. This expected to be found on `onImageResult`
   */
  public static final int startImageIntent(Fragment fragment, int title) {
    Context ctx = fragment.getContext();
    // Returns -1 without launching when the fragment has no context.
    if (ctx == null) return -1;

    // The chooser is built, storing its capture URI, before the request code moves on, so a second
    // launch replaces both and only the newest result can be matched.
    Intent chooser = buildCaptureChooser(title, ctx, CaptureFiles.INSTANCE.getAuthority(ctx));
    int requestCode = CaptureFiles.INSTANCE.nextRequestCode();
    fragment.startActivityForResult(chooser, requestCode);
    return requestCode;
  }

  /**
   * @ return The URI of the image that was captured or was picked in result of `startImageIntent`
   */
  public static final Uri onImageResult(Fragment fragment, int requestCode, Intent data) {
    return getResultUri(requestCode, data);
  }

  private static final Intent buildCaptureChooser(int title, Context ctx, String authority) {
    ArrayList<Intent> resolvedIntents = new ArrayList<>();
    // A fresh capture target is made on every launch and recorded as the last photo URI.
    Uri outputUri = CaptureFiles.INSTANCE.createCaptureUri(ctx, authority);

    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    // Camera apps write the full image to this URI.
    captureIntent.putExtra("output", outputUri);
    PackageManager packMan = ctx.getPackageManager();
    addResolvedIntents(
        packMan,
        captureIntent,
        resolvedIntents
    );
    Iterator<Intent> iterator = resolvedIntents.iterator();

    // Camera apps get read and write access to the output file
    while (iterator.hasNext()) {
      Intent itm = iterator.next();
      // Flag 3 combines the read (1) and write (2) URI permission grants.
      ctx.grantUriPermission(itm.getPackage(), outputUri, 3);
    }

    Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
    getContentIntent.setType("image/*");
    String[] isOk = new String[]{"image/jpeg", "image/png"};
    getContentIntent.putExtra("android.intent.extra.MIME_TYPES", isOk);
    packMan = ctx.getPackageManager();
    // Added after the camera entries, so a package that handles both capture and content keeps
    // only its capture intent.
    addResolvedIntents(packMan, getContentIntent, resolvedIntents);
    Intent pickIntent = new Intent(
        "android.intent.action.PICK",
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    );
    pickIntent.setType("image/*");
    isOk = new String[]{"image/jpeg", "image/png"};
    pickIntent.putExtra("android.intent.extra.MIME_TYPES", isOk);
    packMan = ctx.getPackageManager();
    // The same rule applies here: apps already listed for capture or content get no separate pick
    // entry.
    addResolvedIntents(packMan, pickIntent, resolvedIntents);
    // The chooser's own target is an empty intent; every real option goes in as an initial intent.
    Intent chooserIntent = Intent.createChooser(
        new Intent(),
        ctx.getResources().getString(title)
    );
    int size = resolvedIntents.size();
    // Copied into a Parcelable array because the initial-intents extra is read as an array.
    Parcelable[] array = new Parcelable[size];

    for (int i = 0; i < size; i++) {
      array[i] = resolvedIntents.get(i);
    }

    chooserIntent.putExtra(
        "android.intent.extra.INITIAL_INTENTS",
        array
    );
    return chooserIntent;
  }

  private static final Uri getResultUri(int requestCode, Intent data) {
    CaptureFiles itsMe = CaptureFiles.INSTANCE;
    // Any code other than the latest one from nextRequestCode yields null, including the results
    // of earlier launches.
    if (requestCode != CaptureFiles.INSTANCE.getRequestCode()) {
      return null;
    } else {
      Uri result;
      // A picker returns its choice as data, while a camera that wrote to the output URI may
      // return none. A null data intent, as on cancel, also falls back to the stored capture URI.
      if (data != null) {
        Uri data1 = data.getData();
        if (data1 != null) {
          result = data1;
          return result;
        }
      }

      result = itsMe.getLastPhotoUri();
      return result;
    }
  }

  // Adds one intent per resolving package, skipping packages already in the list
  private static final void addResolvedIntents(PackageManager packageManager, Intent intent,
                                               ArrayList<Intent> list) {
    // Flags of 0 ask for every matching activity, not only those in the default category.
    Iterable<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
    Iterator<ResolveInfo> resolveIterator = resolveInfos.iterator();

    while (resolveIterator.hasNext()) {
      ResolveInfo itm = resolveIterator.next();
      // Each copy keeps the action, type and extras and is pinned to one package, so the chooser
      // lists it as that app.
      Intent intentResolved = new Intent(intent);
      String packageName = itm.activityInfo.packageName;
      intentResolved.setPackage(packageName);
      Iterable<Intent> existing = list;
      boolean noneMatch;
      // Several activities from one package add only the first; each new match scans the whole
      // list.
      if (existing instanceof Collection && ((Collection<Intent>) existing).isEmpty()) {
        noneMatch = true;
      } else {
        Iterator<Intent> existingIterator = existing.iterator();

        while (true) {
          if (!existingIterator.hasNext()) {
            noneMatch = true;
            break;
          }

          Intent it = existingIterator.next();

          if (Intrinsics.areEqual(it.getPackage(), packageName)) {
            noneMatch = false;
            break;
          }
        }
      }
      if (noneMatch) {
        list.add(intentResolved);
      }
    }
  }
}
