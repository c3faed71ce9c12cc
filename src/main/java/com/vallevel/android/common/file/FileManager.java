/*
 * Reads and writes files inside one fixed directory held in data_path, and every method joins that
 * path with the caller's file name by plain string concatenation, so names are relative to it.
 * getFileString opens its stream through getFileInputStream and drains it into memory.
 * createXMLFile encodes a string with the platform default charset and replaces any existing file
 * of that name. I/O errors are logged through LogManager at debug level and reported as null, an
 * empty string or false instead of being thrown.
 */
package com.vallevel.android.common.file;

import android.util.Log;

import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();
    /**
     * Ends with a separator, so callers pass bare names; "a.xml" resolves to this directory
     * followed by a.xml.
     */
    private static String data_path = "/data/data/com.vallevel.android/xml/";
    
    public static String getDataPath() {
        return data_path;
    }
    
    /**
     * True for any existing entry at that path, including a directory.
     */
    public static boolean isFileExists(String fileName) {
        boolean exists = false;
        File file = new File(data_path + fileName);
        if (file.exists()) {
            exists = true;
        }
        return exists;
    }
    
    /**
     * Returns null instead of throwing when the file is missing or cannot be opened; the caller
     * owns the returned stream and must close it.
     */
    public static InputStream getFileInputStream(String fileName) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(data_path + fileName);
        } catch (FileNotFoundException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        }
        return stream;
    }
    
    /**
     * Reads in 4096-byte chunks and decodes the whole with the platform default charset. Returns ""
     * if the file cannot be opened or an IOException occurs before the end.
     */
    public static String getFileString(String fileName) {
        String result = "";
        
        InputStream is = null;
        try {
            is = getFileInputStream(fileName);
            // A null stream means the open already failed and was logged, so "" is returned.
            if (is == null) {
                return result;
            }
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buff = new byte[4096]; 
            int nReadCount = 0;
            while((nReadCount = is.read(buff)) != -1) {
                sb.write(buff, 0, nReadCount);
            }
            is.close();
            // Bytes are decoded only once all of them are collected, so a multi-byte character
            // split across two 4096-byte reads is still decoded whole.
            result = sb.toString();
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } finally {
            // Covers the case where read throws before the close above; on success the stream
            // reaches this close a second time.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }
    
    /**
     * Returns true only when every byte was written and both streams closed without an
     * IOException; a null xml throws NullPointerException out of the method after the finally
     * block runs.
     */
    public static boolean createXMLFile(String xml, String fileName) {
        boolean isSuccess = false;
        
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        InputStream in = null;
        File srcFile = null;
        File dstFile = null;
        try {
            in = new ByteArrayInputStream(xml.getBytes());
            in = new BufferedInputStream(in);
            // mkdir creates only the last directory level, so the parent of data_path must already
            // exist.
            srcFile = new File(data_path); 
            if (!srcFile.exists()) {
                srcFile.mkdir(); 
            }           
            
            dstFile = new File(data_path + fileName);
            // Any existing file is removed and then recreated empty before writing starts.
            if (dstFile.exists()) {
                dstFile.delete();
            }
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }
            fos = new FileOutputStream(dstFile);
            bos = new BufferedOutputStream(fos);
            
            byte[] buffer = new byte[1024]; 
            int nReadCount = 0;
            // Copies up to 1024 bytes per pass from the in-memory stream; a 2500-byte encoding
            // takes passes of 1024, 1024 and 452 bytes, each flushed to the file.
            while ((nReadCount = in.read(buffer, 0, buffer.length)) != -1) {                
                bos.write(buffer, 0, nReadCount);
                bos.flush();
            }
            
            if (fos != null) {
                fos.close();
            }
            if (bos != null) { 
                bos.close();
            }
            // Reached only after both closes succeed; any IOException before this leaves false and
            // triggers the deletes in finally.
            isSuccess = true;
        } catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            isSuccess = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                }
            }
            if (bos != null) { 
                try {
                    bos.close();
                } catch (IOException e) {
                    LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                }
            }
            
            // On failure the directory is deleted too; File.delete removes a directory only when
            // it is empty.
            if (!isSuccess && srcFile != null) {
                srcFile.delete();
            }
            if (!isSuccess && dstFile != null) {
                dstFile.delete();
            }
        }
        return isSuccess;
        
    }
}
