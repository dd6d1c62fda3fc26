/*
 * Represents one MediaStore image row, identified by its id and by whether it lives in internal or
 * external storage. `checkExists` looks up the row's file path and checks that the file is still
 * on disk. It remembers a failure so later calls skip the query. `hasThumbnail` finds the image's
 * mini thumbnail row and asks MediaStore to create one if none is found. `loadBitmap` decodes the
 * file at the path that `checkExists` recorded and rotates it by EXIF, so `checkExists` must
 * succeed first.
 */
package app.camera;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import app.log.Logger;
import app.text.StringUtils;

import java.io.File;

public class Photo {
    private final Uri uri;
    private final Context appContext;
    private boolean internal;
    private long photoId;
    private long thumbId;
    /**
     * Starts true and turns false once the row or its file is found missing; from then on
     * `checkExists` returns false without querying again.
     */
    private boolean exists = true;
    private Uri thumbnailUri;
    private String filePath;

    /**
     * Keeps only the application context, so cached Photo objects do not hold on to the caller's
     * context.
     */
    Photo(long photoId, boolean internal, Context context) {
        this.appContext = context.getApplicationContext();
        this.photoId = photoId;
        this.internal = internal;
        // For example, id 42 in external storage gives `EXTERNAL_CONTENT_URI` with "/42" appended.
        this.uri = Uri.withAppendedPath(getMediaUri(), String.valueOf(photoId));
    }

    /**
     * Returns false when a thumbnail is already linked, so `hasThumbnail` relinks only after a
     * real generation. The bitmap is fetched only to make MediaStore build the thumbnail, then
     * recycled at once.
     */
    private boolean generateThumbnail() {
        if (thumbnailUri != null) return false;
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
            appContext.getContentResolver(), photoId, MediaStore.Images.Thumbnails.MINI_KIND, new BitmapFactory.Options());
        if (bitmap == null) {
            Logger.error("Error generating Thumbnail for", photoId);
            return false;
        }
        bitmap.recycle();
        return true;
    }

    private Uri getMediaUri() {
        return internal ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private Uri getThumbnailBaseUri() {
        return internal ? MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI
            : MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    }

    private boolean linkThumbnail() {
        if (thumbnailUri != null) return true;
        final Uri tUri = getThumbnailBaseUri();

        final String[] projection = new String[] {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.IMAGE_ID,
            MediaStore.Images.Thumbnails.KIND
        };

        // Selects the mini-kind thumbnail row whose IMAGE_ID is this photo's id; the id is
        // formatted straight into the clause, with no selection arguments.
        final String clause = StringUtils.format(
            "(%s = %s AND %s = %d)",
            MediaStore.Images.Thumbnails.KIND,
            MediaStore.Images.Thumbnails.MINI_KIND,
            MediaStore.Images.Thumbnails.IMAGE_ID,
            photoId);

        Cursor cursor = appContext.getContentResolver().query(tUri, projection, clause, null, null);

        // A null cursor and an empty result both mean no linked thumbnail; only a non-null cursor
        // needs closing.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            Logger.logBanner("Could not find linked thumbnail");
            return false;
        }

        // If several rows match, only the first is used.
        cursor.moveToFirst();
        thumbId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        thumbnailUri = Uri.withAppendedPath(tUri, String.valueOf(thumbId));
        cursor.close();

        return true;
    }

    /**
     * Maps the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 and FLIP_VERTICAL give
     * 180, ROTATE_270 gives 270. A missing tag or any other value gives no rotation. Any
     * exception, such as an unreadable file, returns the bitmap unchanged.
     */
    private Bitmap rotateByExif(String path, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Logger.debug("EXIF Rotation: " + exifRotation);
            int rotation = 0;
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            if (rotation != 0) {
                final Matrix matrix = new Matrix();
                matrix.preRotate(rotation);
                Logger.debug("Rotating image by " + rotation + " degrees!");
                // Builds a new rotated bitmap, so 90 or 270 turns 4000x3000 into 3000x4000; the
                // source is recycled and replaced.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = rotated;
            }
        } catch (Exception e) {
            Logger.debug("Couldnt read EXIF data! " + e.getMessage());
        }
        return bitmap;
    }

    boolean checkExists() {
        if (!exists) return false;
        final String[] projection = new String[] {
            MediaStore.MediaColumns.DATA
        };
        // Reads the DATA column, the file path of this image's row.
        Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return exists = false;
        }
        cursor.moveToFirst();
        filePath = cursor.getString(0);
        cursor.close();
        // The row can outlive its file, so the path is also checked on disk and the result cached
        // in `exists`.
        return exists = (new File(filePath)).exists();
    }

    public long getId() {
        return photoId;
    }

    public Uri getThumbUri() {
        return thumbnailUri;
    }

    /**
     * Uses an existing thumbnail row if there is one; otherwise it generates one and looks again.
     * Returns false if generation fails or the row is still missing.
     */
    boolean hasThumbnail() {
        if (linkThumbnail()) return true;
        if (generateThumbnail()) return linkThumbnail();
        return false;
    }

    /**
     * Depends on `filePath` set by `checkExists`; decodes at full size with default options.
     */
    public Bitmap loadBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return rotateByExif(filePath, bitmap);
    }
}
