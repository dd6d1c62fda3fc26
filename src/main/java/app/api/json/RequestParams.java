/*
 * Chainable request parameter map.
 */
package app.api.json;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of request parameters with chainable helpers. Date values are stored
 * in their formatted string form.
 */
public class RequestParams extends HashMap<Object, Object> {

	public RequestParams() {
		super();
	}

	public RequestParams(Object key, Object value) {
		super();
		put(key, value);
	}

	/**
	 * Treats null, "" and the text "null" as blank.
	 */
	public static boolean isBlankValue(Object value) {
		return value == null || (value instanceof String && ((String) value).length() == 0) || "null".equals(value);
	}

	public RequestParams add(Object key, Object value) {
		put(key, value);
		return this;
	}

	/**
	 * Joins the entries into a single "filters" value such as "k1:v1,k2:v2", in the map's key
	 * iteration order. Null values are written as the text null. An empty map produces "", which
	 * addIfPresent skips.
	 */
	public RequestParams addFilters(Map filters) {
		if (filters != null) {
			StringBuilder sb = new StringBuilder();
			for (Object key : filters.keySet()) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				Object value = filters.get(key);
				sb.append(key.toString()).append(":").append(value == null ? "null" : value);
			}
			addIfPresent("filters", sb.toString());
		}
		return this;
	}

	public RequestParams addIfPresent(Object key, Object value) {
		if (isBlankValue(value)) {
			return this;
		}
		return add(key, value);
	}

	public RequestParams addIf(boolean condition, Object key, Object value) {
		if (!condition) {
			return this;
		}
		return add(key, value);
	}

	/**
	 * Same encoding as addFilters, stored under "search".
	 */
	public RequestParams addSearch(Map search) {
		if (search != null) {
			StringBuilder sb = new StringBuilder();
			for (Object key : search.keySet()) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				Object value = search.get(key);
				sb.append(key.toString()).append(":").append(value == null ? "null" : value);
			}
			addIfPresent("search", sb.toString());
		}
		return this;
	}

	@Override
	public Object put(Object key, Object value) {
		// The constructor and add both go through this override, so Date values passed to them are
		// stored as strings formatted by HttpUtils.formatDate.
		if (value instanceof Date) {
			return super.put(key, HttpUtils.formatDate((Date) value));
		}
		return super.put(key, value);
	}

}
