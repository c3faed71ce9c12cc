/*
 * Shows a confirmation dialog for a booked broadcast, built from the "msg", "time", "alarmId" and
 * "videoTag" extras of the launching intent. Confirming a tag that differs from Global.videoTag
 * finishes the running Global.videoActivity and starts VideoActivity with a stream URL chosen by
 * tag and OS version. It then cancels that tag's notification and closes this popup. Confirming
 * the tag already playing, or pressing close, only closes the popup.
 */
package com.vallevel.android.extv.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.extv.VideoActivity;

public class BookingPopup extends Activity  {
	
	private AlertDialog mAlertDialog;
	/**
	 * Tag of the booked program; it is compared with Global.videoTag to decide whether to switch,
	 * and with R.string.commut to pick the stream, icon and notification id.
	 */
	private String videoTag = "";
	private int playTime;
	private String alarmId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String msg = getIntent().getStringExtra( "msg" );
		// Defaults to 0 when the intent has no "time" extra; the value is passed unchanged to
		// VideoActivity.
		playTime = getIntent().getIntExtra("time", 0);
		alarmId = getIntent().getStringExtra("alarmId");
		videoTag = getIntent().getStringExtra("videoTag");
		Log.e( "", "BookingPopup : videoTag : " + videoTag);
		
		mAlertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
				.setMessage( msg )
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Switches only when both tags are set and differ. If the booked tag is
						// the one already playing, nothing is started and the popup just closes.
						if( (Global.videoTag != null) && (videoTag != null) ) {
							if( !Global.videoTag.equals( videoTag ) ) {
								if(Global.videoActivity != null) {
									// Closes the player showing the other program before the
									// booked one is launched.
									Global.videoActivity.finish();
								}
								Intent intent = new Intent( BookingPopup.this, VideoActivity.class );
								
								NotificationManager mManager;
								// "notification" is the value of Context.NOTIFICATION_SERVICE.
								mManager = (NotificationManager)getBaseContext().getSystemService("notification");
								
								int notiID = 0;
								
								// The commute tag selects the commute stream and
								// Global.commute_cast_noti_id; every other tag takes the else
								// branch with the live stream and Global.general_cast_noti_id.
								if( videoTag.equals( getString( R.string.commut ) ) ) {
									
									try {
										
										// Splits the release on dots, so "4.3" and "2.3.6" select
										// the RTSP URL while "4.4" and "5.0" select the HLS
										// playlist. A dotless "4" throws
										// ArrayIndexOutOfBoundsException and a non-numeric major
										// part throws NumberFormatException, and both reach the
										// HLS fallback.
										String[] version = Build.VERSION.RELEASE.toString().split("\\.");
								        /*
								        對於所有版本：
								        MAJOR.MINOR.MICRO （主版本號，副版本號，微
								        對於“4.1”：
								        MAJOR ＝ 4 //主版本
								        MINOR ＝ 1 //副版本
								        */ 
								        if ((version[0].equals("4") && version[1].equals("3")) || (Integer.parseInt(version[0]) <=3)) {
								        	//4.3或以下
								        	//rtsp 
								        	intent.putExtra( "url", "rtsp://stream.example/morninglive/morninglive" );
								        } else {
								        	//4.3以上
								        	//http
								        	intent.putExtra( "url", "http://stream.example/morninglive/morninglive/playlist.m3u8" );
								        }
					
									} catch (NumberFormatException e) {
										// All three handlers log and fall back to the HLS
										// playlist; NumberFormatException extends
										// IllegalArgumentException, so its clause has to come
										// first to compile.
										Log.e("error", android.util.Log.getStackTraceString(e));
										intent.putExtra( "url", "http://stream.example/morninglive/morninglive/playlist.m3u8" );
									} catch (IllegalArgumentException e) {
										Log.e("error", android.util.Log.getStackTraceString(e));
										intent.putExtra( "url", "http://stream.example/morninglive/morninglive/playlist.m3u8" );
									} catch (Exception e) {
										Log.e("error", android.util.Log.getStackTraceString(e));
										intent.putExtra( "url", "http://stream.example/morninglive/morninglive/playlist.m3u8" );
									}
									notiID = Global.commute_cast_noti_id;
								} else {

									try {
										
										String[] version = Build.VERSION.RELEASE.toString().split("\\.");
								        /*
								        對於所有版本：
								        MAJOR.MINOR.MICRO （主版本號，副版本號，微
								        對於“4.1”：
								        MAJOR ＝ 4 //主版本
								        MINOR ＝ 1 //副版本
								        */ 
								        if ((version[0].equals("4") && version[1].equals("3")) || (Integer.parseInt(version[0]) <=3)) {
								        	//4.3或以下
								        	//rtsp 
								        	intent.putExtra( "url", "rtsp://stream.example/live/real" );
								        } else {
								        	//4.3以上
								        	//http
								        	intent.putExtra( "url", "http://stream.example/live/real/playlist.m3u8" );
								        }
					
									} catch (NumberFormatException e) {
										Log.e("error", android.util.Log.getStackTraceString(e));
										intent.putExtra( "url", "http://stream.example/live/real/playlist.m3u8" );
									} catch (IllegalArgumentException e) {
										Log.e("error", android.util.Log.getStackTraceString(e));
										intent.putExtra( "url", "http://stream.example/live/real/playlist.m3u8" );
									} catch (Exception e) {
										Log.e("error", android.util.Log.getStackTraceString(e));
										intent.putExtra( "url", "http://stream.example/live/real/playlist.m3u8" );
									}
									notiID = Global.general_cast_noti_id;
								}
								
								// VideoActivity gets type 1 plus the time, tag and alarm id this
								// popup received.
								intent.putExtra( "type", 1 );
								intent.putExtra( "time", playTime );
								intent.putExtra( "videoTag", videoTag );
								intent.putExtra( "alarmId", alarmId );
								
								
								
								startActivity( intent );								
								dialog.dismiss();
								
								// The player is started before this activity finishes, and the
								// booking notification is removed only after that.
								finish();
								mManager.cancel(notiID);
							} else {
								dialog.dismiss();
								finish();
							}
						}
						
					}
					
				})
				.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
					
				})
				.create();
		
		// Commute bookings get ic_launcher and every other tag gets ic_launcher1.
		if(videoTag.equals(getString(R.string.commut))){
			mAlertDialog.setIcon(R.drawable.ic_launcher );
		}else{
			mAlertDialog.setIcon(R.drawable.ic_launcher1 );
		}
		
		mAlertDialog.show();
		
	}
	
	/**
	 * On any message, closes the dialog if it is open and finishes the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			if( mAlertDialog.isShowing() ) {
				mAlertDialog.dismiss();
			}
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		// Drops pending what-0 messages so mHandler cannot act on a destroyed activity, then
		// closes the dialog so its window does not outlive the activity.
		mHandler.removeMessages( 0 );
		if( mAlertDialog.isShowing() ) {
			mAlertDialog.dismiss();
		}
		super.onDestroy();
	}
	
}
