/*
 * Crypter chosen for devices from JELLY_BEAN_MR2 up to but not including M, using a key pair
 * stored under each alias. encrypt takes the public key from the alias's certificate and creates
 * the pair with a self-signed certificate when the alias is missing. decrypt uses the matching
 * private key. Ciphertext travels as Base64 and plaintext as UTF-8. decrypt never creates keys, so
 * it works only for aliases that encrypt has already set up.
 */
package app.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import static app.net.ApiClientBuilder.bodyToString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class RsaCrypter implements CrypterFactory.Crypter {

    /**
     * The names are held as byte arrays and passed through bodyToString to get the strings the JCA
     * lookups take.
     */
    private final byte[] transformName = new byte[]{82, 83, 65, 47, 69, 67, 66, 47, 80, 75, 67, 83, 49, 80, 97, 100, 100, 105, 110, 103};
    private final byte[] algorithmName = new byte[]{82, 83, 65};
    private final byte[] providerName = new byte[]{65, 110, 100, 114, 111, 105, 100, 75, 101, 121, 83, 116, 111, 114, 101};

    private Context appContext;
    private KeyStore keyStore;
    private String certSubject;

    public RsaCrypter(Context context, String certificateName) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The application context is kept instead of the given one, so this object does not hold
        // on to a shorter-lived context such as an activity.
        appContext = context.getApplicationContext();
        // The certificate name fills both fields, so app_sample gives CN=app_sample, O=app_sample.
        this.certSubject = String.format(Locale.US, "CN=%s, O=%s", certificateName,certificateName);
        keyStore = KeyStore.getInstance(bodyToString(providerName));
        keyStore.load(null);
    }

    /**
     * The certificate is valid from now for 3650 days, and BigInteger(4, random) gives a serial
     * number from 0 to 15. Generating from a KeyPairGeneratorSpec stores the pair under the alias,
     * so getPublicKey2 and getPrivateKey2 find it later.
     */
    private KeyPair createKeyPair(String alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        Date startDate = new Date();
        Date endDate = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3650));

        Random random = new Random();
        BigInteger serialNumber = new BigInteger(4, random);

        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(appContext)
                .setAlias(alias)
                .setSubject(new X500Principal(certSubject))
                .setSerialNumber(serialNumber)
                .setStartDate(startDate)
                .setEndDate(endDate);
        final KeyPairGeneratorSpec spec = builder.build();

        final KeyPairGenerator generator = KeyPairGenerator.getInstance(bodyToString(algorithmName), bodyToString(providerName));
        generator.initialize(spec);
        return generator.generateKeyPair();
    }

    /**
     * A stored entry is cast to PrivateKeyEntry and its certificate supplies the public key; a
     * missing alias triggers createKeyPair. An alias holding another entry type makes the cast
     * throw ClassCastException.
     */
    private Key getPublicKey2(String alias) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException {
        if (keyStore.containsAlias(alias)) {
            return ((KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null)).getCertificate().getPublicKey();
        } else {
            KeyPair keyPair = createKeyPair(alias);
            if (keyPair != null) {
                return keyPair.getPublic();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns null when the alias is absent instead of generating a pair; a new private key could
     * not decrypt anything encrypted earlier.
     */
    private Key getPrivateKey2(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        if (keyStore.containsAlias(alias)) {
            return ((KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null)).getPrivateKey();
        }

        return null;
    }

    @Override
    public String decrypt(String stringToDecrypt, String alias) throws UnsupportedEncodingException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (stringToDecrypt == null || stringToDecrypt.length() == 0) {
            return null;
        }

        Cipher cipher = Cipher.getInstance(bodyToString(transformName));
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey2(alias));
        return new String(cipher.doFinal(Base64.decode(stringToDecrypt, Base64.DEFAULT)), "UTF-8");
    }

    @Override
    public String encrypt(String stringToEncrypt, String alias) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (stringToEncrypt == null || stringToEncrypt.length() == 0) {
            return null;
        }

        Cipher cipher = Cipher.getInstance(bodyToString(transformName));
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey2(alias));
        // The whole UTF-8 input goes through one doFinal with the public key, so its length is
        // bounded by what one block of that key can hold.
        return Base64.encodeToString(cipher.doFinal(stringToEncrypt.getBytes("UTF-8")), Base64.DEFAULT);
    }

}
