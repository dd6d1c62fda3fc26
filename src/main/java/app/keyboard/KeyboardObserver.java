/*
 * Contract for registering callbacks that receive a boolean whenever the keyboard switches between
 * shown and hidden.
 */
package app.keyboard;

public interface KeyboardObserver {

  public abstract void addCallback(KeyboardObserver.KeyboardStateCallback callback);

  public abstract void removeCallback(KeyboardObserver.KeyboardStateCallback callback);

  public interface KeyboardStateCallback {

    public abstract void onKeyboardStateChanged(boolean showing);
  }
}
