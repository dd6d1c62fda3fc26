/*
 * A response callback that turns the data object into a ChainedUserHandler and hands it to
 * deliver. With no identity, or with HttpUtils.primaryHelper as the identity, parse is used;
 * otherwise parseWithIdentity builds the linked handler. Parsing happens on failures too, so
 * subclasses see whatever data the failure carried. setIdentity only affects responses that arrive
 * after it is called.
 */
package app.user.model;

import app.api.ResponseCallback;
import app.api.json.HttpUtils;
import app.api.json.JsonObjectWrapper;

public abstract class UserResponseHandler<T extends ChainedUserHandler> extends ResponseCallback {

    private JsonObjectWrapper identity = null;

    @Override
    public void onResult(boolean success, int code, String status, String message, JsonObjectWrapper data) {
        T handler;
        if (identity == null || identity.equals(HttpUtils.primaryHelper)) {
            handler = parse(data);
        } else {
            handler = parseWithIdentity(data, identity);
        }

        deliver(success, code, status, message, handler);
    }

    protected abstract T parseWithIdentity(JsonObjectWrapper data, JsonObjectWrapper identity);
    protected abstract T parse(JsonObjectWrapper data);


    public abstract void deliver(boolean success, int code, String status, String message, T data);

    public void setIdentity(JsonObjectWrapper identity) {
        this.identity = identity;
    }

}
