/*
 * Logs under one fixed tag, joining its arguments into one message; clearing the static enabled
 * flag silences every level.
 */
package app.core.indoor;

import android.util.Log;

public class Logger
{
	public static boolean enabled = true;

	private static String join(Object... items)
	{
		if (items.length == 0)
			return "";
		if (items.length == 1)
			return items[0] != null ? items[0].toString() : "";

		// With several items each is followed by a space, so info("Count", 3) logs "Count 3 " and
		// a null item appears as "null".
		StringBuilder result = new StringBuilder();
		for (Object item : items)
		{
			if (item != null)
			{
				result.append(item.toString());
				result.append(" ");
			}
			else
			{
				result.append("null ");
			}
		}
		return result.toString();
	}

	public static void debug(Object... items)
	{
		if (!enabled)
			return;
		Log.d("ROAMWF", join(items));
	}

	public static void error(Object... items)
	{
		if (!enabled)
			return;
		Log.e("ROAMWF", join(items));
	}

	public static void info(Object... items)
	{
		if (!enabled)
			return;
		Log.i("ROAMWF", join(items));
	}
}
