/*
 * Runs each configured update item in order: it downloads the archive to update.zip in the item's
 * target directory, extracts it there and stores the item's version through VersionService. It
 * listens to both helpers and merges their progress into 200 units per item, the first 100 for
 * download and the next 100 for extraction, with currentItemIndex tying callbacks to the current
 * item.
 */
package com.vallevel.android.update;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class Updater implements HttpHelper.Listener, UnzipHelper.Listener {
	
	private UpdaterConfig config = null;
	
	public interface Listener {
		void onUpdateProgress(long progress, long total);
	}
	
	private Listener listener = null;
	
	
	private Context context = null;
	
	private int totalItemCount = 0;
	
	private int currentItemIndex = 0;
	
	public Updater(Context context, UpdaterConfig config, Listener listener) {
		this.config = config;
		this.context = context;
		this.totalItemCount = config.updateItems.size();
		this.listener = listener;
	}
	public int start() throws IOException {
		
		currentItemIndex = 0;
		
		int result = 1;
		boolean isZip = false;
		boolean isDownFile = false;
		
		
		HttpHelper httpHelper = new HttpHelper();
		
		// configuration에서 업데이트할 항목 리스트를 읽어서, 업데이트를 실행한다.
		
		for (UpdaterConfig.UpdateItem item : config.updateItems) {
			
			Log.d("Koo" , "targetZip BaseDir :" + item.targetBaseDir.toString());
			Log.d("Koo" , "download url :" + item.sourceUrl.toString());
			
			String targetZip = item.targetBaseDir + "/update.zip";
			
			isDownFile |= httpHelper.downloadToFile(item.sourceUrl, targetZip, this);
			
			Log.d("Koo" , "isDownFile = " + isDownFile );
			
			isZip |= UnzipHelper.unzip(targetZip, item.targetBaseDir, this);
			Log.d("Koo" , "isZip = " +isZip);
			
			Log.d("Koo" , "item.name = " + item.name + ", item.version = " + item.version);
			
			// The version is stored even when the download or unzip for this item returned true.
			VersionService.getInstance().set(item.name, item.version);

			currentItemIndex++;
		}
		
		
    	// A true from any helper call makes start return -1 and resets the sqlite and map versions
    	// to 1.0; otherwise it returns 1.
    	if (isDownFile == true || isZip == true) {
    		result = -1;
    		VersionService.getInstance().set("sqlite","1.0");
    		VersionService.getInstance().set("map","1.0");
    	}
		
		return result;
		
		
	}
	@Override
	public void onDownloadProgress(long downloadedSize, long totalSize) {
		if (listener != null) {
			
			// 아이템이 모두 완료될때까지 최대 numOfItems * 100 * 2 만큼 소요된다. 
			// 다운로드, 언집 작업을 2 x 100 퍼센트 사용한다.
					
			listener.onUpdateProgress(100 * downloadedSize / totalSize + currentItemIndex * 2 * 100,
					totalItemCount * 2 * 100);
		}
	}
	@Override
	public void onUnzipProgress(long downloadedSize, long totalSize) {
		if (listener != null) {
			// With 3 items, halfway through unzipping item 1 gives 50 + 100 + 200 = 350 of 600.
			listener.onUpdateProgress(100 * downloadedSize / totalSize + 100 + currentItemIndex * 2 * 100,
					totalItemCount * 2 * 100);
		}
	
	}
}
