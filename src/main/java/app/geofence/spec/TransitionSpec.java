/*
 * Definition of a Segment: an id plus start and end coordinates.
 */
package app.geofence.spec;

public interface TransitionSpec {
    Coordinates getEnd();

    int getId();

    Coordinates getStart();
}
