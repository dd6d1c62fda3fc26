/*
 * Measures the shortest distance from a point to a fixed line segment built from a TransitionSpec.
 * The constructor sorts the segment into horizontal, vertical or sloped and precomputes its line
 * equation. distanceTo then projects the point onto that line and falls back to the nearer
 * endpoint when the foot lies outside the segment. Each call overwrites projX and projY with the
 * foot, or with the segment midpoint in the fallback case, so these fields only hold meaning right
 * after distanceTo.
 */
package app.geofence.state;

import android.graphics.PointF;

import app.geofence.spec.Coordinates;
import app.geofence.spec.TransitionSpec;

public class Segment {
  public final float startX;
  public final float startY;
  public final float endX;
  public final float endY;
  public float projX;
  public float projY;
  private final float slope;
  private final float intercept;
  protected float perpSlope;
  protected float perpIntercept;
  private final boolean vertical;
  private final boolean horizontal;

  protected Segment(TransitionSpec def) {
    Coordinates start = def.getStart();
    Coordinates end = def.getEnd();

    this.startX = start.getX();
    this.startY = start.getY();
    this.endX = end.getX();
    this.endY = end.getY();
    // Tested before the vertical case, so a zero-length segment counts as horizontal and never
    // reaches the slope division.
    if(this.endY == this.startY) {
      this.vertical = false;
      this.horizontal = true;
      this.slope = 0;
      this.intercept = 0;
      // Projecting any point onto a horizontal line keeps this y, so it is fixed once here; the
      // vertical branch does the same for x.
      this.projY = this.endY;
    } else if(this.endX == this.startX) {
      this.vertical = true;
      this.horizontal = false;
      this.slope = 0;
      this.intercept = 0;
      this.projX = this.endX;
    } else {
      this.vertical = false;
      this.horizontal = false;
      this.slope = (this.endY - this.startY) / (this.endX - this.startX);
      // Intercept comes from the end point, b = y - x*m; e.g. (0,0) to (2,2) gives slope 1,
      // intercept 0 and perpSlope -1.
      this.intercept = (this.endY - this.endX * this.slope);
      this.perpSlope = -1 / this.slope;
    }
  }

  private float distanceToEndpoints(PointF pt) {
    this.projX = this.startX + (this.endX - this.startX) / 2f;
    this.projY = this.startY + (this.endY - this.startY) / 2f;

    double distEndpoint =
        Math.min(Math.hypot(this.endX - pt.x, this.endY - pt.y),
            Math.hypot(this.startX - pt.x, this.startY - pt.y));

    return (float) distEndpoint;
  }

  public float distanceTo(PointF pt) {
    double distLine;

    if(this.horizontal) {
      this.projX = pt.x;
      if(this.projX > Math.max(this.startX, this.endX) ||
          this.projX < Math.min(this.startX, this.endX)) {
        return distanceToEndpoints(pt);
      } else {
        return Math.abs(this.projY - pt.y);
      }
    } else if(this.vertical) {
      this.projY = pt.y;
      if(this.projY > Math.max(this.startY, this.endY) ||
          this.projY < Math.min(this.startY, this.endY)) {
        return distanceToEndpoints(pt);
      } else {
        return Math.abs(this.projX - pt.x);
      }
    } else {
      // Intersects the perpendicular through the point with the segment's line: for (0,0)-(2,2)
      // and point (2,0), perpIntercept is 2, the foot is (1,1) and the distance is about 1.414.
      this.perpIntercept = pt.y - pt.x * this.perpSlope;
      this.projX = (this.perpIntercept - this.intercept) / (this.slope - this.perpSlope);
      this.projY = this.projX * this.slope + this.intercept;
      if(this.projY > Math.max(this.startY, this.endY) ||
          this.projY < Math.min(this.startY, this.endY)) {
        return distanceToEndpoints(pt);
      } else if(this.projX > Math.max(this.startX, this.endX) ||
          this.projX < Math.min(this.startX, this.endX)) {
        // projected point lies outside the segment
        return distanceToEndpoints(pt);
      } else {
        distLine = Math.hypot(this.projX - pt.x, this.projY - pt.y);
      }
    }
    return (float) distLine;
  }
}
