/*
 * Drives the incident-alarm list, add and modify screens against the push server that PushServer
 * records. Subscriptions for one device are seeded through the same reserve request the app sends,
 * and each test checks both what the screens show and what the server holds afterwards. phone
 * resets the device's subscriptions and the dialog shadows first, so the latest-dialog lookups in
 * dialogMessage and answer only see this test's dialogs. The helpers read spinners, texts and
 * backgrounds, and imitate the user in the time picker and the type dialog. Waits poll with
 * idleUntil rather than assuming setup already filled a list or showed a dialog.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.util.NumberPickerPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubs.PushServer;
import stubs.StandInServer;

/** The incident alarms of a device: their list, adding one and modifying one. */
@RunWith(RobolectricTestRunner.class)
public class IncidentAlarmTest {
	/**
	 * The IMEI given to the phone in each test; subscriptions on the push server are looked up by
	 * it.
	 */
	private static final String DEVICE = "350000000000013";

	/** A fresh install with the road database, a phone with an IMEI and the device's subscriptions cleared. */
	private static Application phone() {
		Application app = AppHost.prepareWithData();
		// Set before any screen is built, so the requests the screens send carry this device id,
		// as the modify test's recorded request shows.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE);
		PushServer.subscriptions(DEVICE).clear();
		// Resetting both dialog shadows keeps a dialog left by an earlier test from being read as
		// the latest one.
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
		return app;
	}

	/** A subscription of the device made on the push server, as the app's request makes it. */
	private static void subscribe(String query) throws Exception {
		// Sends the reserve request directly with an empty regId. query supplies the road, times,
		// section, types, days and repeat flag.
		try (InputStream in = new URL("http://traffic-api.example/reservePushService.do?devType=android&onOff=ON&devId="
				+ DEVICE + "&resultType=json&regId=&" + query).openStream()) {
			// The reply must contain SUCCESS, so a failed seed stops the test here rather than
			// later on a missing subscription.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("SUCCESS"));
		}
	}

