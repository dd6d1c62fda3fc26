/*
 * Wraps each response's JSON in a new OrderParser and passes it to the subclass's handle method.
 */
package app.order;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class OrderHandler extends ResponseCallback {
	/**
	 * Not final, so subclasses may override it.
	 */
	@Override
	public void onResult(boolean completed, int statusCode, String body, String contentType, JsonObjectWrapper data){
		handle(completed, statusCode, body, contentType, new OrderParser(data));
	}

	public abstract void handle(boolean completed, int statusCode, String body, String contentType, OrderParser parser);
}
