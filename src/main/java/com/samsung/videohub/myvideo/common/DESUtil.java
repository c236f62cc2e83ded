/*
 * Encrypts strings with Triple DES in ECB mode and returns the ciphertext as uppercase hex. Each
 * getInstance call builds a new object whose constructor sets up the key and cipher once. encrypt
 * then zero-pads the input to whole 8-byte blocks, encrypts it and hex-encodes the result.
 */
package com.samsung.videohub.myvideo.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESUtil
{
	private SecretKeyFactory keyFactory;
	private DESedeKeySpec keySpec;
	private SecretKey secretKey;
	private Cipher cipher;
	
	public static DESUtil getInstance()
	{
		return new DESUtil();
	}
	
	private DESUtil()
	{
		try
		{
			// DESedeKeySpec takes the first 24 bytes of this array as the key, so a shorter array
			// makes construction fail, and that failure is only logged.
			byte[] key = "REPLACE_WITH_24_BYTE_KEY".getBytes();
			keySpec = new DESedeKeySpec(key);
			keyFactory = SecretKeyFactory.getInstance("DESede");
			secretKey = keyFactory.generateSecret(keySpec);
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		}
		catch (Exception ex)
		{
			Utils.logError("EGVideoAPP", ex.getMessage());
		}
	}
	
	public String encrypt(String str)
	{
		String encryptStr = "";
		
		// Null or empty input, or a failed constructor that left cipher or secretKey null, yields
		// an empty string rather than an exception.
		if (str == null || str.equals("") || cipher == null || secretKey == null)
		{
			return encryptStr;
		}

		byte[] bytes = this.padToBlock(str);
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			// Each ciphertext byte becomes two hex characters, so a 5-byte input padded to 8 bytes
			// yields 16 characters.
			encryptStr = this.toHex(cipher.doFinal(bytes));
		}
		catch(Exception ex)
		{
			Utils.logError("EGVideoAPP", ex.getMessage());
			// On failure a fixed mask string is returned instead of ciphertext, so callers see no
			// exception.
			encryptStr = "*********************";
		}
		return encryptStr;
	}	
	
	// Zero-pads the bytes to a multiple of the 8-byte block size, since the cipher uses no padding.
	private byte[] padToBlock(String str)
	{
		byte[] paddedBytes;
		byte[] bytes = str.getBytes();
		int remains = bytes.length % 8;
	
		if(remains > 0) {
			// Example: 13 bytes leave remains 5, so the new array is 8 - 5 + 13 = 16 bytes, with
			// the last three bytes zero.
			paddedBytes = new byte[8 - remains + bytes.length];
			System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
		}
		else
			paddedBytes = bytes;
	
		return paddedBytes;
	}

	private void appendHexByte(byte toAppend, StringBuffer sb)
	{
		char[] hex = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		// Masking before shifting keeps negative bytes in table range; byte 0xA7 yields 'A' here
		// and '7' below.
		sb.append(hex[(toAppend & 0xf0) >> 4]);
		sb.append(hex[toAppend & 0x0f]);
	}
	
	private String toHex(byte[] b)
	{
		StringBuffer sb = new StringBuffer();
		for (byte x : b)
			appendHexByte(x, sb);
		
		return sb.toString();
	}
}