	/** The requests of the given paths that reached the push server since the count given. */
	private static List<String> pushRequests(int since, String... paths) {
		List<String> found = new ArrayList<>();
		// Only requests at index since or later count, which leaves out earlier ones such as those
		// of subscribe. A request matching two of the paths is added twice.
		for (String request : PushServer.requests().subList(since, PushServer.requests().size())) {
			for (String path : paths) {
				if (request.contains(path)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no dialog is showing, so polls comparing against a message
		// simply keep waiting.
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static List<String> items(Activity screen, int spinner) {
		Adapter adapter = ((Spinner) screen.findViewById(spinner)).getAdapter();
		List<String> items = new ArrayList<>();
		// A spinner without an adapter yet gives an empty list instead of failing, which lets
		// idleUntil poll it while sections load.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}

	private static String selected(Activity screen, int spinner) {
		return String.valueOf(((Spinner) screen.findViewById(spinner)).getSelectedItem());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int background(Activity screen, int id) {
		// Gives the drawable resource the background was created from, so day buttons and
		// checkboxes compare by resource id.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Picks a time in the picker the screen opens from the time view given, as the user does. */
	private static void pickTime(Activity screen, int timeView, int hourUps, String minutes) {
		screen.findViewById(timeView).performClick();
		// The screen's click starts the picker for a result. The picker is built from that intent,
		// so it opens on the screen's current time, as the 18:00 case below relies on.
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		NumberPickerPop picker = Robolectric.buildActivity(NumberPickerPop.class, asked.intent).setup().get();
		View hour = picker.findViewById(R.id.numberpicker_hour);
		// Each press adds one hour to where the picker opened: seven presses on a fresh start
		// field give 07.
		for (int i = 0; i < hourUps; i++) {
			hour.findViewById(R.id.numberpicker_up_btn).performClick();
		}
		((EditText) picker.findViewById(R.id.numberpicker_min).findViewById(R.id.numberpicker_number)).setText(minutes);
		picker.findViewById(R.id.numberpicker_ok).performClick();
		// Only a picker that finished after OK has a result to hand back. A refused time leaves
		// the picker open and the screen's field unchanged.
		if (picker.isFinishing()) {
			shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
	}

	/** Ticks the types in the dialog the screen opens from the type view given, then OK. */
	private static void pickTypes(Activity screen, int typeView, int... rows) {
		screen.findViewById(typeView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.multi_list);
		// Pending main-thread work runs before any row is clicked, so getChildAt finds the list's
		// row views.
		shadowOf(Looper.getMainLooper()).idle();
		for (int row : rows) {
			list.performItemClick(list.getChildAt(row), row, 0);
		}
		dialog.findViewById(R.id.multi_ok).performClick();
	}

	/** The alarm list's rows once it shows this many, each as "road | section | window | days | alarm background". */
	private static List<String> alarms(UnexpectedAlarmActivity screen, int count) {
		ListView list = screen.findViewById(R.id.listView1);
		// Waits for the exact count, so a list that still holds earlier rows, or none, is not
		// read.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String days = "";
			for (int day : new int[] { R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7,
					R.id.textView8, R.id.textView9 }) {
				TextView view = row.findViewById(day);
				// A day counts as chosen only if its text has this exact ARGB colour. Chosen day
				// names are joined with no separator, so weekdays give 월화수목금.
				days += view.getCurrentTextColor() == 0xFFFFAF02 ? view.getText() : "";
			}
			// The last field is the resource name of button1's background; the tests below read _s
			// as on and _n as off.
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.textView10)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.textView2)).getText() + " | " + days + " | "
					+ screen.getResources().getResourceEntryName(
							shadowOf(row.findViewById(R.id.button1).getBackground()).getCreatedFromResId()));
		}
		return rows;
	}

	/** Clicks a button of the alarm list's row as the user does. */
	private static void clickRow(UnexpectedAlarmActivity screen, int row, int button) {
		ListView list = screen.findViewById(R.id.listView1);
		// The button is taken from a row view the adapter builds anew, not from the list's
		// laid-out children.
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
	}

	/** The add screen as the all-roads incident screen opens it for a road, with its sections loaded. */
	private static UnexpectedAlarmAddActivity add(String roadName) {
		// With OutBreak given, the type field starts filled. The refusal test leaves it out and
		// gets the missing-type message instead.
		UnexpectedAlarmAddActivity add = Robolectric.buildActivity(UnexpectedAlarmAddActivity.class, new Intent()
				.putExtra("roadName", roadName).putExtra("OutBreak", "돌발(전체)").putExtra("Check", true)).setup().get();
		// Seven entries in the end spinner show that the road's sections are loaded.
		idleUntil(() -> items(add, R.id.ux_end_name).size() == 7);
		return add;
	}

	/** Waits for the dialog with this message and clicks its button. */
	private static void answer(String message, int button) {
		// Polls until the latest showing dialog has this message, then presses the button and runs
		// what it posts.
		idleUntil(() -> message.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAlarmListShowsTheSubscriptionsAndSwitchesDeletesAndModifiesThem() throws Exception {
		Application app = phone();
		// One subscription on H0012: 07:00 to 09:00, sections 1 to 7, weekdays only, repeating.
		subscribe("roadId=H0012&startTm=0700&endTm=0900&fromSeq=1&toSeq=7&inciTpCd=00&day=Y,Y,Y,Y,Y,N,N&repeat=Y");
		UnexpectedAlarmActivity list = Robolectric.buildActivity(UnexpectedAlarmActivity.class).setup().get();
		// The row shows the road and direction cut short, the section 한남IC to 부산IC, the window,
		// the five weekdays and the alarm switched on.
		assertEquals(List.of("경부고속도로(부산방... | 한남IC ~ 부산IC | 07:00-09:00, 주 반복 설정 | 월화수목금 | bc_appointment_alarm_s"),
				alarms(list, 1));

		// button1 toggles the alarm, and the server's ONOFF follows it, going to OFF and then back
		// to ON.
		clickRow(list, 0, R.id.button1);
		idleUntil(() -> alarms(list, 1).get(0).endsWith("alarm_n"));
		assertEquals("OFF", PushServer.subscriptions(DEVICE).get(0).get("ONOFF"));
		clickRow(list, 0, R.id.button1);
		idleUntil(() -> alarms(list, 1).get(0).endsWith("alarm_s"));
		assertEquals("ON", PushServer.subscriptions(DEVICE).get(0).get("ONOFF"));

		// button2 starts the modify screen with the row's road id.
		clickRow(list, 0, R.id.button2);
		Intent modify = shadowOf(list).getNextStartedActivity();
		assertEquals(UnexpectedAlarmModActivity.class.getName(), modify.getComponent().getClassName());
		assertEquals("H0012", modify.getStringExtra("roadId"));

		// button3 asks for confirmation, with the road name before the delete message. The right
		// button keeps the subscription, and the left one deletes it, emptying the list.
		clickRow(list, 0, R.id.button3);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("경부고속도로 " + app.getString(R.string.delete_message),
				((TextView) confirm.findViewById(R.id.dialog_middle_text)).getText().toString());
		confirm.findViewById(R.id.dialog_right_btn).performClick();
		assertEquals(1, PushServer.subscriptions(DEVICE).size());
		clickRow(list, 0, R.id.button3);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		alarms(list, 0);
		assertEquals(List.of(), PushServer.subscriptions(DEVICE));
	}

	@Test
	public void addingAnAlarmOffersRoadsSectionsTimesTypesAndDaysAndSavesItIntoTheList() {
		Application app = phone();
		// Opened for the ring road, the road spinner starts on it, with its two directions and
		// seven sections.
		UnexpectedAlarmAddActivity add = add("서울외곽순환고속도로");
		assertEquals(List.of("경부고속도로", "영동고속도로", "서울외곽순환고속도로"), items(add, R.id.spinner1));
		assertEquals("서울외곽순환고속도로", selected(add, R.id.spinner1));
		assertEquals(List.of("판교방향", "일산방향"), items(add, R.id.spinner2));
		List<String> ring = List.of("성남IC", "퇴계원IC", "의정부IC", "일산IC", "김포IC", "안산JC", "판교JC");
		assertEquals(ring, items(add, R.id.ux_start_name));
		assertEquals(ring, items(add, R.id.ux_end_name));
		assertEquals("판교JC", selected(add, R.id.ux_end_name));

		((Spinner) add.findViewById(R.id.spinner1)).setSelection(0);
		// Choosing road 0 reloads directions and sections; 부산IC appearing shows the reload is
		// done.
		idleUntil(() -> items(add, R.id.ux_start_name).contains("부산IC"));
		assertEquals(List.of("서울방향", "부산방향"), items(add, R.id.spinner2));
		((Spinner) add.findViewById(R.id.spinner2)).setSelection(1);
		// Direction 1, 부산방향, has eight interchanges from 한남IC to 부산IC: the start spinner offers
		// the first seven and the end spinner the last seven.
		idleUntil(() -> items(add, R.id.ux_start_name).contains("한남IC"));
		assertEquals(List.of("한남IC", "판교JC", "신갈JC", "수원IC", "천안IC", "대전IC", "대구IC"), items(add, R.id.ux_start_name));
		assertEquals(List.of("판교JC", "신갈JC", "수원IC", "천안IC", "대전IC", "대구IC", "부산IC"), items(add, R.id.ux_end_name));

		// Only the start changes here; the end keeps its default 24:00, which shows up in the
		// saved window.
		pickTime(add, R.id.unexpected_alarm_start, 7, "30");
		assertEquals("07:30", text(add, R.id.unexpected_alarm_start));
		// Type rows 1 and 2 show as 사고,정체 and are saved as the codes 00;04.
		pickTypes(add, R.id.unexpectedType, 1, 2);
		assertEquals("사고,정체", text(add, R.id.unexpectedType));
		// button4 and button8 are the two days that appear as 월금 in the list below.
		add.findViewById(R.id.button4).performClick();
		add.findViewById(R.id.button8).performClick();
		assertEquals(R.drawable.bc_appointment_day_01_s, background(add, R.id.button4));
		add.findViewById(R.id.unexpected_repeat).performClick();
		assertEquals(R.drawable.checkbox_on, background(add, R.id.unexpected_repeat));

		// button11 saves; after the save message is confirmed, the screen closes.
		add.findViewById(R.id.button11).performClick();
		answer(app.getString(R.string.save_message), DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());
		assertEquals("00;04", PushServer.subscriptions(DEVICE).get(0).get("INCI_TP_CD"));
		UnexpectedAlarmActivity list = Robolectric.buildActivity(UnexpectedAlarmActivity.class).setup().get();
		assertEquals(List.of("경부고속도로(부산방... | 한남IC ~ 부산IC | 07:30-24:00, 주 반복 설정 | 월금 | bc_appointment_alarm_s"),
				alarms(list, 1));
	}

	@Test
	public void addingAnAlarmForASubscribedRoadWarnsAndReplacesItOnlyOnYes() throws Exception {
		Application app = phone();
		subscribe("roadId=H0011&startTm=0700&endTm=0900&fromSeq=1&toSeq=7&inciTpCd=00&day=Y,Y,Y,Y,Y,N,N&repeat=Y");
		// The same add runs twice against an existing subscription on H0011, answering no to the
		// warning the first time and yes the second.
		for (int answer : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			UnexpectedAlarmAddActivity add = add("경부고속도로");
			// Type row 3 and day button10 are picked; once saved, they show as type 03 with MONDAY
			// set to N.
			pickTypes(add, R.id.unexpectedType, 3);
			add.findViewById(R.id.button10).performClick();
			add.findViewById(R.id.button11).performClick();
			answer(app.getString(R.string.unexpected_warning), answer);
			if (answer == DialogInterface.BUTTON_NEGATIVE) {
				// No closes the screen and leaves the old subscription with type 00.
				assertTrue(add.isFinishing());
				assertEquals("00", PushServer.subscriptions(DEVICE).get(0).get("INCI_TP_CD"));
			}
		}
		// After yes the save confirmation follows, and the road ends up with one subscription,
		// replaced rather than doubled.
		answer(app.getString(R.string.save_message), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, PushServer.subscriptions(DEVICE).size());
		assertEquals("03", PushServer.subscriptions(DEVICE).get(0).get("INCI_TP_CD"));
		assertEquals("N", PushServer.subscriptions(DEVICE).get(0).get("MONDAY"));
	}

	@Test
	public void anAlarmSavedBeforeThePhoneHasAPushRegistrationIsSavedOnceTheRegistrationCompletes() {
		Application app = phone();
		// The push service drops the phone's registration (the system's part, as AppHost.runPushService).
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("unregistered", app.getPackageName()));
		AppHost.runPushService(app);
		// The dropped registration leaves the registration id empty.
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		UnexpectedAlarmAddActivity add = add("경부고속도로");
		pickTypes(add, R.id.unexpectedType, 3);
		add.findViewById(R.id.button10).performClick();
		// The first save runs with an empty registration id, and running the push service
		// afterwards registers the phone.
		add.findViewById(R.id.button11).performClick();
		AppHost.runPushService(app);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());

		// Only requests from here on count, so the reserve request found must come from the second
		// save.
		int since = PushServer.requests().size();
		add.findViewById(R.id.button11).performClick();
		answer(app.getString(R.string.save_message), DialogInterface.BUTTON_POSITIVE);
		assertEquals("03", PushServer.subscriptions(DEVICE).get(0).get("INCI_TP_CD"));
		// That request carries the new registration id.
		assertTrue(pushRequests(since, "/reservePushService.do").get(0).contains("regId=" + regId));
	}

	@Test
	public void savingRefusesAnEmptyTimeWindowNoDayNoTypeAndThePickerATimePastMidnight() {
		Application app = phone();
		// There is no OutBreak extra, so no type is preset, and the last save reports the missing
		// type.
		UnexpectedAlarmAddActivity add = Robolectric.buildActivity(UnexpectedAlarmAddActivity.class, new Intent()
				.putExtra("roadName", "경부고속도로").putExtra("Check", true)).setup().get();
		idleUntil(() -> items(add, R.id.ux_end_name).size() == 7);

		// An end time picked with no hour presses and 30 minutes is refused with toast_message_5,
		// and the end stays at 24:00.
		pickTime(add, R.id.unexpected_alarm_end, 0, "30");
		assertEquals(app.getString(R.string.toast_message_5), ShadowToast.getTextOfLatestToast());
		assertEquals("24:00", text(add, R.id.unexpected_alarm_end));
		// a cleared field counts as the picker's first number, for its buttons and for OK
		add.findViewById(R.id.unexpected_alarm_end).performClick();
		NumberPickerPop picker = Robolectric.buildActivity(NumberPickerPop.class,
				shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		View minutes = picker.findViewById(R.id.numberpicker_min);
		EditText minute = minutes.findViewById(R.id.numberpicker_number);
		// With the minute field cleared, up counts from 00 and gives 01.
		minute.setText("");
		minutes.findViewById(R.id.numberpicker_up_btn).performClick();
		assertEquals("01", minute.getText().toString());
		// OK with a cleared minute field is refused the same way, so the end stays 24:00.
		pickTime(add, R.id.unexpected_alarm_end, 0, "");
		assertEquals("24:00", text(add, R.id.unexpected_alarm_end));
		// Start and end both at 09:00 make an empty window, which saving refuses with
		// toast_message_4.
		pickTime(add, R.id.unexpected_alarm_start, 9, "00");
		pickTime(add, R.id.unexpected_alarm_end, 9, "00");
		add.findViewById(R.id.button11).performClick();
		assertEquals(app.getString(R.string.toast_message_4), ShadowToast.getTextOfLatestToast());

		// The picker opens on the current end, 09:00, so nine more presses give 18:00.
		pickTime(add, R.id.unexpected_alarm_end, 9, "00");
		assertEquals("18:00", text(add, R.id.unexpected_alarm_end));
		add.findViewById(R.id.button11).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With a valid window but no day chosen, saving asks for a day.
		assertEquals(app.getString(R.string.select_day_message), dialogMessage());
		// With a day added, the missing type is the next thing reported.
		add.findViewById(R.id.button10).performClick();
		add.findViewById(R.id.button11).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.unexpected_str), dialogMessage());
	}

	@Test
	public void modifyingShowsTheSubscriptionWithItsSectionAndSavesTheChange() throws Exception {
		Application app = phone();
		// Sections 2 to 5, types 00;04, Monday and Friday, 07:30 to 09:30.
		subscribe("roadId=H0012&startTm=0730&endTm=0930&fromSeq=2&toSeq=5&inciTpCd=00;04&day=Y,N,N,N,Y,N,N&repeat=Y");
		int since = PushServer.requests().size();
		UnexpectedAlarmModActivity mod = Robolectric.buildActivity(UnexpectedAlarmModActivity.class,
				new Intent().putExtra("roadId", "H0012")).setup().get();
		// The screen counts as loaded once the end spinner holds seven sections and shows 대전IC for
		// toSeq 5.
		idleUntil(() -> items(mod, R.id.spinner4).size() == 7 && "대전IC".equals(selected(mod, R.id.spinner4)));
		assertEquals("경부고속도로", text(mod, R.id.spinner1));
		assertEquals("부산방향", text(mod, R.id.spinner2));
		assertEquals("07:30", text(mod, R.id.unexpected_mod_start));
		assertEquals("09:30", text(mod, R.id.unexpected_mod_end));
		assertEquals("사고,정체", text(mod, R.id.unexpectedType_mod));
		assertEquals("판교JC", selected(mod, R.id.spinner3));
		assertEquals(R.drawable.bc_appointment_day_01_s, background(mod, R.id.button4));
		assertEquals(R.drawable.bc_appointment_day_02_n, background(mod, R.id.button5));
		assertEquals(R.drawable.checkbox_on, background(mod, R.id.unexpectedmod_repeat));
		// Opening costs exactly two requests: the device's subscription list, then the road's
		// sections.
		assertEquals(List.of("traffic-push.example/getPushListByDevId.do?devId=" + DEVICE + "&resultType=json&regId="
				+ GCMRegistrar.getRegistrationId(app), "traffic-push.example/getFnodeTnodeInfo4Push.do?resultType=json&roadId=H0012"),
				pushRequests(since, "/"));

		((Spinner) mod.findViewById(R.id.spinner4)).setSelection(6);
		// End index 6 is saved as TO_SEQ 7, and type row 0 shows 돌발(전체).
		pickTypes(mod, R.id.unexpectedType_mod, 0);
		assertEquals("돌발(전체)", text(mod, R.id.unexpectedType_mod));
		// button5 turns Tuesday on, so both MONDAY and TUESDAY are saved as Y.
		mod.findViewById(R.id.button5).performClick();
		assertEquals(R.drawable.bc_appointment_day_02_s, background(mod, R.id.button5));
		mod.findViewById(R.id.button11).performClick();
		answer("수정 되었습니다.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(mod.isFinishing());
		Map<String, Object> changed = PushServer.subscriptions(DEVICE).get(0);
		assertEquals(List.of(2, 7, "Y", "Y"), List.of(changed.get("FROM_SEQ"), changed.get("TO_SEQ"), changed.get("MONDAY"),
				changed.get("TUESDAY")));
	}

	@Test
	public void whenTheSectionsTimeOutTheLoadingDialogClosesAndSavingReportsAFailure() throws Exception {
		phone();
		subscribe("roadId=H0012&startTm=0730&endTm=0930&fromSeq=2&toSeq=5&inciTpCd=00;04&day=Y,N,N,N,Y,N,N&repeat=Y");
		// Requests to the sections path are held until the latch is counted down.
		CountDownLatch slow = StandInServer.hold("/getFnodeTnodeInfo4Push.do");
		try {
			UnexpectedAlarmModActivity mod = Robolectric.buildActivity(UnexpectedAlarmModActivity.class,
					new Intent().putExtra("roadId", "H0012")).setup().get();
			// The loading dialog must appear first, then close by itself while the request is
			// still held.
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			Dialog loading = ShadowDialog.getLatestDialog();
			idleUntil(() -> !loading.isShowing());
			// Saving without the sections shows the failure message.
			mod.findViewById(R.id.button11).performClick();
			idleUntil(() -> "수정에 실패하였습니다. 다시 시도해 주시기 바랍니다.".equals(dialogMessage()));
		} finally {
			// Releasing the latch in finally lets the held request end even when an assertion
			// fails.
			slow.countDown();
		}
	}
}
