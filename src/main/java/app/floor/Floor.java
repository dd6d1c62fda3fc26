/*
 * Floor zone that records its list position and takes its fields from a FloorSchema.
 */
package app.floor;

import app.geofence.spec.ZoneInfo;

public interface Floor extends ZoneInfo {

    void setIndex(int listIndex);

    void applyFloorFields(FloorSchema schema);

}
