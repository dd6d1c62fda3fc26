/*
 * Resolves modifier options through LocationSource by a key that combines the group id and the
 * option id. It then sets the id and, when present, the name and price from the JSON.
 */
package app.menu.item.modifier.option;

import app.location.api.LocationSource;
import app.api.json.JsonObjectWrapper;
import app.model.ModelList;

import java.util.Locale;

public class ModifierOptionParser extends ModelList<ModifierOption, LocationSource> {

    private final Locale locale = Locale.getDefault();

    public ModifierOptionParser(JsonObjectWrapper json) {
        super(json);
    }

    public ModifierOption parseOption(int groupId, LocationSource source, Object param, JsonObjectWrapper json) {
        int id = json.getInt("id");
        // For group 12 and option id 5 the key is "12_5"; an option id of 0 gives a null key.
        ModifierOption item = source.getNamedEntrySource(param, id == 0 ? null : String.format(locale, "%d_%d", groupId, id));
        if (item != null) {
            item.setId(id);
            if (json.hasKey("name")) {
                item.setName(json.getString("name"));
            }
            if (json.hasKey("price")) {
                item.setPrice(json.getInt("price"));
            }
        }
        return item;
    }

    @Override
    protected ModifierOption createItem(LocationSource source, Object param, JsonObjectWrapper json) {
        return parseOption(0, source, param, json);
    }
}
