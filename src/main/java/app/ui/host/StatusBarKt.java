/*
 * Sets the status bar color and icon style for an ActivityHost's window, guarded by API level.
 * Each color change clears the translucent-status flag and enables system bar background drawing
 * before setting the color, which the window needs for the color to show. styleLightStatusBar also
 * sets bit 8192 of the host content view's system UI visibility on API 23 and up, and does nothing
 * when the host has no content view.
 */
package app.ui.host;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.util.ColorAlpha;
import app.util.ColorRes;
import app.util.ColorsKt;

public final class StatusBarKt {

    public static final void setStatusBarColor(ActivityHost host, int color) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Activity hostActivity = host.getActivity();
            if (hostActivity != null) {
                Window window = hostActivity.getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                }
            }
        }
    }

    public static final void setStatusBarColorRes(ActivityHost host, int colorRes) {
        FragmentActivity activity = host.getActivity();
        if (activity != null) {
            // The resource is resolved against the activity before the shared color path runs.
            setStatusBarColor((host), ColorsKt.getColorCompat(activity, colorRes));
        }
    }

    // Arguments whose bit is set in mask are replaced by their defaults.
    public static void styleClearStatusBarDefaults(ActivityHost host, boolean z, float f, int mask, Object obj) {
        // Bit 1 defaults makeTransparent to false and bit 2 defaults alpha to 0.2; for example,
        // mask 3 calls styleClearStatusBar(host, false, 0.2f).
        if ((mask & 1) != 0) {
            z = false;
        }
        if ((mask & 2) != 0) {
            f = 0.2f;
        }
        styleClearStatusBar(host, z, f);
    }

    public static final void styleClearStatusBar(ActivityHost host, boolean makeTransparent, float alpha) {
        Window window;
        View contentView;
        Activity activity = host.getActivity();
        if (activity != null && (window = activity.getWindow()) != null && (contentView = host.getContentView()) != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                // -8193 equals ~8192, so the false branch clears just that bit and leaves the
                // other visibility flags intact.
                contentView.setSystemUiVisibility(makeTransparent ? (contentView.getSystemUiVisibility() | 8192) : contentView.getSystemUiVisibility() & (-8193));
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // On API 23 and up the bar is fully transparent either way, so alpha is used only
                // on API 21 and 22.
                window.setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT < 21) {
                return;
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Example: makeTransparent true with alpha 0.2 gives black at that alpha; false
                // gives 0, a transparent bar.
                window.setStatusBarColor(makeTransparent ? ColorAlpha.INSTANCE.blackWithAlpha(alpha) : 0);
            }
        }
    }

    public static final void styleLightStatusBar(ActivityHost host, int color) {
        View contentView = host.getContentView();
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                contentView.setSystemUiVisibility(contentView.getSystemUiVisibility() | 8192);
            }
            // Runs only with a content view, so the color is skipped as well when there is none.
            setStatusBarColorRes((host), color);
        }
    }

    public static final void styleWhiteStatusBar(ActivityHost host) {
        // API 21 and 22 get colorSecondary without the visibility bit and without needing a
        // content view; older versions get nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            styleLightStatusBar((host), ColorRes.colorTertiary);
        } else if (Build.VERSION.SDK_INT >= 21) {
            setStatusBarColorRes((host), ColorRes.colorSecondary);
        }
    }
}
