/*
 * Maps a float linearly through two anchor points, optionally clamping the result to the range
 * between the mapped endpoints.
 */
package app.mapping;

/**
 * 线性映射
 */
public class LinearMapping {

    private float slope = 0;
    private float intercept = 0;
    private boolean clamped = false;
    private float max = Float.MAX_VALUE;
    private float min = Float.MIN_VALUE;

    public LinearMapping() {

    }

    public LinearMapping(float start, float startMap, float end, float endMap, boolean clamped) {
        this.setRange(start, startMap, end, endMap, clamped);
    }

    /*------------------------------- GENERAL FUNCTIONS -------------------------------*/

    public float map(float value) {
        value = value * this.slope + this.intercept;

        if (this.clamped) {
            if (value > this.max) {
                value = this.max;
            }

            if (value < this.min) {
                value = this.min;
            }
        }

        return value;
    }

    public LinearMapping setClamp(float max, float min) {
        this.clamped = true;
        this.max = max;
        this.min = min;

        return this;
    }

    public void setRange(float start, float startMap, float end, float endMap, boolean clamped) {
        // Start equal to end makes this float division yield an infinite or NaN slope instead of
        // throwing.
        this.slope = (endMap - startMap) / (end - start);
        // Example: anchors (0, 10) and (100, 20) give slope 0.1 and intercept 10, so map(50) is 15
        // and, when clamped, map(300) stays at 20.
        this.intercept = endMap - this.slope * end;

        if (clamped) {
            this.setClamp(Math.max(startMap, endMap), Math.min(startMap, endMap));
        }
    }

}
