/*
 * Wraps each raw JSON response in a new FloorLoader and passes it, with the status values
 * unchanged, to onRecord. Because onResult is final, onRecord is the hook subclasses implement.
 */
package app.floor;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class FloorHandler extends ResponseCallback {

    public abstract void onRecord(boolean success, int code, String message, String tag,
                                  FloorLoader result);

    @Override
    public final void onResult(boolean success, int code, String message, String tag,
                               JsonObjectWrapper jO) {
        onRecord(success, code, message, tag, new FloorLoader(jO));
    }
}
