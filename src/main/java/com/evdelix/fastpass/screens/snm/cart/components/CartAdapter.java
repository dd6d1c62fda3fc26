/*
 * Feeds a RecyclerView with one cart: a details header, one row per line item with the newest
 * purchase first, and a totals footer. setCart swaps in a Realm result set and subscribes to it,
 * so any change to the cart's items triggers a full rebind. The same listener object goes to every
 * cell, so taps and edits from all rows reach one place.
 */
package com.evdelix.fastpass.screens.snm.cart.components;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.cells.LineItemCell;
import com.evdelix.fastpass.components.cells.PaymentCell;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.util.RealmUtils;

import app.core.recycler.ViewHolderWrapper;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

public class CartAdapter extends RecyclerView.Adapter implements RealmChangeListener<RealmResults<FPCartItem>> {

    /**
     * Null until the first setCart; getItemCount tests cart rather than this field, and setCart
     * sets both together.
     */
    private RealmResults<FPCartItem> items = null;
    private FPCart cart;

    private final CartAdapterListener listener;

    public CartAdapter(CartAdapterListener listener) {
        super();
        // Stable ids let RecyclerView keep the header and footer holders across the full rebinds
        // issued on every Realm change.
        setHasStableIds(true);
        this.listener = listener;
    }

    // region Item update binding
    @Override
    public void onChange(RealmResults<FPCartItem> items) {
        // Any change to the items, including order changes from the sort, rebinds every row.
        notifyDataSetChanged();
    }

    public void setCart(FPCart cart) {
        // Setting the same still-valid cart again returns early instead of dropping and re-adding
        // the listener and redrawing everything.
        if(RealmUtils.isValid(this.cart) && this.cart.getCartId() == cart.getCartId()) {
            return;
        }
        this.cart = cart;
        // Detaches from the previous result set so the old cart's changes no longer refresh this
        // adapter.
        if(items != null) {
            items.removeChangeListener(this);
        }
        // Sorting by purchaseTime descending puts the newest line item directly under the header.
        items = cart.getItems().sort("purchaseTime", Sort.DESCENDING);
        items.addChangeListener(this);
        notifyDataSetChanged();
    }

    // endregion

    @Override
    public int getItemCount() {
        // Header and footer are always present; with three items the count is 5: position 0 is the
        // header, 1 to 3 are items, 4 is the footer.
        return cart != null ? 2 + items.size() : 2;
    }

    @Override
    public long getItemId(int position) {
        // Header and footer get two distinct fixed ids; item rows use their line item id, with
        // positions shifted by one for the header.
        if(position == 0)
            return Integer.MAX_VALUE;
        if(position == getItemCount() - 1)
            return Integer.MAX_VALUE - 1;
        return items.get(position - 1).getLineItemId();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return 0;
        if(position == getItemCount() - 1)
            return 2;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View types: 0 is the details header, 1 a line item, 2 the totals footer.
        switch (getItemViewType(position)) {
            case 1:
                LineItemCell cell = (LineItemCell) ViewHolderWrapper.getWrappedView(holder);
                FPCartItem item = items.get(position - 1);
                cell.setListener(listener);
                cell.setLineItem(item);
                break;
            case 0: ((CartDetailsView) ViewHolderWrapper.getWrappedView(holder)).setCart(cart); break;
            case 2: ((CartTotalsView) ViewHolderWrapper.getWrappedView(holder)).bindCart(cart); break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                LineItemCell lineItemCell = new LineItemCell(parent.getContext(), true);
                return new ViewHolderWrapper(lineItemCell);

            case 0: return new ViewHolderWrapper(new CartDetailsView(parent.getContext(), listener));
            case 2: return new ViewHolderWrapper(new CartTotalsView(parent.getContext(), listener));
        }
        return null;
    }


    /**
     * One callback type covering line item, details and payment actions, so a single object can
     * serve every cell kind.
     */
    public interface CartAdapterListener extends LineItemCell.LineItemListener, CartDetailsView.CartDetailsListener, PaymentCell.PaymentMethodListener {

    }

}
