package app.net;

import android.util.Log;

/**
 * to be able to turn on and off logs easily and for all at once
 */
public class Logger {
  /**
   * Static, so one switch controls every log call.
   */
  public static boolean enabled = true;

  private static String format(Object... data) {

    // No arguments give an empty message. A lone null also gives an empty message, unlike a null
    // among several values.
    if (data.length == 0) return "";

    // in case of single object, return it
    if (data.length == 1) return data[0] != null ? data[0].toString() : "";

    // otherwise, concat everything with spaces
    StringBuilder sb = new StringBuilder();
    // Each item gets a trailing space, e.g. ("a", 1) gives "a 1 ".
    for (Object datum : data) sb.append((datum == null ? "null" : datum.toString())).append(" ");
    return sb.toString();
  }

  private static final String tag = "SauceSDK";

  public static void info(Object... data) {
    // Checked before formatting, so disabled logging also skips building the string.
    if (!enabled) return;
    String str = format(data);
    Log.i(tag, str);
  }

  public static void debug(Object... data) {
    if (!enabled) return;
    String str = format(data);
    Log.d(tag, str);
  }

  public static void error(Object... data) {
    if (!enabled) return;
    String str = format(data);
    Log.e(tag, str);
  }
}
