/*
 * Robolectric tests of the CCTV popups opened from the landscape gallery. The @Before method
 * registers media info for six camera streams and records each ShadowMediaPlayer as it is created.
 * Each test then starts a popup through InfoScreens.start with the gallery's extras. It polls with
 * idleUntil until the gallery selection and a recorded player's data source and state agree.
 */
package com.vallevel.android.info;

import static com.vallevel.android.AppHost.idleUntil;
import static com.vallevel.android.info.InfoScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;

import com.vallevel.android.AppHost;
import com.vallevel.android.R;
import com.vallevel.android.info.detail.HiwayViewCCTVActivity;
import com.vallevel.android.info.detail.HiwayViewCCTVSActivity;
import com.vallevel.android.json.CCTVJsonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CctvPopupTest {
	/**
	 * Filled in creation order by the create listener, so index 0 is the popup's first player and
	 * the last index is the newest one.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** The host's part: the player is told of the stand-in's camera streams, which stubs.InfoServer serves. */
	@Before
	public void streams() {
		AppHost.prepareWithData();
		for (String id : new String[] { "C001", "C002", "C003", "C004", "C005", "C006" }) {
			// MediaInfo(60000, 0) gives each stream a 60 s duration and no preparation delay, so a
			// player can reach STARTED without the clock being advanced.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private static String stream(String cctvId) {
		return "http://cctv.videostream.example/live/" + cctvId + "/playlist.m3u8";
	}

	/** The extras the landscape gallery's camera tap sends. */
	private static Intent popup(Class<? extends Activity> type, String roadId, String vlinkId, String isUpline) {
		// Every extra the popup reads comes from here. cctvData goes in as false, and the first
		// test checks that the popup's result reports it as true.
		return new Intent(RuntimeEnvironment.getApplication(), type).setAction("HiwayViewListActivitiy").putExtra("roadId", roadId)
				.putExtra("vlinkId", vlinkId).putExtra("roadNo", "1").putExtra("isUpline", isUpline).putExtra("cctvData", false);
	}

	private void awaitPlaying(Gallery gallery, int position, String cctvId) {
		// Always inspects the first player, so the first test expects the popup to keep that
		// player and switch its source when the selection moves.
		idleUntil(() -> gallery.getSelectedItemPosition() == position && !players.isEmpty()
				&& DataSource.toDataSource(stream(cctvId)).equals(players.get(0).getDataSource())
				&& players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void thePopupListsTheRoadsCamerasAndPlaysTheFirstCameraOfTheTappedLink() {
		// For this road, link and "S" direction, the selection lands on position 3, whose camera
		// is C004.
		HiwayViewCCTVActivity popup = start(HiwayViewCCTVActivity.class, popup(HiwayViewCCTVActivity.class, "H0012", "10012005", "S"));
		Gallery gallery = popup.findViewById(R.id.cctvGallery);
		awaitPlaying(gallery, 3, "C004");
		assertEquals(6, gallery.getAdapter().getCount());
		Intent result = shadowOf(popup).getResultIntent();
		// The popup sets its result as soon as the cameras are known. The result carries cctvData
		// true and the parcelled camera list in gallery order.
		assertTrue(result.getBooleanExtra("cctvData", false));
		List<CCTVJsonData> cameras = result.getParcelableArrayListExtra("cctvInfoBeans");
		assertEquals("C004", cameras.get(3).cctvID);
		assertEquals("10012005", cameras.get(3).linkId);

		// A click on the right arrow moves one camera on, from 3 to 4.
		popup.findViewById(R.id.cctvright).performClick();
		awaitPlaying(gallery, 4, "C005");
		// A long click on the left arrow jumps straight to position 0 instead of stepping back
		// one.
		popup.findViewById(R.id.cctvleft).performLongClick();
		awaitPlaying(gallery, 0, "C001");
	}

	@Test
	public void aCameraWhoseStreamFailsLeavesTheNextCameraPlayable() {
		// Setting C004 as the data source now throws this IOException, and that is the camera the
		// popup selects first.
		ShadowMediaPlayer.addException(DataSource.toDataSource(stream("C004")), new IOException("stream down"));
		HiwayViewCCTVActivity popup = start(HiwayViewCCTVActivity.class, popup(HiwayViewCCTVActivity.class, "H0012", "10012005", "S"));
		Gallery gallery = popup.findViewById(R.id.cctvGallery);
		// The first player ends in the END state after the failure, while the selection stays at
		// 3.
		idleUntil(() -> gallery.getSelectedItemPosition() == 3 && !players.isEmpty()
				&& players.get(0).getState() == ShadowMediaPlayer.State.END);

		popup.findViewById(R.id.cctvright).performClick();
		// Reads the newest player, because this test expects a new one to be created for C005
		// after the failure.
		idleUntil(() -> gallery.getSelectedItemPosition() == 4
				&& DataSource.toDataSource(stream("C005")).equals(players.get(players.size() - 1).getDataSource())
				&& players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void withoutANetworkThePopupShowsTheNetworkNoticeAndBackClosesIt() {
		AppHost.offline(RuntimeEnvironment.getApplication());
		HiwayViewCCTVActivity popup = start(HiwayViewCCTVActivity.class, popup(HiwayViewCCTVActivity.class, "H0012", "10012005", "S"));
		// Even offline the popup sets a result, which the test waits for before dismissing the
		// notice.
		idleUntil(() -> shadowOf(popup).getResultIntent() != null);
		// The notice is cancelled first, so the back press reaches the activity.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		popup.onBackPressed();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void theOneSurfacePopupOfTheOtherDirectionPlaysTheLinksLastCamera() {
		// The "E" direction on the other road puts the selection on position 4 (C005), still out
		// of six cameras.
		HiwayViewCCTVSActivity popup = start(HiwayViewCCTVSActivity.class, popup(HiwayViewCCTVSActivity.class, "H0011", "10011005", "E"));
		Gallery gallery = popup.findViewById(R.id.cctvGallery);
		awaitPlaying(gallery, 4, "C005");
		assertEquals(6, gallery.getAdapter().getCount());
	}
}
