/*
 * Fetches a URL with an Apache HttpClient GET and streams the body in 8 KB chunks into a file or
 * an in-memory buffer, passing the running byte count to an optional listener. Both convenience
 * methods go through the static download, which catches every exception and reports failure as a
 * true return. downloadToFile keeps that flag in an instance field, while downloadToString ignores
 * it and returns whatever bytes arrived.
 */
package com.vallevel.android.update;

import android.util.Log;

import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper {
	
	/**
	 * Failure flag from the last downloadToFile call on this instance; true means that download
	 * threw.
	 */
	private boolean isDown = false;
	
	private static final String TAG = HttpHelper.class.getSimpleName();
	
    public static interface Listener {
        /**
         * Called after each chunk with the cumulative bytes and the entity's content length, which
         * is negative when the server sends no length.
         */
        public void onDownloadProgress(long downloadSize, long totalSize);
    }

    public boolean downloadToFile(String url, String name, Listener listener) throws IOException {
    	
    	Log.d("Koo","downloadToFile");
        File file = new File(name);
        // createNewFile does nothing if the file already exists; the FileOutputStream then
        // truncates it, so any earlier file at this path is overwritten.
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        isDown = download(url, out, listener);
        out.close();
        
        return isDown;
    }

    public static String downloadToString(String url, Listener listener) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The failure flag is dropped here, so a failed download yields partial or empty text,
        // decoded with the platform default charset.
        download(url, out, listener);
        
        String ret = out.toString();
        out.close();

        return ret;
    }

    // returns true when the download failed with an exception, false when it completed
    public static boolean download(String url, OutputStream out, Listener listener) {
    	
    	boolean isDown = false;
    	Log.d("Koo","download");
    	
        // A new client is made for each call, and its connection manager is shut down in finally
        // so no connection outlives the call.
        HttpClient client = new DefaultHttpClient();
        HttpGet request = null;
        HttpResponse response = null;
        BufferedInputStream in = null;
        try {
            request = new HttpGet();
            request.setURI(new URI(url));
            response = client.execute(request);
            in = new BufferedInputStream(response.getEntity().getContent());
            long totalSize = response.getEntity().getContentLength();
            long downloadSize = 0;
            int readSize = 0;
            byte[] buffer = new byte[8192];
            while (true) {
                // read returns -1 only at end of stream and at most 8192 bytes otherwise, so a
                // 20000-byte body takes at least three reads.
                readSize = in.read(buffer, 0, 8192);
                if (-1 == readSize) {
                    break;
                }
                out.write(buffer, 0, readSize);
                downloadSize += readSize;
                if (listener != null) {
                    listener.onDownloadProgress(downloadSize, totalSize);
                }
            }
            in.close();
        } catch (IndexOutOfBoundsException e) {
        	LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        	Log.d("Koo","IndexOutOfBoundsException");
        	isDown= true;
        } catch (ClientProtocolException e) {
        	LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        	Log.d("Koo","ClientProtocolException");
        	isDown= true;
        } catch (IOException e) {
        	LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        	Log.d("Koo","IOException");
        	isDown= true;
        } catch (Exception e) {
        	LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        	Log.d("Koo","Exception");
        	isDown= true;
        } finally {
        	Log.d("Koo","finally");
            // Closes the stream here as well, for the case where an exception skipped the close
            // inside try.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                	LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                }
            }
            client.getConnectionManager().shutdown();
        }
        
		return isDown;
    }

}
