package com.samsung.videohub.contentProvider;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the device uid that requests carry and decrypts the one the server sends back
 * (AES; the key is a placeholder). encrypt, then encodeToString gives the Base64 text sent to
 * the server; bytesToString and decrypt read the server's form back.
 */
public class DeviceUidCipher {

    private static final byte[] KEY = "REPLACE_16B_KEY!".getBytes(StandardCharsets.US_ASCII);

    public byte[] encrypt(String plain) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
    }

    public String encodeToString(byte[] encrypted) {
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public byte[] decrypt(String encrypted) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(encrypted.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
