/*
 * Stores the access and refresh tokens as plain strings in a private SharedPreferences file. It
 * also offers int helpers that subclasses use for their own bookkeeping values.
 */
package app.api.session;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceTokenStore implements TokenStore {

	private final SharedPreferences prefs;

	public PreferenceTokenStore(Context context) {
		// The file name is the decimal hashCode of the package name. Any other store built for the
		// same package opens the same file.
		this.prefs = context.getSharedPreferences(String.valueOf(context.getPackageName().hashCode()), Context.MODE_PRIVATE);
	}

	@Override
	public String getAccessToken() {
		return prefs.getString("access", null);
	}

	@Override
	public void setAccessToken(String accessToken) {
		// Writes use commit, which is synchronous, so the value is persisted before the method
		// returns. Storing null removes the key.
		prefs.edit().putString("access", accessToken).commit();
	}

	@Override
	public void clearAccessToken() {
		prefs.edit().remove("access").commit();
	}

	@Override
	public String getRefreshToken() {
		return prefs.getString("refresh", null);
	}

	@Override
	public void setRefreshToken(String refreshToken) {
		prefs.edit().putString("refresh", refreshToken).commit();
	}

	@Override
	public void clearRefreshToken() {
		prefs.edit().remove("refresh").commit();
	}

	@Override
	public boolean hasRefreshToken() {
		// Checks only whether the key exists, not whether the stored value is usable.
		return prefs.contains("refresh");
	}

	/**
	 * Protected so subclasses can keep extra state, such as EncryptedTokenStore's "code" value, in
	 * the same file.
	 */
	protected int getIntValue(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	protected void putIntValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
