package app.api;

import android.os.Handler;

import com.squareup.okhttp.Request;

import app.api.json.JsonObjectWrapper;

/**
 * Binds a request to a given ResponseCallback.
 */
public class ApiRequest {

	protected final Request.Builder listener;
	protected final ResponseCallback callback;
	protected final Handler handler;
	protected boolean retryEnabled = false;
	protected boolean cacheEnabled = false;

	/**
	 * A null callback is replaced by one that ignores results, so callback is never null. The
	 * callback is bound to this request, replacing any earlier binding.
	 */
	public ApiRequest(Request.Builder listener, ResponseCallback callback, Handler handler) {
		if (callback == null) {
			callback = new EmptyCallback(); // Make sure there's a callback
		}

		this.listener = listener;
		this.callback = callback;
		this.callback.activeRequest = this;
		this.handler = handler;
	}

	/**
	 * Sets the retry flag for this request.
	 */
	public ApiRequest withRetry() {
		this.retryEnabled = true;
		return this;
	}

	/**
	 * Sets the cache flag for this request.
	 */
	public ApiRequest withCache() {
		this.cacheEnabled = true;
		return this;
	}

	/**
	 * Unbinds the given ResponseCallback from this Request
	 */
	public void unbind() {
		// This only clears the callback's link. The request keeps its callback.
		callback.activeRequest = null;
	}

	/**
	 * Empty implementation of callback. (helper for callback when only request
	 * is given)
	 */
	private class EmptyCallback extends ResponseCallback {

		@Override
		public void onResult(boolean isOK, int httpStatus, String errorCode, String errorMessage, JsonObjectWrapper json) {
			// Nothing, no listener specified
		}
	}
}
