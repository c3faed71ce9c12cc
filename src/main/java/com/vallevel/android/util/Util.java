/*
 * Holds helpers for an Android screen whose Context must be an Activity. Constructing a Util reads
 * two Base64 values from the asset seed.ini into static fields. The data update runs in two steps:
 * setUpdateData makes the server check on a worker thread, then applyUpdateData on the UI thread
 * compares the "sqlite" and "map" versions and runs one DefaultUpdateTask for whatever is out of
 * date. setRetryPop can start that flow again. The class also deletes directory trees and has
 * static string and date helpers.
 */
package com.vallevel.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.util.Log;

import com.vallevel.android.common.crypto.Base64Coder;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.speech.InstallUtil;
import com.vallevel.android.update.DefaultUpdateTask;
import com.vallevel.android.update.UpdateInfoChecker;
import com.vallevel.android.update.UpdaterConfig;
import com.vallevel.android.update.VersionService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 유틸 메소드 모음 <br/><br/>
 *
 */
public class Util {
	private static final String TAG = "Util";
	/**
	 * Static, so every Util instance and any other class sees the values from the most recent
	 * EncryFileDecode; both stay "" until a load succeeds.
	 */
	public static String mKeySpace = "";
	public static String mIvByte = "";

	private AssetManager assetManager;
	private Context mContext;
	
