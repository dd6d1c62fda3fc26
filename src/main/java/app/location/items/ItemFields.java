/*
 * Holds the fields that ItemCollectionParser refreshes from each collection JSON object. The date
 * and int fields are bound to their keys at construction. The entry list and location holders are
 * filled by the parser after it resolves them through the LocationSource.
 */
package app.location.items;

import app.location.detail.LocationDetail;
import app.location.items.entry.ItemEntry;
import app.model.FlagStore;

import java.util.List;

public class ItemFields extends FlagStore {
    public DateField lastUpdatedField;

    public IntField totalAmountField;

    public IntField creationMinutesField;
    public IntField numberOfGuestsField;

    public final ValueHolder<List<ItemEntry>> itemsField;

    public final ValueHolder<LocationDetail> locationField;

    public ItemFields() {
        this.lastUpdatedField = new DateField("lastUpdated");
        this.totalAmountField = new IntField("totalAmount");
        this.creationMinutesField = new IntField("creationMinutes");
        this.numberOfGuestsField = new IntField("numberOfGuests");
        this.itemsField = new ValueHolder<>();
        this.locationField = new ValueHolder<>();
    }
}
