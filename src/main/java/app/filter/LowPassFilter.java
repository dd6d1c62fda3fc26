/*
 * Keeps one smoothed value that reset sets and that each filter call moves towards its input.
 */
package app.filter;

/**
 * Exponential low-pass filter: each input moves the value by alpha of the difference, so with
 * alpha 0.4 a value of 0 and an input of 10 give 4.
 */
public class LowPassFilter {

    private final float alpha;
    private float value;

    public LowPassFilter(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Sets the value outright, so filtering continues from it.
     */
    public void reset(float value) {
        this.value = value;
    }

    public float filter(float input) {
        // With alpha 1 the value follows the input exactly, and with alpha 0 it never moves;
        // before any reset the value starts at 0.
        value += alpha * (input - value);
        return value;
    }
}
