package com.samsung.videohub.common;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a caller-given key, for values handed to another app (the wallet payment
 * hand-off of PurchaseFlowKor). Same scheme as service.contentprovider.AesCipher: AES/CBC with
 * the fixed IV, the text padded with spaces to a 16-byte block, the result as lower-case hex. The
 * key text is cut or zero-padded to 16 bytes.
 */
public class AesCipher {

    private static final String IV_TEXT = "0123456789abcdef";

    public static String encryptAes(String clear, String key) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] given = key.getBytes("UTF-8");
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));

        StringBuilder padded = new StringBuilder(clear);
        do {
            padded.append(' ');
        } while (padded.toString().getBytes("UTF-8").length % 16 != 0);

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV_TEXT.getBytes("UTF-8")));
        byte[] encrypted = cipher.doFinal(padded.toString().getBytes("UTF-8"));

        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
