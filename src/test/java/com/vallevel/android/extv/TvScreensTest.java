/*
 * Exercises the traffic TV screens against the data the host serves: the main screen's broadcast
 * list, its inline player and its strip of useful broadcasts, the full list of useful broadcasts,
 * and the weekend list that hands off to VideoActivity. Each test calls AppHost.prepare, builds an
 * activity and waits with idleUntil until the asynchronous load has set an adapter, then reads
 * rows through TvHost.row, text and color. Playback is checked through the URI and state the
 * shadow VideoView records, and TvHost.open supplies the opened stream where the player's controls
 * are needed.
 */
package com.vallevel.android.extv;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.extv.TvHost.color;
import static com.vallevel.android.extv.TvHost.row;
import static com.vallevel.android.extv.TvHost.started;
import static com.vallevel.android.extv.TvHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.extv.reservation.Reservation365Activity;
import com.vallevel.android.util.HorizontalListView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TvScreensTest {
	/**
	 * Common prefix of the main list's playlist URLs; each broadcast adds its own folder, such as
	 * b01 for the first row and b03 for the third.
	 */
	private static final String MEDIA = "http://broadcast.example:8080/broad/extv/media/";

	@Test
	public void tvScreenListsTheBroadcastsAndARowPlaysInlineAndTurnsGrey() {
		AppHost.prepare();
		ExtvMainActivity tv = Robolectric.buildActivity(ExtvMainActivity.class).setup().get();
		ListView list = tv.findViewById(R.id.listView1);
		// The adapter is set only once the list has loaded, so a non-null adapter marks the end of
		// the load.
		idleUntil(() -> list.getAdapter() != null);

		// The live row the server sends first is dropped; commute titles are blue, breaking news red.
		assertEquals(4, list.getAdapter().getCount());
		// Rows are built through getView with no recycled view, so each read reflects the
		// adapter's current state.
		View commute = row(list.getAdapter(), 0, list);
		assertEquals("출근길 경부고속도로 교통정보", text(commute, R.id.textView1));
		assertEquals("방송일시 : 2026.12.16(수)", text(commute, R.id.textView2));
		assertEquals(Color.BLUE, color(commute, R.id.textView1));
		assertEquals(Color.RED, color(row(list.getAdapter(), 1, list), R.id.textView1));
		View news = row(list.getAdapter(), 2, list);
		// A row that is neither a commute title nor breaking news keeps black text.
		assertEquals(Color.BLACK, color(news, R.id.textView1));

		// Clicking the row plays it in the inline VideoView rather than opening another screen.
		news.performClick();
		VideoView video = tv.findViewById(R.id.extv_videoview);
		assertEquals(MEDIA + "b03/playlist.m3u8", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// The row is built again after the click: its title has turned grey to mark it as watched.
		assertEquals(Color.GRAY, color(row(list.getAdapter(), 2, list), R.id.textView1));
	}

	@Test
	public void theInlinePlayerShowsItsTimesPausesAndGoesFullScreen() throws Exception {
		AppHost.prepare();
		ActivityController<ExtvMainActivity> screen = Robolectric.buildActivity(ExtvMainActivity.class).setup();
		ExtvMainActivity tv = screen.get();
		ListView list = tv.findViewById(R.id.listView1);
		idleUntil(() -> list.getAdapter() != null);
		// The background of the player plays the first broadcast of the list.
		tv.findViewById(R.id.video_back_view).performClick();
		VideoView video = tv.findViewById(R.id.extv_videoview);
		assertEquals(MEDIA + "b01/playlist.m3u8", shadowOf(video).getVideoURIString());
		// Opening with a duration of 95 000 ms gives the controller the values checked next: 95
		// 000 ms is 1 minute 35 seconds, shown as 01:35.
		MediaController controls = TvHost.open(video, 95000);

		// The seek bar's range is the duration in milliseconds.
		assertEquals(95000, ((SeekBar) controls.findViewById(R.id.custom_seek)).getMax());
		assertEquals("01:35", text(controls, R.id.video_total));
		// Both play buttons toggle the same video: the controller's button pauses it and the main
		// button starts it again.
		controls.findViewById(R.id.video_play_pause).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		controls.findViewById(R.id.video_main_start_pause).performClick();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// Full screen turns the activity to landscape and hides the list; back undoes both and
		// returns true to report the key as handled.
		controls.findViewById(R.id.video_full).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tv.getRequestedOrientation());
		assertEquals(View.GONE, tv.findViewById(R.id.extv_main_list).getVisibility());
		assertTrue(tv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tv.getRequestedOrientation());
		assertEquals(View.VISIBLE, tv.findViewById(R.id.extv_main_list).getVisibility());
		screen.pause(); // stops the controller's progress thread
	}

	@Test
	public void theStripOfUsefulBroadcastsPlaysAndTheButtonsOpenTheListsAndReservations() {
		AppHost.prepare();
		ExtvMainActivity tv = Robolectric.buildActivity(ExtvMainActivity.class).setup().get();
		HorizontalListView strip = tv.findViewById(R.id.extv_useful_list);
		// The wait checks the count as well as the adapter, so it ends only when all five useful
		// broadcasts are there.
		idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 5);
		assertEquals("[이용안내]하이패스 차로 이용 방법", text(row(strip.getAdapter(), 0, strip), R.id.extv_useful_message));
		View safety = row(strip.getAdapter(), 3, strip);
		assertEquals("[교통안전]2차 사고 예방 요령", text(safety, R.id.extv_useful_message));
		// The date text ends in a trailing space.
		assertEquals("방송일자 : 2026-09-20 ", text(safety, R.id.extv_useful_date));
		// The thumbnail the server names, not the placeholder icon of a failed download.
		ImageView thumbnail = safety.findViewById(R.id.extv_useful_img);
		assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

		// Clicking the fourth item (position 3) plays its stream inline; its URL is on a different
		// host from MEDIA, so it comes from the item's own data.
		strip.performItemClick(null, 3, 0);
		assertEquals("http://media.highway-tv.example:8080/broad/extv/media/s01/playlist.m3u8",
				shadowOf((VideoView) tv.findViewById(R.id.extv_videoview)).getVideoURIString());

		// The button handlers are called directly with a null view. started consumes the next
		// started intent, so each check sees only the activity that the call before it launched.
		tv.onUsefulIntentEvent(null);
		// Both list buttons open UsefulTrafficBroadActivity, told apart by the EXTV extra: info
		// here, safe for the safety button.
		assertEquals("info", started(UsefulTrafficBroadActivity.class).getStringExtra("EXTV"));
		tv.onSafeEvent(null);
		assertEquals("safe", started(UsefulTrafficBroadActivity.class).getStringExtra("EXTV"));
		tv.onResvationIntentEvent(null);
		started(Reservation365Activity.class);
	}

	@Test
	public void usefulBroadcastsAreListedNewestFirstAndARowPlaysAndIsMarkedWatched() {
		AppHost.prepare();
		UsefulTrafficBroadActivity useful = Robolectric.buildActivity(UsefulTrafficBroadActivity.class,
				new Intent().putExtra("EXTV", "info")).setup().get();
		ListView list = useful.findViewById(R.id.listView1);
		idleUntil(() -> list.getAdapter() != null);

		// With EXTV set to info the list holds three broadcasts, newest first.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("휴게소 편의시설 안내", text(row(list.getAdapter(), 0, list), R.id.textView1));
		assertEquals("하이패스 차로 이용 방법", text(row(list.getAdapter(), 1, list), R.id.textView1));
		assertEquals("고속도로 통행료 납부 안내", text(row(list.getAdapter(), 2, list), R.id.textView1));

		// The click plays the row in this screen's own VideoView.
		row(list.getAdapter(), 1, list).performClick();
		VideoView video = useful.findViewById(R.id.extv_new_safe_video);
		assertEquals("http://media.highway-tv.example:8080/broad/extv/media/i01/playlist.m3u8",
				shadowOf(video).getVideoURIString());
		// Only the clicked row turns grey; the row above it stays black.
		assertEquals(Color.GRAY, color(row(list.getAdapter(), 1, list), R.id.textView1));
		assertEquals(Color.BLACK, color(row(list.getAdapter(), 0, list), R.id.textView1));
	}

	@Test
	public void weekendBroadcastsOpenTheVideoPlayerOnTheirUrl() throws InterruptedException {
		AppHost.prepare();
		ActivityController<BreakNewsBroadActivity> screen = Robolectric.buildActivity(BreakNewsBroadActivity.class).setup();
		BreakNewsBroadActivity weekend = screen.get();
		ListView list = weekend.findViewById(R.id.listView1);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// back on the screen, the list is fetched again: while its images come slowly, the rows shown stay
		ListAdapter shown = list.getAdapter();
		// Requests under the media path are held until the returned latch is counted down, so the
		// images of the reloaded list come late.
		CountDownLatch images = StandInServer.hold("/broad/extv/media/");
		// Pausing and resuming makes the screen fetch the list again.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// Half a second of real time lets the reload reach the held requests; meanwhile the
			// adapter shown before must still hold its two rows.
			Thread.sleep(500);
			assertEquals(2, shown.getCount());
		} finally {
			// The latch is released in finally, so the held requests go on even when the assertion
			// fails.
			images.countDown();
		}
		// The reload ends with a new adapter, which must again hold two rows, not four.
		idleUntil(() -> list.getAdapter() != shown);
		assertEquals(2, list.getAdapter().getCount());
		View second = row(list.getAdapter(), 1, list);
		assertEquals("주말 영동고속도로 교통 예보", text(second, R.id.textView1));

		second.performClick();
		// A weekend row does not play inline: it starts VideoActivity with the row's URL and the
		// BreakNews tag.
		Intent play = started(VideoActivity.class);
		assertEquals("http://vod.traffic-broadcast.example:8080/broad/extv/media/w02/playlist.m3u8",
				play.getStringExtra("url"));
		assertEquals("BreakNews", play.getStringExtra("videoTag"));
	}

	@Test
	public void aWeekendListThatFailsToLoadTakesItsProgressAway() {
		AppHost.prepare();
		// The list request is dropped until the latch is counted down, so the load fails.
		CountDownLatch failing = StandInServer.drop("/broad/extv/api/broadvod.do");
		try {
			BreakNewsBroadActivity weekend = Robolectric.buildActivity(BreakNewsBroadActivity.class).setup().get();
			// Even after a failed load the progress bar must stop being visible; the wait ends
			// once it is not.
			idleUntil(() -> weekend.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		} finally {
			failing.countDown();
		}
	}
}
