/*
 * Tests the commute bookings. They are kept on the device in the broadbook table and backed by one
 * daily AlarmManager alarm per start time. Adding goes through the list, the add screen, and the
 * broadcaster picker started for result. pick feeds the picker's result back, loaded waits for the
 * spinner reload, and save confirms. rows and alarms then read the table and the shadow alarms as
 * strings to compare. book, commuteList and alarms are public so BookingAlarmTest makes bookings
 * and reads alarms the same way. Bookings are also logged to TvServer's commute history.
 */
package com.vallevel.android.extv.reservation;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.extv.TvHost.color;
import static com.vallevel.android.extv.TvHost.dialogMessage;
import static com.vallevel.android.extv.TvHost.started;
import static com.vallevel.android.extv.TvHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vellanix.android.sql.BookMarkDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.TvServer;

@RunWith(RobolectricTestRunner.class)
public class ReservationCommutTest {

	/** The commute bookings list as the 365 list's commute tab opens it, once loaded. */
	public static ActivityController<ReservationCommutActivity> commuteList() {
		ActivityController<ReservationCommutActivity> list = Robolectric.buildActivity(ReservationCommutActivity.class)
				.setup();
		// Waits until the bar is not visible and the list has an adapter, so callers can read rows
		// and click at once.
		idleUntil(() -> list.get().findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE
				&& ((ListView) list.get().findViewById(R.id.listView1)).getAdapter() != null);
		return list;
	}

	/** The add screen opened with this intent, its broadcaster picker answered with the row picked, once loaded. */
	static ReservationCommutAddActivity addWithPick(Intent intent, int pick, int shown) {
		ReservationCommutAddActivity add = Robolectric.buildActivity(ReservationCommutAddActivity.class, intent).setup()
				.get();
		pick(add, pick, shown);
		return add;
	}

	/** Answers the picker the add screen opened last with its row pick (of the shown rows), as a user does. */
	static void pick(ReservationCommutAddActivity add, int pick, int shown) {
		// The picker is the last activity the add screen started for result. Building it from that
		// same intent gives it the same extras, such as timeType.
		ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		ReservationCommutListActivity picker = Robolectric.buildActivity(ReservationCommutListActivity.class,
				asked.intent).setup().get();
		ListView rows = picker.findViewById(R.id.listView1);
		idleUntil(() -> rows.getAdapter() != null);
		// shown is how many broadcasters the picker lists: 3 for the full list, 1 when a single
		// timeType is asked for.
		assertEquals(shown, rows.getAdapter().getCount());
		// A click with a null view and id 0 is enough for the picker's item listener to set its
		// result and finish.
		rows.performItemClick(null, pick, 0);
		assertTrue(picker.isFinishing());
		// The spinner adapter from before the result is kept so loaded can wait for a new one.
		Object before = ((Spinner) add.findViewById(R.id.spinner1)).getAdapter();
		// The picker's result code and intent are handed back through the shadow, as the system
		// would deliver them to onActivityResult.
		shadowOf(add).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		loaded(add, before);
	}

