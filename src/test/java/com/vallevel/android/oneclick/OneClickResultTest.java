/*
 * Robolectric tests of the route result screen, built from the intent the search screen sends for
 * 수원 to 의정부. One test follows the fastest route road by road with grades and incident icons, saves
 * it as a favourite, then checks the shortest tab, the trouble and incident views and an incident
 * refresh. Another opens the result and the map cover offline and expects each to show the
 * connection alert and finish on it. The rest check the map button's coloured route and the CCTV
 * player with its gallery. Each test prepares data through AppHost, and the result helper returns
 * only once the route length is set.
 */
package com.vallevel.android.oneclick;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Gallery;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneClickResultTest {

	private static String text(OneClickResultActivity result, int id) {
		return ((TextView) result.findViewById(id)).getText().toString();
	}

	@Test
	public void resultShowsTheFastestRoadByRoadWithGradesAndIncidentsThenTheShortestTroubleAndIncidentViews() {
		AppHost.prepareWithData();
		OneClickResultActivity result = Robolectric.buildActivity(OneClickResultActivity.class, OneClick.route("수원", "의정부"))
				.setup().get();
		idleUntil(() -> text(result, R.id.txtRoute).length() > 0);
		assertEquals("104.9km", text(result, R.id.txtRoute));
		assertEquals("1시간 46분", text(result, R.id.onclick_route_Time));
		// The road lengths add to the header: 4.2 + 26.2 + 74.5 = 104.9 km.
		assertEquals("경부고속도로(4.2km) ▶ 영동고속도로(26.2km) ▶ 서울외곽순환고속도로(74.5km)  ", text(result, R.id.txtRouteInfo));
		ListView list = result.findViewById(R.id.one_list);
		// Road header rows (number and name), link rows (grade, from, distance and speed) and
		// junction rows; 서울외곽순환고속도로's links add to 74.5 km (29.3 + 15 + 30.2).
		assertEquals(List.of("1 | 경부고속도로", "정체 | 수원IC | 거리 4.2km, 속도15km/h", "신갈JC", "50 | 영동고속도로",
				"원활 | 신갈JC | 거리 26.2km, 속도95km/h", "안산JC", "100 | 서울외곽순환고속도로", "서행 | 안산JC | 거리 29.3km, 속도40km/h",
				"원활 | 김포IC | 거리 15km, 속도95km/h", "원활 | 일산IC | 거리 30.2km, 속도95km/h", "의정부IC"), OneClick.rows(list));
		// incident icons: roadwork at 수원IC, more traffic at 안산JC, none at 신갈JC
		assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.accident1).getBackground());
		// Rows 1 and 7 are the 수원IC and 안산JC links, row 4 the 신갈JC link.
		assertNotNull(list.getAdapter().getView(7, null, list).findViewById(R.id.accident1).getBackground());
		assertNull(list.getAdapter().getView(4, null, list).findViewById(R.id.accident1).getBackground());

		result.findViewById(R.id.one_favorite).performClick();
		assertEquals(result.getString(R.string.addFavorite2), ShadowToast.getTextOfLatestToast());
		// Saving adds exactly one one-click favourite for this start and goal.
		assertEquals(1, new FavoriteDBManager(result).selectOneClickFavoriteCount(12, result.getString(R.string.titleOneClick),
				"수원", "의정부"));

		result.findViewById(R.id.one_tab02).performClick();
		// Switching tabs is done once the length becomes 67.1 km, which is 20 + 47.1 by road.
		idleUntil(() -> "67.1km".equals(text(result, R.id.txtRoute)));
		assertEquals("경부고속도로(20km) ▶ 서울외곽순환고속도로(47.1km)  ", text(result, R.id.txtRouteInfo));

		result.findViewById(R.id.btntruble).performClick();
		// Waiting for a non-empty list under 8 rows tells the trouble view apart from the 11-row
		// full list.
		idleUntil(() -> OneClick.rows(list).size() > 0 && OneClick.rows(list).size() < 8);
		assertEquals(List.of("1 | 경부고속도로", "정체 | 수원IC | 거리 4.2km, 속도15km/h", "100 | 서울외곽순환고속도로",
				"정체 | 성남IC | 거리 27.8km, 속도22km/h"), OneClick.rows(list));

		result.findViewById(R.id.btnaccident).performClick();
		ListView incidents = result.findViewById(R.id.one_list2);
		idleUntil(() -> incidents.getAdapter() != null);
		// Incident rows sit under their road headers; 경부고속도로 has two incidents.
		List<String> incidentRows = List.of("1 | 경부고속도로 | 서울방향 | 수원IC 부근 갓길 보수작업", "대구IC 부근 고장차량 갓길 정차",
				"100 | 서울외곽순환고속도로 | 일산방향 | 퇴계원IC 부근 차선 도색작업");
		assertEquals(incidentRows, OneClick.rows(incidents));

		// a refresh in the incident view reloads the route and its incidents, each shown once
		ListAdapter shown = incidents.getAdapter();
		result.findViewById(R.id.one_refresh).performClick();
		// A new adapter marks the reload, and identical rows show that no incident was added
		// twice.
		idleUntil(() -> incidents.getAdapter() != shown);
		assertEquals(incidentRows, OneClick.rows(incidents));
	}

	@Test
	public void theResultAndItsMapOpenedOfflineShowTheConnectionAlertAndCloseOnIt() {
		Application app = AppHost.prepareWithData();
		Intent route = OneClick.route("수원", "의정부");
		// Offline only after the route intent is built, since building it goes through the search
		// screen.
		AppHost.offline(app);
		for (ActivityController<? extends Activity> screen : List.of(Robolectric.buildActivity(OneClickResultActivity.class, route),
				Robolectric.buildActivity(OneClickMainCoverActivity.class, new Intent("oneclick")))) {
			screen.setup();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.con_msg), shadowOf(alert).getMessage().toString());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the main looper so the button's work finishes before isFinishing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.get().isFinishing());
			// Ends each screen's lifecycle before the next screen is set up.
			screen.pause().stop().destroy();
		}
	}

	private static OneClickResultActivity result(String start, String goal) {
		OneClickResultActivity result = Robolectric.buildActivity(OneClickResultActivity.class, OneClick.route(start, goal))
				.setup().get();
		idleUntil(() -> text(result, R.id.txtRoute).length() > 0);
		return result;
	}

	@Test
	public void mapButtonOpensTheRouteDrawnInItsGradesOnTheMap() {
		AppHost.prepareWithData();
		OneClickResultActivity result = result("수원", "의정부");
		result.findViewById(R.id.btndetail_map).performClick();
		Intent intent = shadowOf(result).getNextStartedActivity();
		assertEquals("수원IC", intent.getStringExtra("mStartNM"));
		OneClickMainCoverActivity cover = OneClick.cover(intent);
		Bitmap shot = OneClick.screenshot(cover.getWindow().getDecorView(), "oneclick-cover-route");
		// the congested 수원IC-신갈JC link red, 안산JC-김포IC yellow, the others green, and the start and goal marks
		OneClick.assertColours(shot, 0xFFE01E1E, 0xFFF2C200, 0xFF22A83A, 0xFF1565C0, 0xFFC62828);
	}

	@Test
	public void cctvButtonPlaysThatCameraAndItsGallerySwitchesToAnotherOfTheRoute() {
		AppHost.prepareWithData();
		OneClickResultActivity result = result("수원", "의정부");
		ListView list = result.findViewById(R.id.one_list);
		// Row 9 is the 일산IC link; its cctv button opens the player with cctvPosition 7.
		OneClick.clickChild(list, 9, R.id.cctv);
		Intent intent = shadowOf(result).getNextStartedActivity();
		assertEquals(7, intent.getIntExtra("cctvPosition", -1));
		String stream = "http://cctv.videostream.example/oneclick/";
		for (String id : new String[] { "C022", "C023" }) {
			// Gives each stream a 60000 ms duration and no preparation delay, so the shadow player
			// can prepare them.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		OneClickCCTVActivity cctv = Robolectric.buildActivity(OneClickCCTVActivity.class, intent).setup().get();
		assertEquals("서울외곽순환고속도로", ((TextView) cctv.findViewById(R.id.infohw)).getText().toString());
		SurfaceView surface = cctv.findViewById(R.id.surface);
		// The test fires surfaceCreated on every registered callback itself before waiting for a
		// prepared player.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// mMediaPlayer is a static field, read here after preparation.
		idleUntil(() -> OneClickCCTVActivity.mMediaPlayer != null && shadowOf(OneClickCCTVActivity.mMediaPlayer).isPrepared());
		assertEquals(DataSource.toDataSource(stream + "C022.mp4"), shadowOf(OneClickCCTVActivity.mMediaPlayer).getDataSource());

		Gallery gallery = cctv.findViewById(R.id.gallery);
		assertEquals(List.of("정체 | 수원IC", "정체 | 수원신갈", "원활 | 신갈JC", "원활 | 신갈", "서행 | 안산JC", "서행 | 시흥",
				"원활 | 일산IC", "일산"), OneClick.rows(gallery));
		// The still of gallery row 7 must load before the switch.
		ImageView still = gallery.getAdapter().getView(7, null, gallery).findViewById(R.id.cctvImg);
		idleUntil(() -> still.getDrawable() != null);
		// Clicking row 5 (시흥) must prepare a player on the C023 stream.
		gallery.performItemClick(gallery.getAdapter().getView(5, null, gallery), 5, 5);
		idleUntil(() -> OneClickCCTVActivity.mMediaPlayer != null && shadowOf(OneClickCCTVActivity.mMediaPlayer).isPrepared()
				&& DataSource.toDataSource(stream + "C023.mp4").equals(shadowOf(OneClickCCTVActivity.mMediaPlayer).getDataSource()));
	}
}
