/*
 * Infers whether the soft keyboard is shown from layout sizes and tells registered callbacks when
 * that changes. Attaching to a window registers the view as a global layout listener, and
 * detaching removes it. Each global layout, and each onLayout that reports a change, recomputes
 * the state. The largest view height seen so far is compared with the height of the window's
 * visible display frame.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import app.util.IdRes;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Iterator;

public final class KeyboardVisibilityView extends View implements ViewTreeObserver.OnGlobalLayoutListener, KeyboardObserver {
  /**
   * Fraction of maxHeight below which the keyboard counts as shown.
   */
  private final float heightRatio;
  private final Rect visibleFrame;
  /**
   * Largest view height seen so far; it only grows, so a shrunken layout is measured against the
   * full size.
   */
  private int maxHeight;
  private final ArrayList<KeyboardStateCallback> callbacks;
  private boolean keyboardShowing;

  public KeyboardVisibilityView(Context context, AttributeSet attr, int defStyleAttr) {
    super(context, attr, defStyleAttr);
    heightRatio = 0.7F;
    visibleFrame = new Rect();
    callbacks = new ArrayList<>();
    // An id is assigned only when none is set, so an id that is already present, for example from
    // XML, is kept.
    if(getId() <= 0) {
      setId(IdRes.viewIdTertiary);
    }
  }

  // Constructor with default arguments: bit 2 of mask drops attr, bit 4 drops defStyleAttr.
  public KeyboardVisibilityView(Context context, AttributeSet attr, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0?null:attr,(mask & 4) != 0?0:defStyleAttr);
  }

  // The keyboard counts as shown when the visible height drops below heightRatio of the largest height seen.
  private void updateKeyboardState() {
    this.maxHeight = Math.max(this.maxHeight, this.getHeight());
    // Skipped until some non-zero height has been seen, which also avoids dividing by zero. The
    // smaller of frame height and view height is used. Example: maxHeight 2000 and a 1200 frame
    // give 0.6, below 0.7, so shown; a 1500 frame gives 0.75, so hidden.
    if(this.maxHeight != 0) {
      int panningHeight = this.getPanningHeight();
      this.setKeyboardShowing((float)Math.min(panningHeight, this.getHeight()) / (float)this.maxHeight < this.heightRatio);
    }

  }

  private int getPanningHeight() {
    this.getWindowVisibleDisplayFrame(this.visibleFrame);
    Rect frame = this.visibleFrame;
    return frame.bottom - frame.top;
  }

  private void setKeyboardShowing(boolean isShowing) {
    // Callbacks fire only on a real change, so repeated layouts with the same outcome notify
    // nobody.
    if(isShowing != keyboardShowing) {
      keyboardShowing = isShowing;
      Iterator iter = this.callbacks.iterator();

      while(iter.hasNext()) {
        KeyboardObserver.KeyboardStateCallback callback = (KeyboardObserver.KeyboardStateCallback)iter.next();
        callback.onKeyboardStateChanged(isShowing);
      }

    }
  }

  @Override
  public void addCallback(KeyboardObserver.KeyboardStateCallback callback) {
    // Duplicates by equals are ignored, so each callback is called once per change.
    if(!this.callbacks.contains(callback)) {
      this.callbacks.add(callback);
    }

  }

  @Override
  public void removeCallback(KeyboardObserver.KeyboardStateCallback callback) {
    this.callbacks.remove(callback);
  }

  public boolean getKeyboardVisible() {
    return keyboardShowing;
  }

  @Override
  public void onGlobalLayout() {
    this.updateKeyboardState();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewTreeObserver observer = this.getViewTreeObserver();
    if(observer != null && observer.isAlive()) {
      // Removing first keeps the listener from being registered twice if the view is attached
      // again.
      observer.removeOnGlobalLayoutListener(this);
      observer.addOnGlobalLayoutListener(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    ViewTreeObserver observer = this.getViewTreeObserver();
    if(observer != null && observer.isAlive()) {
      observer.removeOnGlobalLayoutListener(this);
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Unchanged layouts do nothing. On a change the listener is removed and added again, so it is
    // never registered twice. An observer that is no longer alive throws IllegalStateException,
    // which is swallowed so that the state is still updated.
    if(changed) {
      this.maxHeight = Math.max(this.maxHeight, this.getHeight());
      ViewTreeObserver observer = this.getViewTreeObserver();
      if(observer != null) {
        try {
          observer.removeOnGlobalLayoutListener(this);
          observer.addOnGlobalLayoutListener(this);
        } catch (IllegalStateException ignored) {
          ;
        }
      }

      this.updateKeyboardState();
    }

  }
}
