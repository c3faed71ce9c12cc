/*
 * Robolectric tests drive the CCTV player screens for expressways, national roads and city
 * districts, and the timed CCTV still. Before each test the host registers a MediaInfo with
 * ShadowMediaPlayer for every stream a screen can open and records each MediaPlayer created in
 * players, whose last entry is what player() inspects. A test builds a screen from an intent made
 * either by tapping the CCTV menu of a traffic list or by fromMap. It then fires the surface
 * callbacks with surface and waits with awaitPlayer until the gallery selection, the newest
 * player's data source and its state all match. Where a screen starts playback only once the video
 * size is known, sized reports a 320x240 size. rows renders every gallery row as its text plus the
 * resource names of its grade labels, so road layouts and direction switches can be compared as
 * lists of strings.
 */
package com.vallevel.android.broadcast;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.MapServer;
import stubs.StandInServer;

/** The CCTV players of the expressways, the national road and the cities, and the CCTV still. */
@RunWith(RobolectricTestRunner.class)
public class CctvPlayersTest {
	/**
	 * Base URL of all camera streams and images; live and the clip and still URLs are built from
	 * it.
	 */
	private static final String CAMERAS = "http://cctv.videostream.example/";
	/**
	 * Filled by the create listener in creation order. JUnit makes a new test instance for each
	 * test, so each test starts with an empty list.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	private static String live(String cctvId) {
		// For example, C001 gives CAMERAS + "live/C001/playlist.m3u8".
		return CAMERAS + "live/" + cctvId + "/playlist.m3u8";
	}

	/** The host's part: the player knows the stand-in's camera streams (live ones for an hour, the clip 30 s). */
	@Before
	public void host() {
		AppHost.prepareWithData();
		for (String id : new String[] { "C001", "C002", "C003", "C004", "C005", "C011", "C012", "C013", "C021", "C022", "C023",
				"3001", "K001", "3002", "K002", "W001", "W002", "W003", "W011", "W012" }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live(id)), new MediaInfo(3600000, 0));
		}
		// The recorded clip is 30,000 ms long, which sets it apart from the hour-long live
		// streams.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CAMERAS + "clip/C006.mp4"), new MediaInfo(30000, 0));
		// Called for every MediaPlayer created, so players also holds those that a screen creates
		// when it replays or refreshes a camera.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible, so it is
		// on screen before the test taps anything.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The host's part: the screen's video surface is created. */
	private static void surface(Activity screen) {
		SurfaceView view = screen.findViewById(R.id.surface);
		// Robolectric never creates the surface itself, so surfaceCreated is delivered by hand to
		// each callback the screen registered on the fake holder. Anything the screen starts from
		// that callback waits until this runs.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	private ShadowMediaPlayer player() {
		// Throws when no player has been created yet; awaitPlayer checks isEmpty before calling
		// it.
		return shadowOf(players.get(players.size() - 1));
	}

	/** Waits until the newest player is prepared on this stream (or plays it) with this gallery row selected. */
	private void awaitPlayer(Gallery gallery, int row, String stream) {
		// Order matters here: the isEmpty check guards both player() calls that follow. Either
		// PREPARED or STARTED is accepted, because some screens start as soon as the stream is
		// prepared and others wait for sized.
		idleUntil(() -> gallery.getSelectedItemPosition() == row && !players.isEmpty()
				&& DataSource.toDataSource(stream).equals(player().getDataSource())
				&& (player().getState() == State.PREPARED || player().getState() == State.STARTED));
	}

	/** The host's part once the stream is open: the player reports the video's size, which starts playback. */
	private void sized(MediaPlayer.OnVideoSizeChangedListener screen) {
		// The listener gets the newest player with width 320 and height 240, and the wait then
		// requires that player to reach STARTED.
		screen.onVideoSizeChanged(players.get(players.size() - 1), 320, 240);
		idleUntil(() -> player().getState() == State.STARTED);
	}

	/** Each gallery row as its text and the drawable of its grade label (camera rows: lineImg, segment rows: tmplineImg). */
	private static List<String> rows(Gallery gallery) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			// Asks the adapter for a fresh view for every position, so rows the gallery has not
			// laid out are included too.
			View row = gallery.getAdapter().getView(i, null, gallery);
			String line = ((TextView) row.findViewById(R.id.roadText)).getText().toString();
			for (int id : new int[] { R.id.lineImg, R.id.tmplineImg }) {
				View grade = row.findViewById(id);
				if (grade != null && grade.getBackground() != null) {
					// Appends the name of the drawable resource behind the label's background. A
					// camera row "한남IC" with a green grade label becomes "한남IC line_green"; a row
					// with neither label set stays text only, like the final "부산IC".
					line += " " + gallery.getResources().getResourceEntryName(shadowOf(grade.getBackground()).getCreatedFromResId());
				}
			}
			rows.add(line);
		}
		return rows;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The expressway's traffic list (as the road list opens it) and its CCTV menu's intent. */
	private static Intent fromTrafficList() {
		// The extras match what the road list passes when it opens the Gyeongbu expressway. The
		// test then waits for the traffic list to load, taps its CCTV menu, and hands back the
		// intent that tap started.
		Intent road = new Intent(RuntimeEnvironment.getApplication(), HiwayViewListActivity.class).putExtra("routeFlag", "S")
				.putExtra("roadNo", "1").putExtra("roadName", "경부고속도로").putExtra("roadIdE", "H0011").putExtra("roadIdS", "H0012")
				.putExtra("boundEName", "서울방향").putExtra("boundSName", "부산방향").putExtra("menutab", true);
		HiwayViewListActivity traffic = start(HiwayViewListActivity.class, road);
		idleUntil(() -> traffic.getListView().getAdapter().getCount() > 0);
		traffic.findViewById(R.id.imgMenuCctv).performClick();
		return shadowOf(traffic).getNextStartedActivity();
	}

	@Test
	public void anExpresswaysCamerasPlayLiveWithTheirTimeoutAndTheArrowsStepToTheNextOrLastCameraAndTheClip() {
		HiwayCCTVActivity screen = start(HiwayCCTVActivity.class, fromTrafficList());
		surface(screen);
		Gallery gallery = screen.findViewById(R.id.gallery);
		// The screen opens on gallery row 1 with camera C001.
		awaitPlayer(gallery, 1, live("C001"));
		// The expressway player starts once the stream is prepared.
		idleUntil(() -> player().getState() == State.STARTED);
		// Fourteen rows. The last one has no grade label, so it shows its name only.
		assertEquals(Arrays.asList("한남IC line_green", "한남 line_green", "판교JC line_yellow", "신갈JC line_green",
				"수원신갈 line_green", "수원IC line_green", "천안 line_green", "천안IC line_red", "회덕 line_red", "대전 line_red",
				"대전IC line_green", "대구IC line_green", "부산 line_green", "부산IC"), rows(gallery));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.infoLiveOnAir).getVisibility());
		assertEquals("LIVE", text(screen, R.id.infoText));
		assertEquals("경부선 (부산방향)", text(screen, R.id.infohw));
		// Opening a camera saves it as a JSON array in the "ValleVel" preferences under
		// RECENT_CCTVINFO, with the road's extras as the first entry's fields.
		String recent = screen.getSharedPreferences("ValleVel", 0).getString("RECENT_CCTVINFO", "");
		assertTrue(recent, recent.startsWith("[{\"roadNo\":\"1\",\"roadName\":\"경부고속도로\",\"roadIdE\":\"H0011\",\"roadIdS\":\"H0012\""));

		// A live stream is closed after its HLS duration (60 s).
		ShadowMediaPlayer first = player();
		// idleFor moves the looper clock 60 s ahead, which fires the screen's timeout; END shows
		// that the first player was released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(State.END, first.getState());

		// One tap on the right arrow moves the selection from row 1 to row 4, camera C002.
		screen.findViewById(R.id.cctvright).performClick();
		awaitPlayer(gallery, 4, live("C002"));
		// A long press goes to the last camera, a recorded clip: no LIVE badge, its time instead.
		screen.findViewById(R.id.cctvright).performLongClick();
		awaitPlayer(gallery, 12, CAMERAS + "clip/C006.mp4");
		assertEquals(View.GONE, screen.findViewById(R.id.infoLiveOnAir).getVisibility());
		// A clip shows its recording time as four-digit year, month, day, hour and minute in place
		// of "LIVE".
		assertTrue(text(screen, R.id.infoText).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
		// At the last camera the right arrow is hidden; after the long press back to the first
		// camera, the left arrow is hidden instead.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.cctvright).getVisibility());
		screen.findViewById(R.id.cctvleft).performLongClick();
		awaitPlayer(gallery, 1, live("C001"));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.cctvleft).getVisibility());
	}

	@Test
	public void theLeftArrowFromTheClipGivesTheLiveCameraItsOwnTimeout() {
		HiwayCCTVActivity screen = start(HiwayCCTVActivity.class, fromTrafficList());
		surface(screen);
		Gallery gallery = screen.findViewById(R.id.gallery);
		awaitPlayer(gallery, 1, live("C001"));
		screen.findViewById(R.id.cctvright).performLongClick();
		awaitPlayer(gallery, 12, CAMERAS + "clip/C006.mp4");
		// The camera before the clip is live: it is closed after its HLS duration (60 s).
		screen.findViewById(R.id.cctvleft).performClick();
		// Stepping left from the clip at row 12 lands on row 9, camera C005. That live stream's
		// player must end after its own 60 s, even though the clip before it had no live timeout.
		awaitPlayer(gallery, 9, live("C005"));
		ShadowMediaPlayer live = player();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(State.END, live.getState());
	}

	@Test
	public void anExpresswayCameraOpenedWithoutANetworkShowsTheNetworkNotice() {
		// With no network, the screen shows only the connection notice, and its OK button closes
		// the screen.
		AppHost.offline(RuntimeEnvironment.getApplication());
		// routeType is static and outlives earlier tests in the JVM, so it is cleared before the
		// screen reads it.
		HiwayViewListActivity.routeType = null;
		HiwayCCTVActivity screen = start(HiwayCCTVActivity.class,
				fromMap(HiwayCCTVActivity.class, "1", "H0012", "H0011", "C004", "부산방향").putExtra("roadName", "경부고속도로"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.con_msg), shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(screen::isFinishing);
	}

	/** The intent the traffic map's camera tap sends (HiwayViewMapActivity). */
	private static Intent fromMap(Class<? extends Activity> type, String roadNo, String roadIdS, String roadIdE, String cctvId,
			String boundName) {
		// Action "mapcctv" with roadId equal to roadIdS, an empty imgUrl and the camera's live
		// stream as streamUrl.
		return new Intent(RuntimeEnvironment.getApplication(), type).setAction("mapcctv").putExtra("roadNo", roadNo)
				.putExtra("roadIdS", roadIdS).putExtra("roadIdE", roadIdE).putExtra("roadId", roadIdS).putExtra("boundName", boundName)
				.putExtra("imgUrl", "").putExtra("streamUrl", live(cctvId)).putExtra("cctvId", cctvId).putExtra("routeFlag", "S")
				.putExtra("menutab", true);
	}

	@Test
	public void theControllerRefreshFavouriteAndDirectionSwitchOfAnExpresswayCamera() {
		Intent map = fromMap(HiwayCCTVActivity.class, "1", "H0012", "H0011", "C004", "부산방향").putExtra("roadName", "경부고속도로");
		HiwayCCTVActivity screen = start(HiwayCCTVActivity.class, map);
		surface(screen);
		Gallery gallery = screen.findViewById(R.id.gallery);
		// Opened from the map on C004, the screen selects that camera's row 8 and not the first
		// camera.
		awaitPlayer(gallery, 8, live("C004"));
		idleUntil(() -> player().getState() == State.STARTED);

		// The controller's play after a pause plays the camera again on a new player, the old one released.
		ShadowMediaPlayer paused = player();
		// pause() then start() is the play-after-pause path. It creates a new player on the same
		// stream and takes the paused one to END.
		screen.pause();
		screen.start();
		idleUntil(() -> player() != paused && player().getState() == State.STARTED);
		assertEquals(State.END, paused.getState());
		assertEquals(DataSource.toDataSource(live("C004")), player().getDataSource());

		ShadowMediaPlayer before = player();
		// Refresh also replaces the player, keeps the stream and releases the old player.
		screen.findViewById(R.id.cctvrefreshbtn).performClick();
		idleUntil(() -> player() != before && player().getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(live("C004")), player().getDataSource());
		assertEquals(State.END, before.getState());

		screen.findViewById(R.id.favoriteBtn).performClick();
		assertEquals("즐겨찾기에 추가되었습니다.", ShadowToast.getTextOfLatestToast());
		// After adding the camera, the button is disabled so it cannot be added twice, and the
		// favourite table holds exactly one row for road 1, route S and camera C004.
		assertFalse(screen.findViewById(R.id.favoriteBtn).isEnabled());
		assertEquals(1, new FavoriteDBManager(screen).selectCctvFavoriteCount(14, "1", "S", "C004"));

		// The other direction's cameras, its rows drawn the other way round.
		screen.findViewById(R.id.cctvchgbtn).performClick();
		assertEquals("경부선 (서울방향)", text(screen, R.id.infohw));
		assertEquals(Arrays.asList("판교JC reverse_line_green", "신갈JC reverse_line_red", "수원신갈 reverse_line_red"),
				rows(gallery).subList(2, 5));
	}

	@Test
	public void aNationalRoadCameraPlaysFromTheMapWithItsRoadsCamerasAndTheOtherDirection() {
		KukdoViewListActivity.routeType = null;
		KukdoCCTVActivity screen = start(KukdoCCTVActivity.class, fromMap(KukdoCCTVActivity.class, "3", "N0032", "N0031", "K001",
				"충주방향"));
		surface(screen);
		Gallery gallery = screen.findViewById(R.id.gallery);
		// Opened from the map on K001, the screen selects row 3, and sized is needed to get that
		// player to STARTED.
		awaitPlayer(gallery, 3, live("K001"));
		sized(screen);
		// Nine national-road rows, the last without a grade label.
		assertEquals(Arrays.asList("서울 line_green", "성남 line_green", "성남 line_yellow", "광주 line_yellow", "광주 line_green",
				"이천 line_green", "이천 line_green", "충주 line_green", "충주"), rows(gallery));
		assertEquals("국도3호선 (충주방향)", text(screen, R.id.infohw));
		// The road-number badge shows just the number.
		assertEquals("3", text(screen, R.id.infohwimg));
		String recent = screen.getSharedPreferences("ValleVel", 0).getString("RECENT_KUKDOCCTVINFO", "");
		assertTrue(recent, recent.startsWith("[{\"roadNo\":\"3\",\"roadName\":\"국도3호선\""));

		screen.findViewById(R.id.cctvright).performClick();
		// A right tap moves to row 5, camera 3002; a long left press goes to row 1, camera 3001.
		awaitPlayer(gallery, 5, live("3002"));
		screen.findViewById(R.id.cctvleft).performLongClick();
		awaitPlayer(gallery, 1, live("3001"));

		screen.findViewById(R.id.cctvchgbtn).performClick();
		assertEquals("국도3호선 (서울방향)", text(screen, R.id.infohw));
		// After the switch, the rows at positions 4 and 5 use reverse_ labels.
		assertEquals(Arrays.asList("광주 reverse_line_red", "이천 reverse_line_red"), rows(gallery).subList(4, 6));
	}

	@Test
	public void aNationalRoadCameraKeepsItsDirectionWhenTheScreenComesBack() {
		KukdoViewListActivity.routeType = null;
		ActivityController<KukdoCCTVActivity> controller = Robolectric.buildActivity(KukdoCCTVActivity.class,
				fromMap(KukdoCCTVActivity.class, "3", "N0032", "N0031", "K001", "충주방향")).setup();
		KukdoCCTVActivity screen = controller.get();
		surface(screen);
		awaitPlayer(screen.findViewById(R.id.gallery), 3, live("K001"));
		// The user leaves the screen and comes back to it.
		controller.pause().stop().restart().start().resume();
		surface(screen);

		// The switch still goes to the Seoul direction, so the restart kept the direction the
		// screen was opened with.
		screen.findViewById(R.id.cctvchgbtn).performClick();
		assertEquals("국도3호선 (서울방향)", text(screen, R.id.infohw));
	}

	@Test
	public void aNationalRoadWhoseCamerasAreOffTheAirIsRefusedAndTheScreenCloses() {
		Intent road = new Intent(RuntimeEnvironment.getApplication(), KukdoViewListActivity.class).putExtra("routeFlag", "S")
				.putExtra("roadNo", "3").putExtra("roadName", "국도3호선").putExtra("roadIdE", "N0031").putExtra("roadIdS", "N0032")
				.putExtra("boundEName", "서울방향").putExtra("boundSName", "충주방향").putExtra("menutab", true);
		KukdoViewListActivity.routeType = null;
		KukdoViewListActivity traffic = start(KukdoViewListActivity.class, road);
		idleUntil(() -> traffic.getListView().getAdapter().getCount() > 0);
		traffic.findViewById(R.id.imgMenuCctv).performClick();
		Intent cctv = shadowOf(traffic).getNextStartedActivity();
		// The road is off the air only while the CCTV screen is created, since the refusal is
		// decided during setup. finally puts it back on the air even if creation throws.
		MapServer.setOnAir("3", false);
		KukdoCCTVActivity screen;
		try {
			screen = start(KukdoCCTVActivity.class, cctv);
		} finally {
			MapServer.setOnAir("3", true);
		}
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal message is matched exactly, including its double space; OK closes the
		// screen.
		assertEquals("CCTV를 제공하지 않는  노선입니다.", shadowOf(refusal).getMessage().toString());
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(screen::isFinishing);
	}

	@Test
	public void aCityDistrictsCamerasPlayFromTheRoadListsWideRoadTab() throws InterruptedException {
		HiwayInfoActivity info = start(HiwayInfoActivity.class, new Intent("info").putExtra("param", 0));
		ListView list = info.getListView();
		// The third tab lists two entries. Tapping the first opens a district list whose first
		// item is "수성구", and tapping that starts the city CCTV screen.
		info.findViewById(R.id.road_tab03).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		idleUntil(() -> list.getAdapter().getCount() == 2 && "수성구".equals(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
		WideCCTVActivity screen = start(WideCCTVActivity.class, shadowOf(info).getNextStartedActivity());
		surface(screen);
		Gallery gallery = screen.findViewById(R.id.gallery);
		awaitPlayer(gallery, 0, live("W001"));
		sized(screen);
		// City rows have no grade labels, so only the camera names appear.
		assertEquals(Arrays.asList("범어네거리", "수성교"), rows(gallery));
		assertEquals("대구광역시 (화원방향)", text(screen, R.id.infohw));
		String recent = screen.getSharedPreferences("ValleVel", 0).getString("RECENT_WIDECCTVINFO", "");
		assertTrue(recent, recent.startsWith("[{\"roadNo\":\"63\",\"roadName\":\"수성구\",\"roadIdE\":\"W0631\",\"roadIdS\":\"W0632\""));

		gallery.performItemClick(null, 1, 1);
		// The tapped camera's stream is set on the new player right away, with no looper run
		// between the tap and the check.
		assertEquals(DataSource.toDataSource(live("W002")), player().getDataSource());
		// The tapped camera's stream is prepared without holding up the screen; it plays once its size is known.
		sized(screen);

		// The other direction's cameras come slowly: while they are fetched, the gallery (and any layout pass) still
		// finds the rows it shows.
		CountDownLatch fetch = StandInServer.hold("/getCctvInfoByRoadIdCity.do");
		screen.findViewById(R.id.cctvchgbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives the fetch time to start, and the second idle runs anything it posted;
		// the rows and header must still show the old direction.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("범어네거리", "수성교"), rows(gallery));
		assertEquals("대구광역시 (화원방향)", text(screen, R.id.infohw));
		fetch.countDown();
		// Once the answer is released, the header changes to the other direction; both directions
		// list the same two cameras.
		idleUntil(() -> text(screen, R.id.infohw).equals("대구광역시 (수성방향)"));
		assertEquals(Arrays.asList("범어네거리", "수성교"), rows(gallery));
	}

	@Test
	public void theCctvStillShowsTheCamerasImageAndClosesAfterTwentySeconds() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiwayCCTVImageActivity.class)
				.putExtra("imgUrl", CAMERAS + "image/C002_202612161400.jpg");
		HiwayCCTVImageActivity screen = start(HiwayCCTVImageActivity.class, intent);
		ImageView image = screen.findViewById(R.id.imageviewBR);
		idleUntil(() -> image.getDrawable() != null);
		// The loaded image is 320 pixels wide.
		assertEquals(320, image.getDrawable().getIntrinsicWidth());
		// The looper clock moves 19 s, then 2 s more, so the screen must close between 19 and 21 s
		// after the test starts advancing the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(screen.isFinishing());
	}
}
