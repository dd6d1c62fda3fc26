/*
 * Keeps the device's tokens in memory and mirrors each one in a private preferences file,
 * encrypted with LegacyCipher and stored under the token type's name. Until init supplies the
 * preferences, setToken changes only memory and storeTokens does nothing at all. Loading fills
 * each field from storage and creates a random device UUID when none is stored, so
 * getToken(DEVICE_UUID) is non-blank after init.
 */
package com.evdelix.fastpass.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.api.json.JsonObjectWrapper;
import app.api.session.LegacyCipher;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import java.util.UUID;

public final class SharedPrefsTokenManager implements TokenManager {

	private String deviceToken = "";
	private String endpointId = "";
	private String deviceUuid = "";
	private String inviteCode = "";

	private SharedPreferences prefs;

	/**
	 * Returns empty when there are no preferences, nothing is stored under the type's name, or
	 * decryption yields null.
	 */
	private final String readToken(TokenType type) {

		String value = "";
		String name = type.name();

		if (prefs != null) {
			String encrypted = prefs.getString(name, "");
			if (encrypted != null) {
				CharSequence charSequence = encrypted;
				if (!(charSequence.length() == 0)) {
					String it = charSequence.toString();
					String decrypted = LegacyCipher.decrypt(it);
					if (decrypted != null) {
						value = decrypted;
					}
				}
			}
		}

		return value;
	}

	/**
	 * Writes nothing when encryption yields null or an empty string, so any earlier stored value
	 * for that type stays in place.
	 */
	private final void writeToken(SharedPreferences.Editor editor, TokenType type, String value) {

		String encrypted = LegacyCipher.encrypt(value);
		if (encrypted != null) {
			if (!(encrypted.length() == 0)) {
				editor.putString(type.name(), encrypted);
			}
		}
	}

	private final void loadTokens() {
		if (prefs != null) {
			deviceToken = readToken(TokenType.DEVICE_TOKEN);
			endpointId = readToken(TokenType.ENDPOINT_ID);
			deviceUuid = readToken(TokenType.DEVICE_UUID);
			inviteCode = readToken(TokenType.INVITE_CODE);
		}

		// A blank UUID, whether never stored or cleared, is replaced by a random one and saved at
		// once so it survives restarts.
		if (StringsKt.isBlank(deviceUuid)) {
			String deviceUuid = UUID.randomUUID().toString();
			this.deviceUuid = deviceUuid;

			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					writeToken(editor, TokenType.DEVICE_UUID, deviceUuid);
					editor.apply();
				}
			}

		}
	}

	@Override
	public void storeTokens(JsonObjectWrapper json) {
		// Only keys present in the JSON are changed: endpointId maps to ENDPOINT_ID and token maps
		// to DEVICE_TOKEN. Both writes share one editor, which is applied once.
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {

				if (json.hasKey("endpointId")) {
					String endpointId = json.getString("endpointId");
					this.endpointId = endpointId;
					writeToken(editor, TokenType.ENDPOINT_ID, endpointId);
				}

				if (json.hasKey("token")) {
					String deviceToken = json.getString("token");
					this.deviceToken = deviceToken;
					writeToken(editor, TokenType.DEVICE_TOKEN, deviceToken);
				}

				editor.apply();
			}
		}
	}

	@Override
	public void setToken(TokenType tokenType, String value) {
		switch (tokenType) {
			case ENDPOINT_ID:
				this.endpointId = value;
				break;
			case DEVICE_TOKEN:
				this.deviceToken = value;
				break;
			case DEVICE_UUID:
				this.deviceUuid = value;
				break;
			case INVITE_CODE:
				this.inviteCode = value;
				break;
		}

		// The field has already changed even when there are no preferences, leaving the value in
		// memory only.
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				writeToken(editor, tokenType, value);
				editor.apply();
			}
		}
	}

	@Override
	public String getToken(TokenType type) {
		switch (type) {
			case DEVICE_TOKEN:
				return this.deviceToken;
			case ENDPOINT_ID:
				return this.endpointId;
			case DEVICE_UUID:
				return this.deviceUuid;
			case INVITE_CODE:
				return this.inviteCode;
			// Not reached while the switch covers all four constants; a new constant needs its own
			// branch here.
			default:
				throw new NoWhenBranchMatchedException();
		}
	}

	@Override
	@SuppressLint("ApplySharedPref")
	public void clear() {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// commit writes synchronously, so loadTokens below reads the emptied file: the
				// three other fields become empty and a new device UUID is created and saved.
				SharedPreferences.Editor cleared = editor.clear();
				if (cleared != null) {
					cleared.commit();
				}
			}
		}

		loadTokens();
	}

	@Override
	public boolean hasToken(TokenType type) {
		// A value made only of whitespace counts as absent.
		return !StringsKt.isBlank(getToken(type));
	}

	public final void init(Context context) {
		// Every read and write uses this one preferences file, and the tokens are loaded from it
		// straight away.
		prefs = context.getSharedPreferences("KEYLESS", Context.MODE_PRIVATE);

		loadTokens();
	}
}
