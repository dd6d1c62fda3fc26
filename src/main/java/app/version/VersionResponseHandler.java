/*
 * Turns the version response into a result for the subclass: an update counts as available only
 * when rows exist and the first row's build exceeds the installed version code.
 */
package app.version;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class VersionResponseHandler extends ResponseCallback {

    int currentVersionCode = 0;

    @Override
    public final void onResult(boolean success, int statusCode, final String message, final String errorMessage, JsonObjectWrapper response) {
        boolean versionAvailable = false;
        boolean maintenance = false;

        // success and statusCode are not consulted; the outcome depends only on the response
        // contents.
        int count = response.getIntOr("count", 0);
        versionAvailable = count != 0;

        JsonObjectWrapper data = response.getArray("rows").getJsonObject(0);

        if (versionAvailable) {
            int latestCode = data.getInt("build");
            // Example: installed 41 and build 42 give true; build 41 gives false.
            versionAvailable = currentVersionCode < latestCode;
            // Maintenance is read only when rows exist; otherwise it stays false.
            maintenance = data.getBoolean("maintenance");
        }

        VersionInfo vi = new VersionInfo(versionAvailable, data);

        onVersionChecked(maintenance, versionAvailable, vi);

    }

    protected abstract void onVersionChecked(boolean maintenance, boolean versionAvailable, VersionInfo info);

}
