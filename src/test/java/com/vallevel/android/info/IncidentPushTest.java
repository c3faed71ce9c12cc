/*
 * Drives an incident push from the GCM broadcast to the screens it opens. push() sends the
 * broadcast with a JSON payload, has the host run the push service, and returns the notification
 * posted under id 0. Each test then opens UnexpectedPopupActivity or UnexpectedPushActivity from
 * the notification's saved content intent. rows() reads the screen's list only after a new adapter
 * is set and the progress bar is hidden, and click() records the adapter before the click so that
 * rows() waits for the one the click loads.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** An incident push: its notification, the popup it opens and the incidents of the subscribed section. */
@RunWith(RobolectricTestRunner.class)
public class IncidentPushTest {

	/**
	 * The host's part for an incident push: the GCM message broadcast with the payload the service reads, and the
	 * service it starts run until it has handled the message and stopped. Returns the notification it posted.
	 */
	static Notification push(Application app, String roadId, int fSeq, int tSeq, String type) {
		// For push(app, "H0012", 1, 3, "99") this gives
		// {"ROAD_NM":"","ROAD_ID":"H0012","fSeq":1,"tSeq":3,"iTp":"99"}. The sequence numbers go
		// in unquoted, while the road id and type go in quoted.
		String payload = "{\"ROAD_NM\":\"\",\"ROAD_ID\":\"" + roadId + "\",\"fSeq\":" + fSeq + ",\"tSeq\":" + tSeq
				+ ",\"iTp\":\"" + type + "\"}";
		// The action carries the app's package as its category and the payload under the extra
		// "incident". Sending it posts nothing until runPushService below has the started service
		// handle it.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("incident", payload));
		AppHost.runPushService(app);
		// The shadow returns null when nothing was posted under id 0, and
		// aPushForARoadTheDatabaseLacksPostsNothing relies on that.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
	}

