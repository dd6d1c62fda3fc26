/*
 * Chooses a Crypter from the device SDK level and a requested API level, so callers use one
 * encrypt/decrypt interface whose scheme depends on what both levels allow. createDefault passes
 * the device level, createForApi derives a certificate name from the package name, and
 * createForPackage makes the choice.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;

import app.net.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CrypterFactory {

    public static Crypter createDefault(Context context) {
        return createForApi(context, Build.VERSION.SDK_INT);
    }

    public static Crypter createForApi(Context context, int apiLevel) {
        // Dots become underscores, so a package app.sample yields the name app_sample.
        return createForPackage(context, context.getPackageName().replace('.', '_'), apiLevel);
    }

    /**
     * Each branch needs both the device level and apiLevel at or above its threshold, so asking
     * for a lower level forces an older scheme: device 23 with apiLevel 21 gets RsaCrypter. An
     * apiLevel of 0 always gives NoOpCrypter. A constructor failure is logged and returns null,
     * which callers must handle.
     */
    public static Crypter createForPackage(Context context, String certificateName, int apiLevel) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && apiLevel >= Build.VERSION_CODES.M) {
                return new KeyStoreCrypter();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return new RsaCrypter(context, certificateName);
            } else if (apiLevel != 0) {
                return new DesCrypter();
            } else {
                return new NoOpCrypter();
            }
        } catch (Exception e) {
            Logger.error("Error setting up token controller");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The alias names the key entry to use; implementations without stored keys ignore it.
     */
    public interface Crypter {

        String decrypt(String stringToDecrypt, String alias) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

        String encrypt(String stringToEncrypt, String alias) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    }

}
