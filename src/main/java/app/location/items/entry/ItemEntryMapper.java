package app.location.items.entry;

import app.location.api.LocationSource;
import app.order.item.ItemModel;
import com.app.client.location.ordering.item.ItemParser;
import app.api.json.JsonObjectWrapper;

public class ItemEntryMapper extends ItemParser {
    public ItemEntryMapper(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    public ItemModel resolveItem(LocationSource source, Object key, int id) {
        return source.getItemEntrySource(key, id);
    }
}
