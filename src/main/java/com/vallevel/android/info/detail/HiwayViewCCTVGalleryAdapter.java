/*
 * Shows a list of CCTV streams as item views that each hold a video surface and a loading
 * indicator, and plays one stream at a time through a single shared MediaPlayer. playCCTV binds
 * the chosen item's surface and stream URL, then a background thread resets and synchronously
 * prepares the player. The prepared and size-changed callbacks hide the indicator and start
 * playback. Errors and failed prepares release the player and rebuild it with the same listeners,
 * as init does. The same object is the surface callback and the MediaPlayerControl, forwarding
 * each control call to the player only when one exists.
 */
package com.vallevel.android.info.detail;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;

import com.vallevel.android.R;
import com.vallevel.android.json.CCTVJsonData;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.util.ArrayList;

public class HiwayViewCCTVGalleryAdapter extends ArrayAdapter<CCTVJsonData>
		implements Callback, MediaPlayerControl {
	private static final String TAG = HiwayViewCCTVGalleryAdapter.class
			.getSimpleName();

	private Context context;
	/**
	 * Item last passed to playCCTV; its streamUrl is copied into path.
	 */
	private CCTVJsonData cctvInfoBean;

	/**
	 * One player shared by every item; null after releaseMediaPlayer until a new one is built.
	 */
	private MediaPlayer mediaPlayer;
	private int resource;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private LinearLayout progressLayout;
	private LayoutInflater layoutInflater;
	private ArrayList<CCTVJsonData> cctvInfoBeans;
	/**
	 * Stream URL read by playVideo on the background thread; playCCTV sets it only when the item
	 * is non-null.
	 */
	private String path = "";
	private int playPosition = 0;

	private MediaController mediaController;
	/**
	 * Static, so these four size and readiness values are shared by every instance of this
	 * adapter; doCleanUp clears them before each prepare.
	 */
	private static int videoWidth = 0;
	private static int videoHeight = 0;
	private static boolean mIsVideoSizeKnown = false;
	private static boolean mIsVideoReadyToBePlayed = false;
	/**
	 * 0 while a replay may be requested; mediaPlay sets it to 1 and onPrepared returns it to 0.
	 */
	private int doubleTapCount = 0;
	

	public HiwayViewCCTVGalleryAdapter(Context context, int resourceId,
			ArrayList<CCTVJsonData> objects) {
		super(context, resourceId, objects);
		this.context = context;
		resource = resourceId;
		cctvInfoBeans = objects;
		layoutInflater = LayoutInflater.from(context);
		// Creates the player and attaches its listeners up front, so playCCTV can prepare without
		// further setup.
		init();
	}

	@Override
	public int getCount() {
		return cctvInfoBeans.size();
	}

	@Override
	public CCTVJsonData getItem(int position) {
		return cctvInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when
		// setCCTVInfoBeans swaps the list.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		ViewHolder viewHolder;
		// Inflates only when there is no recycled view; a recycled view keeps its holder in its
		// tag, so the view lookups run once per view.
		if (null == itemView) {
			// With a null parent, the layout params of the item's root from XML are not applied.
			itemView = layoutInflater.inflate(resource, null);
			viewHolder = new ViewHolder();
			viewHolder.surfaceView = (SurfaceView) itemView
					.findViewById(R.id.surface);
			viewHolder.progressLayout = (LinearLayout) itemView
					.findViewById(R.id.videoProgressLayout);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}

		return itemView;
	}

	class ViewHolder {
		SurfaceView surfaceView;
		LinearLayout progressLayout;
	}
	
	
	public void setCCTVInfoBeans(ArrayList<CCTVJsonData> cctvBeans){
		cctvInfoBeans = cctvBeans;
	}

	/**
	 * Binds the given item's views, then prepares on a new thread because prepare blocks until the
	 * stream is ready.
	 */
	public void playCCTV(View itemView, int position) {
		surfaceView = getCCTVSurfaceView(itemView);
		progressLayout = (LinearLayout) itemView.findViewById(R.id.videoProgressLayout);
		cctvInfoBean = cctvInfoBeans.get(position);
		if (null != cctvInfoBean) {
			progressLayout.setVisibility(View.VISIBLE);
			surfaceHolder = surfaceView.getHolder();
			// surfaceCreated then attaches this holder to the player when the surface comes up.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			path = cctvInfoBean.streamUrl;
		}
		playPosition = position;
		// Runs even when the item is null, in which case path keeps its previous value.
		Thread th = new Thread(null, playVideo, "playVideo");
		th.start();

	}

	/**
	 * The surface the player draws into: here the shown item's own.
	 */
	protected SurfaceView getCCTVSurfaceView(View itemView) {
		return (SurfaceView) itemView.findViewById(R.id.surface);
	}

	OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.e(TAG, "onCompletion()");
		}
	};

	OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			// Only server-died and unknown errors are handled; other codes do nothing here.
			// Returning false makes MediaPlayer call the completion listener as well.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				if (mediaPlayer != null) {
					if (isPlaying()) {
						mediaPlayer.stop();
					}
					releaseMediaPlayer();
				}
				
				// Builds a new player, as the old one was just released, and reattaches the
				// listeners.
				init();
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				// Stops, resets and releases only when playing; if any of these throws, the
				// catches below replace the player with a new one and reattach the same four
				// listeners init uses.
				try {
					if (isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						releaseMediaPlayer();
					}

				} catch (IllegalStateException e) {
					LogManager.getInstance().d(TAG,
							Log.getStackTraceString(e));
					releaseMediaPlayer();
					mediaPlayer = new MediaPlayer();
					mediaPlayer
							.setOnCompletionListener(onCompletionListener);
					mediaPlayer.setOnErrorListener(onErrorListener);
					mediaPlayer.setOnPreparedListener(onPreparedListener);
					mediaPlayer
							.setOnVideoSizeChangedListener(onVideoSizeChangedListener);

				} catch (Exception e) {
					LogManager.getInstance().d(TAG,
							Log.getStackTraceString(e));
					releaseMediaPlayer();
					mediaPlayer = new MediaPlayer();
					mediaPlayer
							.setOnCompletionListener(onCompletionListener);
					mediaPlayer.setOnErrorListener(onErrorListener);
					mediaPlayer.setOnPreparedListener(onPreparedListener);
					mediaPlayer
							.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
				}
				break;
			}

			return false;
		}
	};

	OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {

			mIsVideoReadyToBePlayed = true;

			// The buffering listener is attached only after preparation; it ignores every update.
			mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);

			if (null != progressLayout) {
				progressLayout.setVisibility(View.INVISIBLE);
			}
			
			// Both branches call start(): through startVideoPlayback when the size is known,
			// directly otherwise. If the size arrives later, onVideoSizeChanged starts it again,
			// since the ready flag is now set.
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				if (mIsVideoSizeKnown) {
					startVideoPlayback();
				}

			} else {
				start();
			}	
			
			// Re-enables mediaPlay for the next replay.
			doubleTapCount = 0;
		}
	};

	public void mediaPlay() {
		// Further taps are ignored until the player has been prepared again.
		if (doubleTapCount == 0) {
			// Pauses the current stream, then re-prepares the same path from scratch on a
			// background thread.
			pause();
			Thread th = new Thread(null, playVideo, "playVideo");
			th.start();
			doubleTapCount++;
		}
	}
	
	OnVideoSizeChangedListener onVideoSizeChangedListener = new OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mIsVideoSizeKnown = true;
			videoWidth = width;
			videoHeight = height;
			Log.e(TAG, "onVideoSizeChanged()" + videoWidth + " " + videoHeight);
			// For example, a 640x480 report arriving after onPrepared calls start again here,
			// because the ready flag is already true.
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}	
		}
	};

	OnBufferingUpdateListener onBufferingUpdateListener = new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};

	private void init() {
		// Keeps an existing player; the listeners are set every time so a freshly built player
		// gets the same four.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		mediaPlayer.setOnErrorListener(onErrorListener);
		mediaPlayer.setOnPreparedListener(onPreparedListener);
		mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
	}

	private void startVideoPlayback() {

		Log.e(TAG, "startVideoPlayback() : " + videoWidth + " " + videoHeight);

		if (mediaPlayer != null) {
			
			start();
		}
		
		
	}

	private Runnable playVideo = new Runnable() {
		@Override
		public void run() {
			playVideo();
		}
	};

	/**
	 * Flags are cleared before reset so a size or ready state from the previous stream cannot
	 * trigger start() on this one. Any failure releases the player, which turns start, pause and
	 * seek into no-ops until a fresh one is built on the main thread. Two plays started close
	 * together take their turns, and each keeps to the player it started with, as the main thread
	 * may release and null the shared one meanwhile.
	 */
	private synchronized void playVideo() {
		doCleanUp();
		MediaPlayer player = mediaPlayer;
		try {

			player.reset();

			// Without a holder the stream prepares with no display; surfaceCreated can attach one
			// later.
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}

			player.setDataSource(path);
			// Blocking prepare, the reason this runs off the main thread; on success onPrepared
			// follows.
			player.prepare();

		} catch (IllegalStateException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			releaseMediaPlayer();
			onPlayVideoFailed();
		} catch (IOException e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			releaseMediaPlayer();
			onPlayVideoFailed();
		} catch (Exception e) {
			LogManager.getInstance().d(TAG,  Log.getStackTraceString(e));
			releaseMediaPlayer();
			onPlayVideoFailed();
		}
	}

	/**
	 * Runs on the main looper: init builds a new player to replace the released one, and the
	 * indicator playCCTV showed is hidden.
	 */
	private void onPlayVideoFailed() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				init();
				if (null != progressLayout) {
					progressLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void releaseMediaPlayer() {

		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field turns every null-guarded call in this class into a no-op.
			mediaPlayer = null;
		}
	}

	private void doCleanUp() {
		videoWidth = 0;
		videoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(TAG, "surfaceCreated()");
		// Uses the holder stored by playCCTV, not the one passed in.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(TAG, "surfaceDestroyed()");
	}

	public int getAudioSessionId() {
		// Returns 0 when there is no player.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Both seek checks return false, so a MediaController using this control is told seeking
		// is not available.
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getBufferPercentage() {

		int ret = 0;
		if (mediaPlayer != null) {

			// Returns 0 when there is no player or either value is 0; otherwise position divided
			// by duration, times 100.
			if (mediaPlayer.getCurrentPosition() != 0
					&& mediaPlayer.getDuration() != 0) {

				ret = mediaPlayer.getCurrentPosition()
						/ mediaPlayer.getDuration() * 100;
				return ret;
			}
		}

		return ret;
	}

	@Override
	public int getCurrentPosition() {

		if (mediaPlayer != null) {
			// Reports 0 whenever the player is not playing, including while paused, not the paused
			// position.
			if (mediaPlayer.isPlaying()) {
				return mediaPlayer.getCurrentPosition();
			}
		}
		return 0;
	}

	@Override
	public int getDuration() {

		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		} else {
			return 0;
		}

	}

	@Override
	public boolean isPlaying() {

		if (mediaPlayer != null) {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	@Override
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	/**
	 * Acts only while playing; stop then reset returns the player to its idle state so it can take
	 * a new data source. Exceptions are logged and swallowed.
	 */
	public void stop() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
			}

		} catch (IllegalStateException e) {
			LogManager.getInstance()
					.d(TAG,  Log.getStackTraceString(e));

		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
	}

}
