/*
 * Crypter that gives each alias a keystore-held GCM key, created on first use and reused
 * afterwards. encrypt lets the cipher pick a fresh IV and returns Base64 of the ciphertext
 * followed by that IV. decrypt splits the IV back off and checks a 128-bit authentication tag. The
 * keystore is loaded in the constructor before either method can run.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import static app.net.ApiClientBuilder.bodyToString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

public class KeyStoreCrypter implements CrypterFactory.Crypter {

    /**
     * The names are held as byte arrays and passed through bodyToString to get the strings the JCA
     * lookups take.
     */
    private final byte[] algorithmName = new byte[]{65, 69, 83};
    private final byte[] transformName = new byte[]{65, 69, 83, 47, 71, 67, 77, 47, 78, 111, 80, 97, 100, 100, 105, 110, 103};
    private final byte[] providerName = new byte[]{65, 110, 100, 114, 111, 105, 100, 75, 101, 121, 83, 116, 111, 114, 101};

    private KeyStore keyStore;

    public KeyStoreCrypter() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance(bodyToString(providerName));
        // A keystore must be loaded before it can be queried; a null parameter loads it without an
        // input stream.
        keyStore.load(null);
    }

    /**
     * An existing alias returns its stored key. Otherwise a key for encryption and decryption,
     * with GCM and no padding, is generated from a KeyGenParameterSpec under that alias, so later
     * calls find it. Decrypting under an alias that was never used therefore creates a new key,
     * and the tag check then fails.
     */
    private Key getOrCreateKey(String keyAlias) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException {
        if (keyStore.containsAlias(keyAlias)) {
            return keyStore.getKey(keyAlias, null);
        } else {
            KeyGenerator keyGen = KeyGenerator.getInstance(bodyToString(algorithmName), bodyToString(providerName));
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build();
            keyGen.init(spec);
            return keyGen.generateKey();
        }
    }

    @Override
    public String decrypt(String stringToDecrypt, String alias) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (stringToDecrypt == null || stringToDecrypt.length() == 0) {
            return null;
        }

        // the last 12 bytes carry the IV appended by encrypt
        byte[] decrypted = Base64.decode(stringToDecrypt, Base64.DEFAULT);
        // Decoded data shorter than 12 bytes makes copyOfRange throw.
        byte[] cipherBytes = Arrays.copyOfRange(decrypted, 0, decrypted.length - 12);
        byte[] ivBytes = Arrays.copyOfRange(decrypted, decrypted.length - 12, decrypted.length);
        Cipher cipher = Cipher.getInstance(bodyToString(transformName));
        // A 128-bit tag length matches the tag that encrypt's cipher appends with default
        // settings.
        final GCMParameterSpec spec = new GCMParameterSpec(128, ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(alias), spec);
        byte[] result = cipher.doFinal(cipherBytes);
        return new String(result, "UTF-8");
    }

    @Override
    public String encrypt(String stringToEncrypt, String alias) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (stringToEncrypt == null || stringToEncrypt.length() == 0) {
            return null;
        }

        Cipher cipher = Cipher.getInstance(bodyToString(transformName));
        // No IV is passed, so the cipher generates one, which is read back with getIV; the split
        // in decrypt assumes it is 12 bytes long. A 5-byte string gives 5 ciphertext bytes, 16 tag
        // bytes and 12 IV bytes, 33 in total, which is 44 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(alias));
        byte[] ivBytes = cipher.getIV();
        byte[] result = cipher.doFinal(stringToEncrypt.getBytes("UTF-8"));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(result);
        baos.write(ivBytes);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

}
