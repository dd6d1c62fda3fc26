/*
 * Holds screen size and orientation in one static instance, filled by `update(activity)`; the
 * getters return 0 until the first update. Sizes are in px from the display, with dp variants
 * converted through ViewHelper.
 */
package app.gallery.screen;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import app.core.recycler.ViewHelper;

/**
 * Holds information about the device's screen
 */
public class ScreenInfo {
    private final static ScreenInfo instance = new ScreenInfo();
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private boolean portrait;

    private ScreenInfo() {
    }

    public static void update(Activity activity) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so every other orientation value counts as
        // portrait.
        instance.portrait = activity.getResources().getConfiguration().orientation != 2;

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        instance.width = size.x;
        instance.height = size.y;
        // Integer halves round down: a width of 1081 gives 540.
        instance.centerX = instance.width / 2;
        instance.centerY = instance.height / 2;
    }

    public static int getHeight() {
        return instance.height;
    }

    public static int getHeightDp() {
        return (int) ViewHelper.pxToDp(instance.height);
    }

    public static int getWidth() {
        return instance.width;
    }

    public static int getWidthDp() {
        return (int) ViewHelper.pxToDp(instance.width);
    }

    /**
     * Converts 24 dp to px on each call.
     */
    public static int getDefaultSpacing() {
        return ViewHelper.dpToPx(24);
    }

    /**
     * Heuristic: returns true if any build property matches a string typical of emulator images.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk".equals(Build.PRODUCT);
    }
}
