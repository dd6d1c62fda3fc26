/*
 * Typed, keyed access to a Gson JSON object that never throws. Each getter returns a caller-chosen
 * or built-in default when the key is missing, the value has the wrong type, or the wrapped object
 * is null. getArray and getObject always return wrappers and never null, so lookups can be chained
 * through absent levels.
 */
package app.api.json;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

/**
 * A simple wrapper around a Gson JSON object.
 * Provides handling of errors and internal problems.
 */
public class JsonObjectWrapper {

	private JsonObject object;

	protected JsonObjectWrapper(JsonObject object) {
		this.object = object;
	}

	/**
	 * Also true when the wrapper holds no object, which lets every getter treat an empty wrapper
	 * as if all keys were absent.
	 */
	private boolean isMissing(String key) {
		return object == null || !object.has(key);
	}

	public boolean hasKey(String key) {
		return object == null ? false : object.has(key);
	}

	public boolean getBoolean(String key) {
		return getBooleanOr(key, false);
	}

	public boolean getBooleanOr(String key, boolean defaultValue) {
		try {
			// A key holding JSON null, or a type that cannot convert, makes Gson throw. The catch
			// turns that into the default.
			return isMissing(key) ? defaultValue : object.get(key).getAsBoolean();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public Date getDate(String key) {
		return getDateOr(key, null);
	}

	public Date getDateOr(String key, Date defaultValue) {
		try {
			String value = isMissing(key) ? null : object.get(key).getAsString();
			// Empty strings and the literal text "null" give the default. Other text is handed to
			// HttpUtils.parseDate.
			return value == null || value.length() == 0 || value.equals("null") ? defaultValue : HttpUtils.parseDate(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public double getDouble(String key) {
		// NaN is the default so callers can tell an absent value from a real 0.0 by using
		// Double.isNaN.
		return getDoubleOr(key, Double.NaN);
	}

	public double getDoubleOr(String key, double defaultValue) {
		try {
			return isMissing(key) ? defaultValue : object.get(key).getAsDouble();
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public int getInt(String key) {
		return getIntOr(key, 0);
	}

	public int getIntOr(String key, int defaultValue) {
		try {
			return isMissing(key) ? defaultValue : object.get(key).getAsInt();
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public JsonArrayWrapper getArray(String key) {
		try {
			// A missing key gives a real empty array. A key that exists but is not an array
			// throws, and that results in a wrapper over null. Both cases report size 0.
			JsonArray array = isMissing(key) ? new JsonArray() : object.getAsJsonArray(key);
			return new JsonArrayWrapper(array);
		} catch (Exception e) {
			return new JsonArrayWrapper(null);
		}
	}

	public JsonObjectWrapper getObject(String key) {
		try {
			JsonObject gson = isMissing(key) ? null : object.getAsJsonObject(key);
			return new JsonObjectWrapper(gson);
		} catch (Exception ex) {
			return new JsonObjectWrapper(null);
		}
	}

	public String getString(String key) {
		return getStringOr(key, "");
	}

	public String getStringOr(String key, String defaultValue) {
		try {
			// Numbers and booleans come back as their text, for example 5 becomes "5". Objects,
			// arrays and JSON null throw and fall back to the default.
			return isMissing(key) ? defaultValue : object.get(key).getAsString();
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Will print the underlying JSON Object.
	 */
	@Override
	public String toString() {
		return object == null ? "Empty Gson" : object.toString();
	}

	/**
	 * Malformed text, or JSON that is not an object, is logged and yields an empty wrapper, so
	 * callers always get something to query.
	 */
	public static JsonObjectWrapper parse(String jsonAsString) {
		try {
			JsonElement element = new JsonParser().parse(jsonAsString);
			JsonObject object = element.getAsJsonObject();
			return new JsonObjectWrapper(object);
		} catch (Exception ex) {
			Log.e("GsonObject", "Error parsing JSON!");
			return new JsonObjectWrapper(null);
		}
	}
}
