package app.geofence.state;

import android.graphics.PointF;
import android.graphics.RectF;

import app.geofence.spec.ZoneShape;
import app.core.indoor.Logger;
import app.math.Edge;
import app.mapping.LinearMapping;

import java.util.List;

/**
 * This class represents a geofenced zone.
 * It provides in-out testing based on the current position.
 * It computes a zone strength based on how close the point is to the center of the zone
 * and how long it's been inside the zone.
 */
public class Zone {
  // properties
  public final String zoneName;
  public final float centerX;
  public final float centerY;
  public final float radius;
  public final float fadeRadius; // around center of zone
  private final Edge[] edges;
  private final int zoneId;
  private final LinearMapping ramp;
  /**
   * 0 means the timer is not running. The first relevant shouldNotify call stamps the current
   * time.
   */
  private long outsideSince = 0;
  private long insideSince = 0;
  private int lastEventId = -99;
  private float strength = 0;

  // Constructors

  /**
   * <p>
   * This constructor assembles a list of line edges from the zone topology
   * </p>
   *
   * @param zone
   */
  public Zone(ZoneShape zone) {
    this.zoneName = zone.getName();
    this.zoneId = zone.getId();

    // left and top start at MAX_VALUE and right and bottom at -MAX_VALUE so the first point sets them.
    RectF bounds = new RectF();
    bounds.left = Float.MAX_VALUE;
    bounds.top = Float.MAX_VALUE;
    bounds.right = -Float.MAX_VALUE;
    bounds.bottom = -Float.MAX_VALUE;

    PointF nextPoint, previousPoint;
    int edgeIndex = 0;
    List<PointF> points = zone.getPoints();
    // Fewer than three points can't enclose an area. With no edges, contains is always false.
    if(points.size() < 3) {
      Logger.error("Zone", zone.getName(), "is not valid, it will not be included in checks!");
      this.edges = new Edge[0];
    } else {
      this.edges = new Edge[points.size()];
      // Starting from the last point closes the polygon. The first edge runs from the last point
      // to the first one.
      previousPoint = points.get(points.size() - 1);
      for(PointF ll : points) {
        nextPoint = ll;
        Edge edge =
            new Edge(previousPoint.x, previousPoint.y, nextPoint.x, nextPoint.y);
        this.edges[edgeIndex] = edge;
        edgeIndex++;
        // Boundary
        if(nextPoint.x < bounds.left) {
          bounds.left = nextPoint.x;
        }
        if(nextPoint.x > bounds.right) {
          bounds.right = nextPoint.x;
        }
        if(nextPoint.y < bounds.top) {
          bounds.top = nextPoint.y;
        }
        if(nextPoint.y > bounds.bottom) {
          bounds.bottom = nextPoint.y;
        }
        previousPoint = nextPoint;
      }
    }

    // For points spanning x 0..10 and y 0..4, the fallback center is (5,2), and both radius and
    // fade radius are 2.
    float halfWidth = bounds.width() / 2.0f;
    float halfHeight = bounds.height() / 2.0f;

    // From the edges, the boundary shape is determined. However, there may be points provided for
    // the center location, radius, and fade radius.  If not valid, then they are set based on the
    // boundary of the shape
    this.centerX = isValid(zone.getCenterX()) ? zone.getCenterX() : bounds.left + halfWidth;
    this.centerY = isValid(zone.getCenterY()) ? zone.getCenterY() : bounds.top + halfHeight;
    this.radius = isValid(zone.getRadius()) ? zone.getRadius() : Math.min(halfHeight, halfWidth);
    this.fadeRadius = isValid(zone.getFadeRadius()) ? zone.getFadeRadius() : Math
        .min(halfHeight, halfWidth);

    // maps the distance from the center to the strength increment
    this.ramp = new LinearMapping(this.fadeRadius / 2, 0.05f, this.fadeRadius, 0.01f, true);
  }

