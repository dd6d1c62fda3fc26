/*
 * Builds ItemCollection objects from JSON. The collection is looked up by id in the LocationSource
 * and the shared ItemFields are refreshed. Its DILocationId is resolved to a LocationDetail, each
 * element of the items array is mapped through ItemEntryMapper, and attachItems receives the
 * loaded fields.
 */
package app.location.items;

import app.location.api.LocationSource;
import app.location.items.entry.ItemEntry;
import app.location.items.entry.ItemEntryMapper;
import app.order.item.ItemModel;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class ItemCollectionParser extends ModelList<ItemCollection, LocationSource> {
    private final ItemFields fields = new ItemFields();
    private final ItemEntryMapper entryMapper = new ItemEntryMapper(null);

    protected ItemCollectionParser(JsonObjectWrapper response) {
        super(response);
    }

    @Override
    protected ItemCollection createItem(LocationSource source, Object key, JsonObjectWrapper json) {
        ItemCollection item = source.getItemSource(key, json.getInt("id"));
        // A null lookup is returned without any parsing.
        if (item != null) {
            fields.update(json);
            fields.locationField.load("DILocationId", json, source.getLocationDetail(key, json.getInt("DILocationId")));
            JsonArrayWrapper items = json.getArray("items");
            List<ItemEntry> entries = new ArrayList<>();
            // Entries that the mapper returns null for are dropped, and the rest are cast to
            // ItemEntry.
            for (int i = 0; i < items.size(); i++) {
                ItemModel entry = entryMapper.createItem(source, key, items.getJsonObject(i));
                if (entry != null) {
                    entries.add((ItemEntry) entry);
                }
            }

            fields.itemsField.load("items", json, entries);
            item.attachItems(fields);
        }
        return item;
    }
}
