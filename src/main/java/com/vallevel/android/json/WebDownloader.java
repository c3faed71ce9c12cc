/*
 * Fetches a URL with a blocking HTTP GET and returns the whole response body as one string, or
 * null if any exception occurs along the way. Each public method builds its own Apache HttpClient,
 * reads the body line by line and shuts the client down in a finally block, so no connection state
 * is shared between calls. downloadCrypto goes further: it treats the body as hex text, turns it
 * into bytes through fromString and fromDigit, and decrypts those bytes with AES/CBC/PKCS5Padding
 * in decodeString.
 */
package com.vallevel.android.json;

import android.util.Log;

import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebDownloader {
    
    /**
     * Tag passed to LogManager with every logged stack trace.
     */
    private static final String TAG=WebDownloader.class.getSimpleName();
    
    /**
     * Any failure, such as a malformed URL, a network error or a response without an entity, is
     * logged and yields null rather than propagating to the caller.
     */
    public static String download(String targetUrl) {
        BufferedReader in = null;
        String body = null;
        // A new client per call; the finally block shuts its connection manager down whether the
        // request succeeded or failed.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getMethod = new HttpGet();
            // A malformed string makes new URI throw URISyntaxException, which only the generic
            // Exception catch handles, so the method returns null.
            getMethod.setURI(new URI(targetUrl));
            HttpResponse responseGet = client.execute(getMethod);
            in = new BufferedReader(new InputStreamReader(responseGet.getEntity().getContent()));
            // Lines are appended without separators because readLine strips line breaks, so a body
            // of "ab\ncd" comes back as "abcd".
            StringBuffer buffer = new StringBuffer("");
             String line = "";
             while( (line = in.readLine()) != null){
                    buffer.append(line);
             }
             in.close();
             // body is set only after the whole stream has been read, so a failure partway through
             // still returns null.
             body = buffer.toString();
        } catch (ClientProtocolException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IllegalStateException e) {
            LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } finally {
            if( in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                }
            }
            client.getConnectionManager().shutdown();
        }
        return body;
    }
    
    /**
     * Same download flow as download, but the result is the decrypted text; invalid hex or a
     * decryption failure is caught by the generic catch and also gives null.
     */
    public static String downloadCrypto(String targetUrl) {
        BufferedReader in = null;
        String body = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getMethod = new HttpGet();
            getMethod.setURI(new URI(targetUrl));
            HttpResponse responseGet = client.execute(getMethod);
            in = new BufferedReader(new InputStreamReader(responseGet.getEntity().getContent()));
            StringBuffer buffer = new StringBuffer("");
             String line = "";
             while( (line = in.readLine()) != null){
                    buffer.append(line);
             }
             in.close();
            
            //decode
             Log.e("decodeStirng", "decstirng :"+buffer.toString());
             body = decodeString( buffer.toString() );
        } catch (ClientProtocolException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IllegalStateException e) {
            LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } finally {
            if( in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                }
            }
            client.getConnectionManager().shutdown();
        }
        return body;
    }
    
    /**
     * Follows exactly the same steps as download and returns the raw body without any decryption.
     */
    public static String downloadCryptoDetour(String targetUrl) {
        BufferedReader in = null;
        String body = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getMethod = new HttpGet();
            getMethod.setURI(new URI(targetUrl));
            HttpResponse responseGet = client.execute(getMethod);
            in = new BufferedReader(new InputStreamReader(responseGet.getEntity().getContent()));
            StringBuffer buffer = new StringBuffer("");
             String line = "";
             while( (line = in.readLine()) != null){
                    buffer.append(line);
             }
             in.close();
            
             body = buffer.toString();
        } catch (ClientProtocolException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IllegalStateException e) {
            LogManager.getInstance().d(TAG,Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } finally {
            if( in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                }
            }
            client.getConnectionManager().shutdown();
        }
        return body;
    }
    
    /**
     * hex 문자열로 된 AES/CBC 암호문을 복호화.
     * @param cryptochipher
     * @return
     * @throws IOException
     */
    private static String decodeString(String cryptochipher) throws IOException, Exception {
        // Both the key and the IV come from Util strings via getBytes with the platform default
        // charset. The key must encode to 16, 24 or 32 bytes and the IV to 16 bytes, or
        // cipher.init throws.
        SecretKey aesKey = new SecretKeySpec( Util.mKeySpace.getBytes(), "AES");
        byte[] ivBytes = Util.mIvByte.getBytes();
        AlgorithmParameterSpec algorithmParamSpec = new IvParameterSpec(ivBytes);
        String algorithm = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, algorithmParamSpec);
        // trim drops surrounding whitespace before hex parsing. doFinal strips the PKCS5 padding
        // and throws if the decrypted block is not validly padded.
        byte[] decrypt = cipher.doFinal(fromString(cryptochipher.trim()));
        return new String(decrypt, "UTF-8");
    }
    
    /**
     * 16진수를 byte-array타입바꿈.
     * @param s
     * @return
     */
    private static byte[] fromString(String s) {
        // Odd-length input gets an extra leading byte: "abc" has length 3, so r holds 2 bytes,
        // r[0] = 0x0a from the lone digit and r[1] = 0xbc from the pair.
        int len = s.length();
        byte[] r = new byte[(len + 1) / 2];
 
        int i = 0, j = 0;
        if (len % 2 == 1)
            r[j++] = (byte) fromDigit(s.charAt(i++));
 
        while (i < len) {
            // Each pair becomes one byte with the high nibble shifted left by 4: "7F" gives 7<<4 |
            // 15 = 127, and "FF" gives 255, which casts to the byte -1.
            r[j++] = (byte) ((fromDigit(s.charAt(i++)) << 4) | fromDigit(s.charAt(i++)));
        }
 
        return r;
    }
 
    /**
     * Accepts upper-case and lower-case hex digits alike. Any other character throws
     * IllegalArgumentException, which downloadCrypto turns into a null result.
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
}
