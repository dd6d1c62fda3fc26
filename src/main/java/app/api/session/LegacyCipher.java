/*
 * Static string encryption helpers using DES in CTR mode without padding. The key comes from the
 * UTF-8 name bytes of an ErrorCode constant, and the counter is fixed. encrypt returns Base64
 * text. decrypt reverses it using the same key and counter.
 */
package app.api.session;

import android.util.Base64;

import app.api.ErrorCode;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@Deprecated
public class LegacyCipher extends PreferenceTokenStore {

	protected LegacyCipher() {
		super(null);
	}

	public static String decrypt(String encryptedBase64) {

		// Null passes through as null, and an empty string is returned unchanged without touching
		// the cipher.
		if (encryptedBase64 == null) {
			return null;
		}
		if (encryptedBase64.length() == 0) {
			return encryptedBase64;
		}
		try {

			// DESKeySpec uses the first 8 bytes of the given array as the key.
			DESKeySpec keySpec = new DESKeySpec(ErrorCode.A_GENRERIC_UNKNOWN_ERROR.toBytes());

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			byte[] encryptedWithoutB64 = Base64.decode(encryptedBase64, Base64.DEFAULT);

			// CTR mode with no padding makes the ciphertext exactly as long as the plaintext.
			Cipher cipher = Cipher.getInstance("DES/CTR/NoPadding");

			// The counter bytes are 0, 1, 2 and so on up to the block size, matching those in
			// encrypt. This is what lets the two methods reverse each other.
			byte[] counterBytes = new byte[cipher.getBlockSize()];
			for (int i = 0; i < counterBytes.length; ++i) {
				counterBytes[i] = (byte) i;
			}
			IvParameterSpec params = new IvParameterSpec(counterBytes);

			cipher.init(Cipher.DECRYPT_MODE, key, params);
			byte[] plainTextPwdBytes = (cipher.doFinal(encryptedWithoutB64));
			return new String(plainTextPwdBytes);

		} catch (Exception e) {
			// Any failure is printed and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	public static String encrypt(String string) {

		if (string == null) {
			return null;
		}
		if (string.length() == 0) {
			return string;
		}
		try {
			DESKeySpec keySpec = new DESKeySpec(ErrorCode.A_GENRERIC_UNKNOWN_ERROR.toBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);

			byte[] cleartext = string.getBytes("UTF8");

			Cipher cipher = Cipher.getInstance("DES/CTR/NoPadding");
			byte[] counterBytes = new byte[cipher.getBlockSize()];
			for (int i = 0; i < counterBytes.length; ++i) {
				counterBytes[i] = (byte) i;
			}
			IvParameterSpec params = new IvParameterSpec(counterBytes);

			cipher.init(Cipher.ENCRYPT_MODE, key, params);
			// Base64.DEFAULT output includes line breaks, which Base64.decode in decrypt accepts.
			return Base64.encodeToString(cipher.doFinal(cleartext), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
