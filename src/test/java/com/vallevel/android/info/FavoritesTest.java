/*
 * Checks the favourites screen against rows written straight into FavoriteDBManager: the titles
 * and columns it lists, the screen and extras each row's tap opens, deleting through the confirm
 * dialog, and how incident favourites pick their road id and direction. Each test prepares the
 * app's data and inserts favourites, then reaches the list the way the main screen's tile does,
 * through favourites. That helper waits until the list holds the expected row count and the
 * progress layout is gone. Taps go through tapped, which also checks the target class and the
 * menutab flag, and extras reads string extras back in the order asked.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.info.InfoScreens.column;
import static com.vallevel.android.info.InfoScreens.next;
import static com.vallevel.android.info.InfoScreens.rows;
import static com.vallevel.android.info.InfoScreens.start;
import static com.vallevel.android.info.InfoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.oneclick.CityData;
import com.vallevel.android.oneclick.EstimatedSearchActivity;
import com.vallevel.android.oneclick.OneClickResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** The favourites screen as the main screen's tile opens it. */
	private static ActivityController<HiwayInfoFavoriteActivity> favourites(int rows) {
		VallevelNewMainActivity main = start(VallevelNewMainActivity.class, new Intent(Intent.ACTION_MAIN));
		// The screen under test is built from the intent next takes from the main screen after
		// this click, not from a hand-made one.
		main.findViewById(R.id.imgbtnFavorite).performClick();
		ActivityController<HiwayInfoFavoriteActivity> controller = Robolectric.buildActivity(HiwayInfoFavoriteActivity.class,
				next(main)).setup();
		HiwayInfoFavoriteActivity screen = controller.get();
		// Waiting for both the exact count and a hidden progress layout means a half-filled list,
		// or one still showing its progress layout, does not count as loaded.
		idleUntil(() -> screen.getListView().getAdapter().getCount() == rows
				&& screen.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		return controller;
	}

	/**
	 * Taps the row and takes the intent the screen then starts. It fails unless that intent names
	 * the class given and carries menutab as true, then returns it so the caller can read its
	 * extras.
	 */
	private static Intent tapped(HiwayInfoFavoriteActivity screen, int row, Class<?> opens) {
		tap(screen.getListView(), row);
		Intent intent = next(screen);
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		assertEquals(true, intent.getBooleanExtra("menutab", false));
		return intent;
	}

	/**
	 * A missing extra comes back as null in its slot, so the list keeps one entry per name in the
	 * order given and a failed comparison shows which one differed.
	 */
	private static List<String> extras(Intent intent, String... names) {
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = intent.getStringExtra(names[i]);
		}
		return Arrays.asList(values);
	}

	@Test
	public void theFavouritesListWhatTheScreensSavedAndATapOpensTheMatchingScreen() {
		Application app = AppHost.prepareWithData();
		// What each screen's add-favourite button stores.
		FavoriteDBManager db = new FavoriteDBManager(app);
		// The first argument is the favourite's type, and each type here leads to a different
		// screen below; the two rows of type 12 differ only by title, one opening the one-click
		// result and the other the estimated search.
		db.insertRoadFavorite(0, "고속도로 소통정보", "", "H0011", "H0012", "1", "경부고속도로", "서울방향", "부산방향", "E", "", "", "", "", "");
		db.insertRoadFavorite(1, "돌발정보", Global.getEventId("H0501"), "", "", "50", "영동고속도로", "인천방향", "강릉방향", "S", "", "", "", "", "");
		db.insertRoadFavorite(2, "주유소 가격", "", "", "", Global.getGasStationId("H1001"), "서울외곽순환고속도로", "판교방향", "일산방향", "S", "", "", "", "", "");
		db.insertRoadFavorite(14, "CCTV", "", "H0011", "H0012", "1", "경부고속도로", "서울방향", "부산방향", "S", "", "", "", "C004", "회덕");
		db.insertRoadFavorite(12, "원클릭 소요시간", "", "", "", "", "", "", "", "", "서울", "", "부산", "", "");
		db.insertRoadFavorite(12, "미래 소요시간", "", "", "", "", "", "", "", "", "수원", "", "대전", "", "");
		db.insertRoadFavorite(13, "고속도로 소통정보", "", "N0031", "N0032", "3", "국도3호선", "서울방향", "충주방향", "S", "", "", "", "", "");
		db.insertRoadFavorite(16, "돌발정보", "", "", "", "", "경부고속도로", "", "", "사고", "", "", "", "", "");
		// Eight rows were inserted, so the list must show all eight, in insertion order as the
		// titles below confirm.
		HiwayInfoFavoriteActivity screen = favourites(8).get();
		ListView list = screen.getListView();
		assertEquals(Arrays.asList("고속도로 소통정보", "돌발정보", "주유소 가격", "CCTV", "원클릭 소요시간", "미래 소요시간", "고속도로 소통정보",
				"돌발정보"), column(list, R.id.favorTitle));
		// The bound column follows the route flag: E shows the first direction (서울방향) and S the
		// second (강릉방향, 일산방향). The CCTV row shows its stored name after a colon instead.
		assertEquals(Arrays.asList("(서울방향)", "(강릉방향)", "(일산방향)", ": 회덕"), column(list, R.id.txtFavorBound).subList(0, 4));
		// The road-number column shows the stored number for rows 0, 1 and 3, and 100 for the fuel
		// row.
		assertEquals(Arrays.asList("1", "50", "100", "1"), column(list, R.id.txtFavorRoadNo).subList(0, 4));
		assertEquals(Arrays.asList("서울", "부산"), Arrays.asList(column(list, R.id.txtFavorStart).get(4), column(list, R.id.txtFavorGoal).get(4)));

		// A traffic favourite with flag E passes both road ids, both direction names and the flag
		// through unchanged.
		assertEquals(Arrays.asList("1", "H0011", "H0012", "서울방향", "부산방향", "E"), extras(tapped(screen, 0, HiwayViewListActivity.class),
				"roadNo", "roadIdE", "roadIdS", "boundEName", "boundSName", "routeFlag"));
		// The incident favourite stored only an event id and flag S. The tap yields H0501 and
		// H0502 as the two directions, with the S-side id H0502 as roadId.
		assertEquals(Arrays.asList("H0502", "H0501", "H0502", "영동고속도로", "S"), extras(tapped(screen, 1, HiwayEventActivity.class),
				"roadId", "roadIdE", "roadIdS", "roadName", "routeFlag"));
		// The fuel favourite stored only a station id, yet the tap yields both directional ids and
		// roadNo 1000.
		assertEquals(Arrays.asList("H1001", "H1002", "1000"), extras(tapped(screen, 2, HiwayGasInfoActivity.class),
				"roadIdE", "roadIdS", "roadNo"));
		assertEquals(Arrays.asList("C004", "H0012", "S"), extras(tapped(screen, 3, HiwayCCTVActivity.class), "cctvId", "roadIdS", "routeFlag"));
		// The one-click favourite stored the plain city names 서울 and 부산, but the result screen
		// receives CityData objects named after the interchanges 한남IC and 부산IC.
		Intent oneClick = tapped(screen, 4, OneClickResultActivity.class);
		assertEquals("한남IC", ((CityData) oneClick.getSerializableExtra("start")).cityStartName_param);
		assertEquals("부산IC", ((CityData) oneClick.getSerializableExtra("goal")).cityEndName_param);
		// The future travel-time row hands its stored start and goal over unchanged.
		assertEquals(Arrays.asList("수원", "대전"), extras(tapped(screen, 5, EstimatedSearchActivity.class), "es_start", "es_goal"));
		assertEquals(Arrays.asList("N0031", "N0032", "S"), extras(tapped(screen, 6, KukdoViewListActivity.class), "roadIdE", "roadIdS", "routeFlag"));
		// Type 16 opens the sorted incident screen, carrying 사고 in the routeFlag extra as it was
		// stored.
		assertEquals(Arrays.asList("경부고속도로", "사고"), extras(tapped(screen, 7, HiwaySortEventActivity.class), "roadName", "routeFlag"));
	}

	@Test
	public void theButtonLabelledDeleteDeletesAFavouriteAndTheLastOneLeavesTheEmptyMessage() {
		Application app = AppHost.prepareWithData();
		FavoriteDBManager db = new FavoriteDBManager(app);
		db.insertRoadFavorite(0, "고속도로 소통정보", "", "H0011", "H0012", "1", "경부고속도로", "서울방향", "부산방향", "E", "", "", "", "", "");
		db.insertRoadFavorite(13, "고속도로 소통정보", "", "N0031", "N0032", "3", "국도3호선", "서울방향", "충주방향", "S", "", "", "", "", "");
		HiwayInfoFavoriteActivity screen = favourites(2).get();
		ListView list = screen.getListView();
		// Each pass first cancels a delete, then confirms one. left is the road name expected to
		// remain afterwards, and null marks the last pass, where nothing remains.
		for (String left : new String[] { "국도3호선", null }) {
			rows(list).get(0).findViewById(R.id.favorBtnDel).performClick();
			// The negative button cancels; idling the main looper lets any work it posts run
			// before the count is read.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Cancelling deletes nothing: the count is still 2 on the first pass and 1 on the
			// second.
			assertEquals(left == null ? 1 : 2, list.getAdapter().getCount());
			rows(list).get(0).findViewById(R.id.favorBtnDel).performClick();
			Button delete = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
			// The positive button is the one labelled 삭제, checked before it is pressed.
			assertEquals("삭제", delete.getText().toString());
			delete.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Row 0 is deleted each time, so after the first pass only the 국도3호선 row is left, and
			// after the second the column is empty.
			assertEquals(left == null ? Arrays.asList() : Arrays.asList(left), column(list, R.id.txtFavorRoadNm));
		}
		// At the end the database and the screen agree: no favourites are stored and the empty
		// message is shown.
		assertEquals(0, db.selectRoadFavoriteList().size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.messageLayout).getVisibility());
	}

	@Test
	public void incidentFavouritesOfThe035xRoadsOpenTheirOwnRoad() {
		Application app = AppHost.prepareWithData();
		FavoriteDBManager db = new FavoriteDBManager(app);
		// Two incident favourites on neighbouring road ids, both with flag E.
		for (String roadId : new String[] { "H0351", "H0353" }) {
			db.insertRoadFavorite(1, "돌발정보", Global.getEventId(roadId), "", "", "35", "중부고속도로", "", "", "E", "", "", "", "", "");
		}
		HiwayInfoFavoriteActivity screen = favourites(2).get();
		// Each row opens its own pair, H0351 with H0352 and H0353 with H0354, and with flag E
		// roadId matches roadIdE.
		assertEquals(Arrays.asList("H0351", "H0351", "H0352"), extras(tapped(screen, 0, HiwayEventActivity.class), "roadId", "roadIdE", "roadIdS"));
		assertEquals(Arrays.asList("H0353", "H0353", "H0354"), extras(tapped(screen, 1, HiwayEventActivity.class), "roadId", "roadIdE", "roadIdS"));
	}

	@Test
	public void anIncidentFavouriteOpensInItsOwnDirectionAfterARoadFavouriteOfTheOtherWasOpened() {
		Application app = AppHost.prepareWithData();
		FavoriteDBManager db = new FavoriteDBManager(app);
		// The same road is stored twice: as a traffic favourite with flag E and as an incident
		// favourite with flag S.
		db.insertRoadFavorite(0, "고속도로 소통정보", "", "H0501", "H0502", "50", "영동고속도로", "인천방향", "강릉방향", "E", "", "", "", "", "");
		db.insertRoadFavorite(1, "돌발정보", Global.getEventId("H0501"), "", "", "50", "영동고속도로", "인천방향", "강릉방향", "S", "", "", "", "", "");
		ActivityController<HiwayInfoFavoriteActivity> favourites = favourites(2);
		// Pausing the favourites screen, and resuming it after the road screen finishes, mirrors
		// leaving the screen and coming back to it.
		favourites.pause();
		HiwayViewListActivity road = start(HiwayViewListActivity.class, tapped(favourites.get(), 0, HiwayViewListActivity.class));
		// The road screen must load its rows, so whatever it does while open in direction E has
		// happened before the incident row is tapped.
		idleUntil(() -> road.getListView().getAdapter().getCount() > 0);
		road.finish();
		favourites.resume();
		HiwayEventActivity incidents = start(HiwayEventActivity.class, tapped(favourites.get(), 1, HiwayEventActivity.class));
		// The incident screen must still show the S direction, 강릉방향, that was stored with its own
		// favourite.
		assertEquals("( 강릉방향 )", ((TextView) incidents.findViewById(R.id.txt_detail)).getText().toString());
	}
}