	/** Waits for the add screen's new list of broadcasters and the selection it makes in it. */
	private static void loaded(ReservationCommutAddActivity add, Object before) {
		Spinner spinner = add.findViewById(R.id.spinner1);
		// before is null when an edit screen opens on an existing booking; the wait is then for
		// any adapter at all.
		idleUntil(() -> spinner.getAdapter() != before
				&& add.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		// One more second of looper time runs posts delayed up to that long, such as the selection
		// made in the new list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first time box must then hold a five-character HH:mm such as 18:30.
		assertEquals(5, ((CheckBox) add.findViewById(R.id.checkBox1)).getText().toString().trim().length());
	}

	/** Confirms the save question of the add screen. */
	static void save(ReservationCommutAddActivity add) {
		add.findViewById(R.id.button12).performClick();
		// Save asks save_question first; the positive button confirms, and the screen must finish.
		assertEquals(add.getString(R.string.save_question), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());
	}

	/** Books the broadcaster of the list (all rows shown) on the first start time, the day buttons given. */
	public static void book(ActivityController<ReservationCommutActivity> list, int broadcaster, int... dayButtons) {
		// relativeLayout1 is the list's add control; the add screen's intent is read back with
		// started.
		list.get().findViewById(R.id.relativeLayout1).performClick();
		// The full picker shows three broadcasters, and broadcaster is the index of the row picked
		// among them.
		ReservationCommutAddActivity add = addWithPick(started(ReservationCommutAddActivity.class), broadcaster, 3);
		((CheckBox) add.findViewById(R.id.checkBox1)).setChecked(true);
		for (int day : dayButtons) {
			add.findViewById(day).performClick();
		}
		save(add);
		// Resuming reloads the list; the wait ends once the empty text is GONE, meaning at least
		// one booking shows.
		list.pause().resume();
		idleUntil(() -> list.get().findViewById(R.id.empty_textview).getVisibility() == View.GONE);
	}

	/** The booking rows kept on the device: brdcd time day before alarmid isactive. */
	static List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Rows are ordered by time, then day. Each becomes one space-separated string, for example
		// "L02 19:00 2 20 1900 1": brdcd L02 at 19:00 on day 2, before 20, alarmid 1900, active.
		try (Cursor c = new BookMarkDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select brdcd, time, day, before, alarmid, isactive from broadbook order by time, day", null)) {
			while (c.moveToNext()) {
				rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3) + " "
						+ c.getString(4) + " " + c.getInt(5));
			}
		}
		return rows;
	}

	/** The daily alarms set, as the "time" each one's broadcast carries. */
	public static List<String> alarms() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<String> alarms = new ArrayList<>();
		// Every scheduled alarm must repeat daily and carry the BOOKING action. The result lists
		// their time extras in the shadow's order, which is why some tests compare them as sets.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			assertEquals("com.vellanix.android.BOOKING", fired.getAction());
			alarms.add(fired.getStringExtra("time"));
		}
		return alarms;
	}

	private static View row(ActivityController<ReservationCommutActivity> list, int position) {
		ListView rows = list.get().findViewById(R.id.listView1);
		return rows.getAdapter().getView(position, null, rows);
	}

	@Test
	public void aBookingIsKeptWithADailyAlarmLoggedAndListed() {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		ActivityController<ReservationCommutActivity> list = commuteList();
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty_textview).getVisibility());

		list.get().findViewById(R.id.relativeLayout1).performClick();
		Intent open = started(ReservationCommutAddActivity.class);
		// The commute tab opens the add screen with timeType 3, under which the picker lists all
		// three broadcasters.
		assertEquals("3", open.getStringExtra("timeType"));
		ReservationCommutAddActivity add = addWithPick(open, 1, 3);
		Spinner spinner = add.findViewById(R.id.spinner1);
		assertEquals("저녁 퇴근길 교통방송", spinner.getSelectedItem());
		assertEquals("18:30", ((CheckBox) add.findViewById(R.id.checkBox1)).getText().toString().trim());
		((CheckBox) add.findViewById(R.id.checkBox2)).setChecked(true);
		// checkBox2 is the second start time, 19:00 after 18:30. button4 and button8 are stored as
		// days 2 and 6, and radio1 is stored as before 20.
		add.findViewById(R.id.button4).performClick();
		add.findViewById(R.id.button8).performClick();
		((RadioGroup) add.findViewById(R.id.radioGroup1)).check(R.id.radio1);
		save(add);

		// There is one row per day but only alarm 1900: the alarm id is the start time without its
		// colon, shared by both days.
		assertEquals(List.of("L02 19:00 2 20 1900 1", "L02 19:00 6 20 1900 1"), rows());
		assertEquals(List.of("1900"), alarms());
		// The history entry is sent in the background, so it is polled for.
		idleUntil(() -> !TvServer.commuteHistory().isEmpty());
		Map<String, String> logged = TvServer.commuteHistory().get(TvServer.commuteHistory().size() - 1);
		assertEquals("저녁 퇴근길 교통방송", logged.get("roadname"));
		assertEquals("퇴근", logged.get("commtype"));

		list.pause().resume();
		idleUntil(() -> list.get().findViewById(R.id.empty_textview).getVisibility() == View.GONE);
		View booked = row(list, 0);
		// Booked days use 0xFFFFAF02 and the others 0xFF535353: textView3 and textView7 are lit,
		// textView4 is not.
		assertEquals("저녁 퇴근길 교통방송 ( 퇴 근 )", text(booked, R.id.textView1));
		assertEquals("19:00 ", text(booked, R.id.textView2));
		assertEquals(0xFFFFAF02, color(booked, R.id.textView3));
		assertEquals(0xFF535353, color(booked, R.id.textView4));
		assertEquals(0xFFFFAF02, color(booked, R.id.textView7));
	}

	@Test
	public void aBookingIsSwitchedOffAndOnEditedAndDeletedWithItsAlarms() {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		ActivityController<ReservationCommutActivity> list = commuteList();
		// Picker row 0 is the morning broadcaster L01 with first time 07:00; button5 is stored as
		// day 3 with the default before 10.
		book(list, 0, R.id.button5);
		assertEquals(List.of("L01 07:00 3 10 0700 1"), rows());
		assertEquals(List.of("0700"), alarms());

		// button1 toggles the booking: off cancels its alarm and sets isactive 0, and on restores
		// both.
		row(list, 0).findViewById(R.id.button1).performClick();
		assertEquals(List.of(), alarms());
		assertEquals(List.of("L01 07:00 3 10 0700 0"), rows());
		row(list, 0).findViewById(R.id.button1).performClick();
		assertEquals(List.of("0700"), alarms());
		assertEquals(List.of("L01 07:00 3 10 0700 1"), rows());

		// Edit: the booking's broadcaster, time and day come selected; a second time is added.
		row(list, 0).findViewById(R.id.button2).performClick();
		Intent edit = started(ReservationCommutAddActivity.class);
		ReservationCommutAddActivity add = Robolectric.buildActivity(ReservationCommutAddActivity.class, edit).setup().get();
		loaded(add, null);
		assertEquals("아침 출근길 교통방송", ((Spinner) add.findViewById(R.id.spinner1)).getSelectedItem());
		assertTrue(((CheckBox) add.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(R.id.radio0, ((RadioGroup) add.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		// button3 opens the picker again. Picking row 0 keeps the current broadcaster with its
		// 07:00 box checked, and checkBox3 adds 08:00 with its own alarm 0800.
		add.findViewById(R.id.button3).performClick();
		pick(add, 0, 3);
		assertTrue(((CheckBox) add.findViewById(R.id.checkBox1)).isChecked());
		((CheckBox) add.findViewById(R.id.checkBox3)).setChecked(true);
		save(add);
		assertEquals(List.of("L01 07:00 3 10 0700 1", "L01 08:00 3 10 0800 1"), rows());
		assertEquals(List.of("0700", "0800"), alarms());

		list.pause().resume();
		// The wait is for text longer than one time and its trailing space (6 characters), meaning
		// both times are shown.
		idleUntil(() -> text(row(list, 0), R.id.textView2).length() > 6);
		assertEquals("07:00 08:00 ", text(row(list, 0), R.id.textView2));
		// The row's button3 deletes the booking after a confirmation, removing both of its rows
		// and both of its alarms.
		row(list, 0).findViewById(R.id.button3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(), rows());
		assertEquals(List.of(), alarms());
		idleUntil(() -> list.get().findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anAlarmThatOtherBroadcastsShareStaysWhenOneOfThemIsMovedOrDeleted() {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		ActivityController<ReservationCommutActivity> list = commuteList();
		book(list, 0, R.id.button5);
		// two other broadcasts kept at the same time and day, as the booking screen keeps them
		for (Object[] other : new Object[][] { { "L02", "저녁 퇴근길 교통방송", 30 }, { "L03", "주말 나들이 교통방송", 20 } }) {
			// Two more broadcasters are written straight into the table for day 3 at 07:00 with
			// alarmid 0700, so three bookings share that alarm.
			new BookMarkDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into broadbook(brdcd, "
					+ "roadname, time, day, before, alarmid, isactive, playtime) values(?, ?, '07:00', 3, 10, '0700', 1, ?)", other);
		}

		// the morning booking moved to 07:30
		row(list, 0).findViewById(R.id.button2).performClick();
		ReservationCommutAddActivity add = Robolectric.buildActivity(ReservationCommutAddActivity.class,
				started(ReservationCommutAddActivity.class)).setup().get();
		// Unchecking 07:00 and checking the second box moves L01 to 07:30. Alarm 0700 must stay,
		// because L02 and L03 still use it.
		loaded(add, null);
		((CheckBox) add.findViewById(R.id.checkBox1)).setChecked(false);
		((CheckBox) add.findViewById(R.id.checkBox2)).setChecked(true);
		save(add);
		assertEquals(Set.of("0700", "0730"), new HashSet<>(alarms()));

		// the weekend booking deleted
		list.pause().resume();
		// Three rows show after the reload. Deleting row 0 removes L03, leaving L02 at 07:00 and
		// L01 at 07:30, so both alarms remain.
		idleUntil(() -> ((ListView) list.get().findViewById(R.id.listView1)).getAdapter().getCount() == 3);
		row(list, 0).findViewById(R.id.button3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("L02 07:00 3 10 0700 1", "L01 07:30 3 10 0730 1"), rows());
		assertEquals(Set.of("0700", "0730"), new HashSet<>(alarms()));
	}

	@Test
	public void thePickerOfOneBroadcastTypeSelectsTheBroadcasterItShowed() {
		AppHost.prepare();
		// The evening button of the 365 hours sends type 2: the picker shows the evening broadcasts only.
		ReservationCommutAddActivity add = addWithPick(new Intent().putExtra("timeType", "2"), 0, 1);
		assertEquals("저녁 퇴근길 교통방송", ((Spinner) add.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals("18:30", ((CheckBox) add.findViewById(R.id.checkBox1)).getText().toString().trim());

		// Its add-broadcaster button opens the same picker again.
		add.findViewById(R.id.button3).performClick();
		// Reopened from button3, the picker still lists only that one broadcaster.
		pick(add, 0, 1);
		assertEquals("저녁 퇴근길 교통방송", ((Spinner) add.findViewById(R.id.spinner1)).getSelectedItem());
	}

	@Test
	public void aMorningBookingOfEightIsLoggedAsGoingToWork() {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		ActivityController<ReservationCommutActivity> list = commuteList();
		list.get().findViewById(R.id.relativeLayout1).performClick();
		ReservationCommutAddActivity add = addWithPick(started(ReservationCommutAddActivity.class), 0, 3);
		// checkBox3 is the morning broadcaster's third start time, 08:00.
		CheckBox eight = add.findViewById(R.id.checkBox3);
		assertEquals("08:00", eight.getText().toString().trim());
		eight.setChecked(true);
		add.findViewById(R.id.button5).performClick();
		// The history size before saving is the index the new entry will take, so entries from
		// earlier tests do not matter.
		int logged = TvServer.commuteHistory().size();
		save(add);

		idleUntil(() -> TvServer.commuteHistory().size() > logged);
		Map<String, String> log = TvServer.commuteHistory().get(logged);
		assertEquals("아침 출근길 교통방송", log.get("roadname"));
		// An 08:00 morning booking is logged with commtype 출근, like the 19:00 evening one is
		// logged with 퇴근.
		assertEquals("출근", log.get("commtype"));
	}
}
