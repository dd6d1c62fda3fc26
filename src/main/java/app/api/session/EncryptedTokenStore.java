/*
 * Wraps the preference-backed token store so tokens are encrypted before storing and decrypted on
 * reading. It uses a Crypter built for the package key name and the device SDK level. At
 * construction it checks the SDK level recorded under "code". If that level differs from the
 * current one, it reads the tokens with a cipher for the old level and rewrites them with the
 * current one.
 */
package app.api.session;

import android.content.Context;
import android.os.Build;

import app.crypto.CrypterFactory;

public class EncryptedTokenStore extends PreferenceTokenStore {

	private String keyName;
	private CrypterFactory.Crypter cipher;
	private Context context;

	public EncryptedTokenStore(Context context, boolean isNewSession) {
		// The default key name is the package name with dots replaced by underscores.
		this(context, context.getPackageName().replace('.', '_'), isNewSession);
	}

	public EncryptedTokenStore(Context context, String name, boolean isNewSession) {
		this(context, name, null, isNewSession);
	}

	public EncryptedTokenStore(Context context, String keyName, String password, boolean isNewSession) {
		super(context);
		this.context = context.getApplicationContext();
		this.keyName = keyName;
		this.cipher = CrypterFactory.createForPackage(this.context, keyName, Build.VERSION.SDK_INT);
		migrateCipher(password, isNewSession);
	}

	// Re-encrypts stored tokens when the SDK version used for the cipher has changed
	private void migrateCipher(String password, boolean isNewSession) {
		// For a new session a missing "code" entry defaults to 0, which forces the re-encrypt
		// path. Otherwise it defaults to the current SDK level, which skips migration.
		int oldSdkVersion = getIntValue("code", isNewSession ? 0 : Build.VERSION.SDK_INT);

		if (oldSdkVersion != Build.VERSION.SDK_INT) {
			CrypterFactory.Crypter newCipher = this.cipher;
			// The tokens must be read while the old-level cipher is in place and written after the
			// current one is restored. Reversing this order would store tokens encrypted for the
			// wrong level.
			this.cipher = CrypterFactory.createForPackage(this.context, keyName, oldSdkVersion);
			String access = getAccessToken(), refresh = getRefreshToken();
			this.cipher = newCipher;
			setAccessToken(access);
			setRefreshToken(refresh);
		}

		// Recorded on every construction, so migration runs at most once per SDK change.
		putIntValue("code", Build.VERSION.SDK_INT);
	}

	@Override
	public String getAccessToken() {
		try {
			// Any decryption failure, including a missing stored value, returns null. "Active" and
			// "Passive" are passed to separate the access and refresh tokens.
			return cipher.decrypt(super.getAccessToken(), "Active");
		} catch (Exception e) {}
		return null;
	}

	@Override
	public void setAccessToken(String token) {
		try {
			// If encryption throws, nothing is written and the previously stored value remains.
			super.setAccessToken(cipher.encrypt(token, "Active"));
		} catch (Exception e) {}
	}

	@Override
	public String getRefreshToken() {
		try {
			return cipher.decrypt(super.getRefreshToken(), "Passive");
		} catch (Exception e) {}
		return null;
	}

	@Override
	public void setRefreshToken(String token) {
		try {
			super.setRefreshToken(cipher.encrypt(token, "Passive"));
		} catch (Exception e) {}
	}
}
