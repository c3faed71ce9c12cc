/*
 * Checks the road list screen, HiwayInfoActivity, over the prepared road data. It is reached from
 * the main tile or the menubar, and its tabs list expressways, national roads and cities. The
 * tests also cover the search box, the recent section and the near section, which is driven by
 * simulated GPS fixes. roadList() starts the screen and waits for its first rows. assertShows
 * waits for an exact list of names, fix() feeds a location through the shadow LocationManager, and
 * InfoScreens.next reads each activity the taps start.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.info.InfoScreens.column;
import static com.vallevel.android.info.InfoScreens.next;
import static com.vallevel.android.info.InfoScreens.start;
import static com.vallevel.android.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.layout.MenubarLayout;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoadListTest {
	/**
	 * The expressway tab shows these names in this order.
	 */
	private static final String[] EXPRESSWAYS = { "경부고속도로", "서울외곽순환고속도로", "영동고속도로" };

	private static HiwayInfoActivity roadList(Intent intent) {
		HiwayInfoActivity info = start(HiwayInfoActivity.class, intent);
		idleUntil(() -> info.getListView().getAdapter().getCount() > 0);
		return info;
	}

	/** Waits until the list shows these road names. */
	private static void assertShows(ListView list, String... rows) {
		List<String> expected = Arrays.asList(rows);
		try {
			// The list must equal the names exactly, so with no names it waits for an empty,
			// non-null adapter.
			idleUntil(() -> list.getAdapter() != null && column(list, R.id.text).equals(expected));
		} catch (AssertionError e) {
			// When the wait ends in an AssertionError, this repeats the comparison so the failure
			// shows the expected and actual names.
			assertEquals(expected, column(list, R.id.text));
		}
	}

	private static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands the fix to the location manager, and the near search below reads it
		// from there.
		shadowOf(manager).simulateLocation(location);
	}

	@Test
	public void theTileOpensTheRoadListWhoseThreeTabsListTheirRoadsAndATapOpensTheRoad() {
		AppHost.prepareWithData();
		VallevelNewMainActivity main = start(VallevelNewMainActivity.class, new Intent(Intent.ACTION_MAIN));
		main.findViewById(R.id.imgbtnTotalInfo).performClick();
		Intent tile = next(main);
		// The tile's intent carries the action "info", which roadList() then starts.
		assertEquals("info", tile.getAction());
		HiwayInfoActivity info = roadList(tile);
		ListView list = info.getListView();
		assertShows(list, EXPRESSWAYS);
		// Row 2 is 영동고속도로, and its intent carries the road's number, name, both ids and both
		// bounds, with routeFlag S.
		tap(list, 2);
		Intent road = next(info);
		assertEquals(HiwayViewListActivity.class.getName(), road.getComponent().getClassName());
		assertEquals(Arrays.asList("50", "영동고속도로", "H0501", "H0502", "인천방향", "강릉방향", "S"),
				Arrays.asList(road.getStringExtra("roadNo"), road.getStringExtra("roadName"), road.getStringExtra("roadIdE"),
						road.getStringExtra("roadIdS"), road.getStringExtra("boundEName"), road.getStringExtra("boundSName"),
						road.getStringExtra("routeFlag")));

		info.findViewById(R.id.road_tab02).performClick();
		assertShows(list, "국도3호선");
		tap(list, 0);
		Intent national = next(info);
		assertEquals(KukdoViewListActivity.class.getName(), national.getComponent().getClassName());
		// A national road opens KukdoViewListActivity with its own E and S ids.
		assertEquals("N0032", national.getStringExtra("roadIdS"));
		assertEquals("N0031", national.getStringExtra("roadIdE"));

		// The wide-area tab lists the cities of getRoadList.do; a city lists its CCTV districts, Back the cities again.
		info.findViewById(R.id.road_tab03).performClick();
		assertShows(list, "대구광역시", "부산광역시");
		tap(list, 0);
		assertShows(list, "수성구", "달서구");
		info.findViewById(R.id.imageviewBack).performClick();
		// Back from a city's districts returns to the city list.
		assertShows(list, "대구광역시", "부산광역시");
	}

	@Test
	public void aFreshInstallWhoseUserDeclinesTheDataUpdateListsTheRoadsOfTheBundledDatabase() {
		// prepare() sets the app up without prepareWithData, and the update offer is cancelled.
		// The three expressways still have to appear.
		AppHost.prepare();
		VallevelNewMainActivity main = start(VallevelNewMainActivity.class, new Intent(Intent.ACTION_MAIN));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		main.findViewById(R.id.imgbtnTotalInfo).performClick();
		HiwayInfoActivity info = start(HiwayInfoActivity.class, next(main));
		assertShows(info.getListView(), EXPRESSWAYS);
	}

	@Test
	public void theSearchBoxFiltersTheRoadsAndATapOnAFilteredRowOpensThatRoad() {
		AppHost.prepareWithData();
		HiwayInfoActivity host = roadList(new Intent("info").putExtra("param", 0));
		// The menubar is built on the host screen, and its one-info button starts the road list
		// with the action "oneclick".
		new MenubarLayout(host, 12, 0).findViewById(R.id.imgOneInfo).performClick();
		Intent menubar = next(host);
		assertEquals("oneclick", menubar.getAction());
		HiwayInfoActivity info = roadList(menubar);
		ListView list = info.getListView();
		EditText search = info.findViewById(R.id.one_edit);

		search.setText("외곽");
		assertShows(list, "서울외곽순환고속도로");
		tap(list, 0);
		// Position 0 of the filtered list is the ring road, H1002, not 경부고속도로, which is position 0
		// of the full list.
		assertEquals("H1002", next(info).getStringExtra("roadIdS"));

		search.setText("없는노선");
		// No road matches, and the count is read at once without waiting.
		assertEquals(0, list.getAdapter().getCount());
		info.findViewById(R.id.btn_edit_cancel).performClick();
		// Cancel clears the filter, and all three expressways return.
		assertShows(list, EXPRESSWAYS);
	}

	@Test
	public void theRecentSectionListsTheRoadsOpenedBeforeAndOpensThem() {
		AppHost.prepareWithData();
		for (Intent road : new Intent[] { InfoScreens.ring(), InfoScreens.gyeongbu() }) {
			HiwayViewListActivity traffic = start(HiwayViewListActivity.class, road);
			idleUntil(() -> traffic.getListView().getAdapter().getCount() > 0);
		}
		HiwayInfoActivity info = roadList(new Intent("info").putExtra("param", 0));
		ListView recent = info.findViewById(R.id.listViewRecent);
		// The road opened last, 경부고속도로, is listed first.
		assertShows(recent, "경부고속도로", "서울외곽순환고속도로");
		tap(recent, 1);
		Intent road = next(info);
		assertEquals(HiwayViewListActivity.class.getName(), road.getComponent().getClassName());
		// Position 1 is the ring road, opened with its S id and S bound.
		assertEquals("H1002", road.getStringExtra("roadIdS"));
		assertEquals("일산방향", road.getStringExtra("boundSName"));

		info.findViewById(R.id.road_tab02).performClick();
		// On the national tab the recent list is empty, as both roads opened were expressways.
		assertShows(recent);
	}

	@Test
	public void theNearSectionListsTheRoadsAroundTheLocationFixNearestFirst() {
		AppHost.prepareWithData();
		fix(37.284, 127.099);
		HiwayInfoActivity info = roadList(new Intent("info").putExtra("param", 0));
		info.findViewById(R.id.nearroad).performClick();
		ListView near = info.findViewById(R.id.listViewNear);
		// Two roads lie near this fix, 영동고속도로 listed before 경부고속도로, and with more than one road
		// nothing opens by itself.
		assertShows(near, "영동고속도로", "경부고속도로");
		assertNull(next(info));

		tap(near, 1);
		Intent road = next(info);
		assertEquals(HiwayViewListActivity.class.getName(), road.getComponent().getClassName());
		// The tap opens 경부고속도로 at link 3, passing 신갈JC as both nodeName and loc_name.
		assertEquals(Arrays.asList("H0012", "3", "신갈JC", "신갈JC"), Arrays.asList(road.getStringExtra("roadIdS"),
				road.getStringExtra("linkSeq"), road.getStringExtra("nodeName"), road.getStringExtra("loc_name")));

		// The row's camera button opens the road's E-bound cameras at the camera the search found.
		near.getAdapter().getView(1, null, near).findViewById(R.id.nearcctv).performClick();
		Intent cctv = next(info);
		assertEquals(HiwayCCTVActivity.class.getName(), cctv.getComponent().getClassName());
		// The camera intent names camera C002 on the E direction, with the stream address the
		// search gave.
		assertEquals("C002", cctv.getStringExtra("cctvId"));
		assertEquals("E", cctv.getStringExtra("routeFlag"));
		assertEquals("http://cctv.videostream.example/live/C001/playlist.m3u8", cctv.getStringExtra("streamUrl"));
	}

	@Test
	public void aFixNearOneRoadOpensItWhileNoRoadOrNoLocationOnlyTellsTheUser() {
		AppHost.prepareWithData();
		HiwayInfoActivity info = roadList(new Intent("info").putExtra("param", 0));
		LocationManager manager = (LocationManager) info.getSystemService(Context.LOCATION_SERVICE);

		// This fix lies near a single road, so the near button opens it at once, at link 1, 한남IC.
		fix(37.4685, 127.0535);
		info.findViewById(R.id.nearroad).performClick();
		Intent road = next(info);
		assertEquals(Arrays.asList("H0012", "1", "한남IC"), Arrays.asList(road.getStringExtra("roadIdS"),
				road.getStringExtra("linkSeq"), road.getStringExtra("loc_name")));

		// No expressway lies within reach of this fix. Nothing is started, and a toast says so.
		fix(33.5, 126.5);
		info.findViewById(R.id.nearroad).performClick();
		assertNull(next(info));
		assertEquals("반경 30Km 내에 고속도로가 \n존재하지 않습니다.", ShadowToast.getTextOfLatestToast());

		// With the GPS provider disabled, the near button raises an alert whose message starts
		// with "GPS 셋팅이".
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		info.findViewById(R.id.nearroad).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("GPS 셋팅이"));
	}
}
