/*
 * Wraps each raw JSON response in a new CategoryLoader and passes it, with the status values
 * unchanged, to onRecord. Here onResult is not final, so a subclass could override it and never
 * reach onRecord.
 */
package app.category;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class CategoryHandler extends ResponseCallback {

    public abstract void onRecord(boolean success, int code, String message, String tag,
                                  CategoryLoader result);

    @Override
    public void onResult(boolean success, int code, String message, String tag,
                         JsonObjectWrapper jO
    ) {
        onRecord(success, code, message, tag, new CategoryLoader(jO));
    }
}
