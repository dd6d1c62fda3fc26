/*
 * Identity Crypter: both directions return the input unchanged, null included, and ignore the
 * alias.
 */
package app.crypto;

public class NoOpCrypter implements CrypterFactory.Crypter {

    @Override
    public String decrypt(String stringToDecrypt, String alias) {
        return stringToDecrypt;
    }

    @Override
    public String encrypt(String stringToEncrypt, String alias) {
        return stringToEncrypt;
    }
}
