/*
 * Info field set filled by update: title, value and display order.
 */
package app.info;

import app.model.FlagStore;

public class InfoSchema extends FlagStore {

    public final StringField title = new StringField("title");
    public final StringField value = new StringField("value");
    public final IntField displayOrder = new IntField("displayOrder");
}
