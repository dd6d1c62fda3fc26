/*
 * Runs a stored block and then clicks a stored view, but only when the editor action matches the
 * id it was built with; the event is always reported as unhandled.
 */
package app.ui.text;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class EditorActionListener implements TextView.OnEditorActionListener {

  private final int actionId;
  private final Function0<Unit> block;
  private final View actionView;

  public EditorActionListener(int actionId, Function0<Unit> block, View actionView) {
    this.actionId = actionId;
    this.block = block;
    this.actionView = actionView;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the action id given to the constructor triggers anything; any other action falls
    // through untouched.
    if (actionId == this.actionId) {
      Function0<Unit> block = this.block;
      if (block != null) {
        Unit result = (Unit) block.invoke();
      }
      View actionView = this.actionView;
      if (actionView != null) {
        actionView.callOnClick();
      }
    }
    // Returning false leaves the action unconsumed, so the text view's own default handling still
    // runs.
    return false;
  }
}
