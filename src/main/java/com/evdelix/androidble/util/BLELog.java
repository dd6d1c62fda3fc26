/*
 * Writes varargs messages to the Android log under one tag, each level gated by the shared enabled
 * flag, and can print every key of a Bundle, descending into nested Bundles.
 */
package com.evdelix.androidble.util;

import android.os.Bundle;
import android.util.Log;

public class BLELog {
	public static boolean enabled = true;
	private static final String LOG_TAG = "AndroidBLE";

	/**
	 * No arguments, or a single null, give an empty string; with several, each piece is followed
	 * by a space and null is written as null, so join("a", null) returns "a null ".
	 */
	private static String join(Object... objects) {
		if (objects.length == 0)
			return "";
		else if (objects.length == 1)
			return (objects[0] == null ? "" : objects[0].toString());

		StringBuilder builder = new StringBuilder();
		for (Object o : objects) {
			if (o == null) {
				builder.append("null ");
			} else {
				builder.append(o.toString()).append(" ");
			}
		}

		return builder.toString();
	}

	public static void debug(Object... objects) {
		if (!enabled)
			return;
		Log.d(LOG_TAG, join(objects));
	}

	public static void error(Object... objects) {
		if (!enabled)
			return;
		Log.e(LOG_TAG, join(objects));
	}

	public static void info(Object... objects) {
		if (!enabled)
			return;
		Log.i(LOG_TAG, join(objects));
	}

	public static void dumpBundle(Bundle bundle) {
		if (!enabled)
			return;

		if (null == bundle)
			return;

		dumpBundleRecursive("", bundle);
	}

	private static void dumpBundleRecursive(String indent, Bundle bundle) {
		if (null == bundle)
			error(indent, "Empty");

		for (String key : bundle.keySet()) {
			Object obj = bundle.get(key);
			if (obj instanceof Bundle) {
				debug(indent, key);
				// Each nesting level adds one > to the indent.
				dumpBundleRecursive(indent + ">", (Bundle) obj);
			} else {
				debug(indent, key, ":", obj);
			}
		}
	}
}
