/*
 * Static logging wrapper that joins its arguments with spaces and writes them under the DropinSDK
 * tag, unless enabled is false.
 */
package dropin.sdk;

import android.util.Log;

public class DebugLog {
	
	public static boolean enabled = true;

	/**
	 * One argument prints as-is with null as empty; several each get a trailing space, so ("a",
	 * null, 3) gives "a null 3 ".
	 */
	private static String format(Object... objects) {
		if(objects.length == 0) {
			return "";
		}
		if(objects.length == 1) {
			return objects[0] == null? "" : objects[0].toString();
		}
				
		StringBuilder sb = new StringBuilder();
		
		for(Object object : objects) {
			if(object == null) {
				sb.append("null ");
			} else {
				sb.append(object.toString()).append(" ");
			}
		}
		
		return sb.toString();
	}

	public static void debug(Object... objects) {
		if (!enabled) return;
		Log.d("DropinSDK", format(objects));
	}
	
	public static void error(Object... objects) {
		if (!enabled) return;
		Log.e("DropinSDK", format(objects));
	}
}
