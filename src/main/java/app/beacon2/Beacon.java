/*
 * Beacon reading that records its list position and takes its fields from a BeaconSchema.
 */
package app.beacon2;

import app.geofence.spec.Reading;

public interface Beacon extends Reading {

    void setIndex(int listIndex);

    void applyBeaconFields(BeaconSchema schema);

}
