/*
 * Wraps a callback so a Pagination tracker is updated before the wrapped callback runs. A page id
 * is taken from the tracker at construction, so each wrapper reports under its own id. Either the
 * tracker or the wrapped callback may be null.
 */
package app.api;

import app.api.json.JsonObjectWrapper;
import app.api.json.Pagination;

public class DelegatingCallback extends ResponseCallback {

    private final ResponseCallback delegate;
    private final Pagination progressCallback;
    private final int requestId;

    public DelegatingCallback(Pagination progressCallback, ResponseCallback delegate) {
        this.delegate = delegate;
        this.progressCallback = progressCallback;
        this.requestId = progressCallback != null ? progressCallback.nextPage() : 0;
    }

    @Override
    public void onResult(boolean success, int code, String status, String message, JsonObjectWrapper data) {
        if (progressCallback != null) {
            progressCallback.update(success, requestId, data);
        }

        if (delegate != null) {
            delegate.onResult(success, code, status, message, data);
        }
    }

}
