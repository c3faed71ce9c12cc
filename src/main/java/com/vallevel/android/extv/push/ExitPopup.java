/*
 * Shows a non-cancelable time-out dialog over the lock screen, turning the screen on. Its single
 * button finishes the running Global.videoActivity and then this popup.
 */
package com.vallevel.android.extv.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;

public class ExitPopup extends Activity  {
	
	private AlertDialog mAlertDialog;
	private String videoTag = "";
	private int playTime;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| LayoutParams.FLAG_TURN_SCREEN_ON);
		
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
	      // setCancelable(false) blocks the back key and outside touches, so the OK button is the
	      // only way to close the dialog.
	      alert_confirm.setTitle(getString(R.string.viedo_activity_dialog_title)).setMessage(getString(R.string.viedo_activity_dialog_time_out)).setCancelable(
	        false).setPositiveButton(getString(R.string.viedo_activity_dialog_ok),
	        new DialogInterface.OnClickListener() {
	      	@Override
	      	public void onClick(DialogInterface dialog, int which) {
	      		
	      		Global.videoActivity.finish();
	      		finish();

	      	}
	      });

	      mAlertDialog = alert_confirm.create();
	      mAlertDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still open when the activity is destroyed is dismissed so its window is not
		// leaked.
		if( mAlertDialog.isShowing() ) {
			mAlertDialog.dismiss();
		}
		super.onDestroy();
	}
	
}
