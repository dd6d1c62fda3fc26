/*
 * Zone field set. Name, description, centre, entrance and circle radii, and the enter and exit
 * flags come from update, while shapePoints and floor are set by ZoneLoader.
 */
package app.zone;

import app.floor.Floor;
import app.model.FlagStore;

public class ZoneSchema extends FlagStore {

    public final StringField name = new StringField("name");
    public final StringField description = new StringField("description");
    public final FloatField centerX = new FloatField("centerX");
    public final FloatField centerY = new FloatField("centerY");
    public final FloatField entranceRadius = new FloatField("entranceRadius");
    public final FloatField circleRadius = new FloatField("circleRadius");
    public final BooleanField canEnterThroughZone = new BooleanField("canEnterThroughZone");
    public final BooleanField canExitThroughZone = new BooleanField("canExitThroughZone");
    /**
     * Holds the shapePoints JSON array as text, not as a parsed list.
     */
    public final ValueHolder<String> shapePoints = new ValueHolder<>();
    public final ValueHolder<Floor> floor = new ValueHolder<>();

}
