package com.samsung.videohub.contentProvider;

import com.samsung.videohub.common.TripleDesCipher;

/**
 * Masks values (accounts, tokens, ids, URLs) before they go into the log: the value is written
 * only in encrypted form, through the triple-DES encrypter the EG side uses for the same purpose.
 */
public class ContentLogger {

    public String mask(String value) {
        return TripleDesCipher.getInstance().encrypt(value);
    }

    /** Cache file names (derived from image URLs) are masked the same way. */
    public String maskFileName(String fileName) {
        return mask(fileName);
    }
}
