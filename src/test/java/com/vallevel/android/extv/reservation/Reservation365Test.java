/*
 * Tests the 365 reservation screens against the stub TvServer: the list, the add screen opened
 * from its add button, and the edit screen opened from a row's edit button. device gives each test
 * a fresh install with its own IMEI, so one test's server reservations never show up in another.
 * The helpers wait with idleUntil for progress bars or adapters, and read hour rows by walking an
 * adapter row's views for its check boxes. StandInServer.drop and hold make one endpoint fail or
 * stall until a latch is counted down.
 */
package com.vallevel.android.extv.reservation;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.extv.TvHost.color;
import static com.vallevel.android.extv.TvHost.dialogMessage;
import static com.vallevel.android.extv.TvHost.started;
import static com.vallevel.android.extv.TvHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubs.StandInServer;
import stubs.TvServer;

@RunWith(RobolectricTestRunner.class)
public class Reservation365Test {

	/** A fresh install on a phone with this IMEI, the device id the push server keys reservations by. */
	private static void device(String imei) {
		// prepare runs before the device id is set, so the IMEI lands on the new application's
		// telephony shadow.
		Context app = AppHost.prepare();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		ShadowAlertDialog.reset();
	}

	/** The reservation list as ExtvMainActivity opens it, once its list has loaded. */
	private static ActivityController<Reservation365Activity> list() {
		// An empty EVNET_USER extra is passed. setup() runs the activity to resume, and loaded
		// then waits for the reservations request.
		ActivityController<Reservation365Activity> list = Robolectric.buildActivity(Reservation365Activity.class,
				new Intent().putExtra("EVNET_USER", "")).setup();
		loaded(list);
		return list;
	}

	private static void loaded(ActivityController<Reservation365Activity> list) {
		// Loading counts as done once the progress bar is anything but VISIBLE, whether GONE or
		// INVISIBLE.
		idleUntil(() -> list.get().findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
	}

	private static ListView rows(ActivityController<Reservation365Activity> list) {
		return list.get().findViewById(R.id.listView1);
	}

	/** The add screen as the list's add button opens it, once the broadcast hours of its day type are in. */
	private static Reservation365AddActivity add(ActivityController<Reservation365Activity> list) {
		list.get().findViewById(R.id.reservation_365_add_layout).performClick();
		Reservation365AddActivity add = Robolectric.buildActivity(Reservation365AddActivity.class,
				started(Reservation365AddActivity.class)).setup().get();
		ListView hours = add.findViewById(R.id.extv_reservation_list);
		// The hours arrive from the server, so the adapter must exist and the bar must be hidden
		// before rows are read.
		idleUntil(() -> hours.getAdapter() != null && add.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		return add;
	}

	/** The hour check boxes of a row of hours (morning, forenoon, afternoon, evening), in their order. */
	private static List<CheckBox> hourBoxes(ListView hours, int row) {
		List<CheckBox> boxes = new ArrayList<>();
		// With a null convertView a new row view is inflated on every call, so two calls for the
		// same row return different CheckBox objects.
		collect(hours.getAdapter().getView(row, null, hours), boxes);
		return boxes;
	}

	private static void collect(View view, List<CheckBox> boxes) {
		// Only CheckBoxes carrying the hour id are kept. Any other view group is searched child by
		// child in order, so boxes come back in layout order.
		if (view instanceof CheckBox && view.getId() == R.id.extv_365_item_checkbox) {
			boxes.add((CheckBox) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), boxes);
			}
		}
	}

	private static String hourTexts(ListView hours, int row) {
		View view = hours.getAdapter().getView(row, null, hours);
		List<CheckBox> boxes = new ArrayList<>();
		collect(view, boxes);
		// The result is the row's title with line breaks turned into spaces, then each hour label
		// from the box's parent, with + after a checked one. For example, the weekday morning row
		// gives "아 침 (6~8시) 06:30 07:30 08:30".
		StringBuilder texts = new StringBuilder(text(view, R.id.time_textview).replace('\n', ' '));
		for (CheckBox box : boxes) {
			texts.append(' ').append(text((View) box.getParent(), R.id.extv_365_item_hour)).append(box.isChecked() ? "+" : "");
		}
		return texts.toString();
	}

