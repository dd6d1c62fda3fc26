/*
 * Lays out an order as four fixed sections: the order number, the line items newest first, an
 * empty-state row, and the order summary. The section index is also the view type. Because stable
 * ids are on, each section derives its ids so they stay distinct from the other sections. The
 * listener passes item taps and payment-method changes back to the screen.
 */
package com.evdelix.fastpass.screens.dnd.active;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.cells.PaymentCell;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.order.FPOrderItem;
import com.evdelix.fastpass.screens.order.OrderSummaryView;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;

import app.core.recycler.ViewHolderWrapper;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import app.core.recycler.sectioned.SectionedAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import nz.co.skycity.R;

class OrderItemsAdapter extends SectionedAdapter
{
    /**
     * One listener type serves both the line-item cells and the summary's payment-method row.
     */
    interface OrderItemsListener extends LineItemCell.LineItemListener, PaymentCell.PaymentMethodListener {}

    private final RealmResults<FPOrderItem> items;
    private final OrderItemsListener listener;
    private final FPOrder order;

    public OrderItemsAdapter(FPOrder order, OrderItemsListener listener)
    {
        this.listener = listener;
        this.order = order;
        // The items are sorted by purchaseTime descending, so index 0 is the newest purchase.
        items = order.getOrderItemsList().sort("purchaseTime", Sort.DESCENDING);
        this.setHasStableIds(true);
    }

    @Override
    protected int getSectionCount()
    {
        return 4;
    }

    @Override
    protected int getSectionItemCount(int section)
    {
        // An order that fails RealmUtils.isValid gives zero rows in every section, which empties
        // the list.
        if (!RealmUtils.isValid(order)) return 0;
        // Section 2 has 1 row only when there are no items, and section 1 has one row per item;
        // sections 0 and 3 always have 1. For example, 3 items give section counts 1, 3, 0, 1 (5
        // rows), and no items give 1, 0, 1, 1 (3 rows).
        if (section == 2)
            return items.size() == 0L ? 1 : 0;
        else if (section == 1)
            return items.size();
        else
            return 1;
    }

    @Override
    protected int getSectionItemViewType(int itemIndex, int sectionIndex)
    {
        return sectionIndex;
    }

    @Override
    protected long getSectionItemId(int itemIndex, int sectionIndex)
    {
        // Item ids are their sorted positions, so a new, newer item shifts every item's id. Fixed
        // rows use Integer.MAX_VALUE minus the section, for example 2147483647 for section 0 and
        // 2147483645 for section 2. The summary uses 2147483627 minus the party size, so a party
        // of 2 gives 2147483625, and a changed party size gives a new id.
        switch (sectionIndex)
        {

            case 1:
                return itemIndex;
            case 3:
                return 2147483627 - order.getPartySize();
        default:
            return Integer.MAX_VALUE - sectionIndex;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only section 1 is rebound; the other views show the order's values from when they were
        // created.
        switch (viewType)
        {

            case 0:
                return new ViewHolderWrapper(new OrderNumberView(order, parent.getContext()));
            case 1:
                return new ViewHolderWrapper(new LineItemCell(parent.getContext(), order.isDeliveryOrder()));
            case 2:
                // The empty state is a centered message 56 high, with a 1-high divider placed at
                // top margin 56 directly under it.
                RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
                TextView emptyText = new FPTextView(parent.getContext());
                emptyText.setGravity(Gravity.CENTER);
                emptyText.setText(R.string.order_empty);
                relativeLayout.addView(emptyText, LayoutBuilder.newRelative().setHeight(56).getLayoutParams());
                ColorView divider = new ColorView(ColorPalette.greyLightColor, parent.getContext());
                relativeLayout.addView(divider, LayoutBuilder.newRelative().setTopMargin(56).setHeight(1).setHorizontalMargin(R.dimen.margin_x).getLayoutParams());
                return new ViewHolderWrapper(relativeLayout);
            case 3:
                return new ViewHolderWrapper(new OrderSummaryView(parent.getContext(), order, listener));
            default:
                // Since the view type equals the section index, only 0 to 3 ever occur.
                return null;
        }
    }

    @Override
    protected void bindSectionItem(RecyclerView.ViewHolder viewHolder, int itemIndex, int sectionIndex)
    {
        if (sectionIndex == 1)
        {
            // The cell is unwrapped from the generic holder, and the listener is set again on each
            // bind because holders move between rows.
            LineItemCell cell = (LineItemCell)(ViewHolderWrapper.getWrappedView(viewHolder));
            cell.setListener(listener);
            cell.setLineItem(items.get(itemIndex));
        }
        else if (sectionIndex == 3)
        {
            // A summary shows the values it was built with, and its id changes with them, so a
            // used one is kept out of the recycled pool, where a later summary id would take it.
            viewHolder.setIsRecyclable(false);
        }
    }




}
