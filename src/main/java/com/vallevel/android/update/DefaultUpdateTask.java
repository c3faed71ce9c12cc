/*
 * Runs an update through Updater on a background thread while a horizontal progress dialog shows
 * percent done. The task is also the Updater's listener, so byte counts reported from the worker
 * become percentages that publishProgress hands to the dialog on the UI thread. When the update
 * result is -1, the app's data directory is deleted and a retry popup is requested.
 */
package com.vallevel.android.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Util;

import java.io.File;
import java.io.IOException;

public class DefaultUpdateTask extends AsyncTask<UpdaterConfig, Integer, Integer> implements Updater.Listener {
    private ProgressDialog progressDialog;
    private Context context;
    private String mSqliteDir;
    
    private static final String TAG = DefaultUpdateTask.class.getSimpleName();
    
    public DefaultUpdateTask(Context context) {
        progressDialog = new ProgressDialog(context);
        this.context=context;
         // Path of the app's private data directory, built from the package name; it is used only
         // when the update result is -1.
         mSqliteDir ="/data/data/" + context.getApplicationContext().getPackageName();
    }
    

    @Override
    protected void onPreExecute() {
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("데이터 업데이트 중입니다...");
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(UpdaterConfig... params) {
    	// Stays 0 if creating or starting the Updater throws IOException, so that failure reaches
    	// onPostExecute as 0, not -1.
    	int check = 0;
        try {
        	UpdaterConfig config = params[0];
            Updater updater = new Updater(context, config, this);
            check = updater.start();
        } catch (IOException e) {
        	LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        	Log.d("Koo","doInBackground IOException");
        }
        return check;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();
        
        // Only -1 triggers the cleanup: the whole data directory is removed through Util, then
        // Util is asked to show the retry popup.
        if(result == -1){
        	Util util = new Util(context);
        	File f = new File(mSqliteDir);
        	util.deleteFolder(context,f);
        	util.setRetryPop();
        }
        Log.d("Koo","result = " + result);
    }

    @Override
    public void onUpdateProgress(long progress, long total) {
        // Multiplying as long before dividing keeps precision, e.g. progress 512 of total 2048
        // gives 51200 / 2048 = 25 percent.
        publishProgress(new Integer((int)(100L * progress / total)));
    }
}
