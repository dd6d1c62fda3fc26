/*
 * Keys live only in the static KEYS map that Generator and Store share, so they are lost when the
 * process ends, unlike Android's key store, which keeps them across app restarts.
 */
package nz.co.skycity.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the phone's key store, the "AndroidKeyStore" security provider that Android installs before any app
 * starts (Robolectric has none): AES keys made by KeyGenerator under the alias of their KeyGenParameterSpec, kept by
 * alias for KeyStore lookups, as app.crypto.KeyStoreCrypter uses them. The tests and the start command install it.
 */
public final class DeviceKeyStore extends Provider {

    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "Device key store stand-in");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null));
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null));
    }

    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new DeviceKeyStore());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Every key has 256 bits whatever size the spec asks for, and its raw bytes stay
            // readable through getEncoded, unlike Android, which uses the spec's size and never
            // exposes key bytes.
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
