/*
 * Zone shape with a list position, enter and exit flags, and fields taken from a ZoneSchema.
 */
package app.zone;

import app.geofence.spec.ZoneShape;

public interface Zone extends ZoneShape {

    void setIndex(int index);

    @Override
    int getId();

    void applyZoneFields(ZoneSchema schema);

    boolean isEnterable();

    boolean isExitable();
}
