/*
 * Read-only x and y position that supplies each segment's start and end.
 */
package app.geofence.spec;

public interface Coordinates {
    float getX();

    float getY();
}
