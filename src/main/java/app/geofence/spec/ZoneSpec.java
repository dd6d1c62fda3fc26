/*
 * Describes one transition between two zones: flag mask, linked reading, animation duration and
 * endpoints, with Flags giving the mask bit tests.
 */
package app.geofence.spec;

import android.graphics.PointF;

public interface ZoneSpec {
    int getMask();

    Reading getReading();

    float getDuration();

    PointF getEndPoint();

    int getFromId();

    PointF getStartPoint();

    int getToId();

    ZoneShape getFromZone();

    ZoneShape getToZone();

    final class Flags {
        public static boolean hasFlags(int value, int mask) {
            // True only when every bit of value is also set in mask, e.g. value 0x05 with mask
            // 0x15 passes, while value 0x02 fails.
            return (mask & value) == value;
        }

        // keeps only the supported flag bits
        public static int filterFlags(int value) {
            return value & 0x15;
        }
    }
}
