/*
 * Callback pair that reports when a piece of work begins and when it finishes.
 */
package app.callback;

public interface ProgressListener
{
    void begin();

    void finish();
}
