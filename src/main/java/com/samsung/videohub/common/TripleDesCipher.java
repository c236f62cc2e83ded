package com.samsung.videohub.common;

import com.samsung.videohub.myvideo.common.DESUtil;

// The EG side's name for the triple-DES encrypter that myvideo/common/DESUtil holds; it hands on to it.
public class TripleDesCipher {

    private static final TripleDesCipher instance = new TripleDesCipher();

    public static TripleDesCipher getInstance() {
        return instance;
    }

    public String encrypt(String str) {
        return DESUtil.getInstance().encrypt(str);
    }
}
