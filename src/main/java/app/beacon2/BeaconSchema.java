/*
 * Field set for a beacon record. The typed fields named by JSON keys are filled by update, while
 * floor and pathIds are holders that BeaconLoader fills from resolved lookups.
 */
package app.beacon2;

import app.api.json.JsonArrayWrapper;
import app.floor.Floor;
import app.model.FlagStore;

public class BeaconSchema extends FlagStore {

    public final StringField tag = new StringField("tag");
    public final StringField uuid = new StringField("uuid");
    public final IntField major = new IntField("major");
    public final IntField minor = new IntField("minor");
    public final FloatField positionX = new FloatField("positionX");
    public final FloatField positionY = new FloatField("positionY");

    // The "type" field is created but no reference to it is kept.
    {
        new StringField("type");
    }

    public final BooleanField enablesTransition = new BooleanField("enablesTransition");
    /**
     * BeaconLoader loads this under the key WFFloorId with the Floor the source returns for that
     * id.
     */
    public final ValueHolder<Floor> floor = new ValueHolder<>();
    public final ValueHolder<JsonArrayWrapper> pathIds = new ValueHolder<>();

}
