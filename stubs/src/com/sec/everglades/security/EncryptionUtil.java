// Stand-in for the hub's intent-extra encryption (the hub library can't be had): a plain working
// encoding (UTF-8 XOR a key picked by an index, then Base64) shared by the app and the hub stand-in.
package com.sec.everglades.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class EncryptionUtil {
    private static final int KEY_COUNT = 16;
    private static boolean enabled = true;
    private static int keyIndex = 0;

    public static boolean isEncryptionEnabled() {
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Picks a fresh key for the next message. */
    public static void prepareKey() {
        keyIndex = new Random().nextInt(KEY_COUNT);
    }

    public static void init() {
        prepareKey();
    }

    public static int getIndexer() {
        return keyIndex;
    }

    public static int getResultIndexer() {
        return keyIndex;
    }

    /** Uses the key the sender named in intent_result_indexer. */
    public static void setKeyIndex(Context context, int index) {
        keyIndex = index % KEY_COUNT;
    }

    private static byte[] key() {
        return ("everglades-key-" + keyIndex).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] k = key();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    public static String encrypt(String plain) {
        if (plain == null) return null;
        return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cipher) {
        if (cipher == null) return null;
        try {
            return new String(xor(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int encrypt(int plain) {
        return plain < 0 ? plain : plain ^ (keyIndex + 1);
    }

    public static int decrypt(int cipher) {
        return cipher < 0 ? cipher : cipher ^ (keyIndex + 1);
    }

    public static int decryptInt(int cipher) {
        return decrypt(cipher);
    }

    public static String decryptKeyword(String cipher) {
        return decrypt(cipher);
    }

    public static int decryptProductType(int cipher) {
        return decrypt(cipher);
    }
}
