package app.geofence.state;

import android.graphics.PointF;

import app.geofence.spec.Reading;
import app.geofence.spec.ZoneShape;
import app.geofence.spec.ZoneSpec;
import app.core.indoor.Logger;
import app.mapping.LinearMapping;

import java.util.List;

/**
 * This class represents a transition between adjacent {@link app.geofence.state.Zone}s.
 */
public class Transition {
  public final int flags;
  private final float duration;

  public final int fromId;
  public final int toId;
  public final int readingKey;

  private float strength;
  private final PointF startPoint, endPoint; // starting and ending points of Transition interpolation

  // Animated Interpolation
  private final LinearMapping xInterp;
  private final LinearMapping yInterp;
  private final LinearMapping radiusInterp;

  /**
   * <p> This constructs a Transition instance, initializes the strength to zero, and sets up
   * interpolators for the x and y coordinates when the transition is animated.
   * </p>
   *
   * @param spec - not null
   */
  public Transition(ZoneSpec spec) {
    this.xInterp = new LinearMapping();
    this.yInterp = new LinearMapping();
    this.radiusInterp = new LinearMapping();

    this.strength = 0;

    // keep only the supported flag bits of the mask
    this.flags = ZoneSpec.Flags.filterFlags(spec.getMask());

    this.duration = spec.getDuration();
    this.fromId = spec.getFromId();
    this.toId = spec.getToId();

    Reading reading = spec.getReading();
    if(reading != null) {
      // Built with the same packing as ReadingState.key, so updateStrength can compare the two
      // with ==.
      this.readingKey = ReadingState.packKey(reading.getMajorId(), reading.getMinorId());
    } else {
      this.readingKey = 0;
    }

    ZoneShape fromZone = spec.getFromZone();
    if(fromZone != null) {
      fromZone.getId();
    }
    ZoneShape toZone = spec.getToZone();
    if(toZone != null) {
      toZone.getId();
    }

    this.startPoint = spec.getStartPoint();
    this.endPoint = spec.getEndPoint();

    // The interpolators are set up only for a positive duration. The radius range runs from fromId
    // to toId even when the points are missing.
    if(this.duration > 0) {
      if(this.startPoint == null || this.endPoint == null) {
        Logger.error("Animated transitions must have a start and end point");
      } else {
        this.xInterp.setRange(0f, this.startPoint.x, this.duration, this.endPoint.x, true);
        this.yInterp.setRange(0f, this.startPoint.y, this.duration, this.endPoint.y, true);
      }
      this.radiusInterp.setRange(0f, spec.getFromId(), this.duration, spec.getToId(), false);
    }
  }

  /**
   * Distance from point to this transition's end for the target zone: the start point for fromId,
   * the end point for toId. Returns MAX_VALUE when the cue type isn't covered or the zone isn't an
   * end, so it loses any minimum comparison.
   */
  public float distanceToPoint(int eventTypeDBId, int targetZoneDbId, PointF point) {
    double distToMapPoint;
    // Argument order matters. This passes only when every flag of this transition is set in
    // eventTypeDBId.
    if(ZoneSpec.Flags.hasFlags(this.flags, eventTypeDBId)) {
      // fromId is checked first, so when both ids are equal the start point is always used.
      if(targetZoneDbId == this.fromId) {
        distToMapPoint = Math.hypot(point.x - this.startPoint.x, point.y - this.startPoint.y);
      } else if(targetZoneDbId == this.toId) {
        distToMapPoint = Math.hypot(point.x - this.endPoint.x, point.y - this.endPoint.y);
      } else {
        // zone not part of this transition
        return Float.MAX_VALUE;
      }
    } else {
      // does not provide this type of cue
      return Float.MAX_VALUE;
    }

    return (float) distToMapPoint;
  }

  /**
   * <p>
   * This method adjusts the strength for this transition.
   * It adds 0.2 to the strength and maxes out at 1, or exponentially decays the
   * strength.
   * </p>
   *
   * @param nearest The strongest {@link ReadingState} matching this {@link Transition}
   * @return The new strength for this {@link Transition}
   */
  public float updateStrength(ReadingState nearest) {
    // Starting from 0, five matching updates reach 1. Each miss multiplies by 0.8, so 1 falls to
    // 0.512 after three misses.
    if(nearest != null && nearest.key == this.readingKey) {
      this.strength += 0.2f;
      if(this.strength > 1) {
        this.strength = 1f;
      }
    } else {
      // decay
      this.strength *= 0.8;
    }

    return this.strength;
  }

  public float updateFromSamples(List<ReadingState> nearestOfKind) {
    ReadingState nearest = null;

    // Only the first five entries are checked. A matching key further down, or an empty list,
    // counts as a miss and decays.
    int KEEP = 5;
    int maxCheck = Math.min(KEEP, nearestOfKind.size());
    for(int i = 0; i < maxCheck; i++) {
      ReadingState candidate = nearestOfKind.get(i);
      if(candidate.key == this.readingKey) {
        nearest = nearestOfKind.get(i);
        break;
      }
    }

    return updateStrength(nearest);
  }

  /**
   * <p>
   * Interpolates the transition marker position based on the elapsed time.
   * </p>
   *
   * @param startTimeMillis Time in milliseconds when motion started
   * @param radius          Current value; runs the motion backwards when equal to toId
   * @param result          Stores the result of this interpolation
   */
  public int interpolate(long startTimeMillis, int radius, PointF result) {
    // Only a negative duration pins the result to startPoint and returns radius unchanged. Zero
    // takes the interpolated path.
    if(this.duration >= 0) {
      // Elapsed seconds; for example, 1500 ms gives 1.5.
      float timeInSec = (float) (System.currentTimeMillis() - startTimeMillis) / 1000.0f;
      // When radius equals toId, time runs backwards, so the motion goes from end to start.
      if(radius == this.toId) {
        timeInSec = this.duration - timeInSec;
      }

      result.x = this.xInterp.map(timeInSec);
      result.y = this.yInterp.map(timeInSec);
      // Adding 0.5 before the cast rounds non-negative values to the nearest integer; for example,
      // 2.6 gives 3.
      return (int) (0.5f + this.radiusInterp.map(timeInSec));
    } else {
      result.x = this.startPoint.x;
      result.y = this.startPoint.y;
    }
    return radius;
  }

  public boolean isFinished(long startTimeMillis) {
    // A negative duration never finishes, and a duration of zero finishes at once.
    return this.duration >= 0 && (System.currentTimeMillis() - startTimeMillis) / 1000.0f >= this.duration;
  }
}
