/*
 * Receives two kinds of broadcast and acts on the booking alarms kept in the broadbook table. On
 * boot it reads each distinct HHMM alarm id and registers a daily repeating wake-up alarm 10
 * seconds before that time. Any other action is treated as such an alarm firing. It finds the
 * alarm id and loads that id's weekdays, play time and active flag. If the booking is active,
 * today is a booked weekday and the date is not in a skip list, it posts a notification and may
 * launch a popup. Both carry the stream URL, play time and alarm id. The fields hold state for a
 * single onReceive call.
 */
package com.vallevel.android.extv.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.vellanix.android.sql.BookMarkDBHelper;
import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.extv.VideoActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 예약알람의 BroadcastReceiver
 * 
 */
public class BookingIntentReceiver extends BroadcastReceiver {

	private SQLiteDatabase database;
	private BookMarkDBHelper dbHelper;
	private int _isActive;
	private String _alarmId;
	/**
	 * Only ever set to true, when a stored weekday matches today; it starts false in a new
	 * instance.
	 */
	private boolean _isDay;
	
	// 방영 시간 기본값 5분
	private int _playTime = 300000;

	@Override
	public void onReceive(Context context, Intent intent) {
		dbHelper = new BookMarkDBHelper(context);
		// The database is read in both branches and closed at the end of each branch's query.
		database = dbHelper.getReadableDatabase();

		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// 저장된 예약 알람을 다시 등록합니다.
			Log.e("부팅시 알람 재등록", "부팅시 알람 재등록합니다.");
			String query = "select distinct alarmid from broadbook";
			Cursor alarmIdCursor = database.rawQuery(query, null);
			while (alarmIdCursor.moveToNext()) {
				String alarmId = alarmIdCursor.getString(0);
				// The alarm id travels as the "time" extra, so the alarm branch can read it back
				// instead of working it out from the clock.
				Intent myIntent = new Intent("com.vellanix.android.BOOKING");
				myIntent.putExtra("time", alarmId);
				// The request code is the id as a number, for example "0745" gives 745, so each
				// booked time keeps its own PendingIntent, and FLAG_UPDATE_CURRENT updates an
				// existing one rather than adding a second.
				PendingIntent pending_intent = PendingIntent.getBroadcast(context, Integer.parseInt(alarmIdCursor.getString(0)), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				Calendar calendar = Calendar.getInstance();

				// The id is HHMM: the first two characters give the hour and the rest the minute,
				// so "0745" gives 7 and 45.
				int int_hour = Integer.parseInt(alarmIdCursor.getString(0).substring(0, 2));
				int int_min = Integer.parseInt(alarmIdCursor.getString(0).substring(2));
				calendar.set(Calendar.HOUR_OF_DAY, int_hour);
				calendar.set(Calendar.MINUTE, int_min);
				calendar.set(Calendar.SECOND, 0);
				// The alarm is set 10 seconds early, so "0745" fires at 07:44:50.
				calendar.add(Calendar.SECOND, -10);

				// A time already past today moves to tomorrow, so the first alarm does not fire at
				// once for a time already gone.
				if (calendar.getTimeInMillis() < System.currentTimeMillis())
					calendar.add(Calendar.DATE, 1);

				Date firstTime = new Date(calendar.getTimeInMillis());
				// INTERVAL_DAY repeats the alarm at the same time every day; weekday and skip-date
				// filtering happens only when it fires.
				am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending_intent);
			}
			alarmIdCursor.close();
			database.close();
		} else {
			Log.e("알람", "알람 수신");
			Calendar _calendar = Calendar.getInstance();
			
			int _genHour = _calendar.get(Calendar.HOUR_OF_DAY);
			String _hour_c = "";
			String _min_c = "";
			
			// Alarms fire 10 seconds early, so the booked time is the current minute plus one; at
			// minute 59 the hour goes up, and 07:59:50 gives "0800".
			if(_calendar.get(Calendar.MINUTE) == 59){
				_genHour++;
			}
			
			// The hour is padded to two digits, so 7 becomes "07".
			if (_genHour < 10) {
				_hour_c += "0";
				_hour_c += Integer.toString(_genHour);
			} else {
				_hour_c = Integer.toString(_genHour);
			}
				
			// Minute 44 gives "45", minute 8 gives "09", and minute 59 gives 60, which is written
			// as "00".
			int _int_minute = _calendar.get(Calendar.MINUTE) + 1;

			if (_int_minute < 10) {
				_min_c += "0";
				_min_c += Integer.toString(_int_minute);
			} else {
				if(_int_minute == 60){
					_min_c = "00";
				} else {
					_min_c = Integer.toString(_int_minute);
				}
			}

			// The id in the extra is used when present; the clock-based id is used only when the
			// extra is missing.
			_alarmId = intent.getStringExtra("time");
			if (_alarmId == null)
				_alarmId = _hour_c + _min_c;

			String queryString = "select day, playtime, isactive from broadbook where alarmid=?";
			Cursor dayCursor = database.rawQuery(queryString, new String[] { _alarmId });
			// One row per booked weekday; playtime and isactive come from the last row read, so
			// all rows for one id are expected to agree.
			int[] sendDay = new int[dayCursor.getCount()];
			int count = 0;
			while (dayCursor.moveToNext()) {
				sendDay[count] = dayCursor.getInt(0);
				_playTime = dayCursor.getInt(1);
				_isActive = dayCursor.getInt(2);
				count++;
			}
			dayCursor.close();
			database.close();

			for (int a = 0; a < sendDay.length; a++) {
				// DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so stored days must use
				// the same numbering to match.
				if (_calendar.get(Calendar.DAY_OF_WEEK) == sendDay[a]) {
					_isDay = true;
				}
			}

			// 공휴일 예외처리
			if (_isActive != 0 && _isDay && !(_calendar.get(Calendar.MONTH) == Calendar.JANUARY && _calendar.get(Calendar.DAY_OF_MONTH) == 1) && !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 1 && _calendar.get(Calendar.DAY_OF_MONTH) == 30)
					&& !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 1 && _calendar.get(Calendar.DAY_OF_MONTH) == 31) && !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 1)
					&& !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 2) && !(_calendar.get(Calendar.MONTH) == Calendar.MARCH && _calendar.get(Calendar.DAY_OF_MONTH) == 1)
					&& !(_calendar.get(Calendar.MONTH) == Calendar.MAY && _calendar.get(Calendar.DAY_OF_MONTH) == 5) && !(_calendar.get(Calendar.MONTH) == Calendar.JUNE && _calendar.get(Calendar.DAY_OF_MONTH) == 6) && !(_calendar.get(Calendar.MONTH) == Calendar.AUGUST && _calendar.get(Calendar.DAY_OF_MONTH) == 15)
					&& !(_calendar.get(Calendar.MONTH) == Calendar.OCTOBER && _calendar.get(Calendar.DAY_OF_MONTH) == 3) && !(_calendar.get(Calendar.MONTH) == Calendar.OCTOBER && _calendar.get(Calendar.DAY_OF_MONTH) == 9) && !(_calendar.get(Calendar.MONTH) == Calendar.DECEMBER && _calendar.get(Calendar.DAY_OF_MONTH) == 25)
					&& !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 8) && !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 9)
					&& !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 18) && !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 19)
					&& !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 20) && !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 5 && _calendar.get(Calendar.DAY_OF_MONTH) == 25)
					&& !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 28) && !(_calendar.get(Calendar.YEAR) == 2016 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 8)
					&& !(_calendar.get(Calendar.YEAR) == 2016 && _calendar.get(Calendar.MONTH) + 1 == 2 && _calendar.get(Calendar.DAY_OF_MONTH) == 9) && !(_calendar.get(Calendar.YEAR) == 2016 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 14)
					&& !(_calendar.get(Calendar.YEAR) == 2016 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 15) && !(_calendar.get(Calendar.YEAR) == 2016 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 16)
					&& !(_calendar.get(Calendar.YEAR) == 2014 && _calendar.get(Calendar.MONTH) + 1 == 6 && _calendar.get(Calendar.DAY_OF_MONTH) == 4) && !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 25)
					&& !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 26) && !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 27)
					&& !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 28) && !(_calendar.get(Calendar.YEAR) == 2015 && _calendar.get(Calendar.MONTH) + 1 == 9 && _calendar.get(Calendar.DAY_OF_MONTH) == 29)) {

				// Reached only when the booking is active, today is a booked weekday and today is
				// not in the skip list. Calendar.MONTH is zero-based. The yearly checks compare
				// MONTH directly, while the year-specific checks add 1 first.
				Log.e("알람", "휴일이 아니라서 알람 실행");
				// Everything from here on runs only for an alarm that passed the weekday and
				// skip-date checks.
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent i = new Intent(context, VideoActivity.class);
				// The stored playtime is replaced here by the seconds from the alarm to 08:00, or to
				// 19:30 from noon on, the HHMM id taken as minutes of the day first. Id "0745" gives
				// 15 minutes, 900, and id "1800" gives 90 minutes, 5400.
				int alarmMinutes = Integer.parseInt(_alarmId) / 100 * 60 + Integer.parseInt(_alarmId) % 100;
				// An id from 08:00 to 11:59 gives zero or fewer seconds, for example "0900" gives
				// -3600.
				if(Integer.parseInt(_alarmId) < 1200) {
					_playTime = (8 * 60 - alarmMinutes) * 60;
				} else {
					_playTime = (19 * 60 + 30 - alarmMinutes) * 60;
				}
				
				try{
					// The version string is split on dots: "4.3.1" and "3.2" get the RTSP URL, and
					// "4.4" or "5" get the HTTP playlist URL.
					String[] currentOSVersion = android.os.Build.VERSION.RELEASE.toString().split("\\.");
				    	if((currentOSVersion[0].equals("4")&&currentOSVersion[1].equals("3")) || Integer.parseInt(currentOSVersion[0]) <= 3){
				    		i.putExtra("url", "rtsp://live-stream.example/morninglive/morninglive");
				    	}else{
				    		i.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				    	}
				}catch (NumberFormatException nfe){
					// On any failure to parse the version, such as a bare "4" with no second part
					// or a non-numeric release, the HTTP playlist URL is used.
					Log.e("error", Log.getStackTraceString(nfe));
					i.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				}catch (IllegalArgumentException iae){
					Log.e("error", Log.getStackTraceString(iae));
					i.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				}catch (Exception e){
					Log.e("error", Log.getStackTraceString(e));
					i.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				}				
				
				// The notification intent gets the same extras as the popup intent below, so the
				// notification and the popup carry identical data.
				i.putExtra("type", 1);
				i.putExtra("time", _playTime);
				i.putExtra("msg", context.getString(R.string.arlam_commut));
				i.putExtra("alarmId", _alarmId);
				i.putExtra("videoTag", context.getString(R.string.commut));

				// FLAG_ONE_SHOT lets the notification's intent be sent only once.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

				Notification noti = createNotification(context);
				noti.setLatestEventInfo(context, context.getString(R.string.broad_reservation), context.getString(R.string.arlam_commut), contentIntent);
				// The notification id is fixed, so a later booking alarm replaces the earlier
				// notification instead of adding another.
				mNM.notify(Global.commute_cast_noti_id, noti);

				Intent in = new Intent(context, BookingPopup.class);
				Intent i2;
				
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// BookingPopup is used while the screen is on, and BookingPopup2 while it is off.
				if(pm.isScreenOn()) {
					i2 = new Intent(context, BookingPopup.class);
				} else {
					i2 = new Intent(context, BookingPopup2.class);
				}
				Calendar c = Calendar.getInstance();
				c.get(Calendar.SECOND);
				
				try{
					String[] currentOSVersion = android.os.Build.VERSION.RELEASE.toString().split("\\.");
				    	if((currentOSVersion[0].equals("4")&&currentOSVersion[1].equals("3")) || Integer.parseInt(currentOSVersion[0]) <= 3){
				    		i2.putExtra("url", "rtsp://live-stream.example/morninglive/morninglive");
				    	}else{
				    		i2.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				    	}
				}catch (NumberFormatException nfe){
					Log.e("error", Log.getStackTraceString(nfe));
					i2.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				}catch (IllegalArgumentException iae){
					Log.e("error", Log.getStackTraceString(iae));
					i2.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				}catch (Exception e){
					Log.e("error", Log.getStackTraceString(e));
					i2.putExtra("url", "http://live-stream.example/morninglive/morninglive/playlist.m3u8");
				}				
				
				i2.putExtra("type", 1);
				i2.putExtra("msg", context.getString(R.string.arlam_commut));
				i2.putExtra("time", _playTime);
				i2.putExtra("alarmId", _alarmId);
				i2.putExtra("videoTag", context.getString(R.string.commut));
				// The popup is started from a receiver context, outside any activity task, so it
				// needs a new task.
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Log.d("json", "예약 알람이 왔습니다. : " + _alarmId);

				// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
				// so the popup gets this alarm's id and play time.
				PendingIntent sender = PendingIntent.getActivity(context, 1, i2, PendingIntent.FLAG_UPDATE_CURRENT);

				try {
					// 현재 비디오가 실행중이지 않다면 PlayIntent를 전달함.
					if (!VideoActivity.isPlay) {
						sender.send();
						// 만일 현재 비디오가 실행중이지만 예약된 생방송이 아닐때 PlayIntent를 전달함.
					} else {
						// While a video plays, the popup opens only if the current tag is set and
						// is not the commute tag; a null tag gives no popup.
						if (Global.videoTag != null && !Global.videoTag.equals(context.getString(R.string.commut))) {
							sender.send();
						}
					}
				} catch (PendingIntent.CanceledException e) {
					Log.e("error", e.getMessage());
				} catch (Exception e) {
					Log.e("error", e.getMessage());
				}
			}
		}
	}

	/**
	 * Builds the alarm's notification: it cancels itself when tapped, shows lights and uses the
	 * commute message as ticker text.
	 */
	private Notification createNotification(Context context) {
		Notification noti = new Notification();
		noti.icon = R.drawable.ic_launcher;
		noti.when = System.currentTimeMillis();
		noti.tickerText = context.getString(R.string.arlam_commut);

		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		noti.defaults |= Notification.DEFAULT_VIBRATE;

		// This assignment replaces the earlier defaults value; DEFAULT_ALL turns on the default
		// sound, vibration and lights.
		noti.defaults = Notification.DEFAULT_ALL;
		noti.ledARGB = Color.WHITE;
		// The white LED blinks 1.5 seconds on and 1.5 seconds off.
		noti.ledOnMS = 1500;
		noti.ledOffMS = 1500;
		return noti;
	}
}
