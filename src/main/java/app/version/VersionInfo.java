/*
 * Immutable version details, read either from a server JSON row or from a Bundle. toBundle writes
 * the same version_ keys that the Bundle constructor reads, so an instance survives a round trip
 * through a Bundle.
 */
package app.version;

import android.os.Bundle;

import app.api.json.JsonObjectWrapper;

public class VersionInfo {

    public final boolean available;
    public final String build;
    public final String version;
    public final String url;
    public final boolean force;
    public final String notes;
    public final boolean maintenance;

    public VersionInfo(Bundle data) {
        available = data.getBoolean("version_available");
        build = data.getString("version_build");
        version = data.getString("version_version");
        url = data.getString("version_url");
        force = data.getBoolean("version_force");
        notes = data.getString("version_notes");
        maintenance = data.getBoolean("version_maintenance");
    }

    public VersionInfo(boolean available, JsonObjectWrapper data) {
        this.available = available;
        // The JSON build is an integer and is kept as its decimal string; for example, 42 becomes
        // "42".
        build = String.valueOf(data.getInt("build"));
        version = data.getString("version");
        url = data.getString("url");
        force = data.getBoolean("force");
        notes = data.getString("notes");
        maintenance = data.getBoolean("maintenance");
    }

    public final Bundle toBundle(Bundle data) {
        // A null argument gets a fresh Bundle; otherwise the keys are added to the caller's
        // Bundle, which is then returned.
        if (data == null) {
            data = new Bundle();
        }

        data.putBoolean("version_available", available);
        data.putString("version_build", build);
        data.putString("version_version", version);
        data.putString("version_url", url);
        data.putBoolean("version_force", force);
        data.putString("version_notes", notes);
        data.putBoolean("version_maintenance", maintenance);

        return data;
    }

}
