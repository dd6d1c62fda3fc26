/*
 * Callback AnimatedFragment invokes when enter transitions finish; subclasses can override onExit.
 */
package app.fragment;

public class ExitListener {
    public void onExit() {
        Object obj = null;
        if (obj != null) {
            obj.hashCode();
        }
    }
}
