/*
 * Drives the traffic map activity in each kind, chosen by the intent action: highway,
 * highwayseoul, highwayroad or highwayTom. It runs against data from AppHost.prepareWithData and
 * the MapServer in the stubs package. open waits for beDrawLine. shot then renders the decor view
 * to a bitmap, and colour reads pixels at map coordinates mapped through the image matrix, so each
 * colour check stays tied to a map position at any zoom. Taps are built as down and up events at
 * mapped points. Screens the map starts from its worker thread are read with started, which polls.
 * Other tests cover zoom steps, layer buttons, the region picker, switching kinds, the marker
 * popup and both camera players.
 */
package com.vallevel.android.info.map;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.common.layout.MenubarLayout;
import com.vallevel.android.info.detail.HiwayViewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import stubs.MapServer;

/** The traffic map in its kinds against the stand-in map server, with the road database of the data update. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMapTest {
	/**
	 * These are the exact ARGB pixel values that getPixel must return for link grades; they are
	 * compared as whole ints.
	 */
	private static final int GREEN = 0xFF22A83A, YELLOW = 0xFFF2C200, RED = 0xFFE01E1E;
	/**
	 * These are the pixel values of a camera marker and a road icon, probed the same way as the
	 * grade colours.
	 */
	private static final int CAMERA = 0xFF6A1B9A, ROAD_ICON = 0xFF1E3C96;

	/** The map of a kind, started as the main screen's tile and the menubar start it, once its links are coloured. */
	static HiwayViewMapActivity open(Application app, String kind) {
		HiwayViewMapActivity map = Robolectric.buildActivity(HiwayViewMapActivity.class,
				new Intent(app, HiwayViewMapActivity.class).setAction(kind)).setup().get();
		// Returns only once touchImg reports beDrawLine, so pixel checks never run on a map whose
		// links are not yet drawn.
		idleUntil(() -> map.touchImg.beDrawLine);
		return map;
	}

	/** Where a map coordinate is on the map view. */
	static float[] at(ViewTouchImage view, float x, float y) {
		float[] p = { x, y };
		// mapPoints overwrites p in place. For example, at scale 2 with no translation, map point
		// (100, 50) becomes view point (200, 100).
		view.getImageMatrix().mapPoints(p);
		return p;
	}

	static float scale(ViewTouchImage view) {
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		// For uniform scaling, MSCALE_X is the zoom. The zoom test compares it against the fit
		// value times 1.5 per step.
		return m[Matrix.MSCALE_X];
	}

	/** A finger's tap on a map coordinate. */
	static void tap(ViewTouchImage view, float x, float y) {
		float[] p = at(view, x, y);
		long t = SystemClock.uptimeMillis();
		// Down and up share one downTime, with the up 40 ms later, so they make a short tap. The
		// coordinates are relative to the view because the events go to the view directly.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p[0], p[1], 0));
	}

	/** A screenshot of the screen, also written to target/name.png. */
	static Bitmap shot(Activity screen, String name) {
		View root = screen.getWindow().getDecorView();
		// createBitmap throws if the decor view's width or height is 0, so the screen must already
		// be laid out. Drawing the whole decor view includes markers, icons and the legend.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. Any IOException, such as a missing target
		// folder, fails the test.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return bitmap;
	}

	/** The screenshot's colour at a map coordinate (an offset in screen pixels from it). */
	static int colour(Bitmap shot, ViewTouchImage view, float x, float y, int dx, int dy) {
		float[] p = at(view, x, y);
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		// The mapped point is relative to the view, so the view's offset in the window is added
		// before indexing the bitmap. Math.round picks the nearest pixel, and dx and dy shift the
		// probe, for example (-15, -8) for road icons.
		return shot.getPixel(Math.round(p[0]) + origin[0] + dx, Math.round(p[1]) + origin[1] + dy);
	}

	static int colour(Bitmap shot, ViewTouchImage view, float x, float y) {
		return colour(shot, view, x, y, 0, 0);
	}

	/** The next screen the map starts, waiting while its worker thread runs. */
	static Intent started(Activity screen) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null one is kept
		// in the array for the lambda to hand back.
		idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Every kind is probed at fixed map coordinates for grade colours and marker colours. The
	 * legend in comment_layout shows for highway and highwayroad, while highwayseoul hides it and
	 * shows a region name instead. The point 575,735 is a camera hidden at the fit zoom.
	 */
	@Test
	public void eachKindDrawsItsLinksInTheirGradeColoursWithItsCamerasRoadIconsAndLegend() {
		Application app = AppHost.prepareWithData();

		HiwayViewMapActivity full = open(app, "highway");
		Bitmap shot = shot(full, "map-highway");
		ViewTouchImage v = full.touchImg;
		assertEquals(YELLOW, colour(shot, v, 420, 395));
		assertEquals(GREEN, colour(shot, v, 900, 1350));
		assertEquals(CAMERA, colour(shot, v, 505, 355));
		assertNotEquals(CAMERA, colour(shot, v, 575, 735));
		assertEquals(ROAD_ICON, colour(shot, v, 700, 1000, -15, -8));
		assertEquals(View.VISIBLE, full.findViewById(R.id.comment_layout).getVisibility());

		HiwayViewMapActivity seoul = open(app, "highwayseoul");
		shot = shot(seoul, "map-highwayseoul");
		v = seoul.touchImg;
		assertEquals(RED, colour(shot, v, 660, 440));
		assertEquals(YELLOW, colour(shot, v, 600, 305));
		assertEquals(GREEN, colour(shot, v, 520, 295));
		assertEquals(CAMERA, colour(shot, v, 480, 432));
		assertEquals(ROAD_ICON, colour(shot, v, 600, 520, -15, -8));
		assertEquals(View.GONE, seoul.findViewById(R.id.comment_layout).getVisibility());
		assertEquals("수도권", ((TextView) seoul.findViewById(R.id.localname)).getText().toString());

		HiwayViewMapActivity kukdo = open(app, "highwayroad");
		shot = shot(kukdo, "map-highwayroad");
		v = kukdo.touchImg;
		assertEquals(GREEN, colour(shot, v, 705, 595));
		assertEquals(CAMERA, colour(shot, v, 600, 425));
		assertEquals(ROAD_ICON, colour(shot, v, 700, 500, -15, -8));
		assertEquals(View.VISIBLE, kukdo.findViewById(R.id.comment_layout).getVisibility());
	}

	@Test
	public void theFutureMapRedrawsTheLinksInTheForecastOfTheChosenDayAndHour() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity tom = open(app, "highwayTom");
		ViewTouchImage v = tom.touchImg;
		TextView when = tom.findViewById(R.id.txtTime2);
		// The tomorrow button's first five characters are the date that txtTime2 must show.
		// substring throws if the label is shorter than that.
		String tomorrow = ((TextView) tom.findViewById(R.id.btn_second)).getText().toString().substring(0, 5);

		tom.findViewById(R.id.btn_second).performClick();
		idleUntil(() -> when.getText().toString().startsWith("[" + tomorrow));
		tom.findViewById(R.id.btn_8h).performClick();
		// The screenshot is retaken inside the wait because the forecast redraw comes after the
		// time label updates; the same link turns red at 08:00 and green at 12:00.
		idleUntil(() -> when.getText().toString().equals("[" + tomorrow + " 08:00]")
				&& colour(shot(tom, "map-highwayTom-0800"), v, 575, 735) == RED);
		tom.findViewById(R.id.btn_12h).performClick();
		idleUntil(() -> when.getText().toString().equals("[" + tomorrow + " 12:00]")
				&& colour(shot(tom, "map-highwayTom-1200"), v, 575, 735) == GREEN);
	}

	@Test
	public void zoomingInShowsTheCamerasOfTheNextLevelAndATapOpensTheCameraZoomingOutHidesThem() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity map = open(app, "highway");
		ViewTouchImage v = map.touchImg;
		// At the fit zoom the camera at 575,735 is not drawn, so a tap there starts nothing.
		// idleUntil with a constant true only drains pending work once before the check.
		float fit = scale(v);
		tap(v, 575, 735);
		idleUntil(() -> true);
		assertNull(shadowOf(map).getNextStartedActivity());

		// Each plus click multiplies the scale by 1.5, so four clicks give 5.0625 times the fit;
		// for example, a fit of 0.4 becomes about 2.025.
		for (int i = 0; i < 4; i++) {
			map.findViewById(R.id.map_plus).performClick();
		}
		assertEquals(fit * 1.5f * 1.5f * 1.5f * 1.5f, scale(v), 0.001f);
		assertEquals(CAMERA, colour(shot(map, "map-highway-zoom"), v, 575, 735));
		tap(v, 575, 735);
		Intent camera = started(map);
		assertEquals(HiwayCCTVActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("C004", camera.getStringExtra("cctvId"));
		assertEquals("H0012", camera.getStringExtra("roadIdS"));
		assertEquals("H0011", camera.getStringExtra("roadIdE"));
		assertEquals("1", camera.getStringExtra("roadNo"));
		assertEquals("경부고속도로", camera.getStringExtra("roadName"));
		assertEquals("mapcctv", camera.getAction());

		// One minus click divides the scale by 1.5 and hides that camera again.
		map.findViewById(R.id.map_minus).performClick();
		assertEquals(fit * 1.5f * 1.5f * 1.5f, scale(v), 0.001f);
		assertNotEquals(CAMERA, colour(shot(map, "map-highway-zoomout"), v, 575, 735));
	}

	@Test
	public void aRoadIconOpensItsRoadsTrafficListAndTheLayerButtonsHideCamerasAndIcons() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity map = open(app, "highway");
		ViewTouchImage v = map.touchImg;
		tap(v, 700, 1000);
		Intent list = started(map);
		assertEquals(HiwayViewListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("H0012", list.getStringExtra("roadIdS"));
		assertEquals("H0011", list.getStringExtra("roadIdE"));
		assertEquals("1", list.getStringExtra("roadNo"));
		assertEquals("경부고속도로", list.getStringExtra("roadName"));

		map.findViewById(R.id.BtnCctvOn).performClick();
		map.findViewById(R.id.layer_pop_routeNumber).performClick();
		Bitmap shot = shot(map, "map-highway-layers-off");
		assertNotEquals(CAMERA, colour(shot, v, 505, 355));
		assertNotEquals(ROAD_ICON, colour(shot, v, 700, 1000, -15, -8));
		tap(v, 505, 355);
		tap(v, 700, 1000);
		idleUntil(() -> true);
		assertNull(shadowOf(map).getNextStartedActivity());

		map.findViewById(R.id.BtnCctvOn).performClick();
		map.findViewById(R.id.layer_pop_routeNumber).performClick();
		shot = shot(map, "map-highway-layers-on");
		assertEquals(CAMERA, colour(shot, v, 505, 355));
		assertEquals(ROAD_ICON, colour(shot, v, 700, 1000, -15, -8));
	}

	@Test
	public void theRegionPickerMovesTheCapitalRegionMapAndKeepsTheRegion() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity seoul = open(app, "highwayseoul");
		seoul.findViewById(R.id.radiobtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		float[] origin = at(seoul.touchImg, 0, 0);
		assertEquals(-550f, origin[0], 0.5f);
		assertEquals(1f, scale(seoul.touchImg), 0.001f);
		assertEquals("충청권", ((TextView) seoul.findViewById(R.id.localname)).getText().toString());
		List<ShadowLog.LogItem> views = ShadowLog.getLogsForTag("AMZLogEventAPI");
		// Only the last log entry for that tag is checked, so earlier page views from opening the
		// map do not matter.
		assertEquals("page view: " + app.getString(R.string.chungcheongmapLog), views.get(views.size() - 1).msg);
		shot(seoul, "map-highwayseoul-region3");

		HiwayViewMapActivity again = open(app, "highwayseoul");
		assertEquals(-550f, at(again.touchImg, 0, 0)[0], 0.5f);
		assertEquals("충청권", ((TextView) again.findViewById(R.id.localname)).getText().toString());
	}

	@Test
	public void theMapKindsRestartTheMapInTheChosenKindWhichTheMainScreensTileThenOpens() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity seoul = open(app, "highwayseoul");
		seoul.findViewById(R.id.layer_pop_map).performClick();
		// On highwayseoul the map-kind button starts the highwayroad kind.
		assertEquals("highwayroad", shadowOf(seoul).getNextStartedActivity().getAction());

		// The menubar's map group, as MainRelativeLayout builds it from the map's parameters (6 and the kind).
		MenubarLayout menubar = new MenubarLayout(seoul, 6, 1);
		// The menubar's map button starts the highway kind, finishes the current map and stores
		// highway under pre_map_kind. The main screen's map tile then opens that stored kind.
		menubar.findViewById(R.id.imgMenuMap).performClick();
		Intent next = shadowOf(seoul).getNextStartedActivity();
		assertEquals(HiwayViewMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("highway", next.getAction());
		assertTrue(seoul.isFinishing());
		assertEquals("highway", app.getSharedPreferences("ValleVel", 0).getString("pre_map_kind", null));
		HiwayViewMapActivity full = Robolectric.buildActivity(HiwayViewMapActivity.class, next).setup().get();
		idleUntil(() -> full.touchImg.beDrawLine);
		// The map-kind button is hidden on the highway kind.
		assertEquals(View.GONE, full.findViewById(R.id.layer_pop_map).getVisibility());

		VallevelNewMainActivity main = Robolectric.buildActivity(VallevelNewMainActivity.class, new Intent(Intent.ACTION_MAIN))
				.setup().get();
		main.findViewById(R.id.imgbtnMap).performClick();
		assertEquals("highway", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void aNationalRoadCameraOpensAfterTheAliveCheckAndARefusalIsShown() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity kukdo = open(app, "highwayroad");
		tap(kukdo.touchImg, 600, 425);
		Intent camera = started(kukdo);
		assertEquals(KukdoCCTVActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("K001", camera.getStringExtra("cctvId"));
		assertEquals("N0032", camera.getStringExtra("roadIdS"));
		assertEquals("N0031", camera.getStringExtra("roadIdE"));
		assertEquals("3", camera.getStringExtra("roadNo"));
		assertEquals("S", camera.getStringExtra("routeFlag"));
		idleUntil(() -> true);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The dialog record is reset so that the wait below can only end on a new dialog.
		ShadowAlertDialog.reset();
		MapServer.setOnAir("3", false);
		try {
			tap(kukdo.touchImg, 600, 425);
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			MapServer.setOnAir("3", true);
		}
		assertEquals("지금은 국도 3호선의 CCTV 영상을 볼 수 없습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(kukdo).getNextStartedActivity());
	}

	@Test
	public void theMarkerPopupListsTheRoadsOfAPlaceAndOpensTheirCameraTrafficListAndMap() {
		Application app = AppHost.prepareWithData();
		open(app, "highway");
		open(app, "highwayseoul");
		MapDataArray points = MapDataArray.getInstance();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA + "/databases/vallevel_data.sqlite", null,
				SQLiteDatabase.OPEN_READONLY)) {
			assertEquals(DatabaseUtils.longForQuery(db, "select count(*) from GPS_MAP", null), points.size());
		}
		// The popup is told the place by its index in MapDataArray, so the index of 신갈JC is
		// searched linearly.
		int index = 0;
		while (!((MapDataInfo) points.mapGet(index)).mLocName.equals("신갈JC")) {
			index++;
		}
		HiwayViewMapPopup popup = Robolectric.buildActivity(HiwayViewMapPopup.class, new Intent(app,
				HiwayViewMapPopup.class).putExtra("MAP_INDEX", index).putExtra("LOC_TYPE", "J")).setup().get();
		Spinner roads = popup.findViewById(R.id.map_spinner);
		assertEquals(2, roads.getCount());
		assertEquals("신갈JC(경부)", title(roads, 0));
		assertEquals("신갈JC(영동)", title(roads, 1));
		shot(popup, "map-popup");

		popup.findViewById(R.id.map_cctv).performClick();
		Intent camera = started(popup);
		assertEquals(HiwayCCTVActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("C002", camera.getStringExtra("cctvId"));
		assertEquals("H0012", camera.getStringExtra("roadIdS"));

		// With the second road selected, the traffic button passes that road's ids and linkSeq 3,
		// and the around button sends a geo VIEW intent for the place.
		roads.setSelection(1);
		idleUntil(() -> true);
		popup.findViewById(R.id.map_traffic).performClick();
		Intent list = shadowOf(popup).getNextStartedActivity();
		assertEquals(HiwayViewListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("H0502", list.getStringExtra("roadIdS"));
		assertEquals("H0501", list.getStringExtra("roadIdE"));
		assertEquals("50", list.getStringExtra("roadNo"));
		assertEquals("3", list.getStringExtra("linkSeq"));
		popup.findViewById(R.id.map_around_map).performClick();
		Intent around = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, around.getAction());
		assertEquals("geo:37.284,127.099", around.getDataString());
		popup.findViewById(R.id.map_pop_exit).performClick();
		assertTrue(popup.isFinishing());
	}

	private static String title(Spinner spinner, int position) {
		View row = spinner.getAdapter().getView(position, null, spinner);
		return ((TextView) row.findViewById(R.id.custom_spinner_title)).getText().toString();
	}

	@Test
	public void theNationalRoadPlayerPlaysTheChosenCameraAndTheOneTappedInItsGallery() {
		Application app = AppHost.prepareWithData();
		HiwayViewMapActivity kukdo = open(app, "highwayroad");
		CctvInfo chosen = null;
		for (CctvInfo camera : kukdo.listcctvInfo) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(camera.streamurl), new ShadowMediaPlayer.MediaInfo(60000, 0));
			chosen = camera.id.equals("3001") ? camera : chosen;
		}
		HiwayViewMapBroadcastActivity<?> player = Robolectric.buildActivity(HiwayViewMapBroadcastActivity.class,
				new Intent(app, HiwayViewMapBroadcastActivity.class).putExtra("roadId", chosen.roadId)
						.putExtra("Id", chosen.id).putExtra("roadName", chosen.roadName)
						.putExtra("fnodeName", chosen.fNodeName).putParcelableArrayListExtra("lists", kukdo.listcctvInfo))
				.setup().get();
		Gallery gallery = player.findViewById(R.id.mapgallery);
		TextView area = player.findViewById(R.id.mapinfohw);
		assertEquals(4, gallery.getCount());
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals("성남", area.getText().toString());
		SurfaceView surface = player.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// Playback is ready once the player is PREPARED and videoProgressLayout is GONE.
		idleUntil(() -> prepared() && player.findViewById(R.id.videoProgressLayout).getVisibility() == View.GONE);
		assertEquals(DataSource.toDataSource(chosen.streamurl), shadowOf(HiwayViewMapBroadcastActivity.mMediaPlayer).getDataSource());
		shot(player, "map-broadcast");

		// The item click passes a null view. Position 2 switches to camera 3002, and waiting for
		// no Background thread lets the switch finish before the stream is read.
		gallery.performItemClick(null, 2, 2);
		idleUntil(() -> prepared() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Background"))
				&& player.findViewById(R.id.videoProgressLayout).getVisibility() == View.GONE);
		assertEquals("이천", area.getText().toString());
		assertEquals(DataSource.toDataSource("http://cctv.videostream.example/con.php?co=3268&id=3002"),
				shadowOf(HiwayViewMapBroadcastActivity.mMediaPlayer).getDataSource());

		// A camera the road's list no longer holds: the player opens on its nearest number, one lower first.
		HiwayViewMapBroadcastActivity<?> nearest = Robolectric.buildActivity(HiwayViewMapBroadcastActivity.class,
				new Intent(app, HiwayViewMapBroadcastActivity.class).putExtra("roadId", "3").putExtra("Id", "3003")).setup().get();
		assertEquals("이천", ((TextView) nearest.findViewById(R.id.mapinfohw)).getText().toString());
	}

	/**
	 * Reads the static player, so it sees whichever HiwayViewMapBroadcastActivity set it last.
	 */
	private static boolean prepared() {
		MediaPlayer player = HiwayViewMapBroadcastActivity.mMediaPlayer;
		return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED;
	}
}
