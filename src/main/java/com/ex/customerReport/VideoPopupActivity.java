/*
 * Plays one video from a path given in the Intent and lets the user close it or delete the file
 * after confirming. The deleted flag starts from the "filetype" extra and is overwritten by
 * File.delete when deletion is confirmed. The back button returns the current flag, system back
 * always returns false, and the title bar end button finishes without setting a result.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ex.customerReport.common.Common;

import java.io.File;

/**
 * Plays one video file and returns "isDeleted" to the caller when closed through finishWithResult.
 */
public class VideoPopupActivity extends Activity implements View.OnClickListener {
	String  videoPath;
	/**
	 * Reported by the back button. It is true from the start when filetype is "1", and it is
	 * replaced by the outcome of File.delete.
	 */
	boolean deleted = false;

	Common       common   = new Common();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_video_popup"));
		
		Intent i = this.getIntent();
		Bundle extras = i.getExtras();
		// Calls equals on the extra, so extras and "filetype" must be present.
		if(extras.getString("filetype").equals("1")) {
			deleted = true;
		}else {
			deleted = false;
		}
		videoPath = extras.getString("filename");
		
		
		VideoView videoView = (VideoView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_videoView"));

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);

		videoView.setMediaController(mediaController);
		videoView.setVideoPath(videoPath);

		videoView.requestFocus();
		// Playback starts at once, with the MediaController anchored to the video view.
		videoView.start();

		ImageButton btn = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btn_back"));
		btn.setOnClickListener(this);
		ImageButton ibDel = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btn_del"));
		ibDel.setOnClickListener(this);

		((TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"))).setText("\ud06c\uac8c\ubcf4\uae30(\ub3d9\uc601\uc0c1)");
		LinearLayout llTitle = (LinearLayout) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_llTitle"));
		// The cast requires llTitle's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layparam = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
		layparam.leftMargin = 0;
		layparam.rightMargin = 100;
		llTitle.setLayoutParams(layparam);

		ImageButton ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_back_select"));
		ibtnEnd.setContentDescription("\ub4a4\ub85c");
		ibtnEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeScreen();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btn_back")) {
			finishWithResult(deleted);
		}

		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btn_del")) {
			openConfirmDialog("\ud30c\uc77c\uc744 \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
		}
	}

	private void openConfirmDialog(String message) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("\uc54c\ub9bc");
		alert.setMessage(message);

		alert.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				File file = new File(videoPath);
				// File.delete returns false when the file is not removed. Both branches finish the
				// screen, returning false on failure and true on success.
				deleted = file.delete();

				if (!deleted) {
					finishWithResult(false);
					return;
				}
				finishWithResult(deleted);
			}
		});

		alert.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.show();
	}

	protected void closeScreen() {
		this.finish();
	}

	public void finishWithResult(boolean deleted) {
		Intent i = new Intent(this, CustomerReport.class);
		// Sent as the string "true" or "false", not as a boolean extra.
		i.putExtra("isDeleted", deleted + "");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onBackPressed() {
		// System back always reports false, even when filetype was "1" or a deletion has already
		// happened.
		finishWithResult(false);
	}

}
