/*
 * Adds the headers that every non-cached API call carries. These are the session token read from
 * the AuthController at send time, the API key once it is set, and the app's version name and
 * platform. The version name is read once from the package manager at construction and falls back
 * to "0" if the package is not found.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.net.Logger;
import com.squareup.okhttp.Request;

public class VersionController {

    private String apiKey;
    private final String versionName;
    private AuthController authController;

    public VersionController(Context context, AuthController authController) {
        this.authController = authController;

        String versionName;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Error reading package info for VersionController.checkVersion");
            versionName = "0";
        }

        this.versionName = versionName;
    }

    /**
     * The session header is removed first, so a request resent after a refresh carries the new
     * token, not a stale one. With no token, as during a refresh, the header is left off. header()
     * replaces the version and platform values instead of adding copies.
     */
    public void addHeaders(Request.Builder builder) {
        builder.removeHeader("X-Sauce-Session");
        if (authController != null) {
            String accessToken = authController.getAccessToken();
            if (accessToken != null && accessToken.length() != 0) {
                builder.addHeader("X-Sauce-Session", accessToken);
            }
        } else {
            Log.e("Headers", "No auth controller!");
        }

        if (apiKey != null) {
            builder.removeHeader("X-Sauce-Key");
            builder.addHeader("X-Sauce-Key", apiKey);
        }

        builder.header("X-Sauce-Version", versionName);
        builder.header("X-Sauce-Platform", "android");
    }


    public void setApiKey(String key) {
        apiKey = key;
    }

}
