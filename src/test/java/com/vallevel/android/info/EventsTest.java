/*
 * Robolectric tests of the incident lists for one road and for all roads. roadMenuIntent builds
 * the extras the road list's menu sends. rows, icon and groups render each list row through the
 * adapter and reduce it to its text, icon resource name, or group flags. filter changes a spinner
 * and waits for the refreshed list. The tests cover the direction toggle, refresh, favorites
 * counted through FavoriteDBManager, the menu's intents, the offline and no-service dialogs, and
 * the alarm button's lookup recorded by PushServer.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.info.detail.HiwayViewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.PushServer;

/** The incidents of one road (HiwayEventActivity) and of all roads (HiwaySortEventActivity). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/** The intent of a road traffic list's incident menu (HiwayViewListActivity.MenuNewsOnClickListener). */
	static Intent roadMenuIntent(String roadIdE, String roadIdS, String roadName, String routeFlag) {
		// routeType is static, so it is cleared for each intent to keep a value left by an earlier
		// screen from carrying over.
		HiwayViewListActivity.routeType = null;
		return new Intent().putExtra("roadIdE", roadIdE).putExtra("roadIdS", roadIdS)
				.putExtra("roadId", routeFlag.equals("S") ? roadIdS : roadIdE).putExtra("roadName", roadName)
				.putExtra("routeFlag", routeFlag).putExtra("menutab", true);
	}

	/** Each row as "text icon", the raise time left out; row views as the list's adapter makes them. */
	static List<String> rows(ListActivity screen, int textId) {
		ListView list = screen.getListView();
		List<String> rows = new ArrayList<>();
		// The adapter check sits in the loop condition, so rows returns an empty list until an
		// adapter is set, and idleUntil can poll it safely.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(textId)).getText().toString();
			// Strips a leading "[hh:mm]" and one optional space, so "[08:30] 천안IC…" compares as
			// "천안IC…".
			rows.add(text.replaceAll("\\[\\d\\d:\\d\\d\\] ?", "") + " " + icon(row.findViewById(R.id.imageview)));
		}
		return rows;
	}

	static String icon(View image) {
		// The resource id the drawable was inflated from. It is turned into an entry name such as
		// img_tnews_icon_accident.
		int id = shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	@Test
	public void oneRoadListsItsIncidentsInTheChosenDirectionWithTheirIcons() {
		AppHost.prepareWithData();
		HiwayEventActivity screen = Robolectric.buildActivity(HiwayEventActivity.class,
				roadMenuIntent("H0011", "H0012", "경부고속도로", "S")).setup().get();
		idleUntil(() -> !rows(screen, R.id.TextView01).isEmpty());
		assertEquals(List.of("천안IC~대전IC 천안IC 부근 2차로 추돌사고 처리중 img_tnews_icon_accident",
				"판교JC~신갈JC 판교JC 부근 차량증가로 서행 img_tnews_icon_tjam"), rows(screen, R.id.TextView01));
		// The "S" flag is shown as 부산방향.
		assertEquals("( 부산방향 )", ((TextView) screen.findViewById(R.id.txt_detail)).getText().toString());

		// The toggle switches the list and the direction label at once; the assertions follow
		// without idling.
		screen.findViewById(R.id.chg).performClick();
		List<String> seoulBound = List.of("대구IC~대전IC 대구IC 부근 고장차량 갓길 정차 img_tnews_icon_etc",
				"수원IC~신갈JC 수원IC 부근 갓길 보수작업 img_tnews_icon_work");
		assertEquals(seoulBound, rows(screen, R.id.TextView01));
		assertEquals("( 서울방향 )", ((TextView) screen.findViewById(R.id.txt_detail)).getText().toString());
		// A refresh keeps the toggled direction.
		screen.findViewById(R.id.refresh).performClick();
		assertEquals(seoulBound, rows(screen, R.id.TextView01));

		screen.findViewById(R.id.favorite).performClick();
		// The favorite is stored with "E", the direction shown after the toggle, not the "S" the
		// screen was opened with.
		assertEquals(1, new FavoriteDBManager(screen).selectNewsFavoriteCount(1, "1", "E"));
		assertEquals(0, new FavoriteDBManager(screen).selectNewsFavoriteCount(1, "1", "S"));
		// The favorite button is disabled once the favorite is stored.
		assertFalse(screen.findViewById(R.id.favorite).isEnabled());
	}

	@Test
	public void theMenuOpensTheRoadsFuelPricesTrafficListAndCctvInTheShownDirection() {
		AppHost.prepareWithData();
		HiwayEventActivity screen = Robolectric.buildActivity(HiwayEventActivity.class,
				roadMenuIntent("H0501", "H0502", "영동고속도로", "S")).setup().get();
		idleUntil(() -> !rows(screen, R.id.TextView01).isEmpty());
		// After the toggle, every menu intent must carry routeFlag "E" and the matching
		// boundEName.
		screen.findViewById(R.id.chg).performClick();

		Map<Integer, Class<?>> menu = Map.of(R.id.imgMenuOil, HiwayGasInfoActivity.class, R.id.imgMenuInfo,
				HiwayViewListActivity.class, R.id.imgMenuCctv, HiwayCCTVActivity.class);
		// Map.of iterates in no fixed order, but each entry is checked on its own, so the order
		// does not matter.
		for (Map.Entry<Integer, Class<?>> item : menu.entrySet()) {
			screen.findViewById(item.getKey()).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(item.getValue().getName(), next.getComponent().getClassName());
			assertEquals("H0501", next.getStringExtra("roadIdE"));
			assertEquals("H0502", next.getStringExtra("roadIdS"));
			assertEquals("영동고속도로", next.getStringExtra("roadName"));
			assertEquals("E", next.getStringExtra("routeFlag"));
			assertEquals("인천방향", next.getStringExtra("boundEName"));
			assertTrue(next.getBooleanExtra("menutab", false));
		}
	}

	@Test
	public void aNationalRoadHasNoIncidentServiceAndClosesOnConfirm() {
		AppHost.prepareWithData();
		HiwayEventActivity screen = Robolectric.buildActivity(HiwayEventActivity.class,
				roadMenuIntent("N0031", "N0032", "국도3호선", "S")).setup().get();
		idleUntil(() -> !rows(screen, R.id.TextView01).isEmpty());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The expected message is compared exactly, including its double space.
		assertEquals("돌발정보를 제공하지 않는  노선입니다.", shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the button click posted, so the finish has happened before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	/** The all-roads screen as the "돌발정보" tile opens it. */
	private static HiwaySortEventActivity openAllRoads() {
		HiwaySortEventActivity screen = Robolectric.buildActivity(HiwaySortEventActivity.class,
				new Intent().putExtra("menutab", false)).setup().get();
		// Seven rows are the unfiltered list, and the filter tests start from it.
		idleUntil(() -> rows(screen, R.id.TextView01).size() == 7);
		return screen;
	}

	/** Chooses spinner items as the user does and waits for the list the new filter gives. */
	private static List<String> filter(HiwaySortEventActivity screen, int spinner, int item, int rows) {
		// Runs the main-looper tasks due within the next second before the spinner selection
		// changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((Spinner) screen.findViewById(spinner)).setSelection(item);
		// The list is read only once the progress layout is gone and the expected count is
		// reached. An expected count of 0 works because rows returns an empty list.
		idleUntil(() -> screen.findViewById(R.id.progressLayout).getVisibility() == View.GONE
				&& rows(screen, R.id.TextView01).size() == rows);
		return rows(screen, R.id.TextView01);
	}

	/** For each row whether it starts a road group and a direction group, and its road and direction. */
	private static List<String> groups(ListActivity screen) {
		List<String> groups = new ArrayList<>();
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// "road " marks a row that starts a road group and "way " a row that starts a
			// direction group. Then come the road name and the direction.
			groups.add((row.findViewById(R.id.road_title).getVisibility() == View.VISIBLE ? "road " : "")
					+ (row.findViewById(R.id.sortLayout).getVisibility() == View.VISIBLE ? "way " : "")
					+ ((TextView) row.findViewById(R.id.TextView02)).getText() + " "
					+ ((TextView) row.findViewById(R.id.sort_way)).getText());
		}
		return groups;
	}

	@Test
	public void allRoadsListTheNewestIncidentsByRoadAndDirectionFilteredBySpinners() {
		AppHost.prepareWithData();
		HiwaySortEventActivity screen = openAllRoads();
		// Group headers appear only on the first row of each road and of each direction within it.
		assertEquals(List.of("road way 경부고속도로 부산방향", "경부고속도로 부산방향", "way 경부고속도로 서울방향", "경부고속도로 서울방향",
				"road way 영동고속도로 강릉방향", "road way 서울외곽순환고속도로 일산방향", "way 서울외곽순환고속도로 판교방향"), groups(screen));

		assertEquals(List.of("천안IC 부근 2차로 추돌사고 처리중 img_tnews_icon_accident",
				"판교JC 부근 차량증가로 서행 img_tnews_icon_tjam", "대구IC 부근 고장차량 갓길 정차 img_tnews_icon_etc",
				"수원IC 부근 갓길 보수작업 img_tnews_icon_work"), filter(screen, R.id.spinner1, 1, 4));
		assertEquals(List.of("천안IC 부근 2차로 추돌사고 처리중 img_tnews_icon_accident"), filter(screen, R.id.spinner2, 1, 1));

		screen.findViewById(R.id.favorite_btn).performClick();
		// The favorite records the current spinner choices, the road name and the type name.
		assertEquals(1, new FavoriteDBManager(screen).selectNewsSortFavoriteCount(16, "경부고속도로", "사고"));
	}

	@Test
	public void theTypeNamesFilterByTheirCodesAndAnEmptyResultIsTold() {
		AppHost.prepareWithData();
		HiwaySortEventActivity screen = openAllRoads();
		assertEquals(List.of("판교JC 부근 차량증가로 서행 img_tnews_icon_tjam", "김포IC 부근 차량증가로 정체 img_tnews_icon_tjam"),
				filter(screen, R.id.spinner2, 3, 2));
		assertEquals(List.of("대구IC 부근 고장차량 갓길 정차 img_tnews_icon_etc"), filter(screen, R.id.spinner2, 4, 1));

		filter(screen, R.id.spinner1, 9, 0);
		// Item 9 of spinner1 with item 2 of spinner2 leaves no rows, and the empty result is
		// reported in a dialog.
		filter(screen, R.id.spinner2, 2, 0);
		assertEquals("작업정보가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void allRoadsOpenedOfflineShowTheConnectionAlertAndCloseOnIt() {
		Application app = AppHost.prepareWithData();
		// The network is switched off before the screen is built, so the alert appears during
		// setup.
		AppHost.offline(app);
		HiwaySortEventActivity screen = Robolectric.buildActivity(HiwaySortEventActivity.class,
				new Intent().putExtra("menutab", false)).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.con_msg), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theAlarmButtonOpensTheAlarmsOfADeviceWithSubscriptionsElseAddingOne() {
		AppHost.prepareWithData();
		String device = "350000000000012";
		// The shadow TelephonyManager reports this device id. Clearing its subscriptions makes the
		// first press lead to the add screen.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(device);
		PushServer.subscriptions(device).clear();
		HiwaySortEventActivity screen = openAllRoads();

		screen.findViewById(R.id.unexpectedAdd_btn).performClick();
		// The start is asynchronous, because it waits on the subscription lookup.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(UnexpectedAlarmAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("경부고속도로", add.getStringExtra("roadName"));
		// The add screen is started with the current road name and a Check extra of true.
		assertTrue(add.getBooleanExtra("Check", false));
		// The last lookup the server recorded must carry this device id and the GCM registration
		// id.
		Map<String, String> lookup = PushServer.lookups().get(PushServer.lookups().size() - 1);
		assertEquals(device, lookup.get("devId"));
		assertEquals(GCMRegistrar.getRegistrationId(screen), lookup.get("regId"));

		// With one subscription present, the same button opens the alarm list instead of the add
		// screen.
		PushServer.subscriptions(device).add(Map.of("ROAD_NM", "경부고속도로", "ROAD_ID", "H0012", "ONOFF", "ON"));
		screen.findViewById(R.id.unexpectedAdd_btn).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(UnexpectedAlarmActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
