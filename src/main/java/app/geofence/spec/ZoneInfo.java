/*
 * Kind and title copied into a ZoneGroup when it is built.
 */
package app.geofence.spec;

public interface ZoneInfo {
    int getKind();

    String getTitle();
}
