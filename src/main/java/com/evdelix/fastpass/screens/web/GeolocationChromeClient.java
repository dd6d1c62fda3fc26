/*
 * Answers a web page's geolocation prompt by asking the app's PermissionManager for the location
 * permissions on the stored activity, then passing the result back to the WebView for that origin.
 * Only the activity is kept from the constructor.
 */
package com.evdelix.fastpass.screens.web;

import android.app.Activity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import java.util.List;

import app.permission2.PermissionManager;

public class GeolocationChromeClient extends WebChromeClient {

    private final Activity activity;

    GeolocationChromeClient(Activity activity, String url, View backButton) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        PermissionManager.getInstance().requestPermissions(activity, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean granted, List<String> denied) {
                // Passing false means the WebView does not remember this answer, so a later prompt
                // from the same origin asks again.
                callback.invoke(origin, granted, false);
            }
        }, PermissionManager.LOCATION_PERMISSIONS);
    }
}
