/*
 * Interpolator that rises linearly from 0 to 1 over the first quarter of the input, then swings
 * around 1 with a sine wave whose amplitude comes from a LinearMapping curve.
 */
package app.animation.bounce;

import android.view.animation.BounceInterpolator;

import app.mapping.LinearMapping;

public class BounceEaseInterpolator
        extends BounceInterpolator
{
    private LinearMapping curve;

    public BounceEaseInterpolator(float power)
    {
        this.curve = new LinearMapping(
                0.25f,
                power,
                1f,
                0f,
                true);
    }

    @Override
    public float getInterpolation(float input)
    {
        if (input <= 0.25f)
        {
            return input * 4f;
        }

        // Rescales the last three quarters to t in 0..1; sin(4πt) makes two full periods that
        // start and end at 0, so output is 1 at input 0.25 and at 1. At input 0.5, t≈0.333 and
        // sin≈-0.866, giving 1 - 0.866·curve(t).
        input = (input - 0.25f) / 0.75f;
        float mapped = this.curve.map(input);
        return mapped * (float) Math.sin(4f * input * Math.PI) + 1f;
    }

}
