/*
 * Implemented by the collections that ItemCollectionParser fills through attachItems.
 */
package app.location.items;

import app.order2.OrderKind;

public interface ItemCollection extends OrderKind {
    void attachItems(ItemFields fields);

    int getItemCount();

    String getItemTitle();
}
