/*
 * Polygon points with an optional center, radius and fade radius, each read to build a Zone.
 */
package app.geofence.spec;

import android.graphics.PointF;

import java.util.List;

public interface ZoneShape {
    float getCenterX();

    float getRadius();

    List<PointF> getPoints();

    float getFadeRadius();

    int getId();

    String getName();

    float getCenterY();
}
