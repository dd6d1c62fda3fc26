/*
 * Snapshot of one Reading: a packed id key, position, kind and values, plus a mutable bestDistance
 * that starts at Float.MAX_VALUE so that any real distance is smaller.
 */
package app.geofence.state;

import app.geofence.spec.Reading;

public class ReadingState {
  public final int key;

  public final float posX;
  public final float posY;
  public final int[] values;
  public float bestDistance;
  public final int kind;

  public ReadingState(Reading reading) {
    String label = reading.getLabel();
    label.hashCode();
    this.key = packKey(reading.getMajorId(), reading.getMinorId());
    reading.isActive();
    this.kind = reading.getKind();
    this.values = reading.getValues();
    this.posX = reading.getX();
    this.posY = reading.getY();
    this.resetBestDistance();
  }

  public static int packKey(int majorId, int minorId) {
    // Major id fills the upper 16 bits and minor the lower, e.g. major 2, minor 5 gives 131077; a
    // negative or wider-than-16-bit minor overlaps the major bits.
    return majorId << 16 | minorId;
  }

  public void resetBestDistance() {
    this.bestDistance = Float.MAX_VALUE;
  }

  public boolean matchesKind(int kind) {
    // Kind 9999 matches every reading regardless of its own kind.
    return kind == 9999 || this.kind == kind;
  }
}
