/*
 * Runs the commute booking alarms end to end under Robolectric. Bookings are made through the
 * commute list using the ReservationCommutTest helpers, and the daily alarms they create are read
 * from the shadow AlarmManager. An alarm is fired by sending its PendingIntent and idling the main
 * looper. The tests then check the notification, which popup activity starts, and what the popup
 * hands on to VideoActivity. workingDay pins the default time zone to one where today is not a
 * listed holiday, and restoreZone puts the old zone back after each test. The boot test and the
 * direct broadcast test reach the receiver without the alarm shadows.
 */
package com.vallevel.android.extv.push;

import static com.vallevel.android.extv.TvHost.dialogMessage;
import static com.vallevel.android.extv.TvHost.started;
import static com.vallevel.android.extv.reservation.ReservationCommutTest.alarms;
import static com.vallevel.android.extv.reservation.ReservationCommutTest.book;
import static com.vallevel.android.extv.reservation.ReservationCommutTest.commuteList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.extv.TvHost;
import com.vallevel.android.extv.VideoActivity;
import com.vallevel.android.extv.reservation.ReservationCommutActivity;
import com.vellanix.android.sql.BookMarkDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BookingAlarmTest {
	/** The days the receiver skips every year (month-day). */
	private static final List<String> HOLIDAYS = List.of("01-01", "03-01", "05-05", "06-06", "08-15", "10-03", "10-09",
			"12-25");
	/**
	 * Captured when the test instance is built, before workingDay changes the default, so
	 * restoreZone can hand later tests the zone they started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private ActivityController<ReservationCommutActivity> list;

	/**
	 * The phone's time zone is one where today is not one of the receiver's holidays (the zones 26 hours apart never
	 * share a date, and no two of those holidays are one or two days apart), so that a booked day is a day it plays.
	 */
	@Before
	public void workingDay() {
		// The first zone whose current date is not in HOLIDAYS becomes the default. Etc/GMT-14 is
		// UTC+14 and Etc/GMT+12 is UTC-12, so they are 26 hours apart. If all three dates are
		// holidays, the loop ends without a break and the default zone is left as it was.
		for (String id : new String[] { "Asia/Seoul", "Etc/GMT-14", "Etc/GMT+12" }) {
			Calendar today = Calendar.getInstance(TimeZone.getTimeZone(id));
			// Calendar.MONTH counts from zero, hence the +1: January 1 formats as 01-01.
			if (!HOLIDAYS.contains(String.format("%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)))) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				break;
			}
		}
		// The app and the commute list are prepared only after the zone is chosen, so both see the
		// pinned zone from the start.
		app = AppHost.prepare();
		ShadowAlertDialog.reset();
		TvHost.noPlayer();
		list = commuteList();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Reads the default zone that workingDay set, so Saturday and Sunday are judged in that zone.
	 */
	private static boolean weekend() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	/** Books today's kind of broadcast (weekdays: the evening one, weekends: the weekend one) on every day shown. */
	private void bookToday(boolean today) {
		// When weekend() equals the argument, row 2 of the picker is booked on button9 and
		// button10; otherwise row 1 is booked on button4 to button8. For example, on a Tuesday
		// bookToday(true) takes the else branch and bookToday(false) books row 2.
		if (weekend() == today) {
			book(list, 2, R.id.button9, R.id.button10);
		} else {
			book(list, 1, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8);
		}
	}

	/** The host's part when an alarm is due: its PendingIntent is sent. */
	private void fire(String time) throws Exception {
		// getNextStartedActivity removes each activity it returns, so the empty loop drains
		// earlier starts. The started(...) checks that follow then see only what the alarm opened.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the booking screens opened before
		}
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Every scheduled alarm whose saved intent carries this time extra is sent, so alarms that
		// share a time all fire together.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (time.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("time"))) {
				alarm.operation.send();
			}
		}
		// The broadcasts and activity starts queued by send() run only when the main looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void onABookedDayTheAlarmNotifiesAndItsPopupPlaysTheLiveBroadcast() throws Exception {
		bookToday(true);
		// Bookings of one broadcaster on several days share one daily alarm per start time, so the
		// first alarm is the one just booked.
		String time = alarms().get(0);
		fire(time);

		// The booking alarm posts its notification under id 1, unlike the push's id 0. Once the
		// popup's positive button starts playback, that notification must be gone.
		assertEquals(app.getString(R.string.arlam_commut), shadowOf(notifications()).getNotification(1).tickerText);
		Intent popup = started(BookingPopup.class);
		assertEquals(time, popup.getStringExtra("alarmId"));
		assertEquals("출퇴근", popup.getStringExtra("videoTag"));
		// The popup is built from the intent that was actually started, so it reads the same
		// alarmId and videoTag extras.
		Robolectric.buildActivity(BookingPopup.class, popup).setup();
		assertEquals(app.getString(R.string.arlam_commut), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent play = started(VideoActivity.class);
		assertEquals("http://stream.example/morninglive/morninglive/playlist.m3u8", play.getStringExtra("url"));
		assertEquals("출퇴근", play.getStringExtra("videoTag"));
		assertEquals(time, play.getStringExtra("alarmId"));
		assertNull(shadowOf(notifications()).getNotification(1));
	}

	@Test
	public void withTheScreenOffTheLockScreenPopupOpensAndOnADayNotBookedNothing() throws Exception {
		bookToday(true);
		String booked = alarms().get(0);
		bookToday(false);
		// Both kinds are booked, so two times exist; whichever of the first two alarms is not the
		// booked one belongs to the kind that is not booked for today.
		String other = alarms().get(0).equals(booked) ? alarms().get(1) : alarms().get(0);

		// The alarm of a kind that is not booked for today's day must start nothing and post
		// nothing.
		fire(other);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(notifications()).getNotification(1));

		// When the screen is reported as non-interactive, the booked alarm opens BookingPopup2
		// rather than BookingPopup, and it still notifies.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		fire(booked);
		assertEquals(booked, started(BookingPopup2.class).getStringExtra("alarmId"));
		assertNotNull(shadowOf(notifications()).getNotification(1));
	}

	@Test
	public void afterABootTheBookingsAlarmsAreSetAgain() {
		bookToday(true);
		String time = alarms().get(0);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// A restart of the phone drops its alarms.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			am.cancel(alarm.operation);
		}
		// The alarm list must be empty here, so the final equality shows that the boot broadcast
		// re-created exactly the one alarm, at the same time.
		assertEquals(List.of(), alarms());

		// The receiver rebuilds the alarms from the bookings kept in the broadbook table.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(time), alarms());
	}

	@Test
	public void aMorningAlarmsBroadcastPlaysUntilEightOClock() throws Exception {
		// a booking of today's weekday whose alarm is at 07:45, as the booking screen keeps it
		new BookMarkDBHelper(app).getWritableDatabase().execSQL("insert into broadbook(brdcd, roadname, time, day, before, "
				+ "alarmid, isactive, playtime) values(?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { "L01", "아침 출근길 교통방송",
						"07:45", Calendar.getInstance().get(Calendar.DAY_OF_WEEK), 0, "0745", 1, 30 });
		// The row is written straight into broadbook, so no alarm was scheduled for it. The test
		// sends the alarm's broadcast itself below, with the row's alarmid as the time extra. The
		// day column uses today's DAY_OF_WEEK in the pinned zone, so the row counts as booked
		// today.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the booking screens opened before
		}
		app.sendBroadcast(new Intent("com.vellanix.android.BOOKING").putExtra("time", "0745"));
		shadowOf(Looper.getMainLooper()).idle();

		// For an alarm at 07:45, the popup's play time is 15 * 60 = 900 seconds, the span up to
		// 08:00, rather than the row's playtime of 30.
		assertEquals(15 * 60, started(BookingPopup.class).getIntExtra("time", 0));
	}
}
