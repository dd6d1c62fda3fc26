/*
 * Shows one cart line as a list row. A vertical container stacks the name and price row, a grey
 * list of modifiers, a hidden remove link, a hidden spinner and a divider, and an optional heart
 * icon lies over the top-left corner. setLineItem fills the row from the model. The listener from
 * setListener receives clicks, long-press removal and favourite toggles, and without a listener
 * each of these does nothing. The cell keeps the current item and passes it back in every
 * callback. ActionBlocker gates click, long press and remove while it is blocked.
 */
package com.evdelix.fastpass.components.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;

import app.core.input.ActionBlocker;
import app.text.StringUtils;
import app.core.recycler.ViewHelper;
import app.ui.attr.ViewPadder;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import java.util.List;

import nz.co.skycity.R;

public class LineItemCell extends RelativeLayout {
    private LinearLayout container;
    private FPIconView favouriteIcon;
    /**
     * The last item that setLineItem accepted. It may be null, and callbacks receive it as it is.
     */
    private LineItem lineItem;
    private LineItemListener listener;
    private FPTextView modifiersText;
    private FPTextView nameText;
    private FPTextView priceText;
    private View progressBar;
    private FPTextView removeText;

    public interface LineItemListener {
        /**
         * Checked on each long press. Returning false keeps the remove link hidden.
         */
        boolean canRemove();

        /**
         * Returns the new favourite state, which the heart then shows.
         */
        boolean toggleFavourite(LineItem lineItem);

        void onItemClick(LineItem lineItem);

        /**
         * Receives the cell as well as the item, so the owner can update this cell, for example
         * through setItemLoading.
         */
        void onItemRemove(LineItemCell lineItemCell, LineItem lineItem);
    }

    public LineItemCell(Context context, boolean isFavouriteEnabled) {
        this(context, null, isFavouriteEnabled);
    }

