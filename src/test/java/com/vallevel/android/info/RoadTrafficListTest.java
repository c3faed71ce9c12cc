/*
 * Drives the highway traffic list screen under Robolectric, using data set up by
 * AppHost.prepareWithData. It checks the rows of one road direction, the direction toggle,
 * refresh, the offline notice, adding a favourite and the landscape gallery with its camera
 * popups. Each test starts the screen through InfoScreens.start and then polls with idleUntil,
 * because the links arrive after the screen is up. awaitLinks is the shared wait: it returns once
 * the adapter holds eight rows whose first node name matches. Assertions read per-row values and
 * row indexes for a view id through the InfoScreens helpers column, showing and rows.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.info.InfoScreens.column;
import static com.vallevel.android.info.InfoScreens.next;
import static com.vallevel.android.info.InfoScreens.rows;
import static com.vallevel.android.info.InfoScreens.showing;
import static com.vallevel.android.info.InfoScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.info.detail.HiwayViewCCTVActivity;
import com.vallevel.android.info.detail.HiwayViewCCTVSActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.json.CCTVJsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoadTrafficListTest {

	/** Waits for the links (7, plus the closing row) of a direction, loaded after a start, toggle or refresh. */
	private static void awaitLinks(AdapterView<?> list, String first) {
		// The adapter is checked for null first because it can be unset right after a start. The
		// first node name is read from the bound rows, so the count alone never passes the wait.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8
				&& first.equals(column(list, R.id.TextFnodeName).get(0)));
	}

	/**
	 * Gives the child count of the row's vds_result container; the first test expects 3 for the
	 * second link.
	 */
	private static int detectors(ListView list, int row) {
		return ((ViewGroup) rows(list).get(row).findViewById(R.id.vds_result)).getChildCount();
	}

	/**
	 * One direction has eight node names but only seven links, so the grade and speed columns are
	 * cut to their first seven entries. The eighth row is the closing node with no link of its
	 * own.
	 */
	@Test
	public void theTrafficListShowsEachLinkOfTheDirectionWithGradeSpeedIncidentsCamerasAndVolume() {
		AppHost.prepareWithData();
		HiwayViewListActivity traffic = start(HiwayViewListActivity.class, InfoScreens.gyeongbu());
		ListView list = traffic.getListView();
		awaitLinks(list, "한남IC");
		assertEquals(Arrays.asList("한남IC", "판교JC", "신갈JC", "수원IC", "천안IC", "대전IC", "대구IC", "부산IC"),
				column(list, R.id.TextFnodeName));
		assertEquals(Arrays.asList("원활", "서행", "원활", "원활", "정체", "원활", "원활"), column(list, R.id.Route).subList(0, 7));
		assertEquals(Arrays.asList("95km/h", "45km/h", "95km/h", "95km/h", "18km/h", "95km/h", "95km/h"),
				column(list, R.id.TextSpeedRate).subList(0, 7));
		// Only link 4 shows an accident icon and only link 1 an info icon. Cameras show on five of
		// the seven links, and the detector layout shows only on links 1 and 4, the two not graded
		// 원활.
		assertEquals(Arrays.asList(4), showing(list, R.id.hwAccident));
		assertEquals(Arrays.asList(1), showing(list, R.id.hwInfo));
		assertEquals(Arrays.asList(0, 2, 3, 4, 6), showing(list, R.id.imgcctv));
		assertEquals(Arrays.asList(1, 4), showing(list, R.id.hwVdslayout));
		assertEquals(3, detectors(list, 1));
		assertEquals("( 부산방향 )", ((TextView) traffic.findViewById(R.id.txt_detail)).getText().toString());
		// The time label is checked only for its shape, two digits, a colon and two digits inside
		// brackets, because its value depends on the clock.
		assertTrue(((TextView) traffic.findViewById(R.id.col_time)).getText().toString().matches("\\[ \\d\\d:\\d\\d \\]"));

		// The other direction starts at the same node, so the wait below also polls row 2's grade;
		// otherwise it could still be reading the first direction's rows.
		traffic.findViewById(R.id.chg).performClick();
		awaitLinks(list, "한남IC");
		idleUntil(() -> "정체".equals(column(list, R.id.Route).get(2)));
		assertEquals("15km/h", column(list, R.id.TextSpeedRate).get(2));
		assertEquals(Arrays.asList(2), showing(list, R.id.hwWork));
		assertEquals(Arrays.asList(5), showing(list, R.id.hwTruble));
		assertEquals(Arrays.asList(2), showing(list, R.id.hwVdslayout));
		assertEquals("( 서울방향 )", ((TextView) traffic.findViewById(R.id.txt_detail)).getText().toString());

		// The adapter is swapped at the click itself, before any waiting, so assertNotSame runs
		// straight after performClick. The later wait then checks that the new rows carry the
		// toggled direction's data.
		ListAdapter before = list.getAdapter();
		traffic.findViewById(R.id.refresh).performClick();
		assertNotSame(before, list.getAdapter());
		awaitLinks(list, "한남IC");
		assertEquals("정체", column(list, R.id.Route).get(2));
	}

	/**
	 * Two refresh taps in a row start overlapping loads. The wait ends when no thread named
	 * Background is alive and the list has rows, and the full node list shows the loads did not
	 * add their rows to each other.
	 */
	@Test
	public void refreshTappedAgainWhileTheListLoadsShowsEachLinkOnce() {
		AppHost.prepareWithData();
		HiwayViewListActivity traffic = start(HiwayViewListActivity.class, InfoScreens.gyeongbu());
		ListView list = traffic.getListView();
		awaitLinks(list, "한남IC");
		traffic.findViewById(R.id.refresh).performClick();
		traffic.findViewById(R.id.refresh).performClick();
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Background"))
				&& list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("한남IC", "판교JC", "신갈JC", "수원IC", "천안IC", "대전IC", "대구IC", "부산IC"),
				column(list, R.id.TextFnodeName));
	}

	@Test
	public void withoutANetworkTheTrafficListOnlyShowsTheNetworkNotice() {
		AppHost.prepareWithData();
		AppHost.offline(RuntimeEnvironment.getApplication());
		ActivityController<HiwayViewListActivity> screen = Robolectric.buildActivity(HiwayViewListActivity.class,
				InfoScreens.gyeongbu()).setup();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.get().getString(R.string.con_msg), shadowOf(notice).getMessage().toString());
		screen.pause().stop().saveInstanceState(new Bundle()).start().resume();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> screen.get().isFinishing());
	}

	@Test
	public void addFavouriteSavesTheRoadInItsDirectionOnce() {
		AppHost.prepareWithData();
		HiwayViewListActivity traffic = start(HiwayViewListActivity.class, InfoScreens.gyeongbu());
		awaitLinks(traffic.getListView(), "한남IC");
		traffic.findViewById(R.id.chg).performClick();
		View favorite = traffic.findViewById(R.id.favorite);
		favorite.performClick();
		favorite.performClick();
		FavoriteDBManager favourites = new FavoriteDBManager(traffic);
		assertEquals(1, favourites.selectRoadFavoriteCount(0, "H0011", "H0012", "E"));
		assertEquals(0, favourites.selectRoadFavoriteCount(0, "H0011", "H0012", "S"));
		assertEquals("경부고속도로", favourites.selectRoadFavoriteList().get(0).getRoadName());
		assertFalse(favorite.isEnabled());
	}

	/**
	 * The land qualifier gives the gallery layout: speeds show as bare numbers such as 95 with no
	 * unit, and the closing node sits in EndTextNodeName on row 7 instead of in a node column.
	 */
	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheGalleryShowsTheSameLinksAndACameraOpensTheDetailPopup() {
		AppHost.prepareWithData();
		HiwayViewListActivity traffic = start(HiwayViewListActivity.class, InfoScreens.gyeongbu());
		AdapterView<?> gallery = traffic.findViewById(R.id.GV_gallery);
		awaitLinks(gallery, "한남IC");
		assertEquals(Arrays.asList("95", "45", "95", "95", "18", "95", "95"), column(gallery, R.id.TextSpeedRate).subList(0, 7));
		assertEquals("부산IC", ((TextView) rows(gallery).get(7).findViewById(R.id.EndTextNodeName)).getText().toString());
		assertEquals(Arrays.asList(4), showing(gallery, R.id.newsAccident));
		assertEquals(Arrays.asList(1), showing(gallery, R.id.newsDisaster));

		// No camera list has come back from a popup yet, so row 4's camera starts
		// HiwayViewCCTVActivity with cctvData false and the link's road, link, number and
		// direction extras.
		rows(gallery).get(4).findViewById(R.id.imgcctv).performClick();
		Intent popup = next(traffic);
		assertEquals(HiwayViewCCTVActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(Arrays.asList("H0012", "10012005", "1", "S"), Arrays.asList(popup.getStringExtra("roadId"),
				popup.getStringExtra("vlinkId"), popup.getStringExtra("roadNo"), popup.getStringExtra("isUpline")));
		assertFalse(popup.getBooleanExtra("cctvData", true));

		// The popup hands its camera list back; the next popup gets it and a Galaxy device gets the one-surface popup.
		HiwayViewCCTVActivity first = start(HiwayViewCCTVActivity.class, popup);
		// Polls until the popup has set a result that carries cctvData, then hands that result to
		// the list screen through receiveResult, as onActivityResult would.
		idleUntil(() -> shadowOf(first).getResultIntent() != null && shadowOf(first).getResultIntent().hasExtra("cctvData"));
		shadowOf(traffic).receiveResult(popup, Activity.RESULT_OK, shadowOf(first).getResultIntent());
		// setDevice changes Build.DEVICE for the rest of this test, and that value selects
		// HiwayViewCCTVSActivity for the next camera tap.
		ShadowBuild.setDevice("GT-I9000");
		rows(gallery).get(0).findViewById(R.id.imgcctv).performClick();
		Intent again = next(traffic);
		assertEquals(HiwayViewCCTVSActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("10012001", again.getStringExtra("vlinkId"));
		assertTrue(again.getBooleanExtra("cctvData", false));
		// The second popup receives the six cameras that the first popup returned, as a parcelable
		// list under cctvInfoBeans.
		List<CCTVJsonData> cameras = again.getParcelableArrayListExtra("cctvInfoBeans");
		assertEquals(6, cameras.size());
	}
}
