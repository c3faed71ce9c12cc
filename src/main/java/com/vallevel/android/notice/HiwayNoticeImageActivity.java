/*
 * Shows one notice image on its own screen. The image URL is read from the "ImageBitmap" extra,
 * and the image is downloaded and decoded on a background thread into mBitmap. Then action is
 * posted to the UI thread to set it on the image view. onDestroy recycles the bitmap and clears
 * the view reference, so an action arriving later does nothing.
 */
package com.vallevel.android.notice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.vallevel.android.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HiwayNoticeImageActivity extends Activity {

	private ImageView mImageview;
	private Bitmap mBitmap;
	private URL mUrl;
	private String mUrlStr;
	private Runnable action = new Runnable() {
	// 받아온 이미지를 뷰에 뿌린다
		@Override
		public void run() {
			// Null only after onDestroy has cleared the view, which turns a late download into a
			// no-op.
			if (mImageview == null) {
				return;
			}
			mImageview.setImageBitmap(mBitmap);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_image);
		
		Log.d("Koo", "HiwayNoticeImageActivity onCreate");
		//URL 에서 image를 가져와서 뷰에 뿌린다
		
		mUrlStr = this.getIntent().getStringExtra("ImageBitmap");
		//R파일로 부터 Imageview 로 연결
		mImageview = (ImageView) findViewById(R.id.notice_full_image);

		//Thread 에서 이미지를 불러오고 UI thread 에서 뷰에 뿌린다
		new Thread() {
			@Override
			public void run() {
				// On a bad URL or an I/O error, mBitmap stays null and action still runs, so the
				// view is given a null bitmap.
				try {
					mUrl = new URL(mUrlStr);
					URLConnection conn = mUrl.openConnection();
					conn.connect();
					int nSize = conn.getContentLength();
					BufferedInputStream bis = new BufferedInputStream(
							conn.getInputStream());
					mBitmap = BitmapFactory.decodeStream(bis);
					bis.close();
				} catch (MalformedURLException e) {
					Log.d("Koo", "error e = " + e);
				} catch (IOException e) {
					Log.d("Koo", "IOerror e = " + e);
				}
				// Main thread 작업
				HiwayNoticeImageActivity.this.runOnUiThread(action);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view reference is cleared only when a bitmap was loaded.
		if(mBitmap!=null){
			mBitmap.recycle();
			mImageview = null;
		}	
	}
}
