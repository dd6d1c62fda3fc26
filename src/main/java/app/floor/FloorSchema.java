/*
 * Floor field set filled by update: name, image URL, index, and integer width and height.
 */
package app.floor;

import app.model.FlagStore;

public class FloorSchema extends FlagStore {

    public final StringField name = new StringField("name");
    public final StringField imageUrl = new StringField("imageUrl");
    public final IntField floorIndex = new IntField("floorIndex");
    public final IntField floorWidth = new IntField("floorWidth");
    public final IntField floorHeight = new IntField("floorHeight");
}
