/*
 * Source data for a ReadingState: ids packed into a key, position, kind and values.
 */
package app.geofence.spec;

public interface Reading {
    int getMinorId();

    int[] getValues();

    int getMajorId();

    float getX();

    float getY();

    String getLabel();

    int getKind();

    boolean isActive();
}
