/*
 * A shared Kotlin zero-argument function that does nothing and returns Unit. Dropdown uses it as
 * its first dismiss action, so invoking the action before a container installs its own has no
 * effect.
 */
package d.g.c.dropdown;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
  public static final NoOpAction INSTANCE = new NoOpAction();

  NoOpAction() {
    super(0);
  }

  public final void perform() {
  }

  @Override
  public Unit invoke() {
    perform();
    return Unit.INSTANCE;
  }
}
