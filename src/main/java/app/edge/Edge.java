/*
 * Node-to-node transition that records its list position and takes an EdgeSchema.
 */
package app.edge;

import app.geofence.spec.TransitionSpec;

public interface Edge extends TransitionSpec {

    void setIndex(int listIndex);

    void applyEdgeFields(EdgeSchema schema);


}
