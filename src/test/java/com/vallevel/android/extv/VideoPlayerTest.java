/*
 * Checks VideoActivity's playback rules: it plays the url extra, reopens the stream after an
 * error, and in the end shows a dialog whose confirmation finishes it. For commute bookings it
 * compares the booking with the phone's clock. The clock is set by swapping the default time zone
 * through clock, and restoreZone puts the zone back after every test. Timed behaviour is driven by
 * idling the main looper for given durations, and dialogs are read through TvHost.dialogMessage
 * after ShadowAlertDialog.reset.
 */
package com.vallevel.android.extv;

import static com.vallevel.android.extv.TvHost.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private static final String VOD = "http://vod.traffic-broadcast.example:8080/broad/extv/media/w01/playlist.m3u8";
	/**
	 * The stream URL that the commute bookings carry.
	 */
	private static final String MORNING = "http://stream.example/morninglive/morninglive/playlist.m3u8";

	/**
	 * Captured when JUnit creates the test instance, before any clock call changes the default
	 * zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** The phone's clock at this time of day: its time zone is one where it is now hour:minute. */
	private static void clock(int hour, int minute) {
		// One day in milliseconds: 86 400 000.
		long day = 24 * 3600000L;
		// currentTimeMillis modulo a day is the current UTC time of day, so this is how far the
		// wanted time lies ahead of UTC, taken into 0 to one day. Example: at 22:00 UTC, clock(7,
		// 30) gives 27 000 000 − 79 200 000 = −52 200 000, which floorMod turns into 34 200 000,
		// nine and a half hours.
		long offset = Math.floorMod(hour * 3600000L + minute * 60000L - System.currentTimeMillis() % day, day);
		// Offsets above half a day are used as negative ones, keeping the zone within ±12 hours.
		// The 34 200 000 above stays as it is, a zone of UTC+9:30, where it is 07:30.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "phone"));
	}

	@After
	public void restoreZone() {
		// Restores the zone so later tests see the real clock again.
		TimeZone.setDefault(zone);
	}

	/** The intent the booking popups send for a commute reservation (tag 출퇴근, alarmId HHMM, time in seconds). */
	private static Intent commute(String alarmId, int seconds) {
		// Type 1 and the 출퇴근 tag mark the intent as a commute booking; time is how many seconds
		// play before the continue dialog appears.
		return new Intent().putExtra("url", MORNING).putExtra("type", 1).putExtra("time", seconds)
				.putExtra("videoTag", "출퇴근").putExtra("alarmId", alarmId);
	}

	@Test
	public void playsItsUrlReopensItAfterAnErrorAndGivesUpAfterFiveTries() throws Exception {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
				new Intent().putExtra("url", VOD).putExtra("videoTag", "BreakNews")).setup().get();
		VideoView video = player.findViewById(R.id.videoView1);
		assertEquals(VOD, shadowOf(video).getVideoURIString());
		// Opening the stream lets the activity's prepared listener start the video.
		TvHost.open(video, 60000);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		MediaPlayer.OnErrorListener errors = shadowOf(video).getOnErrorListener();
		// An error stops the video; the URI is unchanged when the video is opened again, so the
		// same stream is retried.
		errors.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		TvHost.open(video, 60000);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(VOD, shadowOf(video).getVideoURIString());

		// Five more errors after the reopen show no dialog; the one after them shows the no-video
		// dialog.
		for (int i = 0; i < 5; i++) {
			errors.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			assertEquals("", dialogMessage());
		}
		errors.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(player.getString(R.string.viedo_activity_dialog_no_video), dialogMessage());
		// Confirming the dialog finishes the activity once the main looper has run the click's
		// work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aCommuteReservationInItsWindowPlaysAndAsksAfterItsTimeWhetherToGoOn() throws Exception {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		// The clock is set to 07:30, matching alarm 0730, so the booking falls inside its window.
		clock(7, 30);
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, commute("0730", 70)).setup().get();
		VideoView video = player.findViewById(R.id.videoView1);
		assertEquals(MORNING, shadowOf(video).getVideoURIString());
		// A duration of 0 is given, as for a live stream.
		TvHost.open(video, 0);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// After 69 seconds of main-looper time there is no dialog yet; one more second reaches the
		// booking's 70 seconds and shows the continue dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(69));
		assertEquals("", dialogMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(player.getString(R.string.viedo_activity_dialog_continue), dialogMessage());
		// Choosing to go on keeps the activity open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isFinishing());
	}

	@Test
	public void aTimeLimitThatRunsOutWhileThePlayerIsAwayAsksWhenItIsBack() throws Exception {
		AppHost.prepare();
		ShadowAlertDialog.reset();
		clock(7, 30);
		ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, commute("0730", 70))
				.setup();
		TvHost.open((VideoView) player.get().findViewById(R.id.videoView1), 0);
		// The player is paused before its limit; the 70 seconds pass while it is away, and no
		// dialog appears meanwhile.
		player.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		assertEquals("", dialogMessage());
		player.resume();
		// After resume, once the looper has run, the expired limit is noticed and the continue
		// dialog appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(player.get().getString(R.string.viedo_activity_dialog_continue), dialogMessage());
	}

	@Test
	public void aCommuteReservationOutsideTheBroadcastWindowIsNotPlayed() {
		AppHost.prepare();
		// An 1800 booking opened at 18:00 is refused as well.
		refusedAt("1800", 18);
		// A morning booking opened (from its notification) at noon.
		refusedAt("0730", 12);
	}

	private static void refusedAt(String alarmId, int hour) {
		// Reset so that dialogMessage sees only this activity's dialog, since refusedAt runs twice
		// in one test.
		ShadowAlertDialog.reset();
		clock(hour, 0);
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, commute(alarmId, 90)).setup().get();
		// A refused booking never sets a URI on the video view.
		assertNull(shadowOf((VideoView) player.findViewById(R.id.videoView1)).getVideoURIString());
		assertEquals(player.getString(R.string.viedo_activity_dialog_no_match_time), dialogMessage());
		// Confirming the refusal finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
