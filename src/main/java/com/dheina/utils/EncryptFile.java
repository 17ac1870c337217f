/*
 * Encrypts a track's bytes with a fresh key for each file and decrypts them whole. The caller must
 * store the returned key, since nothing else can recover the file.
 */
package com.dheina.utils;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Track files: AES-CTR under a random key per file; the key, as Base64, is what saveFile returns
 * and decodeFile needs.
 */
public class EncryptFile {

    /**
     * Both directions share one fixed IV, so decoding needs only the Base64 key. Any failure, such
     * as a key that is not valid Base64 or has the wrong length, comes out as an IOException.
     */
    private static byte[] crypt(int mode, String encrypt, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(Base64.decode(encrypt, Base64.DEFAULT), "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static String saveFile(byte[] data, FileOutputStream out) throws IOException {
        // 16 bytes give AES-128. With NO_WRAP, the Base64 key is 24 characters on one line,
        // because 16 bytes make six 4-character groups with the last one padded.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        String encrypt = Base64.encodeToString(key, Base64.NO_WRAP);
        try {
            out.write(crypt(Cipher.ENCRYPT_MODE, encrypt, data));
        } finally {
            // The stream is closed even when encryption or the write fails, and in that case no
            // key is returned.
            out.close();
        }
        return encrypt;
    }

    public static byte[] decodeFile(String path, String encrypt) throws IOException {
        File file = new File(path);
        // CTR adds no padding, so the ciphertext is the same length as the track, and the whole
        // file is read into memory at once.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return crypt(Cipher.DECRYPT_MODE, encrypt, data);
    }
}
