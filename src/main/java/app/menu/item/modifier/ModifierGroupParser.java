/*
 * Builds ModifierGroup objects from group JSON. The group is looked up by id and its shared fields
 * are updated. Any values array is turned into options through ModifierOptionParser, and each
 * option is linked back to the group before the list is set on it.
 */
package app.menu.item.modifier;

import app.location.api.LocationSource;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.menu.item.modifier.option.ModifierOption;
import app.menu.item.modifier.option.ModifierOptionParser;
import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class ModifierGroupParser extends ModelList<ModifierGroup, LocationSource> {

    private final ModifierGroupFields fields = new ModifierGroupFields();
    private final ModifierOptionParser optionParser = new ModifierOptionParser(null);

    public ModifierGroupParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    public ModifierGroup createItem(LocationSource source, Object param, JsonObjectWrapper json) {
        ModifierGroup item = source.getImageSource(param, json.getInt("id"));
        if (item != null) {
            fields.update(json);
            // Without a values key, setOptions is not called, so the group keeps whatever options
            // it already had.
            if (json.hasKey("values")) {
                JsonArrayWrapper modifierArray = json.getArray("values");
                List<ModifierOption> options = new ArrayList<>();
                for (int i = 0; i < modifierArray.size(); i++) {
                    // The group's id from getId is passed so that option lookups are keyed per
                    // group.
                    ModifierOption option = optionParser.parseOption(item.getId(), source, param, modifierArray.getJsonObject(i));
                    if (option != null) {
                        option.setGroup(item);
                        options.add(option);
                    }
                }
                item.setOptions(options);
            }
            // Applied after the options are set.
            item.applyFields(fields);
        }
        return item;
    }
}
