/*
 * Robolectric tests that drive the traffic-forecast screens the way a user reaches them.
 * forecastTile clicks the main screen's tile and returns the intent that click records, and
 * ForeCastActivity is built from it. Each later screen is built by hand from the intent the
 * previous click recorded, or from an intent the test assembles. ForecastServer.down sets a
 * failure mode through a static call, so it outlives a test instance, and the @After hook switches
 * it back. The helpers read view text, a shown bitmap's pixel size and the image matrix scale, and
 * pinch feeds a synthetic two-finger gesture to a view.
 */
package com.vallevel.android.forecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.extv.BreakNewsBroadActivity;
import com.vallevel.android.info.map.HiwayViewMapActivity;
import com.vallevel.android.oneclick.EstimatedSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ForecastServer;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

	@After
	public void serverUp() {
		// Runs after every test, so the failure set by
		// aFailedDownloadLeavesTheListEmptyAndARoadViewWithoutItsImage cannot reach the tests that
		// run after it.
		ForecastServer.down(false);
	}

	/** The intent of the main screen's "교통예보" tile (the main screen also loads the key the answers decrypt with). */
	static Intent forecastTile() {
		// Must run before the main activity is built, because that activity's setup depends on
		// what prepare sets up.
		AppHost.prepare();
		VallevelNewMainActivity main = Robolectric.buildActivity(VallevelNewMainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		main.findViewById(R.id.imgbtnForecast).performClick();
		// getNextStartedActivity removes the recorded intent from the shadow's queue. Only the
		// intent is returned; the forecast screen itself is never started here.
		return shadowOf(main).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int[] imageSize(View view) {
		// The cast to BitmapDrawable means a drawable of any other kind throws ClassCastException
		// instead of being measured.
		BitmapDrawable image = (BitmapDrawable) ((ImageViewTouch) view).getDrawable();
		// Returns {width, height} in pixels, or null when no drawable is set. The failed-download
		// test asserts that null.
		return image == null ? null : new int[] { image.getBitmap().getWidth(), image.getBitmap().getHeight() };
	}

	@Test
	public void theForecastTileListsTheNoticesAndARowOpensItsImageAndText() {
		// The assertions follow setup directly, so the forecast list must already be filled when
		// setup returns.
		ForeCastActivity forecast = Robolectric.buildActivity(ForeCastActivity.class, forecastTile()).setup().get();
		ListView list = forecast.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("주말 교통예보\n(토·일)", text(row, R.id.txtForeCastTitle));
		assertEquals("영동고속도로 교통예보", text(list.getAdapter().getView(1, null, list), R.id.txtForeCastTitle));
		// The expanded row's video button would send this as HiwayBroadcastActivity's streamUrl.
		assertEquals("http://xml.highway.example/forecast/weekend.mp4", ((ForeCastValue) list.getItemAtPosition(0)).getMediaUrlA());

		// The click goes to the title TextView inside the row, not to the row, and the intent it
		// records carries the notice's image URL as the "url" extra.
		row.findViewById(R.id.txtForeCastTitle).performClick();
		Intent road = shadowOf(forecast).getNextStartedActivity();
		assertEquals(ForeCastRoadActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("http://xml.highway.example/forecast/weekend.png", road.getStringExtra("url"));

		ForeCastRoadActivity view = Robolectric.buildActivity(ForeCastRoadActivity.class, road).setup().get();
		assertEquals("토요일 오전 경부고속도로 부산방향 천안IC-대전IC 정체 예상\n일요일 오후 서울방향 수원IC-신갈JC 혼잡",
				text(view, R.id.txtForeCastContent));
		// Width 480 and height 320: the road view decodes and shows the landscape image named by
		// the intent's url.
		assertArrayEquals(new int[] { 480, 320 }, imageSize(view.findViewById(R.id.btnForecastImage1)));
	}

	/** The image viewer sits in the adapter's expanded row, which nothing expands: it starts by the row's intent. */
	@Test
	public void aRowsImageOpensInTheViewerAndZoomsWithTwoFingers() {
		ForeCastActivity forecast = Robolectric.buildActivity(ForeCastActivity.class, forecastTile()).setup().get();
		ForeCastValue row = (ForeCastValue) forecast.getListView().getAdapter().getItem(0);

		// Built from an explicit intent carrying the row's second image URL, because no click in
		// the list reaches the viewer.
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
				new Intent(forecast, ImageViewerActivity.class).putExtra("url", row.getImageUrl2())).setup().get();
		ImageViewTouch image = (ImageViewTouch) viewer.findViewById(R.id.view);
		// A portrait image of 320 by 480 pixels, so the viewer's fitted scale differs from the
		// road view's.
		assertArrayEquals(new int[] { 320, 480 }, imageSize(image));
		// The scale right after setup is the fitted scale, and the pinch must raise it.
		float fit = scale(image);
		// Pinches around the view's centre. The fingers start 80 px apart (40 on each side) and
		// end 240 px apart.
		pinch(image, image.getWidth() / 2f, image.getHeight() / 2f, 40, 120);
		// The message shows both scales when the assertion fails.
		assertTrue(scale(image) + " > " + fit, scale(image) > fit);
	}

	private static float scale(ImageViewTouch image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// Only the X scale is read, so the check treats the zoom as shown by the horizontal axis
		// alone.
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers on a horizontal line through (x, y), spread from half-distance from to to. */
	private static void pinch(View view, float x, float y, float from, float to) {
		// Every event of the gesture shares this down time, so they form one gesture.
		long start = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		// PointerProperties ids default to 0, so the second finger needs id 1 to count as a
		// separate pointer.
		fingers[1].id = 1;
		// The first finger goes down alone, at the left end of the start spread, with the
		// single-pointer overload.
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x - from, y, 0));
		for (int step = 0; step <= 10; step++) {
			// Interpolates the half-distance linearly: step 0 gives from (40), step 5 gives 80,
			// and step 10 gives to (120). It is a float because from and to are floats.
			float d = from + (to - from) * step / 10;
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = x - d;
			at[0].y = y;
			at[1].x = x + d;
			at[1].y = y;
			// At step 0 the second finger goes down. Its pointer index 1 is shifted into the
			// action bits. Every later step is a move of both fingers.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			// Event time advances 20 ms per step, so the spread lasts 200 ms. The arguments are
			// two pointers, meta and button state 0, precision 1 on both axes, and device, edge
			// flags, source and flags 0.
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * step, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void theFourTilesOpenTheCityTimesTheFutureSearchTheMapAndTheWeekendBroadcasts() {
		ForeCastActivity forecast = Robolectric.buildActivity(ForeCastActivity.class, forecastTile()).setup().get();
		// Each row holds a clicked view id, the expected target activity, and the expected intent
		// action, where null means no action.
		Object[][] tiles = { { R.id.mapCityLayout, ForeCastDetailActivity.class, null },
				{ R.id.mapCityLayout1, EstimatedSearchActivity.class, "estimated" },
				{ R.id.mapCityLayout2, HiwayViewMapActivity.class, "highwayTom" },
				{ R.id.for_weekend_broad, BreakNewsBroadActivity.class, null } };
		for (Object[] tile : tiles) {
			forecast.findViewById((Integer) tile[0]).performClick();
			Intent intent = shadowOf(forecast).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
			assertEquals(tile[2], intent.getAction());
			// Every tile must start its screen with no extras at all.
			assertNull(intent.getExtras());
		}
	}

	@Test
	public void theCityTimesShowCarTimesBetweenSeoulAndEachCityFromTheNextHour() {
		ForeCastActivity forecast = Robolectric.buildActivity(ForeCastActivity.class, forecastTile()).setup().get();
		// The click records the intent for the city times screen, and the next statement builds
		// that screen from it.
		forecast.findViewById(R.id.mapCityLayout).performClick();
		ForeCastDetailActivity times = Robolectric.buildActivity(ForeCastDetailActivity.class,
				shadowOf(forecast).getNextStartedActivity()).setup().get();

		// The data time is 08:55: the times hold for a start at 9.
		assertEquals("※9시 요금소 출발기준", text(times, R.id.txtForeCastTime));
		// city joins seven fields with spaces, and its "/" entry appears as written.
		assertEquals("대전 대전IC 2:10 / 한남 한남IC 1:55", city(times, "Dj"));
		assertEquals("대구 대구IC 3:40 / 한남 한남IC 3:25", city(times, "Dg"));
		assertEquals("부산 부산IC 4:50 / 한남 한남IC 4:40", city(times, "Ps"));
		assertEquals("강릉 강릉IC 2:35 / 신갈 신갈JC 2:30", city(times, "Gr"));
	}

	private static String city(Activity activity, String code) {
		StringBuilder row = new StringBuilder();
		// NodeS, BndS and CarS belong to the start side, and NodeE, BndE and CarE to the end side.
		// "/" is only a separator between them.
		for (String field : new String[] { "NodeS", "BndS", "CarS", "/", "NodeE", "BndE", "CarE" }) {
			// Resolves ids by name, for example "Dj" with "NodeS" gives txtForeCastDjNodeS. No id
			// exists for "/", so getIdentifier returns 0.
			int id = activity.getResources().getIdentifier("txtForeCast" + code + field, "id", activity.getPackageName());
			// A zero id appends the field name itself, which is how the "/" separator gets into
			// the string. A space is inserted before every piece except the first.
			row.append(row.length() == 0 ? "" : " ").append(id == 0 ? field : text(activity, id));
		}
		return row.toString();
	}

	@Test
	public void aFailedDownloadLeavesTheListEmptyAndARoadViewWithoutItsImage() {
		// The tile intent is taken while the server still answers, so the main screen's setup
		// inside forecastTile is unaffected by the failure.
		Intent tile = forecastTile();
		ForecastServer.down(true);
		// With the server down, the list adapter must exist and hold zero rows.
		ForeCastActivity forecast = Robolectric.buildActivity(ForeCastActivity.class, tile).setup().get();
		assertEquals(0, forecast.getListView().getAdapter().getCount());

		ForeCastRoadActivity view = Robolectric.buildActivity(ForeCastRoadActivity.class,
				new Intent(forecast, ForeCastRoadActivity.class).putExtra("title", "영동고속도로 교통예보")
						.putExtra("url", "http://xml.highway.example/forecast/yeongdong.png")
						.putExtra("content", "여주JC-원주IC 강릉방향 서행 예상@@우회: 국도3호선")).setup().get();
		assertNull(imageSize(view.findViewById(R.id.btnForecastImage1)));
		assertEquals("여주JC-원주IC 강릉방향 서행 예상\n우회: 국도3호선", text(view, R.id.txtForeCastContent));
	}
}
