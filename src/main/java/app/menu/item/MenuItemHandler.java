/*
 * Wraps each response's JSON in a new MenuItemParser and passes it, with the status values, to
 * handle.
 */
package app.menu.item;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class MenuItemHandler extends ResponseCallback {

	/**
	 * Final, so subclasses cannot bypass handle.
	 */
	@Override
	public final void onResult(boolean completed, int statusCode, String statusLine, String headerLine, JsonObjectWrapper json){
		MenuItemParser parser = new MenuItemParser(json);
		handle(completed, statusCode, statusLine, headerLine, parser);
	}

	public abstract void handle(boolean completed, int statusCode, String statusLine, String headerLine, MenuItemParser parser);
}
