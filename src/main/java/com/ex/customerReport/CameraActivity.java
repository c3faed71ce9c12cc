/*
 * Shows a camera preview with a vertical zoom bar, takes one JPEG photo, then lets the user save
 * it or retake it. Pressing the shutter starts autofocus. The focus callback calls takePicture
 * whether or not focus succeeded. The JPEG callback keeps the bytes in mImageData[0], builds a
 * time-based file name and swaps the shutter button for save and cancel. Save writes the bytes
 * under mFileimageRoute and returns the path in the result intent. Building the name also updates
 * a date and counter kept in shared preferences.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.VerticalSeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

public class CameraActivity extends Activity implements View.OnClickListener {
	
	Common common = new Common();
	public final static String 		KEY_POPUP_ENV			= "key_env";				// 환경설정 정보
	public final static String 		KEY_POPUP_ENV_RUN_MODE	= "key_env_run";
	/**
	 * Preference keys under which MakeFileName stores the date and counter of the last naming;
	 * getPreFileName reads them back.
	 */
	public final static String		SAVE_FILE_YEAR			= "sava_file_year";
	public final static String		SAVE_FILE_MONTH			= "sava_file_month";
	public final static String		SAVE_FILE_DATE			= "sava_file_date";
	public final static String		SAVE_FILE_COUNT			= "sava_file_count";
	
	/**
	 * Static, so the preferences handle is fetched once and shared by instances. getPreFileName
	 * sets it lazily, and SaveFileName depends on that call having run first.
	 */
	private static SharedPreferences sPrefs = null;
	
	private Camera camera;
	private Preview mPreview;
	ImageButton ibtnRunShutter; // 촬영버튼
	ImageButton ibtnSave; // 저장
	ImageButton ibtnCancel; // 취소
	private int m_resWidth;
	private int m_resHeight;
	private boolean gFocussed = false; // 포커싱
	// 카메라 버튼이 눌렸을 때 ( 기본 설정값 : false )
	private boolean gCameraPressed = false;
	String savedFileName;
	VerticalSeekBar seekbar;
	public String mFilename;
	/**
	 * The same directory is used for writing the JPEG, for the returned path and for the listing
	 * that decides the counter.
	 */
	private String mFileimageRoute = "/sdcard/DCIM/Camera/customReport/";
	/**
	 * Six slots are allocated; the JPEG callback writes slot 0 and SaveImage reads slot 0.
	 */
	private byte[][] mImageData; // 이미지 바이트
	private int mFileNameYear;
	private int mFileNameMonth;
	private int mFileNameDay;
	private int mFileNameCount;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up through Common by resource type and name.
		setContentView(common.getResourceIdByName(this.getPackageName(), "layout", "awa_camera"));
		mPreview = (Preview) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_camera_preview"));

		// 변수 생성
		mImageData = new byte[6][];

		ibtnRunShutter = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnRunShutter"));
		ibtnRunShutter.setOnClickListener(this);
		ibtnSave = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnSave"));
		ibtnSave.setOnClickListener(this);
		ibtnCancel = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnCancel"));
		ibtnCancel.setOnClickListener(this);

		// Save and cancel stay hidden until a picture exists; the JPEG callback shows them.
		ibtnSave.setVisibility(View.GONE);
		ibtnCancel.setVisibility(View.GONE);

		setSeekBar(); // 줌 시크바
	}

	// 줌 시크바
	private void setSeekBar() {
		seekbar = (VerticalSeekBar) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_SeekBar01"));
		// The bar runs from 0 to the preview's maxZoom. Each change writes that value straight
		// into the camera's "zoom" parameter.
		seekbar.setMax(mPreview.maxZoom);
		seekbar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				// The camera reference becomes null once onDestroy releases it.
				if(mPreview.mCamera != null) {
					Camera.Parameters params = mPreview.mCamera.getParameters();
					params.set("zoom", progress);
					mPreview.mCamera.setParameters(params);
				}
			}
		});
	}

	/**
	 * Blocks repeated shutter presses while autofocus is pending. The shutter click clears it; the
	 * focus callback's finally blocks and the cancel button set it again.
	 */
	boolean canShutter = true;

	@Override
	public void onClick(View v) {
		if(v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnRunShutter")) {
			if(mPreview.mCamera != null && canShutter) {
				mPreview.mCamera.autoFocus(autoFocusCallback);
				canShutter = false;
			}
		}
		if(v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnSave")) {
			Intent i = getIntent();
			// SaveImage returns 0 on success and -1 on any exception. On failure the screen closes
			// with RESULT_CANCELED.
			if (SaveImage(savedFileName) != 0) {
				setResult(Activity.RESULT_CANCELED, i);
				finish();
				return;
			}
				// This is the same path SaveImage just wrote: directory, name, ".jpg".
				i.putExtra("imgName", mFileimageRoute + savedFileName + ".jpg");

				setResult(Activity.RESULT_OK, i);
				finish();
		}
		if(v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCancel")) {
			ibtnRunShutter.setVisibility(View.VISIBLE);
			ibtnSave.setVisibility(View.GONE);
			ibtnCancel.setVisibility(View.GONE);
			canShutter = true;
			// Calling onResume restarts the preview, which the Camera API stops after takePicture,
			// so the user can shoot again.
			onResume();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch on the activity so that touches do nothing.
		return true;
	}

	Camera.PictureCallback mPictureCallbackRaw = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera c) {
		}
	};
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	
	Camera.PictureCallback mPictureCallbackJpeg = new Camera.PictureCallback() {					
		
		public void onPictureTaken(byte[] data, Camera c) {				
				// The bytes are held until save. The name, and with it the stored counter, is
				// fixed here at capture time, even if the user later cancels.
				mImageData[0] = data;
				savedFileName = getRealFileName();
				
				ibtnSave.setAnimation(AnimationUtils.loadAnimation(CameraActivity.this, common.getResourceIdByName(getPackageName(), "anim", "awa_fade")));
				ibtnCancel.setAnimation(AnimationUtils.loadAnimation(CameraActivity.this, common.getResourceIdByName(getPackageName(), "anim", "awa_fade")));
				
				ibtnRunShutter.setVisibility(View.GONE);
				ibtnSave.setVisibility(View.VISIBLE);
				ibtnCancel.setVisibility(View.VISIBLE);
				
		}
	};
	
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {											
		public void onAutoFocus(boolean success, Camera camera) {
			// Both branches do the same thing, so a photo is taken even when focus fails. The
			// finally block re-enables the shutter once the capture is requested, before the JPEG
			// arrives.
			if(success) {
				try
				{
					if(mPreview.mCamera != null) {
						mPreview.mCamera.takePicture(mShutterCallback, mPictureCallbackRaw, mPictureCallbackJpeg);
					}
				}
				catch(Exception e)
				{
				
				}
				finally
				{
					canShutter = true;
				}
			} else {
				try
				{
					if(mPreview.mCamera != null) {
						mPreview.mCamera.takePicture(mShutterCallback, mPictureCallbackRaw, mPictureCallbackJpeg);
					}
				}
				catch(Exception e)
				{
				
				}
				finally
				{
					canShutter = true;
				}
			}
		}
	};

	/**
	 * Loads the stored date and counter into fields, defaulting to 0 when nothing is stored, and
	 * returns the counter.
	 */
	private int getPreFileName() {

		if (sPrefs == null) {
			sPrefs = getSharedPreferences(KEY_POPUP_ENV,
					Activity.MODE_PRIVATE);
		}
		mFileNameYear = sPrefs.getInt(SAVE_FILE_YEAR, 0);
		mFileNameMonth = sPrefs.getInt(SAVE_FILE_MONTH, 0);
		mFileNameDay = sPrefs.getInt(SAVE_FILE_DATE, 0);
		mFileNameCount = sPrefs.getInt(SAVE_FILE_COUNT, 0);

		return mFileNameCount;
	}

	private String getRealFileName() {
		
		MakeFileName();
		return mFilename;
	}

	/**
	 * Builds the name "GJ_" followed by year, month, day, hour, minute, second and a random 0–98.
	 * Each part uses at least two digits: hour 9, minute 5, second 7 gives "090507", and the
	 * four-digit year keeps all four digits.
	 */
	private void MakeFileName() {

		DecimalFormat decimalFormat = new DecimalFormat("00");
		DecimalFormat NumFormat = new DecimalFormat("0000");

		Calendar rightNow = Calendar.getInstance();
		int year = rightNow.get(Calendar.YEAR);
		int month = rightNow.get(Calendar.MONTH) + 1;
		int date = rightNow.get(Calendar.DATE);
		int hour = rightNow.get(Calendar.HOUR_OF_DAY);
		int minute = rightNow.get(Calendar.MINUTE);
		int second = rightNow.get(Calendar.SECOND);
		int rnd = (int) (Math.random() * 99);

		int num = getPreFileName();

		String result = "GJ_" + decimalFormat.format(year)
				+ decimalFormat.format(month) + decimalFormat.format(date)
				+ decimalFormat.format(hour) + decimalFormat.format(minute)
				+ decimalFormat.format(second) + decimalFormat.format(rnd);

		NumFormat.format(num);

		mFilename = result;

		File dir = null;
		
		dir = new File(mFileimageRoute);

		// The counter goes up when the directory is empty or can't be listed. Otherwise it goes up
		// when today matches the stored date and resets to 0 on a new day. For example, a stored 4
		// on the same day becomes 5, and on another day it becomes 0.
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			num = num + 1;
		} else if (files.length > 0) {
			
			if (CompareDate(year, month, date)) {
				
				num = num + 1;
			} else if (!CompareDate(year, month, date)) {
				num = 0;
			}

		}
		

		// Stores today's date and the new counter for the next capture's comparison.
		SaveFileName(year, month, date, num);
	}

	/**
	 * True only when all three parts equal the values getPreFileName loaded.
	 */
	private boolean CompareDate(int Year, int Month, int Date) {
		
		boolean ret = false;
		
		if ((Year == getFileNameYear())
		&& (Month == getFileNameMonth())
		&& (Date == getFileNameDay())) {
			ret = true;
		}
		
		return ret;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////
// ACCESSORS
	private int getFileNameYear() {
		return mFileNameYear;
	}

	private int getFileNameMonth() {
		return mFileNameMonth;
	}

	private int getFileNameDay() {
		return mFileNameDay;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////
// Set & Get
	private void SaveFileName(int Year, int Month, int Date, int Count) {
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putInt(SAVE_FILE_YEAR, Year);
		editor.putInt(SAVE_FILE_MONTH, Month);
		editor.putInt(SAVE_FILE_DATE, Date);
		editor.putInt(SAVE_FILE_COUNT, Count);
		// commit writes synchronously, so the next capture reads the updated counter.
		editor.commit();
	}

	/**
	 * Writes mImageData[0] to directory + f + ".jpg". Any exception, including one from missing
	 * data, gives -1. The finally block closes the stream if an exception came before the close.
	 */
	public int SaveImage(String f) {

		int ret = 0;

		FileOutputStream fileoutstream = null;

		try {

			fileoutstream = new FileOutputStream(mFileimageRoute + f + ".jpg");
			fileoutstream.write(mImageData[0]);
			fileoutstream.flush();
			fileoutstream.close();

			System.gc();
		} catch (FileNotFoundException e) {

			ret = -1;
		} catch (IOException ioe) {

			ret = -1;
		} catch (Exception e){
			ret = -1;
		} finally {
			if (fileoutstream != null) {
				try {
					fileoutstream.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Also reached from the cancel button to restart the preview after a capture.
		mPreview.mCamera.startPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the camera, then clears the reference so the null checks elsewhere
		// skip camera calls.
		if (mPreview != null && mPreview.mCamera != null) {
			mPreview.mCamera.stopPreview();
			mPreview.mCamera.release();
			mPreview.mCamera = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key sets RESULT_CANCELED before default handling, so leaving with back reports a
		// cancel.
		Intent i = getIntent();
		setResult(Activity.RESULT_CANCELED, i);
		return super.onKeyDown(keyCode, event);
	}
	
}
