/*
 * A tappable row for one value of a menu modifier: a radio button or checkbox on the left, the
 * value name in the middle and any extra price on the right. Tapping the row or its button flips a
 * local selected flag, keeps the button in step, and reports the change to a ValueListener. The
 * listener must be set before taps have any effect. The parent can also clear the row through
 * deselect.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.menu.FPMenuMod;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import app.core.input.ActionBlocker;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

class MenuModValueView extends RelativeLayout {

  private CompoundButton button;

  private FPMenuMod.SelectionType selectionType;

  private ValueListener listener;

  private FPMenuModValue value;

  /**
   * Holds the logical choice apart from the button, because toggle decides the final state and
   * then pushes it to the button.
   */
  private boolean selected;

  MenuModValueView(FPMenuMod.SelectionType selectionType, FPMenuModValue value, boolean isSelected,
      Context context) {
    super(context);

    this.selectionType = selectionType;
    this.value = value;

    TextView priceView = new FPTextView(context);
    priceView.setTypeface(FontRegistry.regularFont);
    priceView.setGravity(Gravity.CENTER_VERTICAL);
    // A zero price shows no text; any other amount is formatted as cents with a "+" prefix.
    priceView.setText(
        value.getPriceAmount() == 0? null : PriceFormatter.formatCentsWithPrefix("+", value.getPriceAmount())
    );

    RelativeLayoutBuilder b = LayoutBuilder.newRelative();
    b.wrapWidthMatchHeight();
    b.alignParentRight();
    b.setRightMargin(R.dimen.margin_x);

    // The price view is added first and pinned right, so the name view can be placed to its left
    // and share the remaining width.
    addView(priceView, b.getLayoutParams());

    TextView nameView = new FPTextView(context);
    nameView.setGravity(Gravity.CENTER_VERTICAL);
    nameView.setText(value.getName());
    nameView.setMaxLines(2);
    nameView.setEllipsize(TextUtils.TruncateAt.END);

    b = LayoutBuilder.newRelative();
    b.matchParent();
    // This left margin of 50 leaves room for the button, which sits at the left edge with a margin
    // of 10.
    b.setLeftMargin(50);
    b.leftOf(priceView);
    b.setRightMargin(R.dimen.margin_x);

    addView(nameView, b.getLayoutParams());

    // Groups that allow at most one choice show radio buttons; every other selection type shows
    // checkboxes.
    if (selectionType == FPMenuMod.SelectionType.SelectOnlyOne
        || selectionType == FPMenuMod.SelectionType.SelectUpToOne) {
      button = new AppCompatRadioButton(context);
    } else {
      button = new AppCompatCheckBox(context);
    }
    button.setChecked(isSelected);
    selected = isSelected;
    b = LayoutBuilder.newRelative();
    b.wrapWidthMatchHeight();
    b.setLeftMargin(10);

    addView(button, b.getLayoutParams());

    // The same listener is set on the whole row and on the button, so a tap on either one toggles
    // once; taps are dropped while ActionBlocker is blocked.
    OnClickListener clickListener = new OnClickListener() {
      @Override public void onClick(View view) {
        if (ActionBlocker.isBlocked()) {
          return;
        }

        toggle();
      }
    };

    setOnClickListener(clickListener);
    button.setOnClickListener(clickListener);
  }

  /**
   * Does nothing until a listener is set, so an unbound row never changes state. Otherwise it
   * flips the flag, updates the button, then calls onValueSelected or onValueDeselected.
   */
  private void toggle() {
    if (listener == null) {
      return;
    }

    selected = !selected;
    // A required single choice cannot be cleared by tapping it again.
    if (!selected && selectionType == FPMenuMod.SelectionType.SelectOnlyOne) {
      // The flag is put back and the method returns before the button update and the callback, so
      // the value stays chosen and the listener hears nothing.
      selected = true;
      return;
    }
    button.setChecked(selected);
    if (selected) {
      listener.onValueSelected(value);
    } else {
      listener.onValueDeselected(value);
    }
  }

  public FPMenuModValue getValue() {
    return value;
  }

  public void setListener(ValueListener listener) {
    this.listener = listener;
  }

  /**
   * Acts only when the row is selected, so calling it on a row that is already cleared sends no
   * duplicate deselect callback.
   */
  void deselect() {
    if (selected) {
      selected = false;
      button.setChecked(false);
      if (listener != null) {
        listener.onValueDeselected(value);
      }
    }
  }

  public interface ValueListener {
    void onValueSelected(FPMenuModValue value);

    void onValueDeselected(FPMenuModValue value);
  }
}
