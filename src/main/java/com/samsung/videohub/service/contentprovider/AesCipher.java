/*
 * Encrypts strings with AES in CBC mode under a fixed key and IV, and converts bytes to and from
 * hex or Base64 text. The constructor builds the key with KeyBuilder, makes the key and IV specs
 * once and gets the cipher. encrypt and decrypt re-initialise that same cipher on each call.
 * Because the cipher adds no padding, plaintext is padded with spaces to 16-byte blocks. decrypt
 * takes hex text and returns bytes with that padding still on.
 */
package com.samsung.videohub.service.contentprovider;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	private IvParameterSpec iv;
	private SecretKeySpec keySpec;
	private String ivText = "0123456789abcdef", key = "" ;
	/**
	 * Null if the transformation is unavailable, in which case encrypt and decrypt return null
	 * instead of throwing.
	 */
	private Cipher cipher = null ;

	public static AesCipher getInstance() {
		return new AesCipher();
	}
	
	// Builds the cipher key one character per step; the seed updates do not affect the result.
	private static class KeyBuilder {
		char[] buffer = new char[27] ;
		int len = 0, seed = 0, state = 0 ;
		
		final int state0 = 0,  
				state1 = 1,  
				state2 = 2, 
				state3 = 3, 
				state4 = 4,  
				state5 = 5, 
				state6 = 6,  
				state7 = 7, 
				state8 = 8, 
				state9 = 9, 
				state10 = 10, 
				state11 = 11, 
				state12 = 12, 
				state13 = 13, 
				state14 = 14, 
				state15 = 15, 
				state16 = 16 ;


		private KeyBuilder(){
		}

		
		/**
		 * Loops step until it returns false, then drops the last character, the '\0' written by
		 * state1, which leaves the 16 key characters.
		 */
		String build( int p ) {
			if( p == 1102054699 ) {
				seed = 1244843141;
				state = 0;
			}

			while( step() );
			
			return String.copyValueOf( buffer, 0, len-1 );
		}
		
		/**
		 * Each case writes one character and names its successor, which is not always the next
		 * number: 8 goes to 10, then 9, then 11.
		 */
		boolean step() {
			
			switch( state ) {
			case state0:
				buffer[len++] = 'P' ;
				seed |= 744822338;
				state = state2 ;
				break ;
			case state1:
				buffer[len++] = '\0' ; return false ;
			case state2:
				buffer[len++] = 'L' ;
				seed &= 146285239;
				state = state3 ;
				break ;
			case state3:
				buffer[len++] = 'A' ;
				seed |= 1817701903;
				state = state4 ;
				break ;
			case state4:
				buffer[len++] = 'C' ;
				seed |= 91636524;
				state = state5 ;
				break ;
			case state5:
				buffer[len++] = 'E' ;
				seed |= 1122108582;
				state = state6 ;
				break ;
			case state6:
				buffer[len++] = 'H' ;
				seed -= 1489702509;
				state = state7 ;
				break ;
			case state7:
				buffer[len++] = 'O' ;
				seed += 1434663822;
				state = state8 ;
				break ;
			case state8:
				buffer[len++] = 'L' ;
				seed |= 1400988413;
				state = state10 ;
				break ;
			case state9:
				buffer[len++] = 'E' ;
				seed *= 1841283424;
				state = state11 ;
				break ;
			case state10:
				buffer[len++] = 'D' ;
				seed &= 1643294261;
				state = state9 ;
				break ;
			case state11:
				buffer[len++] = 'R' ;
				seed += 5371873;
				state = state12 ;
				break ;
			case state12:
				buffer[len++] = '_' ;
				seed *= 1495570901;
				state = state13 ;
				break ;
			case state13:
				buffer[len++] = 'K' ;
				seed &= 1357032381;
				state = state14 ;
				break ;
			case state14:
				buffer[len++] = 'E' ;
				seed ^= 2118533861;
				state = state15 ;
				break ;
			case state15:
				buffer[len++] = 'Y' ;
				seed ^= 1738886197;
				state = state16 ;
				break ;
			case state16:
				buffer[len++] = '_' ;
				seed -= 613214187;
				state = state1 ;
				break ;
			}
			
			return true ;
		}
	}
	
	private AesCipher() {
		KeyBuilder builder = new KeyBuilder() ;
		key = builder.build(1102054699);
		
		iv = new IvParameterSpec( ivText.getBytes() ) ;
		keySpec = new SecretKeySpec( key.getBytes(), "AES") ;
		
		try {
			// NoPadding requires whole 16-byte blocks; padString ensures that for encrypt, while
			// decrypt input must already comply.
			cipher = Cipher.getInstance( "AES/CBC/NoPadding" ) ;
		} catch( NoSuchAlgorithmException e ) { e.printStackTrace(); }
		  catch( NoSuchPaddingException e ) { e.printStackTrace(); }
	}
	
	/**
	 * Null or empty input throws at once; any other failure is rethrown as a plain Exception with
	 * an [encrypt] prefix.
	 */
	public byte[] encrypt( String clear ) throws Exception {
		if( clear==null || clear.length()==0 ) throw new Exception( "Empty string" ) ;

		if( cipher != null ) {
			try {
				cipher.init( Cipher.ENCRYPT_MODE, keySpec, iv ) ;
				return cipher.doFinal(padString(clear).getBytes());
			} catch( Exception e ) { throw new Exception( "[encrypt] "+e.getMessage() ) ; }
		}
		
		return null;
	}
	
	public byte[] decrypt( String encrypted ) throws Exception {
		if( encrypted==null || encrypted.length()==0 ) throw new Exception( "Empty string" ) ;
		byte[] dd = null ;
		
		if( cipher != null ) {
			try {
				cipher.init( Cipher.DECRYPT_MODE, keySpec, iv ) ;
				// A decoded length not divisible by 16 makes doFinal fail with a [decrypt] error;
				// input shorter than two characters decodes to null and the method returns null.
				byte[] b = fromHex(encrypted);
				if( b != null ) dd = cipher.doFinal(b);
			} catch( Exception e ) { throw new Exception( "[decrypt] "+e.getMessage() ) ; }
		}

		return dd;
	}
	
	/**
	 * Each byte is masked to 0..255 and written as two lowercase hex digits, so 10 becomes 0a and
	 * -1 becomes ff.
	 */
	public static String toHex( byte[] buf ) {
		if( buf == null ) return null;
		int buflen = buf.length;
		String result = "";
		for(int i = 0; i < buflen; i++)
		{
			
			if ( (buf[i] & 0xff) < 16 )
				result += "0" + Integer.toHexString(buf[i] & 0xff);
			else
				result += Integer.toHexString(buf[i] & 0xff);
		}
		
		return result;
	}
	
	/**
	 * Reads two digits per byte, so 0aff gives {10, -1}; an odd last character is ignored.
	 */
	public static byte[] fromHex( String str ) {
		if( str==null || str.length()<2 ) return null;
		byte[] buf = new byte[str.length()/2];
		for(int i = 0; i < buf.length; i++)
			buf[i] = (byte)Integer.parseInt( str.substring(2*i, 2*i+2), 16 );

		return buf;
	}
	
	private static String padString(String source) {
		int paddingChar = 32;
		int size = 16;
		// Counts bytes, not chars: 20 bytes get 12 spaces (32 in total), and an aligned 16 bytes
		// still gets a full 16-space block.
		int x = source.getBytes().length % size;
		int padLength = size - x;

		for (int i = 0; i < padLength; i++) {
			source += (char) paddingChar;
		}
		return source;
	}
	
	public String encodeBase64( byte[] bytes ) {
		return new String( Base64.encode( bytes, Base64.NO_WRAP ) ) ;
	}
	
}
