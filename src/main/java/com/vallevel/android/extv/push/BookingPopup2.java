/*
 * Shows the same booking confirmation dialog as BookingPopup, fed by the "msg", "time", "videoTag"
 * and "alarmId" extras. It also inflates booking_popup and sets window flags so the popup can show
 * on a locked, sleeping device. Confirming a tag that differs from Global.videoTag finishes
 * Global.videoActivity and launches VideoActivity with a URL chosen by tag and OS version. It then
 * cancels that tag's notification and finishes; otherwise the popup only closes.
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
import android.view.WindowManager.LayoutParams;

import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.extv.VideoActivity;

public class BookingPopup2 extends Activity {
	
	private AlertDialog mAlertDialog;
	/**
	 * Booked program tag, matched against Global.videoTag to decide on a switch and against
	 * R.string.commut to pick stream, icon and notification id.
	 */
	private String videoTag = "";
	private int playTime;
	private String alarmId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is shown over this inflated layout rather than over an empty window.
		setContentView(R.layout.booking_popup);
		
		// FLAG_SHOW_WHEN_LOCKED lets the popup appear above the lock screen, and
		// FLAG_TURN_SCREEN_ON wakes the display when it is shown.
		getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| LayoutParams.FLAG_TURN_SCREEN_ON);
		
		String msg = getIntent().getStringExtra( "msg" );
		// Missing "time" gives 0, which is forwarded as is to the player.
		playTime = getIntent().getIntExtra("time", 0);
		videoTag = getIntent().getStringExtra("videoTag");
		alarmId = getIntent().getStringExtra("alarmId");
		Log.e( "", "BookingPopup : videoTag : " + videoTag);
		
		mAlertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
				.setMessage( msg )
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Acts only when both tags are non-null and differ. If the booked tag is
						// already playing, the button starts nothing and the popup closes.
						if( (Global.videoTag != null) && (videoTag != null) ) {
							if( !Global.videoTag.equals( videoTag ) ) {
								if(Global.videoActivity != null) {
									// The player showing another program is closed before the
									// booked one starts.
									Global.videoActivity.finish();
								}
								// The intent is built on the base context; it still starts through
								// this activity's startActivity below.
								Intent intent = new Intent( getBaseContext(), VideoActivity.class );
								
								NotificationManager mManager;
								mManager = (NotificationManager)getBaseContext().getSystemService("notification");
								
								int notiID = 0;
								
								// Commute tag takes the commute stream and
								// Global.commute_cast_noti_id; any other tag takes the live stream
								// and Global.general_cast_noti_id.
								if( videoTag.equals( getString( R.string.commut ) ) ) {
									
									try {
										
										// Release "4.3" or any major version up to 3, such as
										// "2.3.6", selects RTSP; "4.4" or "6.0" selects the HLS
										// playlist. A dotless "4" or a non-numeric major part
										// throws, and the catch clauses fall back to HLS.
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
										// Each clause logs the trace and uses the HLS playlist;
										// NumberFormatException must precede its superclass
										// IllegalArgumentException for the code to compile.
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
								
								// Forwards type 1 and this popup's time, tag and alarm id to the
								// player.
								intent.putExtra( "type", 1 );
								intent.putExtra( "time", playTime );
								intent.putExtra( "videoTag", videoTag );
								intent.putExtra( "alarmId", alarmId );
								
								
								
								// Launch first, then dismiss and finish, and clear the booking
								// notification last.
								startActivity( intent );								
								dialog.dismiss();
								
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
		
		// ic_launcher marks commute bookings; all other tags use ic_launcher1.
		if(videoTag.equals(getString(R.string.commut))){
			mAlertDialog.setIcon(R.drawable.ic_launcher );
		}else{
			mAlertDialog.setIcon(R.drawable.ic_launcher1 );
		}
		
		mAlertDialog.show();
		
	}
	
	/**
	 * Any message closes an open dialog and finishes the activity.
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
		// Cleanup runs after super.onDestroy here: what-0 messages are removed, and a dialog that
		// is still showing is dismissed so its window is not leaked.
		super.onDestroy();
		mHandler.removeMessages( 0 );
		if( mAlertDialog.isShowing() ) {
			mAlertDialog.dismiss();
		}
	}
	
}
