package app.node;

import app.floor.Floor;
import app.model.FlagStore;

public class NodeSchema extends FlagStore {
    // The "tag" field is created but no reference to it is kept.
    {
        new StringField("tag");
    }

    public final FloatField positionX = new FloatField("positionX");
    public final FloatField positionY = new FloatField("positionY");
    /**
     * floor has no JSON key; NodeLoader fills it from WFFloorId.
     */
    public final ValueHolder<Floor> floor = new ValueHolder<>();
}
