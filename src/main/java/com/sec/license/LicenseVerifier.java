/*
 * Reads a license file holding a DES-sealed serialized string, finds the expiry date and the user
 * between tags, and returns the text after the user tag while the license has not expired.
 * loadSealedObject deserializes the file, decryptObject unseals it, and verifyLicense parses the
 * result. Each call overwrites the static valid, expiryDate and user fields.
 */
package com.sec.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class LicenseVerifier {

	private static boolean valid = false;
	private static Date expiryDate = null;
	
	/**
	 * Set once when the class loads, so every later check compares against that moment rather than
	 * the time of the call.
	 */
	private static Date currentDate = new Date();
	private static String user = null;
	
	private static Key createDesKey(byte[] keyBytes) throws InvalidKeyException,		 
    	NoSuchAlgorithmException, InvalidKeySpecException {
	    DESKeySpec keySpec = new DESKeySpec(keyBytes);
	    return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}
	
	private static Object loadSealedObject(String filename) throws IOException {
	    Object result = null;
	    ObjectInputStream in = null;
	    FileInputStream fis = null;
	    try {
	        fis = new FileInputStream(new File(filename));
	        in = new ObjectInputStream(fis) {
	            @Override
	            protected Class<?> resolveClass(ObjectStreamClass desc)
	                    throws IOException, ClassNotFoundException {
	                String name = desc.getName();
	                // Only SealedObject and byte arrays (class name [B) may be resolved; any other
	                // class in the stream raises InvalidClassException.
	                if (!SealedObject.class.getName().equals(name) && !"[B".equals(name)) {
	                    throw new InvalidClassException(name, "Unexpected class in licence file");
	                }
	                return super.resolveClass(desc);
	            }
	        };
	        result = in.readObject();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (in != null) {
	            in.close();
	        }
	        if (fis != null) {
	            fis.close();
	        }
	    }
	    return result;
	}
	
	private static Serializable decryptObject(byte[] keyBytes, String filename) 
    	throws IOException, ClassNotFoundException, InvalidKeyException,
    	NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, 
    	IllegalBlockSizeException, NoSuchPaddingException {
	    Key desKey = createDesKey(keyBytes);
	    // The cipher settings must match the ones used to seal the file, or getObject throws.
	    Cipher decrypt = Cipher.getInstance("DES/ECB/PKCS5Padding");
	    decrypt.init(Cipher.DECRYPT_MODE, desKey);
	    SealedObject sealed = (SealedObject)loadSealedObject(filename);
	    return (Serializable)sealed.getObject(decrypt);
	}
	
	public static String verifyLicense(String path) 
	throws IOException, ClassNotFoundException, 
	InvalidKeyException, NoSuchAlgorithmException, 
	InvalidKeySpecException, ParseException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		String secretMap = null,
				expDate = null,
				result = null;
		
		secretMap = (String)decryptObject("".getBytes("UTF-8"), path);
		
		// indexOf gives the start of each tag, and adding 9, the length of <expDate>, skips the
		// opening tag. A missing tag gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int expDateStartIndex = secretMap.indexOf("<expDate>"),
			expDateEndIndex = secretMap.indexOf("</expDate>");
		
		// Expiration date check
		expDate = secretMap.substring(expDateStartIndex + 9, expDateEndIndex);		
		expiryDate = IsoDateParser.parseIsoDate(expDate).getTime();
		
		// A license that expires exactly at class load time still counts as valid, because after
		// is a strict comparison.
		if (currentDate.after(expiryDate)) {
			valid = false;
		} else {
			valid = true;
		}
		
		int userStartIndex = secretMap.indexOf("<user>"),
			userEndIndex = secretMap.indexOf("</user>");
		
		user = secretMap.substring(userStartIndex + 6, userEndIndex);
		
		// Starts eight characters past the start of </user>, one past that seven-character tag,
		// and runs to the end of the text.
		result = secretMap.substring(userEndIndex + 8);

		if (!valid) {
			result = null;
		}
		
		return result;
	}
}
