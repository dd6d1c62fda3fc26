package com.evdelix.fastpass.api;

import app.api.json.JsonObjectWrapper;

/**
 * Turns a JSON response into a value of type T using a context of type C.
 */
public interface ResponseMapper<C, T> {

	/**
	 * Parses the JSON response
	 * @param context The context
	 * @param response The response
	 * @return The parsed value
	 */
	T parse(C context, JsonObjectWrapper response);
}