    public LineItemCell(final Context context, AttributeSet attrs, boolean favouriteEnabled) {
        super(context, attrs);
        ViewHelper.dpToPx(120.0f);
        this.container = new LinearLayout(context);
        // Vertical, so the children added below stack in order: content row, modifiers, remove
        // link, spinner, divider.
        this.container.setOrientation(1);
        this.container.setBackgroundColor(ColorPalette.backgroundColor);
        RelativeLayoutBuilder containerParams = LayoutBuilder.newRelative();
        containerParams.widthMatchHeightWrap();
        addView(this.container, containerParams.getLayoutParams());
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // A click is dropped while ActionBlocker is blocked or before a listener is set.
                if (!ActionBlocker.isBlocked() && LineItemCell.this.listener != null) {
                    LineItemCell.this.listener.onItemClick(LineItemCell.this.lineItem);
                }
            }
        });
        this.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View v) {
                if (ActionBlocker.isBlocked()) {
                    return false;
                }
                if (LineItemCell.this.listener == null || !LineItemCell.this.listener.canRemove()) {
                    return false;
                }
                // Each permitted long press flips the remove link between GONE and VISIBLE, so a
                // second long press hides it again.
                LineItemCell.this.removeText.setVisibility(LineItemCell.this.removeText.getVisibility() == 0 ? 8 : 0);
                return true;
            }
        });
        RelativeLayout contentRow = new RelativeLayout(context);
        LinearLayout linearLayout = this.container;
        LinearLayoutBuilder contentRowParams = LayoutBuilder.ofLinear();
        contentRowParams.size(-1, -2);
        // When favourites are on, the left inset switches to 56 so the text clears the 56-wide
        // heart placed over the top-left corner.
        contentRowParams.setLeftMargin(favouriteEnabled ? 56 : R.dimen.margin_x);
        contentRowParams.setRightMargin(Integer.valueOf((int) R.dimen.margin_x));
        contentRowParams.setTopMargin(20);
        linearLayout.addView(contentRow, contentRowParams.getLayoutParams());
        this.priceText = new FPTextView(context);
        this.priceText.setTextSize(15.0f);
        this.priceText.setGravity(16);
        RelativeLayoutBuilder priceParams = LayoutBuilder.newRelative();
        // The price takes its content width and a height of 20 at the right edge. The name is then
        // placed to its left with a 10 gap, so a long name gives way to the price.
        priceParams.size(-2, 20);
        priceParams.alignParentRight();
        contentRow.addView(this.priceText, priceParams.getLayoutParams());
        this.nameText = new FPTextView(context);
        this.nameText.setTextSize(15.0f);
        this.nameText.setTypeface(FontRegistry.boldFont);
        this.nameText.setGravity(16);
        // Text that does not fit is cut with an ellipsis at the end.
        this.nameText.setEllipsize(TextUtils.TruncateAt.END);
        ViewPadder.applyPadVertical(3, this.nameText);
        RelativeLayoutBuilder nameParams = LayoutBuilder.newRelative();
        nameParams.size(-1, -2);
        nameParams.setRightMargin(10);
        nameParams.leftOf(this.priceText);
        contentRow.addView(this.nameText, nameParams.getLayoutParams());
        this.modifiersText = new FPTextView(context);
        this.modifiersText.setTextSize(13.0f);
        this.modifiersText.setTextColor(ColorPalette.greyColor);
        LinearLayout linearLayout2 = this.container;
        TextView textView = this.modifiersText;
        LinearLayoutBuilder modifiersParams = LayoutBuilder.ofLinear();
        modifiersParams.widthMatchHeightWrap();
        modifiersParams.setTopMargin(7);
        modifiersParams.setLeftMargin(favouriteEnabled ? 56 : R.dimen.margin_x);
        modifiersParams.setRightMargin(Integer.valueOf((int) R.dimen.margin_x));
        linearLayout2.addView(textView, modifiersParams.getLayoutParams());
        // The heart exists only when favourites are enabled. setFavourited checks for null, so it
        // is safe to call on any cell.
        if (favouriteEnabled) {
            this.favouriteIcon = new FPIconView(context);
            this.favouriteIcon.setTextColor(ColorPalette.charcoalColor);
            this.favouriteIcon.setText(R.string.icon_heart_empty);
            RelativeLayoutBuilder favouriteParams = LayoutBuilder.newRelative();
            // 56 wide by 60 tall at the cell's top-left, matching the 56 left inset of the content
            // and modifier rows.
            favouriteParams.size(56, 60);
            addView(this.favouriteIcon, favouriteParams.getLayoutParams());
            this.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    LineItemCell.this.toggleFavourite();
                }
            });
        }
        this.removeText = new FPTextView(context);
        this.removeText.setTextColor(ColorPalette.accentColor);
        this.removeText.setGravity(17);
        this.removeText.setText(R.string.misc_remove);
        // Hidden until a permitted long press. setLineItem and setItemLoading can hide it again.
        this.removeText.setVisibility(8);
        LinearLayout linearLayout3 = this.container;
        TextView textView2 = this.removeText;
        LinearLayoutBuilder removeParams = LayoutBuilder.ofLinear();
        removeParams.setHeight(30);
        removeParams.setTopMargin(20);
        linearLayout3.addView(textView2, removeParams.getLayoutParams());
        this.removeText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Goes through removeItem so the blocker and listener checks apply.
                LineItemCell.this.removeItem();
            }
        });
        this.progressBar = new ProgressBar(context);
        // Hidden until setItemLoading(true, tag) is called.
        this.progressBar.setVisibility(8);
        LinearLayout linearLayout4 = this.container;
        View view = this.progressBar;
        LinearLayoutBuilder progressParams = LayoutBuilder.ofLinear();
        progressParams.setHeight(30);
        progressParams.setTopMargin(20);
        linearLayout4.addView(view, progressParams.getLayoutParams());
        ColorView midLine = new ColorView(ColorPalette.greyLightColor, context);
        LinearLayout linearLayout5 = this.container;
        LinearLayoutBuilder lineParams = LayoutBuilder.ofLinear();
        lineParams.size(-1, 1);
        lineParams.setTopMargin(20);
        lineParams.setHorizontalMargin(Integer.valueOf((int) R.dimen.margin_x));
        linearLayout5.addView(midLine, lineParams.getLayoutParams());
    }

    private void removeItem() {
        // Forwards the tap to the listener with this cell and the current item, unless blocked or
        // no listener is set. The link stays visible until setItemLoading or setLineItem hides it.
        if (ActionBlocker.isBlocked()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onItemRemove(this, this.lineItem);
        }
    }

    /**
     * The heart shows whatever the listener reports from toggleFavourite; this cell keeps no
     * favourite state of its own.
     */
    private void toggleFavourite() {
        // Unlike the other taps, this one is not checked against ActionBlocker.
        if (this.listener != null) {
            setFavourited(this.listener.toggleFavourite(this.lineItem));
        }
    }

    /**
     * The tag identifies which request showed the spinner. Showing stores the tag and hides the
     * remove link. Hiding works only when the tag matches, or when no tag was ever stored, so an
     * older request finishing cannot hide a newer spinner. For example, show with 3 then hide with
     * 5 leaves the spinner up, while hide with 3 removes it. The tag is kept after hiding.
     */
    public void setItemLoading(boolean loading, int tag) {
        if (loading) {
            this.progressBar.setTag(Integer.valueOf(tag));
            this.progressBar.setVisibility(0);
            this.removeText.setVisibility(8);
        } else if (this.progressBar.getTag() == null || ((Integer) this.progressBar.getTag()).intValue() == tag) {
            this.progressBar.setVisibility(8);
        }
    }

    /**
     * Does nothing on cells built without favourites. Otherwise it switches between a full heart
     * in the accent colour and an empty heart in charcoal.
     */
    public void setFavourited(boolean favourited) {
        if (this.favouriteIcon == null) {
            return;
        }
        this.favouriteIcon.setText(favourited ? R.string.icon_heart_full : R.string.icon_heart_empty);
        this.favouriteIcon.setTextColor(favourited ? ColorPalette.accentColor : ColorPalette.charcoalColor);
    }

    public void setLineItem(LineItem newItem) {
        int price;
        String itemName;
        // Only null or still-valid items are applied. Any other item leaves the cell and its stored
        // lineItem unchanged.
        if (newItem == null || newItem.isStillValid()) {
            // The remove action stays open only when the old and new items are both still valid
            // with equal line ids. Any other change closes it.
            if (newItem == null || this.lineItem == null || !this.lineItem.isStillValid() || newItem.getLineId() != this.lineItem.getLineId()) {
                this.removeText.setVisibility(8);
            }
            // Stored before the views are filled. Passing null clears the stored item but leaves
            // the old texts on screen.
            this.lineItem = newItem;
            if (newItem != null) {
                setFavourited(newItem.isFavourite());
                int quantity = newItem.getCount();
                String item = newItem.getMenuItem().getName();
                int itemPrice = newItem.getLineTotal();
                List<FPMenuModValue> modifiers = newItem.getAppliedModifiers();
                // A count of two or more prefixes the name: count 3 and name Flat White give "3x
                // Flat White". Either way the price shown is the line total, not a unit price.
                if (quantity >= 2) {
                    price = itemPrice;
                    itemName = StringUtils.format("%dx %s", Integer.valueOf(quantity), item);
                } else {
                    price = itemPrice;
                    itemName = item;
                }
                this.nameText.setText(itemName);
                this.priceText.setText(PriceFormatter.formatCents(price));
                // With no modifiers, the modifier text is hidden and the method ends here.
                if (modifiers.size() == 0) {
                    this.modifiersText.setVisibility(8);
                    return;
                }
                this.modifiersText.setVisibility(0);
                StringBuilder modifierString = new StringBuilder();
                // Each modifier gets its own line, and only a non-zero price adds the formatted
                // amount in brackets. So Large priced 50 and No ice priced 0 give "Large (…)" over
                // "No ice", with the formatted 50 cents in the brackets.
                for (FPMenuModValue modifier : modifiers) {
                    // The newline goes before every entry except the first, so no line break is
                    // left at the end.
                    if (modifierString.length() != 0) {
                        modifierString.append("\n");
                    }
                    modifierString.append(modifier.getName());
                    if (modifier.getPriceAmount() != 0) {
                        modifierString.append(" (");
                        modifierString.append(PriceFormatter.formatCents(modifier.getPriceAmount()));
                        modifierString.append(")");
                    }
                }
                this.modifiersText.setText(modifierString.toString());
            }
        }
    }

    /**
     * The new listener takes effect on the next interaction. With null, every tap is ignored.
     */
    public void setListener(LineItemListener listener) {
        this.listener = listener;
    }
}