	/** The started activity of the given class, or fails. */
	static Intent started(Application app, Class<?> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// A missing start is turned into null rather than a NullPointerException, so the failure
		// names the expected class beside null.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Each row of the list loaded after the one given (null: the first) as "seq text icon". */
	static List<String> rows(UnexpectedPushActivity screen, ListAdapter before) {
		ListView list = screen.findViewById(R.id.listView1);
		// The adapter is compared by identity, so a refresh that sets a new adapter counts even
		// with the same rows. With before null, the first adapter counts. The progress-bar check
		// keeps the wait going while the load is still running.
		idleUntil(() -> list.getAdapter() != before
				&& screen.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convertView inflates a fresh row for each position, so the row
			// reflects the adapter's data and not a recycled view.
			View row = list.getAdapter().getView(i, null, list);
			// The icon is given by the entry name of the resource its background was created from,
			// for example img_tnews_icon_tjam.
			rows.add(text(row, R.id.new_traffic_tv) + " " + text(row, R.id.textView1) + " "
					+ screen.getResources().getResourceEntryName(
							shadowOf(row.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId()));
		}
		return rows;
	}

	/** Clicks a button of the screen and gives the rows of the list it loads. */
	static List<String> click(UnexpectedPushActivity screen, int button) {
		// This is the adapter that rows() must see replaced before it reads the list.
		ListAdapter before = ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
		screen.findViewById(button).performClick();
		return rows(screen, before);
	}

	/**
	 * The id must name a TextView inside the given view, or the cast fails.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void anIncidentPushNotifiesAndItsPopupOpensTheIncidentsOfTheSection() throws InterruptedException {
		Application app = AppHost.prepareWithData();
		Notification notification = push(app, "H0012", 1, 3, "99");
		assertEquals(app.getString(R.string.notification_title), notification.tickerText);

		Intent popup = started(app, UnexpectedPopupActivity.class);
		// setup() runs create, start and resume, so the popup's dialog is already the latest one
		// on the next line.
		Robolectric.buildActivity(UnexpectedPopupActivity.class, popup).setup();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.unexpected_message), text(ask.getWindow().getDecorView(),
				R.id.dialog_middle_text));
		ask.findViewById(R.id.dialog_left_btn).performClick();
		Intent open = started(app, UnexpectedPushActivity.class);
		// Comparing the two bundles' strings checks that the popup forwards the notification's
		// extras unchanged to the push screen.
		assertEquals(shadowOf(notification.contentIntent).getSavedIntent().getExtras().toString(),
				open.getExtras().toString());

		UnexpectedPushActivity screen = Robolectric.buildActivity(UnexpectedPushActivity.class, open).setup().get();
		// The pushed section runs from seq 1 to 3 on H0012, and the only row listed has seq 2.
		assertEquals(List.of("2 17.8K 판교JC 부근 차량증가로 서행 img_tnews_icon_tjam"), rows(screen, null));
		// H0012 is the road's S id in InfoScreens.gyeongbu(), and its S bound is 부산방향.
		assertEquals("경부고속도로\n(부산방향)", text(screen.getWindow().getDecorView(), R.id.textView2));
		// This field shows the road number, which is 1 for that road.
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.new_traffic_number));

		List<String> seoulBound = List.of("3 351.4K 수원IC 부근 갓길 보수작업 img_tnews_icon_work");
		// The change button switches to the other direction, 서울방향, which is the E bound.
		assertEquals(seoulBound, click(screen, R.id.new_traff_change));
		assertEquals("경부고속도로\n(서울방향)", text(screen.getWindow().getDecorView(), R.id.textView2));
		// a refresh whose answer comes slowly leaves the rows shown as they are until it is in
		ListAdapter shown = ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
		// The finally block counts the latch down, so the held answer is released even if the
		// assertion inside fails.
		CountDownLatch slow = StandInServer.hold("/getIncidentInfoByRoadId.do");
		screen.findViewById(R.id.new_traff_refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// The sleep gives the held request time to run while the old adapter must still report
			// its single row.
			Thread.sleep(300);
			assertEquals(1, shown.getCount());
		} finally {
			slow.countDown();
		}
		// Once released, the refresh sets a new adapter with the same row.
		assertEquals(seoulBound, rows(screen, shown));

		screen.findViewById(R.id.new_traff_favorite).performClick();
		// The count is 1 with "E" and 0 with "S", so the favourite is stored for the direction
		// shown after the change, not the pushed one.
		assertEquals(1, new FavoriteDBManager(app).selectNewsFavoriteCount(1, "1", "E"));
		assertEquals(0, new FavoriteDBManager(app).selectNewsFavoriteCount(1, "1", "S"));
	}

	@Test
	public void onlyTheSubscribedTypesAreListedAndNoneOffersTheAllRoadsIncidents() {
		Application app = AppHost.prepareWithData();
		// Here fSeq is larger than tSeq, and the single row listed has seq 5.
		Notification notification = push(app, "H0012", 7, 1, "00");
		// The screen is built straight from the notification's intent, without the popup.
		UnexpectedPushActivity screen = Robolectric.buildActivity(UnexpectedPushActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertEquals(List.of("5 90.9K 천안IC 부근 2차로 추돌사고 처리중 img_tnews_icon_accident"), rows(screen, null));

		// The other direction lists nothing, and a dialog then offers the way out.
		assertEquals(List.of(), click(screen, R.id.new_traff_change));
		Dialog none = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_message2), text(none.getWindow().getDecorView(),
				R.id.dialog_middle_text));
		none.findViewById(R.id.dialog_left_btn).performClick();
		// getBooleanExtra defaults to true here, so false proves the extra was sent as false.
		assertFalse(started(app, HiwaySortEventActivity.class).getBooleanExtra("menutab", true));
	}

	@Test
	public void theNotificationOfALaterPushShowsItsSectionOnTheOpenScreen() {
		Application app = AppHost.prepareWithData();
		Notification first = push(app, "H0012", 1, 3, "99");
		ActivityController<UnexpectedPushActivity> screen = Robolectric.buildActivity(UnexpectedPushActivity.class,
				shadowOf(first.contentIntent).getSavedIntent()).setup();
		assertEquals(List.of("2 17.8K 판교JC 부근 차량증가로 서행 img_tnews_icon_tjam"), rows(screen.get(), null));

		// A second push arrives while the first screen is still open.
		Notification later = push(app, "H1001", 5, 7, "04");
		ListAdapter before = ((ListView) screen.get().findViewById(R.id.listView1)).getAdapter();
		// newIntent hands the later notification's intent to the existing activity, and rows()
		// waits for the adapter to replace the one captured above.
		screen.newIntent(shadowOf(later.contentIntent).getSavedIntent());
		assertEquals(List.of("6 27.7K 김포IC 부근 차량증가로 정체 img_tnews_icon_tjam"), rows(screen.get(), before));
		// H1001 is the ring road's E id in InfoScreens.ring(), shown with its E bound 판교방향 and
		// road number 100.
		assertEquals("서울외곽순환고속도로\n(판교방향)", text(screen.get().getWindow().getDecorView(), R.id.textView2));
		assertEquals("100", text(screen.get().getWindow().getDecorView(), R.id.new_traffic_number));

		// closed while the first row's "new" mark blinks, the screen stops its blinking
		ListView list = screen.get().findViewById(R.id.listView1);
		// The row view is kept so that its mark can still be read after the activity is destroyed.
		View mark = list.getAdapter().getView(0, null, list).findViewById(R.id.news_icon);
		screen.pause().stop().destroy();
		// The looper is advanced 1.5 seconds past destroy, and the mark is expected to rest on
		// icon_new_gray.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("icon_new_gray", app.getResources().getResourceEntryName(
				shadowOf(mark.getBackground()).getCreatedFromResId()));
	}

	@Test
	public void aPushForARoadTheDatabaseLacksPostsNothing() {
		Application app = AppHost.prepareWithData();
		// H9999 is not in the prepared road data, so no notification is posted under id 0.
		assertNull(push(app, "H9999", 1, 2, "00"));
	}

	@Test
	public void anIncidentPushOpenedOfflineShowsTheConnectionAlertAndClosesOnIt() {
		Application app = AppHost.prepareWithData();
		Notification notification = push(app, "H0012", 1, 3, "99");
		// The push was received online. Only the opening of the screen happens offline.
		AppHost.offline(app);
		ActivityController<UnexpectedPushActivity> controller = Robolectric.buildActivity(UnexpectedPushActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.con_msg), shadowOf(first).getMessage().toString());

		// the notification tapped again while the alert is up: the screen is built again for it, still offline
		controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// assertNotSame proves that the second alert is a new dialog and not the first one still
		// showing.
		assertNotSame(first, alert);
		assertEquals(app.getString(R.string.con_msg), shadowOf(alert).getMessage().toString());
		// The activity is taken before the click so that the wait checks this instance for
		// finishing.
		UnexpectedPushActivity screen = controller.get();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> screen.isFinishing());
	}
}
