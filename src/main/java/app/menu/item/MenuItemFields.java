/*
 * Groups the named field objects that MenuItemParser updates from one item's JSON: text, integer
 * and date fields, plus holders for the resolved location, categories and modifier groups. The
 * parser reuses one instance across items.
 */
package app.menu.item;

import app.location.detail.LocationDetail;
import app.category.Category;
import app.menu.item.modifier.ModifierGroup;
import app.model.FlagStore;

import java.util.List;

public class MenuItemFields extends FlagStore {
    public final StringField name = new StringField("name");
    public final StringField description = new StringField("description");
    public final IntField price = new IntField("price");
    public final IntField displayOrder = new IntField("displayOrder");
    public final DateField deletedAt;
    public final ValueHolder<List<Category>> categoryIds;
    public final ValueHolder<LocationDetail> location;
    public final ValueHolder<List<ModifierGroup>> modifiers;

    /**
     * The field initializers for name, description, price and displayOrder run before this body,
     * so those four objects are created first, followed by imageUrl, inStock, deletedAt and the
     * holders in the order written.
     */
    public MenuItemFields() {
        // Built but not kept as fields
        new StringField("imageUrl");
        new BooleanField("inStock");
        deletedAt = new DateField("deletedAt");
        categoryIds = new ValueHolder<>();
        location = new ValueHolder<>();
        modifiers = new ValueHolder<>();
    }
}
