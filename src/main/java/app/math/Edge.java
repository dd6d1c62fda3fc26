/*
 * Holds the end points of one polygon side and answers the crossing test for a single point.
 */
package app.math;

/**
 * One straight edge of a zone polygon, from (startX, startY) to (endX, endY). Zone counts how many
 * edges a ray from a point crosses (even-odd rule) to tell whether the point is inside.
 */
public class Edge {
  private final float startX;
  private final float startY;
  private final float endX;
  private final float endY;

  public Edge(float startX, float startY, float endX, float endY) {
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
  }

  /**
   * Whether the horizontal ray from (x, y) towards +x crosses this edge. An edge counts for a y
   * between its ends with one end included and the other excluded, so a ray through a shared
   * vertex is counted once.
   */
  public boolean crossesRay(float x, float y) {
    // When both ends lie on the same side of y, there is no crossing. This also drops horizontal
    // edges, so the division below never has a zero denominator.
    if ((startY > y) == (endY > y)) {
      return false;
    }
    // Interpolates x at height y; for edge (0,0)-(4,4) at y 2, crossX is 2, so a point at x 1
    // counts and one at x 3 does not.
    float crossX = startX + (y - startY) * (endX - startX) / (endY - startY);
    return x < crossX;
  }
}
