package app.order.item;

import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.menu.item.MenuItemParser;
import app.menu.item.modifier.ModifierGroup;
import app.menu.item.modifier.ModifierGroupParser;
import app.menu.item.modifier.option.ModifierOption;
import app.menu.item.modifier.option.ModifierOptionParser;
import app.model.ModelList;
import app.order2.OrderKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser or factory for a set of order items
 */
public class ItemParser extends ModelList<ItemModel, LocationSource> {

    /**
     * State of the current item
     */
    private final ItemState itemState = new ItemState();

    /**
     * Nested option parser
     */
    private final ModifierOptionParser modifierParser = new ModifierOptionParser(null);

    /**
     * Nested group parser
     */
    private final ModifierGroupParser modifierGroupParser = new ModifierGroupParser(null);

    /**
     * Item parser handle
     */
    public final MenuItemParser menuItemParser = new MenuItemParser(null);

    /**
     * Create a new parser
     *
     * @param json JSON to parse
     */
    public ItemParser(JsonObjectWrapper json) {
        super(json);
    }

    /**
     * Look up an item, none by default
     *
     * @param source Call-back source
     * @param api    Local model
     * @param id     ID of the item
     */
    public ItemModel findItem(LocationSource source, Object api, int id) {
        // Unless overridden, items parsed with no order type are never resolved and are skipped.
        return null;
    }

    @Override
    public ItemModel createItem(LocationSource source, Object api, JsonObjectWrapper json) {
        return parseItem(null, source, api, json);
    }

    /**
     * Parse an item, looked up by the order type when one is given
     */
    public ItemModel parseItem(OrderKind.OrderType type, LocationSource source, Object api, JsonObjectWrapper json) {
        // A null type means a plain item list, so lookup goes through the overridable findItem;
        // otherwise the source resolves the entry for that order type.
        ItemModel im = type == null ? findItem(source, api, json.getInt("id")) : source.getEntryWithOptions(api, type, json.getInt("id"));
        if (im != null) {
            // The same ItemState is refilled for every item, so attach must take what it needs
            // before the next item is parsed.
            itemState.update(json);
            JsonObjectWrapper itemSource = json.getObject("menuItem");
            itemState.item.load("menuItem", json, menuItemParser.createItem(source, api, itemSource));
            // A new list per item, since the state holding it is shared across items.
            List<ModifierOption> opts = new ArrayList<>();
            JsonArrayWrapper applied = json.getArray("appliedModifiers");
            for (int i = 0; i < applied.size(); i++) {
                JsonObjectWrapper group = applied.getJsonObject(i);
                // When a group doesn't resolve, all of its applied values are skipped too.
                ModifierGroup mg = modifierGroupParser.createItem(source, api, group);
                if (mg != null) {
                    JsonArrayWrapper values = group.getArray("appliedValues");
                    for (int j = 0; j < values.size(); j++) {
                        // Options are parsed with their group's ID and then linked back to that
                        // group.
                        ModifierOption o = modifierParser.parseOption(mg.getId(), source, api, values.getJsonObject(j));
                        if (o != null) {
                            o.setGroup(mg);
                            opts.add(o);
                        }
                    }
                }
            }
            itemState.appliedModifiers.load("appliedModifiers", json, opts);
            //Attach to the model
            im.attach(itemState);
        }
        return im;
    }


}
