package com.dheina.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The .zmd metadata format: the text encrypted with AES under the app's key, as one line of Base64.
 */
public class EncryptUtils {

    private static final byte[] key = "ZonaMusikZMData!".getBytes();

    private static Cipher getCipher(int mode) throws Exception {
        // The key is fixed, so the same text always gives the same output.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // An encryption failure returns an empty string instead of throwing.
            return "";
        }
    }

    /**
     * Returns "" when the text is not in this format.
     */
    public static String decrypt(String text) {
        try {
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
