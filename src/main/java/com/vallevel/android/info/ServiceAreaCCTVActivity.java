/*
 * Plays a road's CCTV video stream, picked from a list passed in the starting Intent, and lets the
 * user switch streams from a Gallery strip. Once the SurfaceView's surface exists, surfaceCreated
 * builds a MediaPlayer with init and runs playVideoView on a background thread. That thread resets
 * the player, sets its data source and prepares it, then posts returnRes to hide the progress
 * views. A gallery tap releases the player, builds a new one and repeats that path for the tapped
 * entry's streamUrl. Playback starts only after onPrepared and a non-zero onVideoSizeChanged have
 * both set their static flags, which doCleanUp clears before each load. The activity also acts as
 * the MediaController's MediaPlayerControl, answering its calls from the shared static player when
 * one exists.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.json.ServiceCCTVSubList;
import com.vallevel.android.util.LogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ServiceAreaCCTVActivity extends Activity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaController.MediaPlayerControl,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	private static final String TAG = ServiceAreaCCTVActivity.class
			.getSimpleName();
	private Gallery gallery;
	String trafficGrade = null;
	String cctvCnt = null;
	String fnodeName = null;
	String roadNm = null;
	String roadTime = null;
	String rcvStreamUrl = null;
	int rcvPosition;
	int widePosition = 0;
	Context m_context;
	/**
	 * Entries from the Intent's "cctvList" extra; the gallery shows them, and an index into them
	 * picks the streamUrl to play.
	 */
	ArrayList<ServiceCCTVSubList> cctvList;
	ServiceCCTVSubList cctvValue;
	private MainRelativeLayout mainLayout;

	private static Handler handler = new Handler();
	LinearLayout mapbrprogressLayout;

	SurfaceHolder holder;
	SurfaceView mPreview;

	ServiceAreaCCTVAdapter galleryadapter;

	/**
	 * Static, so every instance shares this player and it outlives a single activity;
	 * releaseMediaPlayer nulls it, and the control methods check it for null.
	 */
	static MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	/**
	 * Last percentage from onBufferingUpdate, handed to the MediaController.
	 */
	private int mBufferPercent = 0;

	private String path;

	private WebView webView;
	private String content;

	/**
	 * Video size and readiness are static and set by the player callbacks; doCleanUp zeroes them
	 * before each load, so playback waits for that load's values.
	 */
	private static int mVideoWidth;
	private static int mVideoHeight;
	private static boolean mIsVideoSizeKnown = false;
	private static boolean mIsVideoReadyToBePlayed = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {

		// Set before the content is built, so the screen stays on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(icicle);

		LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);

		Log.i(TAG, "oncreate()");
		
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.servicecctvLog));
		amzLog.onViewPages(this);

		LinearLayout infoLayout = (LinearLayout) inflater.inflate(
				R.layout.serviceareacctv, null);

		mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 6, 0, 2);

		mainLayout.setTitle("CCTV");

		// The WebView never loads a page here; playVideo makes it invisible and returnRes sets it
		// to GONE.
		webView = new WebView(this);
		mainLayout.addView(webView);

		setContentView(mainLayout);

		mapbrprogressLayout = (LinearLayout) findViewById(R.id.videoProgressLayout);

		// Intent 가져오기
		Intent intent = getIntent();
		cctvList = intent.getParcelableArrayListExtra("cctvList");

		roadNm = intent.getStringExtra("roadNm");
		roadTime = intent.getStringExtra("roadTime");
		// Defaults to 1 when absent and is clamped to the last index, so position 5 with 3 entries
		// plays entry 2; an empty list gives index -1 and get throws.
		rcvPosition = intent.getIntExtra("cctvPosition", 1);
		if (rcvPosition > cctvList.size() - 1)
			rcvPosition = cctvList.size() - 1;
		rcvStreamUrl = cctvList.get(rcvPosition).streamUrl;
		String rcvroadNo = intent.getStringExtra("roadNo");
		// Takes the characters at indexes 1 to 3 ("H1002" gives "100"), so roadNo must be at least 4
		// characters long.
		String roadNo = rcvroadNo.substring(1, 4);

		TextView infoText = (TextView) findViewById(R.id.infoText);
		// Joins the characters at indexes 8–9 and 10–11 with a colon, so roadTime must be at least
		// 12 characters; one ending in "1530" shows "15:30".
		infoText.setText(roadTime.substring(8, 10) + ":"
				+ roadTime.substring(10, 12));

		TextView infohw = (TextView) findViewById(R.id.infohw);
		infohw.setText(roadNm);

		ConnectManager connectManager = new ConnectManager(this);
		// Without a connection only the alert is shown and the surface callback is never
		// registered, so surfaceCreated never builds a player.
		if (!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(ServiceAreaCCTVActivity.this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else {
			m_context = getBaseContext();

			mPreview = (SurfaceView) findViewById(R.id.surface);
			mPreview.setOnClickListener(previewOnClickListener);
			holder = mPreview.getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Runs on the UI thread during creation; when no player exists yet, reset and prepare are
		// skipped and returnRes just hides the progress views.
		playVideoView();

		TextView view = (TextView) findViewById(R.id.infohw);
		TextView view1 = (TextView) findViewById(R.id.infoText);
		Drawable noD;
		TextView infohwimg = (TextView) findViewById(R.id.infohwimg);
		if (Global.getIconRoadNumber(roadNo).equals("330")) {
			infohwimg.setTextColor(Color.parseColor("#000080"));
			noD = getResources().getDrawable(R.drawable.icon_road2);
		} else {
			infohwimg.setTextColor(Color.WHITE);
			noD = getResources().getDrawable(R.drawable.icon_road);
		}
		infohwimg.setBackgroundDrawable(noD);
		infohwimg.setText(Global.getIconRoadNumber(roadNo));
		infohwimg.setVisibility(View.VISIBLE);

		gallery = (Gallery) findViewById(R.id.gallery);
		galleryadapter = new ServiceAreaCCTVAdapter(this,
				R.layout.serviceareacctvlist, cctvList);
		gallery.setAdapter(galleryadapter);
		// Selects the clamped starting entry so the gallery matches the stream being played.
		gallery.setSelection(rcvPosition);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

				// The old player is released before init builds a new one; an empty or null
				// streamUrl leaves the new player idle with no source.
				releaseMediaPlayer();
				init();
				widePosition = position;
				String streamUrl = cctvList.get(widePosition).streamUrl;
				rcvStreamUrl = streamUrl;
				if (streamUrl != null && !streamUrl.equals("")) {
					// prepare blocks, so loading runs off the UI thread.
					Thread thread = new Thread(null, clickList, "Background");
					thread.start();

				}
			}
		});
	}

	/**
	 * Builds a fresh player bound to the surface holder, with this activity as its completion,
	 * prepare, buffering and size listener and as the controller's control.
	 */
	public void init() {

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		mMediaPlayer.setVolume(1.0f, 1.0f);
		

		mMediaController = new MediaController(this);
		mMediaController.setMediaPlayer(this);
		// onPause nulls mPreview, so the view is looked up again for the controller's anchor.
		if (mPreview == null) mPreview = (SurfaceView) findViewById(R.id.surface);
		mMediaController.setAnchorView(mPreview);
		mMediaController.setEnabled(true);
	}

	/**
	 * Called from the background threads started by surfaceCreated and gallery taps, and once from
	 * onCreate on the UI thread.
	 */
	public void playVideoView() {

		// 비디어가 재생될때마다 호출

		doCleanUp();
		// The UI thread may release and null the shared player meanwhile; this thread keeps to the
		// one it started with.
		MediaPlayer player = mMediaPlayer;
		if (player != null) {
			// reset returns the player to idle, which it must be in before a new source can be
			// set.
			player.reset();
		}
		try {
			if (rcvStreamUrl != null) {
				if (!rcvStreamUrl.equals(""))
					setDataSource(rcvStreamUrl);
			}
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		try {
			if (player != null)
				player.prepare();
		} catch (IllegalStateException ie) {
			LogManager.getInstance().e(TAG, ie.getMessage());
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, e.getMessage());
		}
		// Posted after success or a logged failure, so the progress views are hidden either way.
		runOnUiThread(returnRes);
	}

	/**
	 * Network URLs are passed to the player to stream; any other URL is first downloaded in full
	 * to a temp file under /sdcard/tempValleVel/, and the player gets that file's path.
	 */
	private void setDataSource(String path) throws IOException {

		if (URLUtil.isNetworkUrl(path)) {
			// 인터넷 사용가능
			if (mMediaPlayer != null)
				mMediaPlayer.setDataSource(path);

		} else {
			InputStream stream = null;
			FileOutputStream out = null;
			try {

				URL url = new URL(path);
				URLConnection connection = url.openConnection();
				connection.connect();
				stream = connection.getInputStream();

				File dir = new File("/sdcard/tempValleVel/");
				// mkdir creates only the last directory, so this needs /sdcard to exist.
				if (!dir.exists())
					dir.mkdir();
				// createTempFile puts a generated part after the prefix and appends "dat" as
				// given, with no dot.
				File temp = File.createTempFile("mediaplayertmp", "dat",
						dir);
				String tempPath = temp.getAbsolutePath();
				out = new FileOutputStream(temp);
				byte buf[] = new byte[128];
				// Copies 128 bytes at a time until read returns -1 at end of stream; a read of 0
				// also ends the copy.
				do {
					int numread = stream.read(buf);
					if (numread <= 0)
						break;
					out.write(buf, 0, numread);
				} while (true);

				if (mMediaPlayer != null)
					mMediaPlayer.setDataSource(tempPath);

			} catch (RuntimeException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} catch (FileNotFoundException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} catch (Exception e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						LogManager.getInstance().d(TAG,
								Log.getStackTraceString(e));
					}
				}
			}
		}

	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferPercent = percent;
	}

	public void onCompletion(MediaPlayer mp) {
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A 0 width or height means the size is not yet known, so the flag stays false.
		if (width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Playback starts on whichever of this and onPrepared arrives second; if prepared came
		// first, a 640x480 report here starts it at once.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	/**
	 * Builds the player for the new surface and starts loading on a background thread.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		init();

		Thread thread = new Thread(null, playVideo, "Background");
		thread.start();

	}

	private View.OnClickListener previewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// show(0) keeps the controller on screen until hidden; taps before both flags are set
			// do nothing.
			if (mMediaController != null
					&& (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)) {
				mMediaController.show(0);
			}
		}
	};
	private Runnable playVideo = new Runnable() {
		@Override
		public void run() {
			// View changes are posted to the handler, while the blocking playVideoView runs on
			// this thread.
			handler.post(new Runnable() {
				public void run() {
					if (mapbrprogressLayout != null) {
						webView.setVisibility(View.INVISIBLE);

						webView.getSettings().setJavaScriptEnabled(true);
						mapbrprogressLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			playVideoView();
		}
	};

	public Runnable clickList = new Runnable() {
		public void run() {

			handler.post(new Runnable() {
				public void run() {

					// Hides the controller and shows the progress layout while the tapped stream
					// loads.
					mMediaController.hide();
					if (mapbrprogressLayout != null) {
						mapbrprogressLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			playVideoView();
		}
	};
	private Runnable returnRes = new Runnable() {
		public void run() {
			webView.setVisibility(View.GONE);
			if (mapbrprogressLayout != null) {
				mapbrprogressLayout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// The player is released when the activity leaves the foreground; surfaceCreated builds a
		// new one when the surface is created again.
		releaseMediaPlayer();
		doCleanUp();

        // init looks the surface view up again when it is null.
        if (mPreview != null) {
            mPreview = null;
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A second call does nothing, since the field is already null.
	 */
	public static void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;

		}
	}

	private static void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		// Sizes the surface buffer to the reported video size, such as 640x480, before starting.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		if (mMediaPlayer != null)
			start();
	}

	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	public boolean canPause() {
		return true;
	}

	/**
	 * With both seek checks false, the MediaController disables its rewind and fast-forward
	 * buttons.
	 */
	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}

	/**
	 * The buffered amount is the last value reported through onBufferingUpdate.
	 */
	public int getBufferPercentage() {
		if (mMediaPlayer != null)
			return mBufferPercent;
		return 0;
	}

	public int getCurrentPosition() {
		if (mMediaPlayer != null)
			return mMediaPlayer.getCurrentPosition();
		return 0;
	}

	public int getDuration() {
		if (mMediaPlayer != null)
			return mMediaPlayer.getDuration();
		return 0;
	}

	public boolean isPlaying() {
		if (mMediaPlayer != null)
			return mMediaPlayer.isPlaying();
		return false;
	}

	public void pause() {
		if (mMediaPlayer != null)
			mMediaPlayer.pause();
	}

	public void seekTo(int pos) {
		if (mMediaPlayer != null)
			mMediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		if (mMediaPlayer != null)
			mMediaPlayer.start();
	}
}