	private static void save(android.app.Activity screen) {
		screen.findViewById(R.id.save_button).performClick();
		// A save ends either by finishing the screen or by showing a dialog message; callers
		// assert which of the two happened.
		idleUntil(() -> screen.isFinishing() || !dialogMessage().isEmpty());
	}

	/** Adds a weekday reservation through the add screen: the days' buttons and the first hours of the morning. */
	private static void addWeekday(ActivityController<Reservation365Activity> list, int hours, int... dayButtons) {
		Reservation365AddActivity add = add(list);
		for (int day : dayButtons) {
			add.findViewById(day).performClick();
		}
		List<CheckBox> morning = hourBoxes(add.findViewById(R.id.extv_reservation_list), 0);
		// The first hours boxes of the morning row are clicked. On a weekday, hours 1 checks 06:30
		// only, and 3 checks all three morning hours.
		for (int i = 0; i < hours; i++) {
			morning.get(i).performClick();
		}
		save(add);
		assertTrue(dialogMessage(), add.isFinishing());
		// Pausing and resuming the list makes it request its reservations again, and loaded waits
		// for that reload.
		list.pause().resume();
		loaded(list);
	}

	@Test
	public void aWeekdayReservationIsMadeFromTheDaysBroadcastHoursAndListed() {
		device("350000000000181");
		ActivityController<Reservation365Activity> list = list();
		// A new device has no reservations, so the empty text is visible.
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty_textview).getVisibility());

		Reservation365AddActivity add = add(list);
		ListView hours = add.findViewById(R.id.extv_reservation_list);
		// The weekday hours come as four rows: morning, forenoon, afternoon and evening.
		assertEquals(4, hours.getAdapter().getCount());
		assertEquals("아 침 (6~8시) 06:30 07:30 08:30", hourTexts(hours, 0));
		assertEquals("저 녁 (18~21시) 18:30 19:30 20:30", hourTexts(hours, 3));
		add.findViewById(R.id.monday_button).performClick();
		add.findViewById(R.id.wednesday_button).performClick();
		// The morning row's all-time control checks its three hours, and box 1 of the evening row
		// adds 19:30. The server therefore keeps 06:30,07:30,08:30,19:30 with weekType 0.
		hours.getAdapter().getView(0, null, hours).findViewById(R.id.extv_365_timeAllCheck).performClick();
		hourBoxes(hours, 3).get(1).performClick();
		save(add);
		assertTrue(add.isFinishing());

		List<Map<String, String>> kept = TvServer.reservations("350000000000181");
		assertEquals(1, kept.size());
		assertEquals("06:30,07:30,08:30,19:30", kept.get(0).get("tm"));
		assertEquals("0", kept.get(0).get("weekType"));
		list.pause().resume();
		loaded(list);
		assertEquals(1, rows(list).getAdapter().getCount());
		View row = rows(list).getAdapter().getView(0, null, rows(list));
		assertEquals("평일", text(row, R.id.top_title_textview));
		assertEquals("06:30,07:30,08:30,19:30", text(row, R.id.bottom_sub_title_textview));
		// Booked days are drawn in rgb(255, 175, 2) and the others in rgb(83, 83, 83): here Monday
		// and Wednesday are booked, Tuesday is not.
		assertEquals(Color.rgb(255, 175, 2), color(row, R.id.monday_textview));
		assertEquals(Color.rgb(83, 83, 83), color(row, R.id.tuesday_textview));
		assertEquals(Color.rgb(255, 175, 2), color(row, R.id.wednesday_textview));

		// a list request that fails on the network is reported, not shown as no reservations
		CountDownLatch failing = StandInServer.drop("/getExtvPushReserve.do");
		// The latch is counted down in finally, so the server stops dropping the request even if
		// the reload times out.
		try {
			list.pause().resume();
			loaded(list);
		} finally {
			failing.countDown();
		}
		// The failed reload shows the con_msg dialog and leaves the empty text GONE.
		assertEquals(list.get().getString(R.string.con_msg), dialogMessage());
		assertEquals(View.GONE, list.get().findViewById(R.id.empty_textview).getVisibility());
	}

	@Test
	public void theSaturdayTabOffersSaturdayHoursAndASecondSaturdayReservationIsRefused() {
		device("350000000000182");
		ActivityController<Reservation365Activity> list = list();
		// The same Saturday hour is saved twice. The second save is refused with double_time,
		// leaving one reservation on the server.
		for (int attempt = 0; attempt < 2; attempt++) {
			Reservation365AddActivity add = add(list);
			add.findViewById(R.id.saturday_tab_button).performClick();
			ListView hours = add.findViewById(R.id.extv_reservation_list);
			// Switching the tab loads that day type's hours again, so the progress bar is waited
			// on once more.
			idleUntil(() -> add.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
			assertEquals("아 침 (7~8시) 07:30 08:30", hourTexts(hours, 0));
			assertEquals("오 전 (9~12시) 09:00 11:00", hourTexts(hours, 1));
			// On the Saturday tab, box 0 of row 1 is 09:00.
			hourBoxes(hours, 1).get(0).performClick();
			save(add);
		}
		assertEquals(list.get().getString(R.string.double_time), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<Map<String, String>> kept = TvServer.reservations("350000000000182");
		assertEquals(1, kept.size());
		assertEquals("1", kept.get(0).get("weekType"));
		assertEquals("Y", kept.get(0).get("sat"));
		assertEquals("09:00", kept.get(0).get("tm"));
	}

	@Test
	public void aReservationIsSwitchedOffEditedAndDeletedOnTheServerAndTheListFollows() {
		device("350000000000183");
		ActivityController<Reservation365Activity> list = list();
		addWeekday(list, 3, R.id.monday_button);
		// isSet follows the reservation's on/off state; the alarm button turns it off through the
		// server, which then keeps onoff N.
		BroadBookItem item = (BroadBookItem) rows(list).getAdapter().getItem(0);
		assertTrue(item.isSet);

		rows(list).getAdapter().getView(0, null, rows(list)).findViewById(R.id.alarm_button).performClick();
		// The switch goes through the server, so the adapter's item is polled until isSet is
		// false.
		idleUntil(() -> !((BroadBookItem) rows(list).getAdapter().getItem(0)).isSet);
		assertEquals("N", TvServer.reservations("350000000000183").get(0).get("onoff"));

		// Edit: the hours of the reservation come checked; one is taken off and the change is saved.
		rows(list).getAdapter().getView(0, null, rows(list)).findViewById(R.id.edit_button).performClick();
		Reservation365EditActivity edit = Robolectric.buildActivity(Reservation365EditActivity.class,
				started(Reservation365EditActivity.class)).setup().get();
		idleUntil(() -> edit.getListAdapter() != null);
		// The edit screen opens with every saved hour checked; unchecking box 0 drops 06:30.
		assertEquals("아침 (7~8시) 06:30+ 07:30+ 08:30+", hourTexts(edit.getListView(), 0));
		hourBoxes(edit.getListView(), 0).get(0).performClick();
		save(edit);
		assertTrue(dialogMessage(), edit.isFinishing());
		list.pause().resume();
		loaded(list);
		View row = rows(list).getAdapter().getView(0, null, rows(list));
		assertEquals("07:30,08:30", text(row, R.id.bottom_sub_title_textview));

		// The edited reservation opens again with its hours checked.
		row.findViewById(R.id.edit_button).performClick();
		Reservation365EditActivity again = Robolectric.buildActivity(Reservation365EditActivity.class,
				started(Reservation365EditActivity.class)).setup().get();
		idleUntil(() -> again.getListAdapter() != null);
		// Reopened after the save, 06:30 is unchecked and the other two morning hours stay
		// checked.
		assertEquals("아침 (7~8시) 06:30 07:30+ 08:30+", hourTexts(again.getListView(), 0));

		// The row view inflated before the editor opened is reused here; its delete button asks
		// delete_question first.
		row.findViewById(R.id.delete_button).performClick();
		assertEquals(list.get().getString(R.string.delete_question), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list is empty only after the server's delete and the reload have both finished.
		idleUntil(() -> rows(list).getAdapter().getCount() == 0);
		assertFalse(TvServer.reservations("350000000000183").iterator().hasNext());
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty_textview).getVisibility());
	}

	/** The edit screen of the list's first reservation, as its edit button opens it. */
	private static Reservation365EditActivity edit(ActivityController<Reservation365Activity> list) {
		// Only the first row is ever edited.
		rows(list).getAdapter().getView(0, null, rows(list)).findViewById(R.id.edit_button).performClick();
		return Robolectric.buildActivity(Reservation365EditActivity.class, started(Reservation365EditActivity.class))
				.setup().get();
	}

	@Test
	public void aWeekdayReservationMovedToTheSaturdayTabIsSavedForSaturdayAlone() {
		device("350000000000184");
		ActivityController<Reservation365Activity> list = list();
		addWeekday(list, 1, R.id.monday_button);
		Reservation365EditActivity edit = edit(list);
		idleUntil(() -> edit.getListAdapter() != null);
		// The weekday adapter is kept so the wait below can tell when the Saturday hours replace
		// it.
		ListAdapter weekday = edit.getListAdapter();
		edit.findViewById(R.id.saturday_tab_button).performClick();
		idleUntil(() -> edit.getListAdapter() != weekday
				&& edit.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		// 09:00, the first forenoon hour
		hourBoxes(edit.getListView(), 1).get(0).performClick();
		save(edit);
		assertTrue(dialogMessage(), edit.isFinishing());

		Map<String, String> kept = TvServer.reservations("350000000000184").get(0);
		// After the Saturday tab, the saved reservation has mon N and sat Y, so the Monday day is
		// not carried over.
		assertEquals("N", kept.get("mon"));
		assertEquals("Y", kept.get("sat"));
	}

	@Test
	public void theEditScreenTakesATabAndSaveWhileItsHoursAreStillComing() {
		device("350000000000185");
		ActivityController<Reservation365Activity> list = list();
		addWeekday(list, 1, R.id.monday_button);
		// hold stalls the hours endpoint until the latch is counted down, so the tab and save
		// buttons are pressed before any hours arrive.
		CountDownLatch slow = StandInServer.hold("/getExtvBroadTimeList2.do");
		Reservation365EditActivity edit;
		try {
			edit = edit(list);
			edit.findViewById(R.id.saturday_tab_button).performClick();
			edit.findViewById(R.id.save_button).performClick();
			// With no hours loaded, the save is refused with this prompt and the screen stays
			// open.
			assertEquals("시간을 설정해 주세요.", dialogMessage());
		} finally {
			slow.countDown();
		}
		// After release, the held request finishes; the test waits for its adapter so the request
		// does not outlive the test.
		idleUntil(() -> edit.getListAdapter() != null);
	}

	@Test
	public void theAddScreenTakesAllTimeAndSaveWhileItsHoursAreStillComing() {
		device("350000000000186");
		ActivityController<Reservation365Activity> list = list();
		CountDownLatch slow = StandInServer.hold("/getExtvBroadTimeList2.do");
		Reservation365AddActivity add;
		try {
			list.get().findViewById(R.id.reservation_365_add_layout).performClick();
			add = Robolectric.buildActivity(Reservation365AddActivity.class, started(Reservation365AddActivity.class))
					.setup().get();
			add.findViewById(R.id.monday_button).performClick();
			// Checking all time before the hours exist does not count as a chosen hour: save shows
			// the time_set message.
			add.findViewById(R.id.alltime_checkbox_button).performClick();
			add.findViewById(R.id.save_button).performClick();
			assertEquals(add.getString(R.string.time_set), dialogMessage());
		} finally {
			slow.countDown();
		}
		ListView hours = add.findViewById(R.id.extv_reservation_list);
		// The stalled hours are waited for after release, as in the edit test.
		idleUntil(() -> hours.getAdapter() != null);
	}
}
