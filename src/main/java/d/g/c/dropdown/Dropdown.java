/*
 * Base class for dropdown content. It holds fixed display settings (a two-second duration,
 * priority 4 and drawing behind the status bar), a creation timestamp and a dismiss callback that
 * can be replaced; subclasses put their views into the given layout in attachContent.
 */
package d.g.c.dropdown;

import android.content.Context;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Content of a dropdown; subclasses add their views in {@link #attachContent}.
 */
public abstract class Dropdown  {

  private boolean alwaysRenderBehindStatusBar;
  /**
   * Read once from the monotonic clock when the object is built; DropdownContainer2 exposes it as
   * its singular id.
   */
  private long createdAtNanos = System.nanoTime();
  /**
   * Starts as the shared no-op until a container installs its own trigger through
   * setDismissAction.
   */
  private Function0<Unit> dismissAction = NoOpAction.INSTANCE;
  private String label = "";
  private final long durationMillis = 2_000;
  private final boolean renderBehindStatusBar = true;
  private final Number priority = 4;

  public boolean getAlwaysRenderBehindStatusBar() {
    return alwaysRenderBehindStatusBar;
  }

  public long getDurationMillis() {
    return durationMillis;
  }

  public Number getPriority() {
    return priority;
  }

  public String getLabel() {
    return label;
  }

  public boolean getRenderBehindStatusBar() {
    return renderBehindStatusBar;
  }

  public long getCreatedAtNanos() {
    return createdAtNanos;
  }

  public abstract void attachContent(Context ctx, RelativeLayout layout);

  public final void setDismissAction(Function0<Unit> action) {
    dismissAction = action;
  }
}
