/*
 * Drives the traffic broadcast player through its forecast video and its broadcast list, checking
 * that each stream is played from a local copy of what its http URL serves. Each test clears
 * COPIES and gives the shadow media framework media info for those copies only. It then fires the
 * video surface's callbacks by hand and waits, through awaitCopy, until the static
 * HiwayBroadcastActivity.mMediaPlayer is prepared on a copy whose bytes match the served stream.
 */
package com.vallevel.android.broadcast;

import static com.vallevel.android.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.customerReport.common.Common;
import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The traffic broadcast player (HiwayBroadcastActivity). */
@RunWith(RobolectricTestRunner.class)
public class HiwayBroadcastTest {
	/** Where the player copies an http stream before it plays it. */
	private static final File COPIES = new File("/sdcard/tempValleVel");

	/** The copy of a stream the player was given, if any. */
	private static File copy(DataSource source) {
		// listFiles gives null when the directory does not exist yet; that case is treated as
		// empty, so copy returns null. Otherwise the first file whose path-based data source
		// equals the given one is returned.
		File[] files = COPIES.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Reads the whole body served at the URL; awaitCopy compares a copy against it byte for byte.
	 */
	private static byte[] served(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Waits until the player is prepared on its copy of this stream. */
	private static void awaitCopy(String stream) throws IOException {
		// The expected bytes are fetched once, before waiting, so each poll only has to read the
		// local copy.
		byte[] bytes = served(stream);
		idleUntil(() -> {
			MediaPlayer player = HiwayBroadcastActivity.mMediaPlayer;
			// The player is a static field that can still be null while the activity sets it up;
			// in that case no copy can match and the wait goes on.
			File file = player == null ? null : copy(shadowOf(player).getDataSource());
			try {
				// The copy must be prepared and complete: a file whose bytes differ from the
				// served ones keeps the wait going.
				return file != null && shadowOf(player).getState() == State.PREPARED
						&& Arrays.equals(bytes, Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				// An IOException from reading the copy is rethrown as an AssertionError that
				// carries it, which fails the test.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void theForecastsVideoPlaysFirstThenTheListsStreamsFromBroadcastLiveAndTheLiveRow() throws IOException {
		AppHost.prepareWithData();
		// Copies left by an earlier test would otherwise match and let awaitCopy pass before this
		// screen has copied anything.
		Common.DeleteDir(COPIES.getPath());
		// The host's part: the media framework plays the copies of the stand-in's videos.
		ShadowMediaPlayer.setMediaInfoProvider(source -> copy(source) != null ? new MediaInfo(30000, 0) : null);
		String video = "http://xml.highway.example/forecast/weekend.mp4";
		Intent forecast = new Intent(RuntimeEnvironment.getApplication(), HiwayBroadcastActivity.class).putExtra("streamUrl", video);
		HiwayBroadcastActivity screen = Robolectric.buildActivity(HiwayBroadcastActivity.class, forecast).setup().get();
		SurfaceView surface = screen.findViewById(R.id.surface);
		// The activity's surface callbacks are invoked by hand, as a device would once the surface
		// exists; the test waits for the copy only after calling them.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		awaitCopy(video);
		// A 320×240 size report is what moves the prepared player to STARTED, as the next
		// assertion checks.
		screen.onVideoSizeChanged(HiwayBroadcastActivity.mMediaPlayer, 320, 240);
		assertEquals(State.STARTED, shadowOf(HiwayBroadcastActivity.mMediaPlayer).getState());

		ListView list = screen.findViewById(R.id.brList);
		// The list loads apart from the video. Four rows are expected: two with times, then the
		// campaign row and the live row, whose times are empty.
		idleUntil(() -> list.getAdapter().getCount() == 4);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Title and time are joined with a space, so a row without a time ends in a trailing
			// space, as the expected strings show.
			rows.add(((TextView) row.findViewById(R.id.brTitle)).getText() + " " + ((TextView) row.findViewById(R.id.brTime)).getText());
		}
		assertEquals(Arrays.asList("[돌발] 경부고속도로 천안IC 부근 사고 10:15", "고속도로 교통방송 종합뉴스 09:00", "안전운전 캠페인 ",
				"교통방송-live "), rows);

		// Clicking the second row (position 1, id 1), the 09:00 news, must switch the player to a
		// copy of that broadcast's own stream.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		awaitCopy("http://xml.highway.example/broad/review.mp4");
	}

	@Test
	public void theListKeepsItsFourRowsWhenTheUserComesBackToTheScreen() throws IOException {
		AppHost.prepareWithData();
		// Same setup as the first test: a cleared copy directory and media info only for copies.
		Common.DeleteDir(COPIES.getPath());
		ShadowMediaPlayer.setMediaInfoProvider(source -> copy(source) != null ? new MediaInfo(30000, 0) : null);
		String video = "http://xml.highway.example/forecast/weekend.mp4";
		Intent forecast = new Intent(RuntimeEnvironment.getApplication(), HiwayBroadcastActivity.class).putExtra("streamUrl", video);
		ActivityController<HiwayBroadcastActivity> controller = Robolectric.buildActivity(HiwayBroadcastActivity.class, forecast).setup();
		surfaceCreated(controller.get());
		awaitCopy(video);
		ListView list = controller.get().findViewById(R.id.brList);
		idleUntil(() -> list.getAdapter().getCount() == 4);

		// The user leaves the screen and comes back: the surface is created again and the list loaded again.
		controller.pause().stop().restart().start().resume();
		// After resume the surface callbacks fire again, and the player must again be prepared on
		// a copy of the same forecast stream.
		surfaceCreated(controller.get());
		awaitCopy(video);
		// Reloading after the return must replace the rows, not append to them: four rows, not
		// eight.
		assertEquals(4, list.getAdapter().getCount());
	}

	/** The host's part: the screen's video surface is created. */
	private static void surfaceCreated(HiwayBroadcastActivity screen) {
		// Same loop as in the first test, so it can be repeated after each start.
		SurfaceView surface = screen.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}
}
