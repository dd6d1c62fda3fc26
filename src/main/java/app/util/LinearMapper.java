/*
 * Maps a value linearly through two reference points set by setRange, optionally clamped to the
 * output range by enableClamping.
 */
package app.util;

public final class LinearMapper {
    private boolean clamped;
    private float scale;
    private float offset;
    private float minValue;
    private float maxValue;

    public final float map(float value) {
        float value2 = value * scale + offset;
        if (clamped) {
            if (value2 > maxValue) {
                value2 = maxValue;
            } else if (value2 < minValue) {
                value2 = minValue;
            }
        }

        return value2;
    }

    public final LinearMapper enableClamping() {
        clamped = true;
        return this;
    }

    public final LinearMapper setRange(float leftIn, float leftOut, float rightIn, float rightOut) {
        // Points (0, 10) and (100, 20) give scale 0.1 and offset 10, so map(50) is 15; with
        // clamping map(200) gives 20.
        scale = (rightOut - leftOut) / (rightIn - leftIn);
        offset = rightOut - scale * rightIn;
        maxValue = Math.max(leftOut, rightOut);
        minValue = Math.min(leftOut, rightOut);
        return this;
    }
}
