/*
 * Checks how the app handles push messages for the 365 live broadcast. push sends the GCM receive
 * broadcast with type and scheTime extras, then runs the push service through AppHost until it
 * stops. A start push must post notification 0 and open BookingPopup, whose positive button starts
 * VideoActivity on the live stream. An end push must close a running 365 player through ExitPopup,
 * and otherwise open nothing. Each test calls fresh first, so the application, the dialog shadows
 * and the player start empty.
 */
package com.vallevel.android.extv.push;

import static com.vallevel.android.extv.TvHost.dialogMessage;
import static com.vallevel.android.extv.TvHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.extv.TvHost;
import com.vallevel.android.extv.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BroadcastPushTest {
	/**
	 * The stream the 365 popup must hand to VideoActivity; the tests also start a player on it
	 * directly.
	 */
	private static final String LIVE = "http://stream.example/live/real/playlist.m3u8";

	private static Application fresh() {
		// prepare gives a fresh application; the dialog shadow is reset so dialogMessage and
		// getLatestAlertDialog only see this test's dialogs.
		Application app = AppHost.prepare();
		ShadowAlertDialog.reset();
		TvHost.noPlayer();
		return app;
	}

	/**
	 * The host's part for a push: the GCM message broadcast with the extras the service reads, and the service it
	 * starts run as the system runs it, until it has handled the message and stopped.
	 */
	private static void push(Application app, String type, String scheTime) {
		// The category is the app's package name, which is how a GCM receive broadcast is
		// addressed to one app. The json extra is the URL-encoded form of an empty JSON object.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("type", type).putExtra("scheTime", scheTime).putExtra("json", "%7B%7D"));
		// The broadcast only starts the service; runPushService runs it, so its notification and
		// activity starts exist by the time the assertions run.
		AppHost.runPushService(app);
	}

	private static String now() {
		// The current minute as four digits, the same form as the 0730 used for scheTime and
		// alarmId.
		return new SimpleDateFormat("HHmm").format(new Date());
	}

	@Test
	public void aBroadcastPushNotifiesAndItsPopupPlaysTheLiveBroadcast() {
		Application app = fresh();
		push(app, "start", "0730");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push notification is posted under id 0, and it must be gone after the popup's
		// positive button starts playback.
		assertEquals(app.getString(R.string.arlam365), shadowOf(nm).getNotification(0).tickerText);
		Intent popup = started(BookingPopup.class);
		assertEquals("365", popup.getStringExtra("videoTag"));
		assertEquals("0730", popup.getStringExtra("alarmId"));
		Robolectric.buildActivity(BookingPopup.class, popup).setup();
		assertEquals(app.getString(R.string.arlam365), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent play = started(VideoActivity.class);
		assertEquals(LIVE, play.getStringExtra("url"));
		assertEquals("365", play.getStringExtra("videoTag"));
		assertEquals("0730", play.getStringExtra("alarmId"));
		assertNull(shadowOf(nm).getNotification(0));
	}

	@Test
	public void theEndPushClosesTheRunning365BroadcastAndOtherwiseOpensNothing() {
		Application app = fresh();
		// With no 365 player running, an end push starts no activity.
		push(app, "end", now());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A 365 player whose alarmId is the current minute; the end push sent for that same minute
		// then starts ExitPopup.
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("url", LIVE)
				.putExtra("videoTag", "365").putExtra("alarmId", now()).putExtra("type", 1)).setup().get();
		push(app, "end", now());
		// ExitPopup is built from the intent that was started, and its dialog shows the time-out
		// message.
		ExitPopup exit = Robolectric.buildActivity(ExitPopup.class, started(ExitPopup.class)).setup().get();
		assertEquals(app.getString(R.string.viedo_activity_dialog_time_out), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the exit dialog finishes both the player and the popup.
		assertTrue(player.isFinishing());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void thePopupOfTheBroadcastAlreadyOpenClosesOnOk() {
		Application app = fresh();
		ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, new Intent()
				.putExtra("url", LIVE).putExtra("videoTag", "365").putExtra("alarmId", now()).putExtra("type", 1)).setup();
		// The user has gone to another screen, and the broadcast's start push comes.
		player.pause();
		// The start push arrives for the minute the paused player already carries as its alarmId.
		push(app, "start", now());
		BookingPopup popup = Robolectric.buildActivity(BookingPopup.class, started(BookingPopup.class)).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the popup of a broadcast that is already playing only finishes the popup; the
		// paused player is not finished.
		assertTrue(popup.isFinishing());
		assertFalse(player.get().isFinishing());
	}
}
