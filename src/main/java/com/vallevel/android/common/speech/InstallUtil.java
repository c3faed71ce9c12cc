/*
 * Picks a writable storage root into static prePath, which DiskUtil reads; call initInstallRoot
 * first, as prePath starts empty.
 */
package com.vallevel.android.common.speech;

import android.os.Environment;

import java.io.File;

public class InstallUtil {
	public static String prePath = "";
	public static int reqSpace = 30;// 下载音频取存储空间需要空间，单位：M
	
	public static int reqSpace2 = 2;  //取值非固定值，最小值

	public static void initInstallRoot() {		
		File fileDir1 = new File("/mnt/sdcard");
		// /mnt/sdcard wins, then /sdcard, each only if it is an existing, writable directory.
		if(fileDir1!=null && fileDir1.exists() && fileDir1.isDirectory() && fileDir1.canWrite()) {
			prePath = "/mnt/sdcard";						
		}else{
			fileDir1 = new File("/sdcard");
			if(fileDir1!=null && fileDir1.exists() && fileDir1.isDirectory() && fileDir1.canWrite()){
				prePath = "/sdcard";
			}else{
				// The fallback skips the writability check.
				prePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		}		
	}
}
