/*
 * Gives index-based and iterator access to a Gson JSON array, where every failure turns into a
 * default value instead of an exception. A wrapper over a null array behaves as empty: size is 0,
 * getters return defaults and iteration yields nothing.
 */
package app.api.json;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Iterator;

/**
 * A simple wrapper around a Gson JSON array.
 * Provides handling of errors and internal problems.
 */
public class JsonArrayWrapper {

	private JsonArray array;

	protected JsonArrayWrapper(JsonArray array) {
		this.array = array;
	}

	/**
	 * Any failure, either malformed text or valid JSON that is not an array, logs the error and
	 * returns an empty wrapper instead of null.
	 */
	public static JsonArrayWrapper parse(String jsonAsString) {
		try {
			JsonElement element = new JsonParser().parse(jsonAsString);
			return new JsonArrayWrapper(element.getAsJsonArray());
		} catch (Exception ex) {
			Log.e("GsonArray", "Error parsing JSON Array!");
			return new JsonArrayWrapper(null);
		}
	}

	public JsonElement getObject(int index) {
		if (array == null) {
			return null;
		}
		// Out-of-range indexes, including negatives, return null rather than throwing.
		return index >= 0 && index < size() ? array.get(index) : null;
	}

	public int getInt(int index) {
		return getIntOr(index, 0);
	}

	public int getIntOr(int index, int defaultValue) {
		JsonElement element = getObject(index);
		if (element == null) {
			return defaultValue;
		}
		try {
			// Non-numeric elements such as "abc" or nested objects make getAsInt throw, which maps
			// to the default.
			return element.getAsInt();
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Never returns null, so callers can chain getters. A missing index or a non-object element
	 * gives a wrapper over null.
	 */
	public JsonObjectWrapper getJsonObject(int index) {
		JsonElement element = getObject(index);
		if (element == null) {
			return new JsonObjectWrapper(null);
		}
		try {
			return new JsonObjectWrapper(element.getAsJsonObject());
		} catch (Exception ex) {
			return new JsonObjectWrapper(null);
		}
	}

	public int size() {
		return array == null ? 0 : array.size();
	}

	/**
	 * Will print the underlying JSON Array.
	 */
	@Override
	public String toString() {
		return array == null ? "Empty GsonArray" : array.toString();
	}

	/**
	 * Each call to iterator creates a fresh cursor starting at index 0, so several loops over the
	 * result do not interfere.
	 */
	public Iterable<JsonObjectWrapper> items() {
		return new Iterable<JsonObjectWrapper>() {
			@Override
			public Iterator<JsonObjectWrapper> iterator() {
				return new JsonArrayIterator();
			}
		};
	}

	private class JsonArrayIterator implements Iterator<JsonObjectWrapper> {

		private int index = 0;

		@Override
		public boolean hasNext() {
			return array != null && index < array.size();
		}

		@Override
		public JsonObjectWrapper next() {
			// There is no hasNext check here. Calling next past the end yields an empty wrapper
			// through getJsonObject rather than NoSuchElementException.
			return getJsonObject(index++);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("You shouldnt be deleting elements of JSON!");
		}
	}

}
