/*
 * Builds one modifier section as a vertical list: a header with the modifier name and an optional
 * "required" badge, then one MenuModValueView per value with thin dividers between them. It
 * listens to its own rows. In single-choice groups it clears the other rows before passing the
 * selection on to the outer listener. bindMod rebuilds the rows only when a different modifier is
 * bound.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.menu.FPMenuMod;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import java.util.ArrayList;
import java.util.List;

import app.gallery.drawable.RoundRectDrawable;
import app.ui.attr.ViewPadder;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

class MenuModView extends LinearLayout implements MenuModValueView.ValueListener {

  private RelativeLayout headerLayout;

  private FPTextView titleView;

  private FPTextView requiredView;

  private FPMenuMod currentMod;

  private FPMenuMod.SelectionType selectionType;

  /**
   * Holds the rows of the bound modifier in display order. It is cleared and refilled by bindMod
   * and walked by onValueSelected.
   */
  private final List<MenuModValueView> valueViews = new ArrayList<MenuModValueView>();

  private MenuModValueView.ValueListener listener;

  /**
   * Builds the header once. bindMod detaches it and adds it again on each rebuild. The listener is
   * the outer receiver for all value changes.
   */
  MenuModView(Context context, MenuModValueView.ValueListener listener) {
    super(context);

    setOrientation(VERTICAL);

    this.listener = listener;
    headerLayout = new RelativeLayout(context);

    titleView = new FPSectionTextView(context);
    LayoutBuilder b = LayoutBuilder.newRelative();
    b.matchParent();

    headerLayout.addView(titleView, b.getLayoutParams());

    requiredView = new FPTextView(context);
    requiredView.setTextSize(13.0f);
    requiredView.setGravity(Gravity.CENTER_VERTICAL);
    requiredView.setText(R.string.menu_item_required);
    requiredView.setTextColor(Color.WHITE);
    requiredView.setTypeface(FontRegistry.mediumFont);
    ViewPadder.applyPadHorizontal(R.dimen.half_margin_x, requiredView);

    RoundRectDrawable drawable = new RoundRectDrawable(Feature.Order.color);
    drawable.setCornerRadius(3.0f);
    requiredView.setBackground(drawable);

    RelativeLayoutBuilder requiredBuilder = LayoutBuilder.newRelative();
    // The badge is 20 high with a top margin of 5 inside the header, which is 30 high.
    requiredBuilder.size(LayoutParams.WRAP_CONTENT, 20);
    requiredBuilder.setTopMargin(5);
    requiredBuilder.alignParentRight();
    requiredBuilder.setRightMargin(R.dimen.half_margin_x);
    headerLayout.addView(requiredView, requiredBuilder.getLayoutParams());

    LayoutBuilder rb = LayoutBuilder.ofLinear();
    rb.setHeight(30);
    addView(headerLayout, rb.getLayoutParams());
  }

  /**
   * Because the rows are cleared first, the outer listener hears each onValueDeselected for the
   * old value before onValueSelected for the new one. For example, switching from value A to value
   * B sends "deselected A", then "selected B". Rows are compared with equals.
   */
  @Override public void onValueSelected(FPMenuModValue value) {
    // Single-choice groups keep only the newly selected value checked.
    if (selectionType == FPMenuMod.SelectionType.SelectOnlyOne
        || selectionType == FPMenuMod.SelectionType.SelectUpToOne) {
      for (MenuModValueView view : valueViews) {
        if (!value.equals(view.getValue())) {
          view.deselect();
        }
      }
    }

    if (listener != null) {
      listener.onValueSelected(value);
    }
  }

  /**
   * Receives deselections from a user tap and also from the deselect calls made in
   * onValueSelected; both reach the outer listener.
   */
  @Override public void onValueDeselected(FPMenuModValue value) {
    if (listener != null) {
      listener.onValueDeselected(value);
    }
  }

  /**
   * If the same modifier is bound again, nothing happens, even when the cart item differs, so
   * checked states come from the item only at the time of a rebuild.
   */
  public void bindMod(FPMenuMod mod, FPCartItem item) {
    if (currentMod == null || !mod.equals(currentMod)) {
      currentMod = mod;
      selectionType = currentMod.getSelectionType();
      titleView.setText(mod.getName().toUpperCase());

      // The badge shows only when the modifier needs at least one choice.
      requiredView.setVisibility(mod.getMinCount() > 0? View.VISIBLE : View.GONE);

      // Clearing every child also removes the header, so it is added back first to stay at the
      // top.
      removeAllViews();
      RelativeLayout headerLayout = this.headerLayout;
      LayoutBuilder b = LayoutBuilder.newRelative();
      b.setHeight(30);
      addView(headerLayout, b.getLayoutParams());

      valueViews.clear();
      boolean first = true;
      for (FPMenuModValue value : mod.getSortedValues()) {
        // A divider goes before each row except the first, so three values give two dividers.
        if (!first) {
          ColorView cv = new ColorView(ColorPalette.greyLightColor, getContext());
          LinearLayoutBuilder b2 = LayoutBuilder.ofLinear();
          b2.size(LayoutParams.MATCH_PARENT, 1);
          b2.setHorizontalMargin(R.dimen.margin_x);
          addView(cv, b2.getLayoutParams());
        } else {
          first = false;
        }
        // A row starts checked when the cart item's applied modifiers contain this value.
        boolean isChecked = item.getAppliedModifiers().contains(value);
        MenuModValueView valueView = new MenuModValueView(selectionType, value, isChecked, getContext());
        // Each row reports to this view, not to the outer listener, so the single-choice clearing
        // can run first.
        valueView.setListener(this);
        valueViews.add(valueView);
        LayoutBuilder rb = LayoutBuilder.ofLinear();
        rb.size(LayoutParams.MATCH_PARENT, 46);

        addView(valueView, rb.getLayoutParams());
      }
    }
  }
}
