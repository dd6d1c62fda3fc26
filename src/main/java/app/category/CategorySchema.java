/*
 * Field set for a category record. Name, text, image, order and start/end dates come from update,
 * while location and the parent and sub category lists are set by CategoryLoader.
 */
package app.category;

import app.location.detail.LocationDetail;
import app.model.FlagStore;

import java.util.List;

public class CategorySchema extends FlagStore {

    public final StringField name = new StringField("name");
    public final StringField description = new StringField("description");
    public final StringField imageUrl = new StringField("imageUrl");
    public final IntField displayOrder = new IntField("displayOrder");
    public final ValueHolder<LocationDetail> location = new ValueHolder<>();
    /**
     * CategoryLoader passes a list here that is empty, not null, when the key is absent.
     */
    public final ValueHolder<List<Category>> parentCategories = new ValueHolder<>();
    public final ValueHolder<List<Category>> subCategories = new ValueHolder<>();
    public final DateField startTime = new DateField("startTime");
    public final DateField endTime = new DateField("endTime");

}
