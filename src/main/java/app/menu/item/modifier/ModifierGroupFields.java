/*
 * Holds the name, description, selection limit and display order field objects that
 * ModifierGroupParser updates from group JSON and passes to applyFields.
 */
package app.menu.item.modifier;

import app.model.FlagStore;

public class ModifierGroupFields extends FlagStore {
    public final StringField name = new StringField("name");
    public final StringField description = new StringField("description");
    public final IntField minSelections = new IntField("minSelections");
    public final IntField maxSelections = new IntField("maxSelections");
    public final IntField displayOrder = new IntField("displayOrder");
}
