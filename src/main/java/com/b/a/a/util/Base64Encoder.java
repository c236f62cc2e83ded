package com.b.a.a.util;

import java.util.Base64;

public class Base64Encoder {
    /** Base64 of input; with lineBreaks, in lines of 76 characters. */
    public static byte[] encode(byte[] input, boolean lineBreaks) {
        return (lineBreaks ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(input);
    }
}
