/*
 * Records a video into CustomerReport.FILE_DIR. Start sets up a MediaRecorder and a once-a-second
 * elapsed-time display, and stop ends the recording and returns the file path. A null recorder
 * marks the idle state, so a second start or a stop before start is ignored, and each failure path
 * releases the recorder and resets it to null.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.ex.customerReport.common.Common;

import java.io.File;
import java.util.Date;

/**
 * 동영상 촬영. 시작/정지로 첨부 폴더에 mp4 를 녹화하고 "imgName" 에 그 경로를 담아 RESULT_OK 로 돌아간다.
 */
public class VideoActivity extends Activity implements View.OnClickListener {
	Common common = new Common();
	MediaRecorder recorder;
	String fileName;
	TextView tvTime;
	long startTime;
	Handler handler = new Handler();

	/**
	 * Shows mm:ss since startTime and reposts itself every second until removeCallbacks; 125 s
	 * shows 02:05.
	 */
	Runnable tick = new Runnable() {
		public void run() {
			long sec = (System.currentTimeMillis() - startTime) / 1000;
			tvTime.setText(String.format("%02d:%02d", sec / 60, sec % 60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_video"));
		tvTime = (TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTime"));
		findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btn_start")).setOnClickListener(this);
		findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btn_stop")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btn_start") && recorder == null) {
			SurfaceView preview = (SurfaceView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_camcorder_preview"));
			// Creates the folder, with any missing parents, before the recorder writes into it.
			new File(CustomerReport.FILE_DIR).mkdirs();
			fileName = CustomerReport.FILE_DIR + "GJ_" + DateFormat.format("yyyyMMddHHmmss", new Date()) + ".mp4";
			recorder = new MediaRecorder();
			try {
				// MediaRecorder requires this order: sources, then output format, then encoders
				// and output settings, then prepare and start; otherwise it throws
				// IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				// The cap is 5 x 1024 x 1024 = 5,242,880 bytes.
				recorder.setMaxFileSize(5L * 1024 * 1024);
				recorder.setOutputFile(fileName);
				recorder.setPreviewDisplay(preview.getHolder().getSurface());
				recorder.prepare();
				recorder.start();
				startTime = System.currentTimeMillis();
				handler.post(tick);
			} catch (Exception e) {
				Log.e("VideoActivity", "record failed: " + e);
				common.openWarnDialog(this, "동영상을 촬영할 수 없습니다.");
				// Released and reset so the start button can try again.
				recorder.release();
				recorder = null;
			}
		}
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btn_stop") && recorder != null) {
			// The timer stops first so the display freezes whatever stop does.
			handler.removeCallbacks(tick);
			try {
				// stop throws RuntimeException when no valid data was recorded, for example right
				// after start; the partial file is then deleted and the screen stays open.
				recorder.stop();
			} catch (RuntimeException e) {
				Log.e("VideoActivity", "stop failed: " + e);
				recorder.release();
				recorder = null;
				new File(fileName).delete();
				common.openWarnDialog(this, "동영상을 촬영할 수 없습니다.");
				return;
			}
			recorder.release();
			recorder = null;
			// The launching intent is reused to carry the result.
			Intent i = getIntent();
			i.putExtra("imgName", fileName);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and releases any recorder still running when the activity is destroyed
		// without stop.
		handler.removeCallbacks(tick);
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
