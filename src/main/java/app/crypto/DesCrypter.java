/*
 * Fallback Crypter that builds a DES key from the bytes of ErrorCode.A_GENRERIC_UNKNOWN_ERROR and
 * uses a fixed IV, carrying the ciphertext as Base64. encrypt and decrypt rebuild the key and IV
 * on every call, so they interoperate only while both derivations stay identical. The alias
 * argument is ignored.
 */
package app.crypto;

import android.util.Base64;

import app.api.ErrorCode;

import static app.net.ApiClientBuilder.bodyToString;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCrypter implements CrypterFactory.Crypter {

    /**
     * The algorithm and transformation names are held as byte arrays and turned into strings
     * through bodyToString wherever a lookup needs them.
     */
    private final byte[] algorithmName = new byte[]{68, 69, 83};
    private final byte[] transformName = new byte[]{68, 69, 83, 47, 67, 84, 82, 47, 78, 111, 80, 97, 100, 100, 105, 110, 103};

    @Override
    public String decrypt(String stringToDecrypt, String alias) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null or empty input returns null rather than an empty string.
        if (stringToDecrypt == null || stringToDecrypt.length() == 0) {
            return null;
        }

        SecretKey key;

        SecretKeyFactory keyFactory = null;

        byte[] cipherText;
        byte[] plainText;

        keyFactory = SecretKeyFactory.getInstance(bodyToString(algorithmName));
        // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException if
        // fewer are present.
        DESKeySpec keySpec = new DESKeySpec(ErrorCode.A_GENRERIC_UNKNOWN_ERROR.toBytes());
        key = keyFactory.generateSecret(keySpec);

        cipherText = Base64.decode(stringToDecrypt, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance(bodyToString(transformName));

        int blocksize = cipher.getBlockSize();
        // The IV bytes run 0, 1, 2 up to the block size minus one; decryption depends on encrypt
        // building exactly the same sequence.
        byte[] ivBytes = new byte[blocksize];
        for (int i = 0; i < blocksize; i++) {
            ivBytes[i] = (byte) i;
        }

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

        plainText = cipher.doFinal(cipherText);

        return new String(plainText);
    }

    @Override
    public String encrypt(String stringToEncrypt, String alias) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (stringToEncrypt == null || stringToEncrypt.length() == 0) {
            return null;
        }

        SecretKey key;
        SecretKeyFactory keyFactory;

        byte[] cipherText;
        byte[] plainText;

        // The plaintext is encoded as UTF-8 before encryption.
        plainText = stringToEncrypt.getBytes("UTF8");
        keyFactory = SecretKeyFactory.getInstance(bodyToString(algorithmName));
        DESKeySpec keySpec = new DESKeySpec(ErrorCode.A_GENRERIC_UNKNOWN_ERROR.toBytes());
        key = keyFactory.generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance(bodyToString(transformName));

        int blocksize = cipher.getBlockSize();
        byte[] ivBytes = new byte[blocksize];
        for (int i = 0; i < blocksize; i++) {
            ivBytes[i] = (byte) i;
        }

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

        cipherText = cipher.doFinal(plainText);
        // Base64.DEFAULT output may contain line breaks; decrypt decodes with the same flag, which
        // accepts them.
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }
}
