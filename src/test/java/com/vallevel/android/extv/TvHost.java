package com.vallevel.android.extv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallevel.android.common.global.Global;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The host's part for the traffic TV tests: the media a video view opens, and what the screens show. */
public final class TvHost {
	private TvHost() {
	}

	/**
	 * Does what a device's VideoView does once the stream the test tells of has opened (Robolectric's only records
	 * its URI): the media controller is attached to the view and the prepared listener gets the player. Returns
	 * the controller.
	 */
	public static MediaController open(VideoView view, int durationMs) throws Exception {
		String uri = shadowOf(view).getVideoURIString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(uri);
		player.prepare();
		MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
		controller.setMediaPlayer(view);
		controller.setAnchorView(view);
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		return controller;
	}

	/** The row view of an adapter, as its list would show it. */
	public static View row(ListAdapter adapter, int position, ViewGroup parent) {
		return adapter.getView(position, null, parent);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static int color(View view, int id) {
		return ((TextView) view.findViewById(id)).getCurrentTextColor();
	}

	/** The players' statics as a new process has them (statics of app classes survive between tests). */
	public static void noPlayer() {
		Global.videoTag = "";
		Global.videoActivity = null;
		VideoActivity.isPlay = false;
	}

	/** The activity the screen started last, or fails. */
	public static Intent started(Class<? extends Activity> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
		}
		return intent;
	}

	/** The message of the dialog shown last, "" for none. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}
}
