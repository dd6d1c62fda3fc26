/*
 * Base for model lists that can carry a second, linked handler built from an identity payload.
 * load passes the same input to the linked handler before loading this one. Identity ids are read
 * from SCIdentityId when it is present, otherwise from id.
 */
package app.user.model;

import app.api.json.JsonObjectWrapper;
import app.model.ModelFactory;
import app.model.ModelList;

public abstract class ChainedUserHandler<T extends UserProfile, D extends ModelFactory> extends ModelList<T, D> {

    protected final ChainedUserHandler<T, D> chained;


    protected ChainedUserHandler(JsonObjectWrapper objectWrapper) {
        super(objectWrapper);
        this.chained = null;
    }

    /**
     * createChained is called from this constructor, which runs before the subclass's own field
     * initializers. An override therefore cannot rely on those fields. A null identity means there
     * is no linked handler.
     */
    protected ChainedUserHandler(JsonObjectWrapper rows, JsonObjectWrapper identity) {
        super(rows);
        chained = identity != null ? createChained(identity) : null;
    }

    @Override
    public ModelList<T, D> load(Object object) {
        if (chained != null) {
            chained.load(object);
        }
        super.load(object);
        return this;
    }

    protected abstract ChainedUserHandler<T, D> createChained(JsonObjectWrapper payload);

    protected int readIdentityId(JsonObjectWrapper objectWrapper) {
        if (objectWrapper.hasKey("SCIdentityId")) {
            return objectWrapper.getInt("SCIdentityId");
        } else {
            return objectWrapper.getInt("id");
        }
    }

}
