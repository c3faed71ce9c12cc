/*
 * Turns incoming GCM push messages into system notifications and popup activities. onMessage picks
 * a path from the "incident" extra: a JSON traffic payload is matched against the local highway
 * database and handed to setTrafficNoti, and any other message goes to broadgenerateNotification
 * as a broadcast-schedule push read from the "type" and "scheTime" extras. The broadcast path
 * splits "end" pushes from schedule pushes. It builds VideoActivity and popup intents whose stream
 * address depends on the Android release string, and reads the static Global.videoTag and
 * VideoActivity.isPlay to decide whether to launch a popup. The static alarmId is written by the
 * schedule branch and lives on across messages.
 */
package com.vallevel.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.extv.VideoActivity;
import com.vallevel.android.extv.push.BookingPopup;
import com.vallevel.android.extv.push.BookingPopup2;
import com.vallevel.android.extv.push.ExitPopup;
import com.vallevel.android.info.HiwaySortEventActivity;
import com.vallevel.android.info.UnexpectedPopupActivity;
import com.vallevel.android.info.UnexpectedPushActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Playback length in milliseconds: 5 * 60 * 1000 = 300000, five minutes. It goes out as the
	 * "time" extra on every VideoActivity and booking-popup intent built here.
	 */
	public static int playTime = 5 * 60 * 1000;
	/**
	 * Static, so it survives from one push to the next. The schedule branch sets it to the decoded
	 * scheTime just before copying it into the "alarmId" extras.
	 */
	private static String alarmId = "";
	public static String mp4FileName = "";
	Context mContext;

	/**
	 * Only logs the registration id; nothing here stores it or sends it anywhere.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("test", "등록ID:" + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("test", "해지ID:" + registrationId);
	}

	/**
	 * Runs for each GCM message. A non-empty "incident" extra selects the traffic path, while a
	 * missing or empty one falls through to the broadcast path in the else branch.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {

		String str = intent.getStringExtra("incident");
		Bundle bundle = intent.getExtras();

		Log.d("Koo", "onMessage str = " + str);

		if (str != null && !str.equals("")) {
			// Dumps every extra for tracing before the payload is parsed.
			for (String key : bundle.keySet()) {
				String value = bundle.get(key).toString();
				Log.d("Koo", "onMessage. " + key + " : " + value);
			}

			try {
				if (str != null && !str.equals("")) {
					JSONObject jsonObject = new JSONObject(str);

					// The returned name is discarded, but the call still throws JSONException when
					// ROAD_NM is absent, so a payload without it posts nothing.
					jsonObject.getString("ROAD_NM");
					String roadId = jsonObject.getString("ROAD_ID");
					// org.json getInt also accepts numeric strings, so "fSeq":"12" and "fSeq":12
					// both yield 12.
					int startSeq = jsonObject.getInt("fSeq");
					int endSeq = jsonObject.getInt("tSeq");
					String type = jsonObject.getString("iTp");

					HighwayInfoDBOpenHandler infoDBOpenHandler = new HighwayInfoDBOpenHandler(
							GCMIntentService.this);
					SQLiteDatabase db = infoDBOpenHandler.getReadableDatabase();

					// Grouping by roadName collapses duplicate rows for a road id, and only the
					// first resulting row is read below.
					String QueryString = "select boundName,roadNo, roadName from express where roadId=? group by roadName;";
					Cursor c = db.rawQuery(QueryString, new String[] { roadId });
					try {
					// An unknown roadId returns without any notification; the finally block still
					// closes the cursor and database because the return is inside the try.
					if (!c.moveToFirst()) {
						return;
					}

					Log.d("Koo", "sql = " + QueryString + ", c = " + c.getCount());

					String roadName = c.getString(c.getColumnIndex("roadName"));
					String roadNumber = c.getString(c.getColumnIndex("roadNo"));
					String roadWay = c.getString(c.getColumnIndex("boundName"));

					setUnexpectedInfo(type);

					// Passes the raw type code, not a label, so receivers see values such as "00"
					// or "03".
					setTrafficNoti(context, roadName, roadId, startSeq,
							endSeq, type, roadNumber, roadWay);
					} finally {
						// The cursor is closed before the database it came from.
						c.close();
						db.close();
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key ends here with only a log entry, and no
				// notification or popup is produced.
				LogManager.getInstance().d("GCMBaseIntentService",
						Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().d("GCMBaseIntentService",
						Log.getStackTraceString(e));
			}
		} else

			broadgenerateNotification(context, "", intent);
	}

	/**
	 * Maps a traffic code to a display label: "99", "00", "03" and "04" each have one. Any other
	 * code, such as "01", yields an empty string, and a null code throws NullPointerException at
	 * the first equals.
	 */
	private String setUnexpectedInfo(String newsCode) {
		String newsType = "";

		if (newsCode.equals("99")) {
			newsType = "돌발(전체)";
		} else if (newsCode.equals("00")) {
			newsType = "사고";
		} else if (newsCode.equals("03")) {
			newsType = "작업";
		} else if (newsCode.equals("04")) {
			newsType = "정체";
		}

		return newsType;
	}

	/**
	 * Only logs the GCM error id; no retry or state change happens here.
	 */
	@Override
	protected void onError(Context context, String errorId) {
		Log.d("test", errorId);
	}

	public GCMIntentService() {
		// GCMBaseIntentService takes sender ids in its constructor, so Define.PROJECT_ID is the
		// sender this service accepts messages for.
		super(Define.PROJECT_ID);
		Log.d("test", "GCM서비스 생성자 실행");
	}

	/**
	 * Posts the incident notification under id 0, so each new incident replaces the previous one.
	 * It then launches UnexpectedPopupActivity right away, without waiting for a tap.
	 */
	private void setTrafficNoti(Context context, String roadName,
			String roadId, int startSeq, int endSeq, String type,
			String roadNumber, String roadWay) {
		// get a NotificationManager, by using a system service

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// create a notification, with types of icon, tag text, and timestamp
		Notification notification = new Notification(
				R.drawable.icon_unexpedcted_noti,
				context.getString(R.string.notification_title),
				System.currentTimeMillis());

		Intent notificationIntent = new Intent(context,
				UnexpectedPushActivity.class);
		// Takes the last character of roadId as a digit. A non-digit there throws
		// NumberFormatException, which onMessage's catch clauses do not cover.
		int lastDigit = Integer.parseInt(roadId.substring(roadId.length() - 1));
		Log.d("ksh", "number?" + lastDigit);

		int reverseLastDigit = 0;
		String reverseRoadIdStr = "";
		// Pairs a road id with its opposite direction by flipping the last digit. "0012" is even,
		// so it gives "0011" with isStart false. "0011" is odd, so it gives "0012" with isStart
		// true. In both cases roadIdS ends up as the even-ending id and roadIdE as the odd one. A
		// last digit of 9 gives prefix + "10", and 0 gives prefix + "-1".
		if (lastDigit % 2 == 0) {
			reverseLastDigit = lastDigit - 1;
			notificationIntent.putExtra("isStart", false);

			String roadIdPrefix = roadId.substring(0, roadId.length() - 1);
			reverseRoadIdStr = roadIdPrefix + Integer.toString(reverseLastDigit);

			notificationIntent.putExtra("roadIdS", roadId);
			notificationIntent.putExtra("roadIdE", reverseRoadIdStr);
		} else {
			reverseLastDigit = lastDigit + 1;
			notificationIntent.putExtra("isStart", true);

			String roadIdPrefix = roadId.substring(0, roadId.length() - 1);
			reverseRoadIdStr = roadIdPrefix + Integer.toString(reverseLastDigit);

			notificationIntent.putExtra("roadIdS", reverseRoadIdStr);
			notificationIntent.putExtra("roadIdE", roadId);
		}
		Log.d("ksh", "roadId?" + roadId + "&reverseRoadIdStr?"
				+ reverseRoadIdStr);

		notificationIntent.putExtra("fSeq", startSeq);
		notificationIntent.putExtra("tSeq", endSeq);
		notificationIntent.putExtra("type", type);
		notificationIntent.putExtra("roadNumber", roadNumber);
		notificationIntent.putExtra("roadWay", roadWay);
		notificationIntent.putExtra("roadName", roadName);
		// CLEAR_TOP with SINGLE_TOP reuses an UnexpectedPushActivity already on top, which then
		// receives the new extras instead of a second instance starting.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later incident overwrites the extras of
		// the pending intent already held by the notification.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context,
				context.getString(R.string.notification_title),
				context.getString(R.string.notification_message1), intent);
		// Plain assignment, so auto-cancel is the only flag set; the notification disappears once
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		nm.notify(0, notification);

		// Carries the incident's own roadId rather than the direction pair, plus the same
		// sequence, type and road fields.
		Intent bIntent = new Intent(context, UnexpectedPopupActivity.class);
		bIntent.putExtra("roadName", roadName);
		bIntent.putExtra("roadId", roadId);
		bIntent.putExtra("fSeq", startSeq);
		bIntent.putExtra("tSeq", endSeq);
		bIntent.putExtra("type", type);
		bIntent.putExtra("roadWay", roadWay);
		bIntent.putExtra("roadNumber", roadNumber);
		// NEW_TASK is needed because this activity is started from a service context, not from an
		// activity.
		bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent sPendingIntent = PendingIntent.getActivity(context, 1,
				bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			// send() fires the pending intent at once, so the popup opens as soon as the push is
			// handled. Any failure is only logged.
			sPendingIntent.send();
			Log.d("GCMBaseIntentService", "PopupDialog");
		} catch (Exception e) {
			LogManager.getInstance().d("GCMBaseIntentService",
					Log.getStackTraceString(e));
		}

	}

	/**
	 * Posts a notification under the fixed id 1234 that opens HiwaySortEventActivity with the road
	 * name, the type as "routeFlag", and the menutab and pushsort flags set. It uses the service's
	 * own context instead of a passed one.
	 */
	private void setNotification(String roadName, String type) {

		// get a NotificationManager, by using a system service

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// create a notification, with types of icon, tag text, and timestamp
		Notification notification = new Notification(R.drawable.icon,
				getString(R.string.notification_title),
				System.currentTimeMillis());

		// Assignment rather than |=, so auto-cancel is the only flag.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;

		Intent intent = new Intent(this, HiwaySortEventActivity.class);

		intent.putExtra("roadName", roadName);
		intent.putExtra("routeFlag", type);
		intent.putExtra("menutab", true);
		intent.putExtra("pushsort", true);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this,
				getString(R.string.notification_title),
				getString(R.string.notification_message1), pendingIntent);
		nm.notify(1234, notification);
	}

	// 푸시 알림 생성
	@SuppressWarnings("deprecation")
	private static Notification createNotification(Context context) {
		// Builds the base notification for broadcast pushes: launcher icon, the arlam365 ticker
		// text, white LED blinking 1500 ms on and 1500 ms off, auto-cancel and all default alerts.
		// Callers must still call setLatestEventInfo with their own pending intent.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher1; // 경고바에 표시될 작은 아이템 아이
		notification.when = System.currentTimeMillis(); // 시간정보
		notification.tickerText = context.getString(R.string.arlam365); // 경고바에
																		// 나타날
																		// 메시지
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.ledARGB = Color.WHITE;
		notification.ledOnMS = 1500;
		notification.ledOffMS = 1500;
		return notification;
	}

	/**
	 * Handles a broadcast push with the same steps as broadgenerateNotification, but logs through
	 * android.util.Log. An "end" type leads to the exit popup, and any other type leads to a
	 * schedule notification plus a booking popup.
	 */
	private static void generateNotification_extv(Context context, Intent intent) {

		String str_type = "";
		String endTime = "";
		try {
			// URLDecoder.decode throws NullPointerException on a missing extra, which the generic
			// catch swallows. With no "type", str_type stays "" and the push takes the schedule
			// branch. With "type" present but no "scheTime", endTime stays "".
			str_type = URLDecoder.decode(intent.getStringExtra("type"), "UTF-8");
			endTime = URLDecoder.decode(intent.getStringExtra("scheTime"),
					"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e("GCMBaseIntentService", Log.getStackTraceString(e1));

		} catch (Exception e) {
			Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
		}
		// An "end" push throws away the sent scheTime and replaces it with the current wall-clock
		// time.
		if (str_type.equals("end")) {
			try {
				{
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
							"HHmm");

					// HHmm gives a four-digit 24-hour time: at 2:05 PM endTime becomes "1405".
					// This value goes into both the "alarmId" and "endtime" extras below.
					endTime = CurTimeFormat.format(date);
				}

				Log.e("",
						"종료푸시는 왔으나 비디오플레이가 켜져있지 않아서 그냥 넘어감...");

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent sIntent = new Intent(context, VideoActivity.class);

				try {
					// Chooses the stream from Build.VERSION.RELEASE. && binds tighter than ||, so
					// "4.3" and any major version up to 3 (for example "2.3.6") get the RTSP
					// address, while "4.4.2" or "5.0" get the HTTP playlist. A bare "5"
					// short-circuits on the first test and never reads os_ver[1]. A bare "4" fails
					// on os_ver[1] and a non-numeric major fails in parseInt, and both fall back
					// to the HTTP playlist through the catch clauses.
					String[] os_ver = Build.VERSION.RELEASE.toString().split(
							"\\.");
					if (os_ver[0].equals("4") && os_ver[1].equals("3")
							|| Integer.parseInt(os_ver[0]) <= 3) {
						sIntent.putExtra("url",
								"rtsp://media.livefeed.example/live/real");
					} else
						sIntent.putExtra("url",
								"http://media.livefeed.example/live/real/playlist.m3u8");
				} catch (NumberFormatException e) {
					Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
				} catch (IllegalArgumentException e) {
					Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
				} catch (Exception e) {
					Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
				}

				sIntent.putExtra("type", 1);
				sIntent.putExtra("time", playTime);
				sIntent.putExtra("alarmId", endTime);
				sIntent.putExtra("videoTag", "365");
				sIntent.putExtra("endtime", endTime);
				// FLAG_ONE_SHOT lets the pending intent be sent only once. Request code 0 is the
				// same one the schedule branch uses for VideoActivity, so the two share a single
				// pending intent whose extras get replaced.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, sIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_ONE_SHOT);

				Notification notification = createNotification(context);
				notification.setLatestEventInfo(
						context,
						context.getString(R.string.broad_reservation),
						context.getString(R.string.arlam365), pendingIntent);

				// videoTag 저장하는게 null이 아니면 지금 365 방송을 보고 있는 것이다.

				if (Global.videoTag != null) {
					Log.e("",
							"종료푸시 도착 팝업을 띄워줌... : "
									+ Global.videoTag);
					// The exit popup opens only while Global.videoTag is "365", the same tag every
					// video intent in this class carries as "videoTag". A null tag skips it.
					if (Global.videoTag.equals("365")) {

						// 종료푸시 받았을때
						Intent bIntent = new Intent(context, ExitPopup.class);

						// Request code 1 with FLAG_UPDATE_CURRENT; the popup opens immediately
						// through send() and failures are only logged.
						PendingIntent activity = PendingIntent.getActivity(
								context, 1, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						try {
							activity.send();
						} catch (PendingIntent.CanceledException e) {
							Log.e("GCMBaseIntentService",
									Log.getStackTraceString(e));
						} catch (Exception e) {
							Log.e("GCMBaseIntentService",
									Log.getStackTraceString(e));
						}
					}
				}
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
		} else

		{
			{
				long now = System.currentTimeMillis();
				Date date = new Date(now);
				SimpleDateFormat CurTimeFormat = new SimpleDateFormat("HHmm");

				// For a schedule push, alarmId takes the decoded scheTime, for example "0930".
				// Because the field is static, that value stays until the next schedule push.
				alarmId = endTime;

				Log.e("alarmId", "alarmId : " + alarmId);
				Log.e("json", "alarmId : " + alarmId);
			}

			try {
				// The "json" extra is decoded only to be logged. If it is missing, the resulting
				// exception is caught and processing continues.
				String json = URLDecoder.decode(intent.getStringExtra("json"),
						"UTF-8");
				Log.d("json", "푸시 알람이 왔습니다. : " + json);

			} catch (UnsupportedEncodingException e) {
				Log.e("error", e.getMessage());
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent sIntent = null;

			sIntent = new Intent(context, VideoActivity.class);

			// Same release-string rule as above. Here the catch clauses name NullPointerException
			// and android.net.ParseException before the generic one, and all of them fall back to
			// the HTTP playlist.
			try {
				String[] os_ver = Build.VERSION.RELEASE.toString()
						.split("\\.");
				if (os_ver[0].equals("4") && os_ver[1].equals("3")
						|| Integer.parseInt(os_ver[0]) <= 3) {
					sIntent.putExtra("url",
							"rtsp://media.livefeed.example/live/real");
				} else
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (NullPointerException e) {
				sIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
				Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
			} catch (ParseException e) {
				sIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
				Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
			} catch (Exception e) {
				sIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
				Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
			}
			sIntent.putExtra("type", 1);
			sIntent.putExtra("time", playTime);
			// Unlike the end branch, the schedule intents also carry the arlam365 text as "msg"
			// and use alarmId instead of the current time.
			sIntent.putExtra("msg", context.getString(R.string.arlam365));
			sIntent.putExtra("alarmId", alarmId);
			sIntent.putExtra("videoTag", "365");
			sIntent.putExtra("endtime", endTime);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					sIntent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_ONE_SHOT);

			Notification notification = createNotification(context);

			notification.setLatestEventInfo(context,
					context.getString(R.string.broad_reservation),
					context.getString(R.string.arlam365), pendingIntent);

			// Posting under Global.general_cast_noti_id makes each new schedule push replace the
			// previous broadcast notification.
			notificationManager.notify(Global.general_cast_noti_id,
					notification);
			Intent bIntent = new Intent(context, BookingPopup.class);

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			// BookingPopup is used while the screen is on, and BookingPopup2 when it is off.
			if (pm.isScreenOn()) {
				bIntent = new Intent(context, BookingPopup.class);
			} else {
				bIntent = new Intent(context, BookingPopup2.class);
			}

			Calendar oCalendar = Calendar.getInstance();
			oCalendar.get(Calendar.SECOND);

			try {
				String[] os_ver = Build.VERSION.RELEASE.toString()
						.split("\\.");
				if (os_ver[0].equals("4") && os_ver[1].equals("3")
						|| Integer.parseInt(os_ver[0]) <= 3) {
					bIntent.putExtra("url",
							"rtsp://media.livefeed.example/live/real");
				} else
					bIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (NumberFormatException e) {
				Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
				bIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (IllegalArgumentException e) {
				Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
				bIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (Exception e) {
				Log.e("GCMBaseIntentService", Log.getStackTraceString(e));
				bIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
			}

			bIntent.putExtra("type", 1);
			bIntent.putExtra("msg", context.getString(R.string.arlam365));
			bIntent.putExtra("time", playTime);
			bIntent.putExtra("alarmId", alarmId);
			bIntent.putExtra("videoTag", "365");
			bIntent.putExtra("endtime", endTime);

			// Request code 1 with FLAG_UPDATE_CURRENT, so each schedule push refreshes the popup's
			// extras before it is sent.
			PendingIntent sPendingIntent = PendingIntent.getActivity(context,
					1, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {

				// The booking popup opens when no video is playing, or when one is playing whose
				// Global.videoTag is non-null and not "365". When "365" is already playing, or
				// something plays with a null tag, only the notification remains.
				if (VideoActivity.isPlay == false) {
					sPendingIntent.send();
				} else {

					if (Global.videoTag != null) {
						if (!Global.videoTag.equals("365")) {
							sPendingIntent.send();
						}
					}
				}
			} catch (PendingIntent.CanceledException e) {
				Log.e("error", e.getMessage());
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}

		}
	}

	/**
	 * The broadcast path onMessage takes when there is no incident payload. It follows the same
	 * branches and rules as generateNotification_extv but logs through LogManager, and the "end"
	 * branch builds its notification with createNotificationbroad.
	 */
	private static void broadgenerateNotification(Context context,
			String message, Intent intent) {

		Log.d("Koo", "broadgenerateNotification");

		String str_type = "";
		String endTime = "";
		try {
			// A missing "type" extra leaves str_type as "", so the push is handled as a schedule
			// push rather than an end push.
			str_type = URLDecoder.decode(intent.getStringExtra("type"), "UTF-8");
			endTime = URLDecoder.decode(intent.getStringExtra("scheTime"),
					"UTF-8");
		} catch (UnsupportedEncodingException e1) {

			LogManager.getInstance().e("GCMBaseIntentService",
					Log.getStackTraceString(e1));

		} catch (Exception e) {
			LogManager.getInstance().e("GCMBaseIntentService",
					Log.getStackTraceString(e));
		}

		Log.d("Koo", "type = " + str_type + ", time = " + endTime);
		if (str_type.equals("end")) {
			try {
				{
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
							"HHmm");

					// As above, an end push overwrites endTime with the current HHmm time, e.g.
					// "1405" at 2:05 PM.
					endTime = CurTimeFormat.format(date);
				}

				LogManager
						.getInstance()
						.e("",
								"종료푸시는 왔으나 비디오플레이가 켜져있지 않아서 그냥 넘어감...");

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent sIntent = new Intent(context, VideoActivity.class);

				try {
					// Same stream choice as the other method: "4.3" or a major version of 3 or
					// below gets RTSP, everything else gets the HTTP playlist, and parsing
					// failures fall back to HTTP.
					String[] os_ver = Build.VERSION.RELEASE.toString().split(
							"\\.");
					if (os_ver[0].equals("4") && os_ver[1].equals("3")
							|| Integer.parseInt(os_ver[0]) <= 3) {
						sIntent.putExtra("url",
								"rtsp://media.livefeed.example/live/real");
					} else
						sIntent.putExtra("url",
								"http://media.livefeed.example/live/real/playlist.m3u8");
				} catch (NumberFormatException e) {
					LogManager.getInstance().e("GCMBaseIntentService",
							Log.getStackTraceString(e));
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
				} catch (IllegalArgumentException e) {
					LogManager.getInstance().e("GCMBaseIntentService",
							Log.getStackTraceString(e));
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
				} catch (Exception e) {
					LogManager.getInstance().e("GCMBaseIntentService",
							Log.getStackTraceString(e));
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
				}

				sIntent.putExtra("type", 1);
				sIntent.putExtra("time", playTime);
				// In the end branch, alarmId and endtime both carry the current time instead of
				// the static alarmId field.
				sIntent.putExtra("alarmId", endTime);
				sIntent.putExtra("videoTag", "365");
				sIntent.putExtra("endtime", endTime);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, sIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_ONE_SHOT);

				Notification notification = createNotificationbroad(context);
				notification.setLatestEventInfo(
						context,
						context.getString(R.string.broad_reservation),
						context.getString(R.string.arlam365), pendingIntent);

				// videoTag 저장하는게 null이 아니면 지금 365 방송을 보고 있는 것이다.

				if (Global.videoTag != null) {
					LogManager
							.getInstance()
							.e("",
									"종료푸시 도착 팝업을 띄워줌... : "
											+ Global.videoTag);
					// The exit popup is shown only while a "365" video is tagged as playing in
					// Global.videoTag.
					if (Global.videoTag.equals("365")) {

						// 종료푸시 받았을때
						Intent bIntent = new Intent(context, ExitPopup.class);

						PendingIntent activity = PendingIntent.getActivity(
								context, 1, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						try {
							activity.send();
						} catch (PendingIntent.CanceledException e) {
							LogManager.getInstance().e("GCMBaseIntentService",
									Log.getStackTraceString(e));
						} catch (Exception e) {
							LogManager.getInstance().e("GCMBaseIntentService",
									Log.getStackTraceString(e));
						}
					}
				}
			} catch (Exception e) {
				LogManager.getInstance().e("error", e.getMessage());
			}
		} else

		{
			{
				long now = System.currentTimeMillis();
				Date date = new Date(now);
				SimpleDateFormat CurTimeFormat = new SimpleDateFormat("HHmm");

				// Stores the scheduled time in the static field shared with
				// generateNotification_extv, so whichever method ran last determines its value.
				alarmId = endTime;

				Log.e("alarmId", "alarmId : " + alarmId);
				LogManager.getInstance().e("json", "alarmId : " + alarmId);
			}

			try {
				// The decoded "json" extra is only logged; a missing extra is caught and ignored.
				String json = URLDecoder.decode(intent.getStringExtra("json"),
						"UTF-8");
				LogManager.getInstance().d("json",
						"푸시 알람이 왔습니다. : " + json);

			} catch (UnsupportedEncodingException e) {
				LogManager.getInstance().e("error", e.getMessage());
			} catch (Exception e) {
				LogManager.getInstance().e("error", e.getMessage());
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent sIntent = null;

			sIntent = new Intent(context, VideoActivity.class);

			// Same version-based selection, with the HTTP playlist used as the fallback on any
			// exception.
			try {
				String[] os_ver = Build.VERSION.RELEASE.toString()
						.split("\\.");
				if (os_ver[0].equals("4") && os_ver[1].equals("3")
						|| Integer.parseInt(os_ver[0]) <= 3) {
					sIntent.putExtra("url",
							"rtsp://media.livefeed.example/live/real");
				} else
					sIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (NullPointerException e) {
				sIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
				LogManager.getInstance().e("GCMBaseIntentService",
						Log.getStackTraceString(e));
			} catch (ParseException e) {
				sIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
				LogManager.getInstance().e("GCMBaseIntentService",
						Log.getStackTraceString(e));
			} catch (Exception e) {
				sIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
				LogManager.getInstance().e("GCMBaseIntentService",
						Log.getStackTraceString(e));
			}
			sIntent.putExtra("type", 1);
			sIntent.putExtra("time", playTime);
			sIntent.putExtra("msg", context.getString(R.string.arlam365));
			sIntent.putExtra("alarmId", alarmId);
			sIntent.putExtra("videoTag", "365");
			sIntent.putExtra("endtime", endTime);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					sIntent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_ONE_SHOT);

			Notification notification = createNotification(context);

			notification.setLatestEventInfo(context,
					context.getString(R.string.broad_reservation),
					context.getString(R.string.arlam365), pendingIntent);

			// The same notification id as generateNotification_extv, so broadcast notifications
			// from either method replace one another.
			notificationManager.notify(Global.general_cast_noti_id,
					notification);
			Intent bIntent = new Intent(context, BookingPopup.class);

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			// The screen state picks between the two booking popups, BookingPopup when on and
			// BookingPopup2 when off.
			if (pm.isScreenOn()) {
				bIntent = new Intent(context, BookingPopup.class);
			} else {
				bIntent = new Intent(context, BookingPopup2.class);
			}

			Calendar oCalendar = Calendar.getInstance();
			oCalendar.get(Calendar.SECOND);

			try {
				String[] os_ver = Build.VERSION.RELEASE.toString()
						.split("\\.");
				if (os_ver[0].equals("4") && os_ver[1].equals("3")
						|| Integer.parseInt(os_ver[0]) <= 3) {
					bIntent.putExtra("url",
							"rtsp://media.livefeed.example/live/real");
				} else
					bIntent.putExtra("url",
							"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (NumberFormatException e) {
				LogManager.getInstance().e("GCMBaseIntentService",
						Log.getStackTraceString(e));
				bIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (IllegalArgumentException e) {
				LogManager.getInstance().e("GCMBaseIntentService",
						Log.getStackTraceString(e));
				bIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
			} catch (Exception e) {
				LogManager.getInstance().e("GCMBaseIntentService",
						Log.getStackTraceString(e));
				bIntent.putExtra("url",
						"http://media.livefeed.example/live/real/playlist.m3u8");
			}

			bIntent.putExtra("type", 1);
			bIntent.putExtra("msg", context.getString(R.string.arlam365));
			bIntent.putExtra("time", playTime);
			bIntent.putExtra("alarmId", alarmId);
			bIntent.putExtra("videoTag", "365");
			bIntent.putExtra("endtime", endTime);

			PendingIntent sPendingIntent = PendingIntent.getActivity(context,
					1, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {

				// Same launch rule: no popup while a "365" video plays or while the tag is null
				// during playback.
				if (VideoActivity.isPlay == false) {
					sPendingIntent.send();
				} else {

					if (Global.videoTag != null) {
						if (!Global.videoTag.equals("365")) {
							sPendingIntent.send();
						}
					}
				}
			} catch (PendingIntent.CanceledException e) {
				LogManager.getInstance().e("error", e.getMessage());
			} catch (Exception e) {
				LogManager.getInstance().e("error", e.getMessage());
			}

		}
	}

	// 푸시 알림 생성
	@SuppressWarnings("deprecation")
	private static Notification createNotificationbroad(Context context) {
		// Builds a notification with exactly the same icon, ticker, LED, flag and default settings
		// as createNotification. The caller attaches the content and pending intent.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher1; // 경고바에 표시될 작은 아이템 아이
		notification.when = System.currentTimeMillis(); // 시간정보
		notification.tickerText = context.getString(R.string.arlam365); // 경고바에
																		// 나타날
																		// 메시지
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.ledARGB = Color.WHITE;
		notification.ledOnMS = 1500;
		notification.ledOffMS = 1500;
		return notification;
	}

}