  /**
   * 0 counts as unset, so a real center coordinate of 0 or a zero radius falls back to the bounds.
   */
  private boolean isValid(float value) {
    return value != 0 && !Float.isNaN(value) && !Float.isInfinite(value);
  }

  /**
   * Even-odd ray test. A point is inside when the ray from it crosses the edges an odd number of
   * times.
   */
  public boolean contains(PointF latestReported) {
    // now, we check how many crossings there are from the current point

    int crossingCount = 0;

    Edge[] zoneEdges = this.edges;
    for(Edge edge : zoneEdges) {
      if(edge.crossesRay(latestReported.x, latestReported.y)) {
        crossingCount++;
      }
    }

    // an odd number of crossings means the point is inside
    return (crossingCount != 0 && crossingCount % 2 != 0);
  }

  /**
   * <p>
   * Updates the strength of this zone: it grows while the position is inside the zone and
   * decays otherwise. Only the position is used.
   * </p>
   *
   * @param latestReported   latest position estimate
   * @param nearestOfKind    not used
   * @param triggerContained not used
   * @param doUpdate         not used
   * @return the new strength
   */
  public float update(PointF latestReported, List<ReadingState> nearestOfKind,
                      boolean triggerContained, boolean doUpdate) {
    // Inside, the ramp maps the distance from the center to an increment, clamped at 1. Outside,
    // strength decays by 0.9 per call, so 1 becomes 0.81 after two calls.
    if(this.contains(latestReported)) {
      // Get the strength
      float quality = (float) Math.hypot(latestReported.x - this.centerX,
          latestReported.y - this.centerY);
      float strengthToAdd = this.ramp.map(quality);
      this.strength += strengthToAdd;
    } else {
      this.strength *= 0.9f;
    }

    if(this.strength > 1) {
      this.strength = 1;
    }

    // Below 0.5 the outside timer restarts, so shouldNotify waits afresh.
    if (this.strength < 0.5f) {
      this.outsideSince = 0;
    }

    return this.strength;
  }

  public float getRadius() {
    return radius;
  }

  public int getId() {
    return this.zoneId;
  }

  /**
   * <p>
   *   Stores the last event id and resets the timers
   * </p>
   *
   * @param lastEventId
   */
  public void setLastEventId(int lastEventId) {
    // Clearing both timers makes the next shouldNotify start a new wait.
    this.lastEventId = lastEventId;
    this.outsideSince = 0;
    this.insideSince = 0;
  }

  public void resetOutsideSince() {this.outsideSince=0;}

  /**
   * @param contained Whether the position is contained in this zone
   * @param eventId   The event id that was in the cue
   * @return Indicates whether an outbound message should be sent for a zone event
   */
  public boolean shouldNotify(boolean contained, int eventId) {
    // Defaults to true: an event that isn't next in sequence notifies at once while contained.
    boolean shouldNotify = true;
    long nowMillis = System.currentTimeMillis();
    // The next event in sequence waits 4000 ms after the first call. That first call starts the
    // timer, so it returns false.
    if(this.lastEventId + 1 == eventId) {
      if(this.insideSince == 0) {
        this.insideSince = nowMillis;
      }
      long insideMSec = (nowMillis - this.insideSince);
      final long MSEC_OUTSIDE_LIMIT = 4000;
      shouldNotify = insideMSec >= MSEC_OUTSIDE_LIMIT;
    } else {
      // Otherwise only leaving is held back. The position must stay outside for 4000 ms from the
      // first outside call.
      if(!contained) {
        if(this.outsideSince == 0) {
          this.outsideSince = nowMillis;
        }
        long outsideMSec = (nowMillis - this.outsideSince);
        final long MSEC_OUTSIDE_LIMIT = 4000;
        shouldNotify = outsideMSec >= MSEC_OUTSIDE_LIMIT;
      }
    }
    return shouldNotify;
  }

  @Override
  public String toString() {
    return this.zoneName;
  }
}
