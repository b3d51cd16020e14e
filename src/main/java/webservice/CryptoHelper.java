package webservice;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the fixed IV, for the request parameters and the service's answers,
 * and the hex SHA-1 of the request checksum.
 */
public final class CryptoHelper {
    public static final byte[] IV = new byte[16];

    public final Cipher encryptCipher;
    public final Cipher decryptCipher;

    public CryptoHelper(String key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV));
        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV));
    }

    /**
     * Base64 (no line breaks) of the AES cipher text of the UTF-8 text.
     */
    public final String encrypt(String text) throws Exception {
        return Base64.encodeToString(encryptCipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 text.
     */
    public static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
