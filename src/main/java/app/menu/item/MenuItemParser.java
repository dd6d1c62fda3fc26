/*
 * Turns menu item JSON into MenuItem2 objects. Each item is looked up in LocationSource by its id.
 * When it is found, the shared MenuItemFields is updated from the JSON, its location, categories
 * and modifier groups are resolved, and the item receives the fields through applyFields. Modifier
 * groups are built by a nested ModifierGroupParser, which in turn builds their options.
 */
package app.menu.item;

import app.location.api.LocationSource;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.category.Category;
import app.menu.item.modifier.ModifierGroup;
import app.menu.item.modifier.ModifierGroupParser;
import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class MenuItemParser extends ModelList<MenuItem2, LocationSource> {

    /**
     * Reused for every item, so applyFields gets an object that the next createItem call updates
     * again.
     */
    private final MenuItemFields fields = new MenuItemFields();
    private final ModifierGroupParser modifierGroupParser = new ModifierGroupParser(null);

    public MenuItemParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    public MenuItem2 createItem(LocationSource source, Object param, JsonObjectWrapper json) {
        // A null lookup result skips all parsing and is returned as is.
        MenuItem2 item = source.getTagSource(param, json.getInt("id"));
        if (item != null) {
            fields.update(json);
            fields.location.load("DILocationId", json, source.getLocationDetail(param, json.getInt("DILocationId")));
            List<Category> categoriesList = new ArrayList<>();
            JsonArrayWrapper catIdsJa = json.getArray("categoryIds");
            for (int x = 0; x < catIdsJa.size(); x++) {
                // Category ids that resolve to null are dropped, so the list can be shorter than
                // the JSON array.
                Category category = source.getSettingsSource(param, catIdsJa.getInt(x));
                if (category != null) {
                    categoriesList.add(category);
                }
            }
            fields.categoryIds.load("categoryIds", json, categoriesList);
            List<ModifierGroup> modifierGroups = new ArrayList<>();
            JsonArrayWrapper modifiers = json.getArray("modifiers");
            for (int i = 0; i < modifiers.size(); i++) {
                // Modifier groups that resolve to null are likewise left out of the list.
                ModifierGroup modifierGroup = modifierGroupParser.createItem(source, param, modifiers.getJsonObject(i));
                if (modifierGroup != null) {
                    modifierGroups.add(modifierGroup);
                }
            }
            fields.modifiers.load("modifiers", json, modifierGroups);
            // Runs only after every holder above is loaded.
            item.applyFields(fields);
        }
        return item;
    }
}
