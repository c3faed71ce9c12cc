/*
 * Tests the two side panels of the traffic list screen. The road sidebar lists all roads and the
 * recently opened ones, and the favourite sidebar lists rows stored through FavoriteDBManager.
 * Screens are opened with the traffic helper, and the order in which roads are opened sets the
 * recent list: the one opened later is listed first. Rows are tapped with InfoScreens.tap, and the
 * intent that gets started is read with next.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.info.InfoScreens.column;
import static com.vallevel.android.info.InfoScreens.next;
import static com.vallevel.android.info.InfoScreens.start;
import static com.vallevel.android.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.layout.FavoriteSidebarLayout;
import com.vallevel.android.common.layout.SidebarLayout;
import com.vallevel.android.info.detail.HiwayViewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {

	/**
	 * Waits for at least one row, so that the screen's road has loaded before any sidebar is read.
	 */
	private static HiwayViewListActivity traffic(Intent road) {
		HiwayViewListActivity traffic = start(HiwayViewListActivity.class, road);
		idleUntil(() -> traffic.getListView().getAdapter().getCount() > 0);
		return traffic;
	}

	@Test
	public void theRoadSidebarListsTheRoadsAndTheRecentOnesAndATapOpensThatRoad() {
		AppHost.prepareWithData();
		traffic(InfoScreens.ring());
		HiwayViewListActivity traffic = traffic(InfoScreens.gyeongbu());
		// setSidebarlayout is called explicitly so that both lists are filled before their rows
		// are read.
		SidebarLayout sidebar = traffic.mainLayout.getSideLayout();
		sidebar.setSidebarlayout();
		ListView roads = sidebar.findViewById(R.id.listView);
		ListView recent = sidebar.findViewById(R.id.listViewRecent);
		assertEquals(Arrays.asList("경부고속도로", "서울외곽순환고속도로", "영동고속도로"), column(roads, R.id.roadName));
		assertEquals(Arrays.asList("1", "100", "50"), column(roads, R.id.roadNum));
		assertEquals(Arrays.asList("경부고속도로", "서울외곽순환고속도로"), column(recent, R.id.roadName));

		// Row 2 is the road numbered 50. Tapping it starts the list screen again with action
		// sidebar and that road's ids, and finishes the current screen.
		tap(roads, 2);
		Intent road = next(traffic);
		assertEquals(HiwayViewListActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("sidebar", road.getAction());
		assertEquals(Arrays.asList("50", "H0501", "H0502", "강릉방향"), Arrays.asList(road.getStringExtra("roadNo"),
				road.getStringExtra("roadIdE"), road.getStringExtra("roadIdS"), road.getStringExtra("boundSName")));
		assertTrue(traffic.isFinishing());

		// The current screen is already finishing, but its recent list still starts the second
		// recent road, whose roadIdS is H1002.
		tap(recent, 1);
		assertEquals("H1002", next(traffic).getStringExtra("roadIdS"));
	}

	@Test
	public void theFavouriteSidebarListsTheFavourites() {
		AppHost.prepareWithData();
		HiwayViewListActivity first = traffic(InfoScreens.gyeongbu());
		FavoriteSidebarLayout none = first.mainLayout.getFavoriteSideLayout();
		none.findViewById(R.id.arrowLeft2).performClick();
		assertEquals(View.GONE, none.findViewById(R.id.bodyLayout).getVisibility());

		FavoriteDBManager favourites = new FavoriteDBManager(first);
		favourites.insertRoadFavorite(0, "고속도로 소통정보", "", "H1001", "H1002", "100", "서울외곽순환고속도로", "판교방향", "일산방향",
				"S", "", "", "", "", "");
		favourites.insertRoadFavorite(12, "원클릭 소요시간", "", "", "", "", "", "", "", "", "서울", "", "부산", "", "");
		FavoriteSidebarLayout sidebar = traffic(InfoScreens.gyeongbu()).mainLayout.getFavoriteSideLayout();
		sidebar.findViewById(R.id.arrowLeft2).performClick();
		assertEquals(View.VISIBLE, sidebar.findViewById(R.id.bodyLayout).getVisibility());
		ListView list = sidebar.findViewById(R.id.listView);
		assertEquals(Arrays.asList("고속도로 소통정보", "원클릭 소요시간"), column(list, R.id.roadTypeName));
		assertEquals("서울외곽순...", column(list, R.id.roadName).get(0));
		assertEquals("(일산방향)", column(list, R.id.boundName).get(0));
		assertEquals(Arrays.asList("서울", "부산"), Arrays.asList(column(list, R.id.oneInfoStart).get(1), column(list, R.id.oneInfoEnd).get(1)));

		tap(list, 0);
		// The sidebar's context is the screen that owns it, so the started intent is read from
		// that screen.
		Intent road = next((HiwayViewListActivity) sidebar.getContext());
		assertEquals(HiwayViewListActivity.class.getName(), road.getComponent().getClassName());
		assertEquals(Arrays.asList("H1002", "S"), Arrays.asList(road.getStringExtra("roadIdS"), road.getStringExtra("routeFlag")));
	}

	@Test
	public void theFavouriteSidebarShowsAFavouriteAddedSinceItWasLastOpen() {
		AppHost.prepareWithData();
		FavoriteDBManager favourites = new FavoriteDBManager(RuntimeEnvironment.getApplication());
		favourites.insertRoadFavorite(0, "고속도로 소통정보", "", "H1001", "H1002", "100", "서울외곽순환고속도로", "판교방향", "일산방향",
				"S", "", "", "", "", "");
		FavoriteSidebarLayout sidebar = traffic(InfoScreens.gyeongbu()).mainLayout.getFavoriteSideLayout();
		ListView list = sidebar.findViewById(R.id.listView);
		sidebar.findViewById(R.id.arrowLeft2).performClick();
		assertEquals(1, list.getCount());
		sidebar.findViewById(R.id.arrowRight2).performClick();

		favourites.insertRoadFavorite(12, "원클릭 소요시간", "", "", "", "", "", "", "", "", "서울", "", "부산", "", "");
		sidebar.findViewById(R.id.arrowLeft2).performClick();
		assertEquals(2, list.getCount());
	}
}
