package com.belvolio.billingup.client.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
	/** MD5 of the UTF-8 bytes of value, as lower-case hex; null for null. */
	public static String md5(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
