/*
 * Reads and writes typed values in one private SharedPreferences file, and the nested pref classes
 * bind a key and a default so callers need not repeat them. init must run before any get or put,
 * because every method uses the static preferences field, which stays null until then.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs
{
	public static class StringPref
	{
		private String defaultValue;
		private String key;

		public StringPref(String key, String defaultValue)
		{
			this.defaultValue = defaultValue;
			this.key = key;
		}

		/**
		 * Returns the default when nothing is stored under the key.
		 */
		public String getValue()
		{
			return Prefs.getString(this.key, this.defaultValue);
		}

		public void setValue(String value)
		{
			Prefs.putString(this.key, value);
		}
	}

	public static class LongPref
	{
		private String key;

		public LongPref(String key, long defaultValue)
		{
			this.key = key;
		}

		public void setValue(long value)
		{
			Prefs.putLong(this.key, value);
		}
	}

	public static class IntPref
	{
		private int defaultValue;
		private String key;

		public IntPref(String key, int defaultValue)
		{
			this.defaultValue = defaultValue;
			this.key = key;
		}

		public int getValue()
		{
			return Prefs.getInt(this.key, this.defaultValue);
		}

		public void setValue(int value)
		{
			Prefs.putInt(this.key, value);
		}
	}

	public static class BooleanPref
	{
		private boolean defaultValue;
		private String key;

		/**
		 * The default is false when none is given.
		 */
		public BooleanPref(String key)
		{
			this(key, false);
		}

		public BooleanPref(String key, boolean defaultValue)
		{
			this.defaultValue = defaultValue;
			this.key = key;
		}

		public boolean getValue()
		{
			return Prefs.getBooleanOrDefault(this.key, this.defaultValue);
		}

		public void setValue(boolean value)
		{
			Prefs.putBoolean(this.key, value);
		}
	}

	private static SharedPreferences preferences;

	/**
	 * A missing key reads as false, the same as getBooleanOrDefault(key, false).
	 */
	public static boolean getBoolean(String key)
	{
		return preferences.getBoolean(key, false);
	}

	public static boolean getBooleanOrDefault(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value)
	{
		// commit writes to storage before returning; its success result is not checked.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void putInt(String key, int value)
	{
		preferences.edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value)
	{
		preferences.edit().putLong(key, value).commit();
	}

	public static void putString(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}

	public static String getString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}

	public static void init(Context context)
	{
		// Only the first call opens the file, so contexts passed later are ignored; the file name
		// is the package name with dots turned into underscores, e.g. a.b.c becomes a_b_c.
		if (Prefs.preferences == null)
			Prefs.preferences = context.getSharedPreferences(context.getPackageName().replace(".", "_"), Context.MODE_PRIVATE);
	}
}
