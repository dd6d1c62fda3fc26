/*
 * Drives a legacy android.hardware.Camera for a portrait screen: it opens the front or back
 * camera, chooses picture and preview sizes, and sets flash, focus areas and rotation. It shows
 * the preview on a SurfaceView and takes photos that are decoded, EXIF-rotated and optionally
 * square-cropped on a background thread. The surface callbacks record the surface size and restart
 * the preview. open releases any current camera, reapplies the stored flash, focus, size and
 * rotation settings, and starts the preview once the surface exists. Every parameter change goes
 * through applyParameters, which does nothing without the CAMERA permission or an open camera. The
 * expected order is setSurfaceView, then open, and release when done.
 */
package app.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.permission2.PermissionManager;
import app.util2.SafeCast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraHelper
{
    private Camera camera;
    private int cameraId;
    private boolean previewing = false;
    private boolean flashOn = false;
    private boolean frontCamera = false;
    private boolean surfaceReady = false;
    private SurfaceHolder surfaceHolder;
    private boolean sizesPending = false;
    /**
     * Holds a Surface.ROTATION_* value read from the Activity; -1 means it could not be read.
     */
    private int displayRotation = -1;
    /**
     * Target picture size that candidate picture sizes are scored against; 0 in either dimension
     * leaves that dimension unscored.
     */
    private int targetWidth = 720;
    private int targetHeight = 480;
    /**
     * Set by surfaceChanged and reset to -1 when the surface is destroyed.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    private CameraLayout previewLayout;
    /**
     * Built with the constructing thread's Looper, so photo results are posted back to that
     * thread, which must have a Looper.
     */
    private final Handler handler = new Handler();
    /**
     * The legacy Camera stops its preview after takePicture, so this flag restarts it once the
     * photo is delivered.
     */
    private boolean restartPreview = true;
    private boolean autoFocus = true;
    private boolean squareCrop = false;
    private MediaActionSound shutterSound = null;
    /**
     * JPEG bytes are written here so ExifInterface can read the orientation by file path.
     */
    private File exifCacheFile;

    private final SurfaceHolder.Callback surfaceCallback =
            new SurfaceHolder.Callback()
            {
                public void surfaceChanged(
                        SurfaceHolder holder,
                        int usrFormat,
                        int width,
                        int height)
                {
                    // Preview size cannot be changed while the preview runs, so the preview is
                    // stopped before new sizes are applied.
                    stopPreview();

                    // If preview can't be started, return
                    if (holder.getSurface() == null)
                    {
                        return;
                    }

                    // Stored so updatePreviewSize can score preview sizes against the new surface
                    // size.
                    surfaceWidth = width;
                    surfaceHeight = height;
                    updatePictureParams();
                    updatePreviewSize();
                    startPreview(holder);
                }

                public void surfaceCreated(SurfaceHolder holder)
                {
                    // The holder is kept so open and takePicture can start the preview later;
                    // startPreview does nothing if no camera is open yet.
                    surfaceHolder = holder;
                    startPreview(holder);
                    surfaceReady = true;
                }

                public void surfaceDestroyed(SurfaceHolder holder)
                {
                    surfaceWidth = surfaceHeight = -1;
                    // Clearing surfaceReady keeps open from starting a preview on a destroyed
                    // surface.
                    surfaceReady = false;
                }
            };

    public CameraHelper(Context context)
    {
        // Only an Activity gives a display rotation and can be asked for the CAMERA permission;
        // any other Context leaves displayRotation at -1.
        if (context instanceof Activity)
        {
            Activity activity = SafeCast.cast(context, Activity.class);
            int rotation =
                    activity.getWindowManager().getDefaultDisplay()
                            .getRotation();
            this.displayRotation = rotation;
            PermissionManager.getInstance().requestPermissions(
                    activity,
                    null,
                    Manifest.permission.CAMERA);
        }
        this.exifCacheFile = new File(context.getFilesDir(), "exifcache");
        try
        {
            if (!this.exifCacheFile.exists())
            {
                this.exifCacheFile.createNewFile();
            }
        }
        catch (IOException e)
        {
            // Failure is only logged; applyExifRotation still tries to write the file later and
            // falls back to the unrotated bitmap if that fails.
            Log.e("CameraHelper", "Couldnt create EXIF cache dir!");
        }

    }

    private void startPreview(SurfaceHolder holder)
    {
        // Both the camera and a surface are needed; either one missing makes this a silent no-op.
        if (this.camera == null
                || holder == null)
        {
            return;
        }

        try
        {
            // Preview size is refreshed before binding the display, so the preview always uses the
            // latest surface size.
            updatePreviewSize();

            // Start preview
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        }
        catch (IOException e)
        {
            Log.e(
                    "CameraHelper",
                    "Error starting camera preview: " + e.getMessage());
        }
    }

    private void stopPreview()
    {
        // Any exception is only logged, so callers such as release and surfaceChanged carry on.
        try
        {
            if (this.camera != null)
            {
                this.camera.stopPreview();
            }
        }
        catch (Exception e)
        {
            Log.d("CameraHelper", "Couldnt stop preview! " + e.getMessage());
        }
    }

    private void updatePictureParams()
    {
        // Applies flash, focus, the best picture size and the picture and preview rotation in one
        // setParameters call.
        if (this.camera == null)
        {
            return;
        }
        // Apply camera settings
        setFlash(!this.frontCamera && flashOn);
        setAutoFocus(this.autoFocus);
        // Read after the two setters have applied theirs, so applying these below keeps them.
        Camera.Parameters params = this.camera.getParameters();

        // Choose best photo size for target size
        List<Camera.Size> supportedSizes = params.getSupportedPictureSizes();
        // bestFit starts at 0, so the first size with a positive score wins; ties keep the earlier
        // size, and an empty list leaves bestSize null.
        Camera.Size bestSize = null;
        float bestFit = 0.0f;

        for (Camera.Size size : supportedSizes)
        {
            float widthRatio = this.targetWidth == 0
                    ? 1
                    : (float) Math.min(this.targetWidth, size.width) /
                            Math.max(size.width, this.targetWidth);
            float heightRatio = this.targetHeight == 0
                    ? 1
                    : (float) Math.min(this.targetHeight, size.height) /
                            Math.max(size.height, this.targetHeight);
            float aspectRatio = 1;
            if (this.targetHeight != 0 && this.targetWidth != 0)
            {
                float targetRatio = (float) this.targetWidth / this.targetHeight;
                float sizeRatio = (float) size.width / size.height;
                aspectRatio = Math.min(targetRatio, sizeRatio) /
                        Math.max(sizeRatio, targetRatio);
            }
            // The score multiplies the width match, the height match and the squared aspect match.
            // For a 720x480 target and a 1280x720 size: 0.5625 × 0.667 × 0.844² ≈ 0.27; a 720x480
            // size scores exactly 1.
            float factor = widthRatio * heightRatio * aspectRatio * aspectRatio;

            if (factor > bestFit)
            {
                bestSize = size;
                bestFit = factor;
            }

            // An exact match cannot be beaten, so the search stops.
            if (factor == 1.0f)
            {
                // Perfect fit!
                break;
            }
        }

        // Apply resolution
        if (bestSize != null)
        {
            Log.d(
                    "CameraHelper",
                    "Best matching resolution for " + this.targetWidth +
                            ", " + this.targetHeight + " was " +
                            bestSize.width + ", " + bestSize.height +
                            " with factor of " + bestFit);
            params.setPictureSize(bestSize.width, bestSize.height);
        }
        else
        {
            // With no match the parameters are still applied, keeping the camera's current picture
            // size.
            Log.d(
                    "CameraHelper",
                    "Could not find best fit size for " + this.targetWidth +
                            ", " + this.targetHeight);
        }

        // Force portrait photo
        params.set("orientation", "portrait");

        // Rotate camera preview
        if (this.displayRotation == -1)
        {
            // Cant get screen rotation, assume portrait
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // From API 23 on, 90 is used for both cameras; before that, the front camera gets
                // 270.
                this.displayRotation = 90;
            } else {
                this.displayRotation = !this.frontCamera ? 90 : 270;
            }
            params.setRotation(this.displayRotation);
        }
        else
        {
            // info.orientation is the sensor's mounting angle in degrees, which the display angle
            // is combined with.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraId, info);

            int rotation = info.orientation;
            int degrees = 0;

            // Rotate the picture if applicable
            switch (this.displayRotation)
            {
                // Converts the Surface.ROTATION_* constant into degrees; any other value leaves 0.
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;

                case Surface.ROTATION_90:
                    degrees = 90;
                    break;

                case Surface.ROTATION_180:
                    degrees = 180;
                    break;

                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int previewRotation;
            if (this.frontCamera)
            {
                // The front preview is mirrored, so the summed angle is negated. Sensor 270 with
                // display 90: (270+90)%360 = 0, and (360-0)%360 = 0.
                previewRotation = (rotation + degrees) % 360;
                previewRotation = (360 - previewRotation) % 360;
            } else
            {
                // Adding 360 keeps the result non-negative. Back sensor 90 with display 0 gives
                // 90; with display 270 it gives 180.
                previewRotation = (rotation - degrees + 360) % 360;
            }
            Log.v("CameraHelper", "rotation cam / phone = displayRotation: " + rotation + " / " + degrees + " = " + previewRotation);
            this.camera.setDisplayOrientation(previewRotation);

            int photoRotation;
            if (this.frontCamera)
            {
                // Photo rotation adds the display angle for the front camera and subtracts it for
                // the back camera. Front sensor 270 with display 90 gives 0.
                photoRotation = (rotation + 360 + degrees) % 360;
            } else
            {
                // back-facing
                photoRotation = (rotation + 360 - degrees) % 360;
            }

            Log.v("CameraHelper", "screenshot rotation: " + rotation + " / " + degrees + " = " + photoRotation);
            params.setRotation(photoRotation);
        }

        // Apply configuration
        applyParameters(params);
    }

    private void updatePreviewSize()
    {
        if (this.camera == null)
        {
            return;
        }

        // The surface is portrait and camera sizes are landscape, so a size's width is compared
        // with the surface height and its height with the surface width.
        int width = this.surfaceWidth;
        int height = this.surfaceHeight;
        Camera.Parameters params = this.camera.getParameters();

        // Choose best preview size for device
        List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
        Camera.Size bestSize = null;
        float bestFit = 0.0f;

        for (Camera.Size size : supportedSizes)
        {
            float widthRatio = height == 0
                    ? 1
                    : (float) Math.min(height, size.width) /
                            Math.max(size.width, height);
            float heightRatio = width == 0
                    ? 1
                    : (float) Math.min(width, size.height) /
                            Math.max(size.height, width);
            float aspectRatio = 1;
            if (height != 0 && width != 0)
            {
                float targetAspect = (float) height / width;
                float sizeAspect = (float) size.width / size.height;
                aspectRatio = Math.min(targetAspect, sizeAspect) /
                        Math.max(sizeAspect, targetAspect);
            }
            // Same scoring as for picture sizes. A 1080x1920 surface and a 1920x1080 size give 1 ×
            // 1 × 1 = 1, so the search stops at it.
            float factor = widthRatio * heightRatio * aspectRatio * aspectRatio;

            if (factor > bestFit)
            {
                bestSize = size;
                bestFit = factor;
            }

            if (factor == 1.0f)
            {
                // Perfect fit!
                break;
            }
        }

        // Apply resolution
        if (bestSize != null)
        {
            Log.d(
                    "CameraHelper",
                    "Best matiching preview resolution for " + height +
                            ", " + width + " was " + bestSize.width + ", " +
                            bestSize.height + " with factor of " + bestFit);
            params.setPreviewSize(bestSize.width, bestSize.height);
            if (this.previewLayout != null)
            {
                // Height and width are passed in swapped order, so the layout fits a portrait view
                // of the landscape frame.
                this.previewLayout.fitSurface(
                        this.frontCamera,
                        bestSize.height,
                        bestSize.width);
            }
        }
        else
        {
            Log.d(
                    "CameraHelper",
                    "Could not find best fit size for " + this.targetWidth +
                            ", " + this.targetHeight);
        }

        // Apply configuration
        applyParameters(params);
    }

    // Flash

    private boolean applyFlashMode(boolean flash, Camera.Parameters params)
    {
        // The request is stored before any check, so it is remembered with no camera open and
        // reapplied by updatePictureParams after open. Returns true only when flash on was asked
        // for and is supported.
        this.flashOn = flash;

        if (params == null)
        {
            return false;
        }

        // Get list of supported modes
        List<String> modes = params.getSupportedFlashModes();
        // A null list means the camera reports no flash modes.
        if (modes == null)
        {
            // We couldnt read supported list - flash isnt available
            return false;
        }

        // Check if flash is available
        String desiredMode = flash ? Camera.Parameters.FLASH_MODE_ON
                : Camera.Parameters.FLASH_MODE_OFF;

        boolean modeSupported = false;
        for (String mode : modes)
        {
            if (mode.equals(desiredMode))
            {
                modeSupported = true;
                break;
            }
        }

        // Set flash mode if supported
        if (modeSupported)
        {
            // The mode is set only when supported; otherwise params are left unchanged and false
            // is returned.
            params.setFlashMode(desiredMode);
            return flash;
        }
        return false;
    }

    private Bitmap cropToSquare(Bitmap bitmap)
    {
        // Without squareCrop the same bitmap is returned and not recycled.
        if (!this.squareCrop)
        {
            return bitmap;
        }
        // Create square bitmap canvas
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap editedBitmap =
                Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

        // Fill the canvas with the bitmap
        Canvas canvas = new Canvas(editedBitmap);
        // Centres the source in a square of its shorter side; negative offsets trim the longer
        // side evenly. For 4000x3000, size is 3000 and offsetX is -500, cutting 500 px from each
        // side. The integer division happens before the float conversion.
        float offsetX = (size - bitmap.getWidth()) / 2;
        float offsetY = (size - bitmap.getHeight()) / 2;
        RectF dstRect = new RectF(
                offsetX,
                offsetY,
                offsetX + bitmap.getWidth(),
                offsetY + bitmap.getHeight());
        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                dstRect,
                null);

        // Recycle source bitmap
        bitmap.recycle();

        // The source was recycled above, so callers must use only the returned bitmap.
        bitmap = editedBitmap;
        return bitmap;
    }

    private void takePictureSafely(Camera.PictureCallback raw, Camera.PictureCallback photo)
    {
        try
        {
            // There is no shutter callback; raw and JPEG callbacks are passed through.
            camera.takePicture(
                    null,
                    raw,
                    photo);
        } catch (Exception e)
        {
            Log.e("CameraHelper", "Could not take picture: " + e.getMessage());
            Log.d("CameraHelper", "Calling callbacks");
            // On failure both callbacks get null data, so takePicture still reports a null photo
            // and releases its shutter sound.
            if (raw != null)
            {
                raw.onPictureTaken(null, camera);
            }
            if (photo != null)
            {
                photo.onPictureTaken(null, camera);
            }
        }
    }

    private Bitmap applyExifRotation(Bitmap bitmap, byte[] data)
    {
        // Rotate image based on EXIF
        try
        {
            // save bytes to file
            FileOutputStream out = new FileOutputStream(exifCacheFile);
            // ExifInterface is read here from a file path, so the JPEG bytes go to the cache file
            // first; if the write fails, the bitmap comes back unrotated.
            out.write(data);
            out.close();
        } catch (Exception e)
        {
            Log.d("CameraHelper", "Couldnt save cache file: " + e.getMessage());
            return bitmap;
        }

        try
        {
            // read EXIF data
            ExifInterface exif =
                    new ExifInterface(exifCacheFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("CameraHelper", "EXIF Rotation: " + orientation);

            int rotationInDegrees = 0;
            // Front-camera photos start mirrored horizontally, whatever the EXIF tag says.
            int flipHorizontal = frontCamera ? -1 : 1;
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationInDegrees = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                // A vertical flip is handled as a 180° rotation.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotationInDegrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationInDegrees = 270;
                    break;

                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flipHorizontal = -1;
                    break;
            }

            if (rotationInDegrees != 0 || flipHorizontal == -1)
            {
                Matrix matrix = new Matrix();
                if (rotationInDegrees != 0)
                {
                    // The rotation is applied before the horizontal mirror, so a front photo
                    // tagged ROTATE_90 is turned 90° and then flipped on x.
                    matrix.preRotate(rotationInDegrees);
                }
                if (flipHorizontal != 1)
                {
                    matrix.postScale(flipHorizontal, 1);
                }
                Log.d(
                        "CameraHelper",
                        "Rotating image by " + rotationInDegrees + " degrees!");
                Bitmap rotatedBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix,
                        true);
                // The original is recycled, and only the rotated copy is returned.
                bitmap.recycle();
                bitmap = rotatedBitmap; // swap
            }
        } catch (Exception e)
        {
            // Unreadable EXIF data is only logged, and the bitmap is returned as it stands.
            Log.d(
                    "CameraHelper",
                    "Couldnt read EXIF data! " + e.getMessage());
        }
        return bitmap;
    }
    private void applyParameters(Camera.Parameters params)
    {
        // Every setParameters call passes this gate; without the permission, changes are dropped
        // silently, while fields such as flashOn keep their stored values.
        if (!PermissionManager.getInstance().hasPermissions(
                Manifest.permission.CAMERA))
        {
            return;
        }
        if (this.camera == null)
        {
            return;
        }
        this.camera.setParameters(params);
    }

    public interface PhotoCallback
    {
        void onPhotoReady(Bitmap bitmap);
    }

    public void setSurfaceView(SurfaceView view)
    {
        // surfaceHolder is set only in surfaceCreated, so this detaches from the last holder whose
        // surface was created.
        if (this.surfaceHolder != null)
        {
            this.surfaceHolder.removeCallback(this.surfaceCallback);
        }
        view.getHolder().addCallback(this.surfaceCallback);
    }

    public boolean setFlash(boolean flash)
    {
        // With no camera open, this only records flashOn and returns false.
        Camera.Parameters params = null;
        if (this.camera != null)
        {
            params = this.camera.getParameters();
        }
        boolean result = applyFlashMode(flash, params);
        if (params != null)
        {
            applyParameters(params);
        }
        return result;

    }

    public void setFrontCamera(boolean front)
    {

        this.frontCamera = front;
        // previewing is true only between open and release, so the camera is reopened only if one
        // is open.
        if (this.previewing)
        {
            open();
        }
    }

    public void takePicture(final PhotoCallback callback)
    {
        // With no camera, the callback is never called.
        if (this.camera == null)
        {
            return;
        }

        // A sound left from an earlier capture is released before a new one is made.
        if (this.shutterSound != null)
        {
            this.shutterSound.release();
        }
        this.shutterSound = new MediaActionSound();
        this.shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        takePictureSafely(
                null,
                new Camera.PictureCallback()
                {
                    public void onPictureTaken(byte[] data, Camera camera)
                    {
                        // Release shutter sound
                        if (shutterSound != null)
                        {
                            shutterSound.release();
                            shutterSound = null;
                        }

                        // Null data comes from the failure path in takePictureSafely; the caller
                        // gets a null bitmap.
                        if (data == null)
                        {
                            if (callback != null)
                            {
                                callback.onPhotoReady(null);
                            }
                            return;
                        }

                        // Decode photo on background thread
                        new Thread()
                        {
                            public void run()
                            {
                                final byte[] frame = data;
                                ByteArrayInputStream in =
                                        new ByteArrayInputStream(frame);

                                BitmapFactory.Options bitmapOptions =
                                        new BitmapFactory.Options();
                                // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory
                                // of a full-size photo.
                                bitmapOptions.inPreferredConfig =
                                        Bitmap.Config.RGB_565;
                                Bitmap bitmap = BitmapFactory.decodeStream(
                                        in,
                                        new Rect(0, 0, 0, 0),
                                        bitmapOptions);

                                // Apply EXIF rotation
                                bitmap = applyExifRotation(bitmap, frame);

                                // Square crop if applicable
                                Bitmap croppedBitmap = cropToSquare(bitmap);

                                // Return image on the main thread
                                handler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (restartPreview)
                                        {
                                            // Restarting here, on the handler thread, puts the
                                            // preview back after the capture stopped it.
                                            startPreview(surfaceHolder);
                                        }
                                        if (callback != null)
                                        {
                                            callback.onPhotoReady(croppedBitmap);
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                });
    }

    public void open()
    {
        // Releasing first means only one camera is held, including when switching between front
        // and back.
        release();

        this.cameraId = 0;
        // Camera id 1 is used for the front camera unless the device reports exactly one camera,
        // in which case id 0 is kept.
        if (this.frontCamera && Camera.getNumberOfCameras() != 1)
        {
            this.cameraId = 1;
        }
        try
        {
            this.camera =
                    Camera.open(this.cameraId);
            // Initial preview orientation; updatePictureParams may replace it when the display
            // rotation is known.
            this.camera.setDisplayOrientation(
                    this.cameraId != 0 && Build.VERSION.SDK_INT >= 23
                            ? 270
                            : 90);
            this.previewing = true;

            // Runs a logSupportedSizes request made before any camera was open.
            if (this.sizesPending)
            {
                logSupportedSizes();
            }

            updatePictureParams();
            // If the surface does not exist yet, surfaceCreated starts the preview instead.
            if (this.surfaceReady)
            {
                startPreview(this.surfaceHolder);
            }
        }
        catch (Exception e)
        {
            // If Camera.open itself fails, camera stays null after the earlier release, so other
            // calls become no-ops.
            Log.e("CameraHelper", "Could not open camera: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isFlashOn()
    {
        return this.flashOn;
    }

    public boolean isFrontCamera()
    {
        return this.frontCamera;
    }

    public void logSupportedSizes()
    {
        if (this.camera == null)
        {
            // With no camera open, the request is remembered and carried out by the next open.
            this.sizesPending = true;
            return;
        }
        this.sizesPending = false;

        Camera.Parameters params = this.camera.getParameters();
        List<Camera.Size> list = params.getSupportedPictureSizes();
        Log.d("CameraHelper", "Supported camera sizes:");
        for (Camera.Size item : list)
        {
            // Sizes are printed with width and height swapped, as for a portrait screen.
            Log.d("CameraHelper", "W:" + item.height + " H:" + item.width);
        }
    }

    public void release()
    {
        if (this.camera == null)
        {
            return;
        }
        stopPreview();
        this.camera.release();
        this.camera = null;
        // Clearing previewing keeps setFrontCamera from reopening a released camera.
        this.previewing = false;
    }

    public void setAutoFocus(boolean autoFocus)
    {
        // The flag is always stored and reapplied on each open, but parameters change only below
        // API 23, and only when enabling.
        this.autoFocus = autoFocus;

        if (this.camera == null
                || !autoFocus
                || Build.VERSION.SDK_INT >= 23)
        {
            return;
        }

        Camera.Parameters params = this.camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // Without continuous-picture support, nothing is changed.
        if (!focusModes.contains("continuous-picture"))
        {
            // Cant autofocus
            return;
        }

        // Focus mode and areas are set only when the camera accepts metering areas; otherwise
        // params are applied unchanged.
        if (params.getMaxNumMeteringAreas() > 0)
        {
            params.setFocusMode("continuous-picture");

            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            boolean multiAreaSupport = params.getMaxNumMeteringAreas() > 1;
            // Area coordinates run from -1000 to 1000 across the frame. A central 200x200 area
            // gets weight 1000 alone, or 800 when a 600x600 area with weight 200 can be added.
            Rect focusRect = new Rect(-100, -100, 100, 100);
            focusAreas.add(
                    new Camera.Area(focusRect, multiAreaSupport ? 800 : 1000));

            if (multiAreaSupport)
            {
                focusRect = new Rect(-300, -300, 300, 300);
                focusAreas.add(new Camera.Area(focusRect, 200));
            }
            params.setMeteringAreas(focusAreas);
        }

        applyParameters(params);
    }

}
