/*
 * Type of the item models that ItemCollectionParser collects as a collection's entries.
 */
package app.location.items.entry;

import app.order.item.ItemModel;

public interface ItemEntry extends ItemModel {
}
