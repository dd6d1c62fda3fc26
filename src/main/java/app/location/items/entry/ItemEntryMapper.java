/*
 * ItemParser whose lookup goes to LocationSource.getItemEntrySource. Its results are the entries
 * that ItemCollectionParser casts to ItemEntry.
 */
package app.location.items.entry;

import app.location.api.LocationSource;
import app.order.item.ItemModel;
import app.order.item.ItemParser;
import app.api.json.JsonObjectWrapper;

public class ItemEntryMapper extends ItemParser {
    public ItemEntryMapper(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    public ItemModel findItem(LocationSource source, Object key, int id) {
        return source.getItemEntrySource(key, id);
    }
}
