/*
 * Coordinate point that records its list position and takes its fields from a NodeSchema.
 */
package app.node;

import app.geofence.spec.Coordinates;

public interface Node extends Coordinates {

    void applyNodeFields(NodeSchema schema);

    void setIndex(int i);
}
