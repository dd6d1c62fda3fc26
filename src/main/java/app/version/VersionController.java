/*
 * Asks the server whether a newer build exists for the installed Android app, sending the platform
 * and the installed version name.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.api.SauceAPI;
import app.api.json.HttpUtils;
import app.api.json.RequestParams;
import app.net.AliasRegistry;
import app.net.Logger;

public class VersionController {

    public static void checkVersion(Context ctx, final VersionResponseHandler handler) {
        PackageInfo pInfo = null;
        String version = null;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the handler gets a result with no update and no
            // maintenance, built from HttpUtils.primaryHelper, and no request is sent.
            Logger.error("Error reading package info for VersionController.checkVersion");
            if (handler != null) {
                handler.onVersionChecked(false, false, new VersionInfo(false, HttpUtils.primaryHelper));
            }
            return;
        }

        if (handler != null) {
            // Stored before the request so the handler can compare the installed version code with
            // the server's build number.
            handler.currentVersionCode = pInfo.versionCode;
        }

        RequestParams params = new RequestParams();
        params.add("platform", "android");
        params.add("version", version);

        SauceAPI.getInstance().getWithParams(AliasRegistry.resolve("version/update"), params, handler);
    }

}
