/*
 * Decrypts hex-encoded AES/CBC/PKCS5Padding ciphertext, read from a URL or a stream, into UTF-8
 * text. It can also encrypt a local file to hex while writing a decrypted copy back out, and it
 * produces SHA-1 digests as hex, optionally passed on to Base64Coder. On the decrypt path, raw
 * text is gathered into a buffer, fromString turns it into bytes, Cipher.doFinal runs, and the
 * result is decoded as UTF-8. convertToHex is the inverse encoding, used by the file method and by
 * SHA1. Each aesCbc overload gets its key and IV from a different place: Util fields, fixed
 * literals, or caller arguments.
 */
package com.vallevel.android.common.crypto;

import android.util.Log;

import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcPKCS5Padding {
	
	private final static String TAG = AesCbcPKCS5Padding.class.getSimpleName();
	
	/**
	 * AES(CBC/PKCS5Padding) 방식으로 서버에서 전송받은 데이터를 디코딩
	 * @param xmlFilePath System.Security.Cryptography.AesCryptoServiceProvider 포맷의 Enc 데이터
	 * @return 디코딩 String
	 */
    public String aesCbc(URL xmlFilePath) throws IOException, Exception {
        // The stream is closed in the finally block even if a read throws.
        InputStream instream = xmlFilePath.openStream();
        StringBuffer sb = new StringBuffer();
        int len = 0;

        byte[] buf = new byte[4096];
        try {
            while (-1 != (len = instream.read(buf))) {
                // Chunks are decoded with the platform default charset. This only works because
                // hex text is ASCII, so a 4096-byte boundary can never split a character.
                sb.append(new String(buf, 0, len));
            }
        } finally {
            instream.close();
        }

        String sbResult = sb.toString();
        
        // The key bytes must be 16, 24 or 32 long and the IV 16, or init throws
        // InvalidKeyException or InvalidAlgorithmParameterException.
        SecretKeySpec key = new SecretKeySpec(Util.mKeySpace.getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec(Util.mIvByte.getBytes());

        String ALGORITHM = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        // Any non-hex character, including a trailing newline or space, makes fromDigit throw
        // IllegalArgumentException before decryption starts.
        byte[] decrypted = cipher.doFinal(fromString(sbResult));
        String output = new String(decrypted, "UTF-8");

        return output;
    }


    /**
     * This overload decrypts like the URL version but uses its own fixed key and IV, and it closes
     * the caller's stream, so that stream cannot be reused afterwards.
     */
    public String aesCbc(InputStream inputStream) throws IOException, Exception {
    	
    	StringBuffer sb = new StringBuffer();
    	int len = 0;
    	
    	byte[] buf = new byte[4096];
        while (-1 != (len = inputStream.read(buf))){
        	sb.append(new String(buf, 0, len));
        }
        
    	inputStream.close();
    	
    	String sbResult = sb.toString();
    	
        SecretKeySpec key = new SecretKeySpec("1234567890123456".getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec("0123456789123456".getBytes());

        String ALGORITHM = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        byte[] decrypted = cipher.doFinal(fromString(sbResult));
        String output = new String(decrypted, "UTF-8");

        return output;
    }
    
    /**
     * Converts hex text to bytes, two digits per byte. An odd-length string gets its first digit
     * alone as a leading byte: "abc" has length 3, so r has 2 bytes, r[0]=0x0a and r[1]=0xbc. An
     * empty string gives an empty array.
     */
    private static byte[] fromString(String s) {
        int len = s.length();
        byte[] r = new byte[(len + 1) / 2];

        int i = 0, j = 0;
        if (len % 2 == 1)
            r[j++] = (byte) fromDigit(s.charAt(i++));

        while (i < len) {
            r[j++] = (byte) ((fromDigit(s.charAt(i++)) << 4) | fromDigit(s
                    .charAt(i++)));
        }

        return r;
    }
    
    /**
     * Accepts upper- and lower-case hex digits and returns a value from 0 to 15.
     */
    private static int fromDigit(char ch) {
        if (ch >= '0' && ch <= '9')
            return ch - '0';
        if (ch >= 'A' && ch <= 'F')
            return ch - 'A' + 10;
        if (ch >= 'a' && ch <= 'f')
            return ch - 'a' + 10;

        throw new IllegalArgumentException("invalid hex digit '" + ch + "'");
    }
    
	private static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// The byte is promoted to a sign-extended int, so the mask is needed. For 0xA3 (-93),
			// >>>4 then &0x0F gives 10, which becomes 'a'. The low nibble 3 then becomes '3',
			// giving "a3".
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else {
					buf.append((char) ('a' + (halfbyte - 10)));
				}
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		byte[] sha1hash;
		byte[] textBytes = text.getBytes("UTF-8");
		md.update(textBytes, 0, textBytes.length);
		// A SHA-1 digest is 20 bytes, so the returned hex string is always 40 characters.
		sha1hash = md.digest();
		return convertToHex(sha1hash);
	}
	
	/** AES Cipher
	 * @param xmlFileName          원 xml 경로 (file)
	 * @param xmlAesFileName    암호화된 xml 경로 (file)
	 * @param xmlAesReFileName    복호화된 xml 경로 (file)
	 * @param aeskey
	 * @param aesiv
	 */
	public void aesCbc( String xmlHead, String xml, String xmlFileName, String xmlAesFileName, String xmlAesReFileName, String aeskey, String aesiv) {
		
		Writer writer_encrypt = null;
		Writer writer_decrypt = null;
		BufferedReader br = null;
		
		try {
			// Both output files are opened, and truncated, before the input is read, so they exist
			// even if a later step fails.
			writer_encrypt = new OutputStreamWriter(new FileOutputStream(xmlAesFileName), "UTF-8");
			writer_decrypt = new OutputStreamWriter(new FileOutputStream(xmlAesReFileName), "UTF-8");
			
			// aeskey and aesiv are converted with the platform default charset, and the resulting
			// byte lengths must meet AES key and 16-byte IV sizes.
			SecretKeySpec key = new SecretKeySpec(aeskey.getBytes(), "AES");
			final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
			IvParameterSpec iv = new IvParameterSpec(aesiv.getBytes());

			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			
			br = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFileName), "UTF-8"));
			 StringBuffer sb = new StringBuffer();
			 
			 while(true){

				 String line = br.readLine();
				 if(line==null)
					 break;
				 // readLine strips line terminators, so the encrypted text is all lines joined
				 // with no newlines between them.
				 sb.append(line);
			 }

			 String sbResult = sb.toString();
		     byte[] ebytes = sbResult.getBytes("UTF-8");
		     byte[] eResult = cipher.doFinal(ebytes);
		     writer_encrypt.write(convertToHex(eResult));
			
			// The cipher is re-initialised with the same key and IV, so the decrypted file should
			// reproduce the joined input text and confirm the round trip.
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] decResult = cipher.doFinal(eResult);
			
			writer_decrypt.write(new String(decResult, "UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			// Every failure is only logged at debug level and not rethrown, so the caller cannot
			// tell success from failure except by checking the output files.
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (NoSuchAlgorithmException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (NoSuchPaddingException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (InvalidKeyException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (InvalidAlgorithmParameterException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (IllegalBlockSizeException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (BadPaddingException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally{
			// Each close has its own try, so one failing close does not stop the others from
			// running.
			try {
				if(writer_encrypt!=null){
					writer_encrypt.close();
				}
			} catch (IOException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
			try {
				if(writer_decrypt!=null){
					writer_decrypt.close();
				}
			} catch (IOException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
			try {
				if(br!=null){
					br.close();
				}
			} catch (IOException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
		}
	}
	
	public static String encrypt(String key) throws Exception {
		// The key text is hashed to 40 hex characters, and those characters, not the raw digest
		// bytes, are what is handed to Base64Coder.encodeString.
		String result = SHA1(key);
		new Base64Coder();
		return Base64Coder.encodeString(result);
	}

}