	/**
	 * 생성자
	 * @param context
	 */
	public Util(Context context) {
		mContext = context;
		// The asset is read during construction, so the static fields are filled as soon as any
		// Util exists.
		EncryFileDecode();
	}
	/**
	 * Decode파일을 읽고 그 데이터를 복호화하는 메소드
	 */
	public void EncryFileDecode() {
		assetManager = mContext.getResources().getAssets();
		try {
			Properties props = new Properties();
			InputStream seedStream = assetManager.open("seed.ini");
			props.load(seedStream);
			// If opening or loading seed.ini throws an IOException, both fields keep their
			// previous values and the error is only logged.
			mKeySpace = Base64Coder.decodeString(props.getProperty("keySpec"));
			mIvByte = Base64Coder.decodeString(props.getProperty("ivByte"));
		} catch (FileNotFoundException e) {
			LogManager.getInstance().e(TAG, e.getMessage());
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, e.getMessage());
		}
	}
	
	/**
	 * 디렉토리 및 모든 하위 파일,디렉토리 삭제 메소드
	 * @param context
	 * 			Context값 
	 * @param f
	 *          삭제할 타겟 파일(디렉토리)
	 * @return 디렉토리삭제 결과 Boolean 
	 */
	public boolean deleteFolder(Context context, File f) {
	  boolean tf = false;
	  Log.d("Koo","deleteFolderdeleteFolderdeleteFolderdeleteFolder");
	    // Works depth-first: files are deleted directly and each subdirectory is emptied by a
	    // recursive call before f itself is deleted, because File.delete only removes empty
	    // directories. The result only says whether f is gone; a nonexistent f returns false.
	    if (f.exists()) {
	      File[] childFile = f.listFiles();
	      int size = childFile.length;
	      if (size > 0) {
	        for (int i = 0; i < size; i++) {
	          if (childFile[i].isFile()) {
	        	  childFile[i].delete();
	          }
	          else {
	            deleteFolder(context, childFile[i]);
	          }
	        }
	      }
	      f.delete();
	      if (!f.exists()) {
	    	  tf = true;
	      }
	    }
	    return tf;
	}
	
	/**
	 * 정보수신 실패시 다시 요청하는 메소드
	 */
	public void setRetryPop(){
		new AlertDialog.Builder(mContext)
			.setTitle("알림")
			.setMessage("정보생성이 실패하였습니다. 다시 시작해주세요.")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A retry passes true, so the update starts without the mobile-data
					// confirmation dialog.
					setUpdateData(true);
				}
			})
			.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((Activity) mContext).finish();
				}
			})
			.show();
	}
	
	/**
	 * sqlite, map 데이터의 업데이트 여부를 확인하고 업데이트를 시작하는 메소드
	 * @param isCheck
	 *            true이면 확인 팝업 없이 바로 업데이트한다
	 */
    public void setUpdateData(boolean isCheck) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The check is a network request, so it runs here; applyUpdateData reads its result
                // (needUpdate, getSourceUrl, getVersion) afterwards on the UI thread.
                UpdateInfoChecker.getInstance().check(HttpClient.getServerName2(mContext));
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyUpdateData(isCheck);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the UI thread after UpdateInfoChecker.check has finished, so needUpdate,
     * getSourceUrl and getVersion see the fresh server data.
     */
    private void applyUpdateData(boolean isCheck) {
        UpdateInfoChecker updateInfoChecker = UpdateInfoChecker.getInstance();

        UpdaterConfig uc = new UpdaterConfig();
        String imgDir = "/data/data/"+mContext.getApplicationContext().getPackageName()+"/image";
        String arslistDir =  InstallUtil.prePath + "/PowerSTTKorCompact";
        String ttsDir = InstallUtil.prePath;
        String sqliteDir = "/data/data/"+mContext.getApplicationContext().getPackageName()+"/databases";

        // The target directories are created before any download is queued; mkdirs returning false
        // for an existing directory is ignored.
        new File(imgDir).mkdirs();
        new File(arslistDir).mkdirs();
        new File(ttsDir).mkdirs();
        new File(sqliteDir).mkdirs();

        boolean beStartUpdate = false;
        String dataName = "";

        VersionService verSvc = VersionService.getInstance();

        dataName = "sqlite";
        Log.d("Koo", "verSvc sqlite = " + verSvc.get(dataName));
        // Each data name is compared with the locally stored version from VersionService. For
        // example, if only "map" is out of date, uc holds a single item that targets imgDir, and
        // beStartUpdate becomes true.
        if (updateInfoChecker.needUpdate(dataName, verSvc.get(dataName))) {
            uc.addUpdateItem(1, dataName, updateInfoChecker.getSourceUrl(dataName), sqliteDir, updateInfoChecker.getVersion(dataName));
            beStartUpdate = true;
        }
        Log.d("Koo", " dataName sqlite = " + beStartUpdate);

        dataName = "map";
        Log.d("Koo", "verSvc map = " + verSvc.get(dataName));
        if(updateInfoChecker.needUpdate(dataName, verSvc.get(dataName)))
        {
            uc.addUpdateItem(1, dataName, updateInfoChecker.getSourceUrl(dataName), imgDir, updateInfoChecker.getVersion(dataName));
            beStartUpdate = true;
        }
        Log.d("Koo", " dataName map = " + beStartUpdate);


        Log.d("Koo", "beStartUpdate = " + beStartUpdate);
        if (beStartUpdate) {
            // When isCheck is true, the task starts at once. Otherwise a dialog warns about data
            // charges, and only its positive button starts the task; closing the dialog in any
            // other way skips the update.
            if (isCheck) {
                DefaultUpdateTask task = new DefaultUpdateTask(mContext);
                task.execute(uc);
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage("DataBase의 업데이트가 존재합니다.\n3G,4G망에서는 데이터 요금이\n발생할 수 있습니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DefaultUpdateTask task = new DefaultUpdateTask(mContext);
                                task.execute(uc);
                            }
                        })
                        .show();
            }
        }
    }
	
	/**
	 * 첫 번째 숫자부터의 문자열을 반환하는 메소드
	 * 숫자가 없으면 문자열 전체를 반환한다.
	 * @param str
	 *            변경 대상 문자열
	 * @return String null이거나 빈 문자열이면 ""
	 */
	public static String getOnlyNumber1(String str) {
		// A null or empty string returns "" before any scanning happens.
		if (null == str || 0 == str.length()) {
			return "";
		}

		// index starts at 0, so a string with no digit is returned whole. For example, "Tel:
		// 02-123" finds '0' at position 5 and returns "02-123".
		int index = 0;
		int cntcharrTelno = 0;
		char[] chArrayTel = str.toCharArray();
		cntcharrTelno =  chArrayTel.length;

		for (int cnt = 0; cntcharrTelno > cnt; cnt++) {
			if (Character.isDigit(chArrayTel[cnt])) {
				index = cnt;
				break;
			}
		}

		String tmpStr = str.substring(index, str.length());
		Log.d("Koo", "tmpStr = "+tmpStr);
		return tmpStr;
	}
	
	/**
	 * 현재날자를 정수로 반환하는 메소드
	 * @return int 현재날자값을 숫자로 반환
	 */
	public static int getCurrentDay (){
		long    currentTm   =   0;
		Date    currentDate =   null;
		String  dateFormat  =   null;
		SimpleDateFormat simpleDateFormat;
		int rtnInt = 0;
		currentTm = System.currentTimeMillis();
		currentDate = new Date(currentTm);
		
		//년월일 8자리
		simpleDateFormat = new SimpleDateFormat("yyyyMMdd"); 
		
		// The format uses the device's default time zone. Eight digits with a four-digit year stay
		// below 100000000, so Integer.parseInt cannot overflow.
		dateFormat = simpleDateFormat.format(currentDate);
		rtnInt = Integer.parseInt(dateFormat);
		return rtnInt;
	}
}
