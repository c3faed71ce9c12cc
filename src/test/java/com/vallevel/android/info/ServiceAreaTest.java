/*
 * Exercises the rest-area screens with data from AppHost.prepareWithData. It covers the road list
 * with a nested list of rest areas per road, one rest area's road tabs with one row per link, and
 * the camera player opened from a link's camera button. Activities are built with Robolectric and
 * polled with idleUntil, because their lists and players fill after setup. The player tests
 * register each stream with ShadowMediaPlayer before the player sets it and send surfaceCreated to
 * the fake holder by hand. They then read the player from the static
 * ServiceAreaCCTVActivity.mMediaPlayer, which is why waitForPlayer checks both its state and which
 * stream it holds.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.json.ServiceCCTVSubList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Rest areas (ServiceAreaActivity), a rest area's road tabs (ServiceAreaListActivity) and its cameras. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAreaTest {
	/**
	 * This is the prefix of every camera stream address checked here; a camera id plus .m3u8 is
	 * appended to build the expected data source.
	 */
	private static final String MEDIA = "http://app.highway.example/restingPlace/cctv/";

	/**
	 * Casts without checking, so an id that is missing gives a NullPointerException and an id that
	 * is not a TextView gives a ClassCastException.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Rows are built by asking each adapter for a fresh view with a null convertView, so no layout
	 * pass or scrolling is needed. Each road becomes one string of its number, name and rest-area
	 * names, which makes the nested order part of the assertion.
	 */
	@Test
	public void theRoadsWithTheirRestAreasOpenARestArea() {
		AppHost.prepareWithData();
		ServiceAreaActivity screen = Robolectric.buildActivity(ServiceAreaActivity.class, new Intent()).setup().get();
		ListView roads = screen.findViewById(R.id.listView);
		idleUntil(() -> roads.getAdapter() != null && roads.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < roads.getAdapter().getCount(); i++) {
			View road = roads.getAdapter().getView(i, null, roads);
			ListView areas = road.findViewById(R.id.subListView);
			StringBuilder row = new StringBuilder(text(road, R.id.roadNo) + " " + text(road, R.id.roadName) + ":");
			for (int j = 0; j < areas.getAdapter().getCount(); j++) {
				row.append(' ').append(text(areas.getAdapter().getView(j, null, areas), R.id.serviceList));
			}
			rows.add(row.toString());
		}
		assertEquals(List.of("1 경부고속도로: 서울만남의광장휴게소 망향휴게소 천안삼거리휴게소 죽암휴게소 칠곡휴게소", "50 영동고속도로: 용인휴게소 횡성휴게소",
				"100 서울외곽순환고속도로: 시흥하늘휴게소"), rows);

		// The earlier row views are not attached, so the first road's nested list is fetched again
		// before tapping its fourth rest area. That rest area opens ServiceAreaListActivity with
		// idx R004.
		ListView areas = roads.getAdapter().getView(0, null, roads).findViewById(R.id.subListView);
		areas.getAdapter().getView(3, null, areas).findViewById(R.id.itemLayout).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServiceAreaListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("R004", next.getStringExtra("idx"));
	}

	/** Opens a rest area as ServiceAreaActivity does and waits for its first tab. */
	private static ServiceAreaListActivity openRestArea(String idx, String firstRoad) {
		// Passes only the idx extra, the same extra the rest-area list sends. It returns once the
		// first tab shows the expected road.
		ServiceAreaListActivity screen = Robolectric.buildActivity(ServiceAreaListActivity.class,
				new Intent().putExtra("idx", idx)).setup().get();
		waitForTab(screen, firstRoad);
		return screen;
	}

	private static void waitForTab(ServiceAreaListActivity screen, String road) {
		// A tab counts as shown only when the roadName label matches and listView is visible, so a
		// stale label from the previous tab cannot end the wait.
		idleUntil(() -> road.equals(text(screen.getWindow().getDecorView(), R.id.roadName))
				&& screen.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
	}

	/** Each link row as "grade node info", plus "cctv" when its camera button shows and its first incident icon. */
	private static List<String> links(ServiceAreaListActivity screen) {
		ListView list = screen.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String line = text(row, R.id.txtSevirity) + " " + text(row, R.id.txtnode) + " " + text(row, R.id.txtinfo);
			if (row.findViewById(R.id.cctv).getVisibility() == View.VISIBLE) {
				line += " cctv";
			}
			// Only a drawable made from a resource records its creating id. Its entry name, such
			// as icon_accident, is appended so that rows can name their incident icon without
			// comparing bitmaps.
			if (row.findViewById(R.id.accident1).getBackground() != null) {
				int icon = shadowOf(row.findViewById(R.id.accident1).getBackground()).getCreatedFromResId();
				line += " " + screen.getResources().getResourceEntryName(icon);
			}
			// trim drops the trailing space when txtinfo is empty, so the closing row reads as
			// grade and node only, for example 정보없음 부산IC.
			rows.add(line.trim());
		}
		return rows;
	}

	/**
	 * Rest area R004 opens on its first road tab, whose rows repeat the traffic list's seven links
	 * and closing node with distances added. Tapping tab03 reloads the same listView for that
	 * tab's road, and waitForTab guards against reading the old rows.
	 */
	@Test
	public void aRestAreasRoadTabsShowTheTrafficOfTheirLinks() {
		AppHost.prepareWithData();
		ServiceAreaListActivity screen = openRestArea("R004", "경부고속도로");
		View window = screen.getWindow().getDecorView();
		assertEquals("죽암휴게소", text(window, R.id.txt_roadName));
		assertEquals(List.of("경부선(부산방향)", "경부선(서울방향)", "영동선(강릉방향)", "외곽선(일산방향)"), List.of(text(window, R.id.tab01),
				text(window, R.id.tab02), text(window, R.id.tab03), text(window, R.id.tab04)));
		assertEquals("1", text(window, R.id.roadNo));
		assertEquals(List.of("원활 한남IC 거리 17.8km, 속도95km/h cctv", "서행 판교JC 거리 15.8km, 속도45km/h",
				"원활 신갈JC 거리 4.2km, 속도95km/h cctv", "원활 수원IC 거리 53.1km, 속도95km/h cctv",
				"정체 천안IC 거리 65.8km, 속도18km/h cctv icon_accident", "원활 대전IC 거리 128.7km, 속도95km/h",
				"원활 대구IC 거리 103.8km, 속도95km/h cctv", "정보없음 부산IC"), links(screen));

		screen.findViewById(R.id.tab03).performClick();
		waitForTab(screen, "영동고속도로");
		assertEquals("50", text(window, R.id.roadNo));
		assertEquals(List.of("원활 서창JC 거리 16.2km, 속도95km/h", "원활 안산JC 거리 26.2km, 속도95km/h cctv",
				"원활 신갈JC 거리 51.3km, 속도95km/h", "서행 여주JC 거리 31.3km, 속도52km/h cctv icon_accident",
				"원활 원주IC 거리 111.1km, 속도95km/h cctv", "정보없음 강릉IC"), links(screen));
	}

	/**
	 * The second link row of R021 has a camera button; its intent carries 11 cameras and a
	 * position index that points at C021.
	 */
	@Test
	public void aLinksCameraPlaysWithTheGalleryOfTheTabsCameras() {
		AppHost.prepareWithData();
		ServiceAreaListActivity list = openRestArea("R021", "서울외곽순환고속도로");
		ListView links = list.findViewById(R.id.listView);
		links.getAdapter().getView(1, null, links).findViewById(R.id.cctv).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ArrayList<ServiceCCTVSubList> cameras = intent.getParcelableArrayListExtra("cctvList");
		assertEquals(11, cameras.size());
		assertEquals("C021", cameras.get(intent.getIntExtra("cctvPosition", 0)).cctvId);

		// ShadowMediaPlayer only prepares data sources that it has MediaInfo for, so every stream
		// is registered before the player is built. Cameras with no streamUrl are left out.
		for (ServiceCCTVSubList camera : cameras) {
			if (camera.streamUrl != null) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(camera.streamUrl), new MediaInfo());
			}
		}
		ServiceAreaCCTVActivity screen = Robolectric.buildActivity(ServiceAreaCCTVActivity.class, intent).setup().get();
		FakeSurfaceHolder surface = shadowOf((SurfaceView) screen.findViewById(R.id.surface)).getFakeSurfaceHolder();
		// Robolectric's fake holder never invokes its callbacks by itself, so surfaceCreated is
		// sent to each registered callback by hand.
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		waitForPlayer(MEDIA + "C021.m3u8");
		// The size callback is invoked directly with 320 by 240; after it the player is expected
		// in STARTED.
		screen.onVideoSizeChanged(ServiceAreaCCTVActivity.mMediaPlayer, 320, 240);
		assertEquals(State.STARTED, shadowOf(ServiceAreaCCTVActivity.mMediaPlayer).getState());
		View window = screen.getWindow().getDecorView();
		assertEquals("100", text(window, R.id.infohwimg));
		assertEquals("서울외곽순환고속도로", text(window, R.id.infohw));
		assertTrue(text(window, R.id.infoText).matches("\\d\\d:\\d\\d"));

		Gallery gallery = screen.findViewById(R.id.gallery);
		// The gallery opens on position 2. Its thumbnail loads after setup, hence the wait for
		// cctvImg's drawable.
		assertEquals(2, gallery.getSelectedItemPosition());
		idleUntil(() -> ((ImageView) gallery.getSelectedView().findViewById(R.id.cctvImg)).getDrawable() != null);
		assertEquals("일산", cameras.get(5).cctvArea);
		// Clicking item 5, whose area is checked just above, switches the player's stream to C022.
		gallery.performItemClick(gallery.getSelectedView(), 5, 5);
		waitForPlayer(MEDIA + "C022.m3u8");
	}

	@Test
	public void aTapOnTheCameraShowsItsControlsAfterTheScreenComesBack() {
		AppHost.prepareWithData();
		ServiceAreaListActivity list = openRestArea("R021", "서울외곽순환고속도로");
		ListView links = list.findViewById(R.id.listView);
		links.getAdapter().getView(1, null, links).findViewById(R.id.cctv).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "C021.m3u8"), new MediaInfo());
		ActivityController<ServiceAreaCCTVActivity> camera = Robolectric.buildActivity(ServiceAreaCCTVActivity.class, intent).setup();
		ServiceAreaCCTVActivity screen = camera.get();
		FakeSurfaceHolder surface = shadowOf((SurfaceView) screen.findViewById(R.id.surface)).getFakeSurfaceHolder();
		for (int run = 0; run < 2; run++) {
			if (run == 1) {
				camera.pause().resume();
			}
			for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
				callback.surfaceCreated(surface);
			}
			waitForPlayer(MEDIA + "C021.m3u8");
			screen.onVideoSizeChanged(ServiceAreaCCTVActivity.mMediaPlayer, 320, 240);
		}
		screen.findViewById(R.id.surface).performClick();
		MediaController controls = ReflectionHelpers.getField(screen, "mMediaController");
		assertTrue(controls.isShowing());
	}

	/**
	 * Polls until the static player exists, is PREPARED and holds this stream. The data-source
	 * match tells a player switched to a new camera apart from a previous one that is still
	 * prepared.
	 */
	private static void waitForPlayer(String stream) {
		idleUntil(() -> ServiceAreaCCTVActivity.mMediaPlayer != null
				&& shadowOf(ServiceAreaCCTVActivity.mMediaPlayer).getState() == State.PREPARED
				&& DataSource.toDataSource(stream).equals(shadowOf(ServiceAreaCCTVActivity.mMediaPlayer).getDataSource()));
	}
}
