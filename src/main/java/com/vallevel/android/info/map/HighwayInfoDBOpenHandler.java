/*
 * Gives SQLite access to two database files that both start as copies of one bundled asset: a main
 * file and a second file with another name in the app databases directory. The constructor fixes
 * both paths and checks free space, then copies the asset to each of the two files that is
 * missing. After the main copy it records the main path in default shared preferences. The getters
 * open the files directly and cache a single handle instead of going through SQLiteOpenHelper's
 * versioned open path, and close releases that handle.
 */
package com.vallevel.android.info.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.vallevel.android.util.LogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HighwayInfoDBOpenHandler extends SQLiteOpenHelper {
	private static final String TAG = "HighwayInfoDBOpenHandler";
	/**
	 * DB_ASSET names the packaged asset that is the copy source for both files. DB_NAME and
	 * DB_NAME_E are the file names written under the databases directory.
	 */
	private static String DB_ASSET = "vallevel_data.jet";
	private static String DB_NAME = "vallevel_data.sqlite";
	private static String DB_NAME_E="EX_FCAST_NET_PATH.sqlite";
	/**
	 * Key under which createDatabase stores the main database path after a completed copy.
	 */
	private static String PREFERENCE_KEY_DB = "db_path";
	private String DB_PATH; // connect db file
	private String DB_PATH_E;
    /**
     * One cached handle shared by getReadableDatabase, getWritableDatabase and
     * getReadableDatabaseTest. Whichever opens first decides which file all three return until
     * close clears it.
     */
    private SQLiteDatabase database = null;
    private Context context;

    /**
     * Throws IOException when the databases directory has under 4 MB free or when either asset
     * copy fails. The copies run only after the space check passes.
     */
    public HighwayInfoDBOpenHandler(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        this.context = context;

		DB_PATH = getDatabasePathFromPreference();
		Log.d("kkkk", "DB_PATH : " + DB_PATH);
		// With argument 0 this gives the path in the app databases directory, or an empty string
		// when that file is missing, in which case the same path is built here for the first copy.
		// It replaces the value read from preferences above.
		DB_PATH = decideDatabasePath(0);
		if (DB_PATH.equals(""))
			DB_PATH = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/" + DB_NAME;
		// Creates the databases directory on first run so the FileOutputStream in createDatabase
		// can open the target path.
		new File(DB_PATH).getParentFile().mkdirs();

		// DB_PATH_E is always the fixed internal path, whether or not the file exists yet.
		DB_PATH_E=estimatedDatabasePath();	
		Log.e("return result", "return de_path"+DB_PATH);
		Log.e("return result", "return de_path_e"+DB_PATH_E);
        
    	// replaceAll strips the file name to leave the directory, e.g.
    	// ".../databases/vallevel_data.sqlite" becomes ".../databases/". Too little space there
    	// makes the constructor throw.
    	if (hasSufficientFreeSpace(DB_PATH.replaceAll(DB_NAME, "")) == false)
    		throw new IOException("저장 공간이 부족합니다.");
        
        createDatabase();
        createDatabase2();
    }

    /**
     * Returns the stored path, or null when the key was never saved.
     */
    private String getDatabasePathFromPreference() {
    	
        SharedPreferences prep = PreferenceManager.getDefaultSharedPreferences(context);
        
        if (prep.contains(PREFERENCE_KEY_DB)) {
            return prep.getString(PREFERENCE_KEY_DB, null);
        }

        return null;
    }

    // save db path
    private void saveDatabasePathToPreference(String dbPath) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREFERENCE_KEY_DB, dbPath);
        editor.commit();
    }

    // decide db path; empty when the internal db file does not exist
    private String decideDatabasePath(int i) {
		String de_path = "";

		if (i==0) {
			de_path ="/data/data/" + context.getApplicationContext().getPackageName() + "/databases/" + DB_NAME;
			File file = new File(de_path);
	       if(file.exists())
	    	   Log.e("existroad","existroad");
	       else
	       {
	    	   Log.e("not", "roadfilenot");
	    	   de_path="";
	       }

		} else {
			// For a nonzero argument, a download folder on external storage is chosen instead.
			// /sdcard is tested after /mnt/sdcard, so it wins when both are writable directories,
			// and the result stays empty when neither is.
			File file1 = new File("/mnt/sdcard");
			if (file1 != null && file1.exists() && file1.isDirectory() && file1.canWrite()) {
				de_path = "/mnt/sdcard/download/" + DB_NAME;
			}
			File file2 = new File("/sdcard");
			if (file2 != null && file2.exists() && file2.isDirectory() && file2.canWrite()) {
				de_path = "/sdcard/download/" + DB_NAME;
			}
		}

		return de_path;

    }
    private String estimatedDatabasePath() {
    	String de_path_e="";
		de_path_e ="/data/data/" + context.getApplicationContext().getPackageName() + "/databases/" + DB_NAME_E;
		File file_e = new File(de_path_e);
       if(file_e.exists()){
    	   Log.e("existestimat","exist");
       }

       else
       {
    	   Log.e("not", "not exist");
       }

		return de_path_e;
    }

    // 남는 공간 확인
    @SuppressWarnings("deprecation")
	private boolean hasSufficientFreeSpace(String path) {
    	if (path.equals(""))
    		return false;
    	
    	StatFs stat = new StatFs(path);
    
    	int availableBlocks = stat.getAvailableBlocks();
    	int blockSizeInBytes = stat.getBlockSize();
    	int freeSpaceInKb = availableBlocks * (blockSizeInBytes / 1024); // kb	
    	if( stat != null)
    		stat.restat(path);
    	
    	if (freeSpaceInKb < 1024 * 4) // 4mb
    		return false;
    	
    	return true;
    }

    // create db
    private void createDatabase() throws IOException {
    	// An existing file is kept as is, so the asset is copied only on first run or after the
    	// file has been removed.
    	if (new File(DB_PATH).exists())
    		return;
    	else
    		Log.e("createdatabase", "createdatabase");
        
    	InputStream myInput = null;
    	OutputStream myOutput = null;
    	try {
    		// Open your local db as the input stream
    		myInput = context.getAssets().open(DB_ASSET);
    		
    		// Open the empty db as the output stream
    		myOutput = new FileOutputStream(DB_PATH);
    		// transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[4096];
    		int length;
    		// read returns -1 at end of stream, which ends the loop. Each pass writes only the
    		// bytes actually read, so the last partial buffer is not padded.
    		while ((length = myInput.read(buffer)) > 0) {
    			myOutput.write(buffer, 0, length);
    		}
    		
    		// The path is stored only after the copy loop finishes without an exception. Copy
    		// failures are logged, the partial file is removed, and the error is rethrown.
    		saveDatabasePathToPreference(DB_PATH);
    		
    	} catch (FileNotFoundException e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    		new File(DB_PATH).delete();
    		throw e;
    	} catch (IOException e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    		new File(DB_PATH).delete();
    		throw e;
    	} finally {
    		// Runs on both success and failure. The output stream is flushed before it is closed.
    		if (myInput != null)
    			myInput.close();

    		if (myOutput != null) {
    			myOutput.flush();
    			myOutput.close();
    		}
    	}
    }
    //estimated path
    private void createDatabase2() throws IOException{
    	// doesDatabaseExist decides by DB_PATH_E alone, so this copy is skipped once
    	// DB_PATH_E exists.
    	if(doesDatabaseExist())
    		return;
    	else
		{
    	OutputStream myOutput2 = null;
    	InputStream myInput2=null;
    	Log.e("createdatabase E", "createdatabase E");

    	try{
    		// Copies the same asset as createDatabase to DB_PATH_E, with the same
    		// delete-and-rethrow on failure but without saving any preference.
    		myInput2= context.getAssets().open(DB_ASSET);
    		myOutput2=new FileOutputStream(DB_PATH_E);
    		byte[]buffer= new byte[4096];
    		int length;
    		while((length = myInput2.read(buffer)) > 0) {
    			myOutput2.write(buffer, 0, length);
    		}
    	}catch (FileNotFoundException e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    		new File(DB_PATH_E).delete();
    		throw e;
    	} catch (IOException e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    		new File(DB_PATH_E).delete();
    		throw e;
    	} finally {
    		if (myInput2 != null)
    			myInput2.close();

    		if (myOutput2 != null) {
    			myOutput2.flush();
    			myOutput2.close();
    		}
		}
    }
    }
    
    /**
     * Any exception from the checks is logged and leaves the result false.
     */
    private boolean doesDatabaseExist() {
        boolean checkdb = false;
        
        try {
        	File dbfile = new File(DB_PATH);
        	checkdb = dbfile.exists();

        	File dbfile2=new File(DB_PATH_E);
        	checkdb=dbfile2.exists();
        	
        } catch (Exception e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } 

        return checkdb;
    }
    /**
     * Deletes both database files and leaves the cached handle in database untouched.
     */
    private void deleteDatabase() {
    	File dbfile = new File(DB_PATH);
    	dbfile.delete();
    	
    	File dbfile2=new File(DB_PATH_E);
    	dbfile2.delete();
    }
       
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (database == null) {
            // openOrCreateDatabase opens the copied file directly by path and skips
            // SQLiteOpenHelper's version handling, so onCreate and onUpgrade are not reached from
            // here.
            database = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
        }

        return database;
    }
    public synchronized SQLiteDatabase getReadableDatabaseTest() {
        if (database == null) {
            // Opens DB_PATH_E only when no handle is cached yet. Otherwise it returns the handle
            // already open, whichever file that is.
            database = SQLiteDatabase.openOrCreateDatabase(DB_PATH_E, null);
        }

        return database;
    }
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            // Returns the same cached handle as getReadableDatabase, so one connection serves both
            // reads and writes.
            database = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
        }

        return database;
    }

    @Override
    public synchronized void close() {
        super.close();

        // Nulling the field after closing lets the next getter call open a file again.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only logs, because the schema and data come from the copied asset file.
        Log.i(TAG, "oncreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.i(TAG, "onUpgrade()");
    }
}
