/*
 * Plays a live CCTV video stream for one camera chosen from a list passed in the launching intent,
 * with a gallery of the listed cameras below the video. onCreate reads the list and starting index
 * and registers this activity as the surface callback. When the surface is created, init builds a
 * fresh MediaPlayer and a background thread runs playVideoView, which resets the player, sets its
 * data source and prepares it synchronously. Playback begins only after both onPrepared and
 * onVideoSizeChanged have reported, which is tracked in two static flags that doCleanUp clears
 * before each new stream. A gallery tap releases the player, builds a new one and repeats the same
 * background preparation.
 */
package com.vallevel.android.oneclick;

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
import com.vallevel.android.json.OneClickCCTVDataList;
import com.vallevel.android.json.ServiceCCTVSubList;
import com.vallevel.android.util.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class OneClickCCTVActivity extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaController.MediaPlayerControl,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private static final String	TAG	= "OneClickCCTVActivity";

	/* 초기화 핸들러 */
	private static Handler		handler						= new Handler(); /* Use Handler 생성 */

	/**
	 * Static flags shared by every instance; startVideoPlayback is reached only when both this
	 * flag and mIsVideoReadyToBePlayed are true.
	 */
	private static boolean		mIsVideoSizeKnown			= false;
	private static boolean		mIsVideoReadyToBePlayed		= false;
	private MediaController		mMediaController;
	/**
	 * Last percentage reported to onBufferingUpdate, which getBufferPercentage returns to the
	 * media controller.
	 */
	private int					mBufferPercent				= 0;
	private static int			mVideoWidth;
	private static int			mVideoHeight;
	/**
	 * Static so that the static releaseMediaPlayer can reach it; every getter below checks it for
	 * null because onPause and gallery taps set it to null.
	 */
	static MediaPlayer			mMediaPlayer;
	SurfaceView					mPreview;

	SurfaceHolder				holder;
	Context						m_context;

	LinearLayout				mapbrprogressLayout;

	ServiceCCTVSubList			cctvValue;

	String						trafficGrade	= null;	// 소통 정체 상태 정보
	String						cctvCnt			= null;	// 소통정보 리스트 전체 개수
	String						fnodeName		= null;	// cctv 지적도 상에 표시되기 위한 FnodeName
	String						roadNm			= null;
	String						roadTime		= null;
	String						rcvStreamUrl	= null;

	private Gallery				gallery;
	OneClickCCTVAdapter			galleryadapter;

	ArrayList<OneClickCCTVDataList>	cctvList;
	int							rcvPosition;

	private String				path;
	private MainRelativeLayout	mainLayout;
	private WebView				webView;

	private String				content;

	@Override
	public void onCreate(Bundle icicle) {

		// The keep-screen-on flag is added before super.onCreate so the display stays lit while a
		// stream plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(icicle);
		Log.i(TAG, "oncreate()");

		/* 로그 설정 */
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.oneclickcctvLog));
		amzLog.onViewPages(this);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout infoLayout = (LinearLayout) mInflater.inflate(R.layout.oneclick_cctv, null);

		mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 6, 0, 2);

		//setTitle
		mainLayout.setTitle("CCTV");

		// The web view is added over the content; playVideo makes it invisible while a stream
		// loads and returnRes removes it from layout afterwards.
		webView = new WebView(this);
		mainLayout.addView(webView);

		setContentView(mainLayout);

		mapbrprogressLayout = (LinearLayout) findViewById(R.id.videoProgressLayout);

		/* Intent 수신 */
		Intent intent = getIntent();
		// The list must be non-null and rcvPosition must index into it, or the get below throws;
		// when the extra is absent the default of 1 selects the second camera.
		cctvList = intent.getParcelableArrayListExtra("cctvList");
		roadNm = intent.getStringExtra("roadNm");
		rcvPosition = intent.getIntExtra("cctvPosition", 1);
		rcvStreamUrl = cctvList.get(rcvPosition).streamUrl;
		String rcvroadNo = intent.getStringExtra("roadNo");

		TextView view = (TextView) this.findViewById(R.id.infoText);
		TextView infohw = (TextView) this.findViewById(R.id.infohw);
		infohw.setText(roadNm);

		ConnectManager connectManager = new ConnectManager(this);

		// When offline, mPreview and holder stay null and no surface callback is registered, so
		// surfaceCreated never builds a player.
		if (connectManager.isConnected() == false) {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else { /* 네트워크 연결 성공일 경우 */

			m_context = this.getBaseContext();

			mPreview = (SurfaceView) findViewById(R.id.surface);
			mPreview.setOnClickListener(previewOnClickListener);
			holder = mPreview.getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Runs on the UI thread here, and each step that needs a player is skipped while
		// mMediaPlayer is null; the main preparation comes later from surfaceCreated.
		playVideoView();

		TextView view1 = (TextView) this.findViewById(R.id.infohw);
		TextView view2 = (TextView) this.findViewById(R.id.infoText);

		Drawable d;
		TextView infohwimg = (TextView) this.findViewById(R.id.infohwimg);
		// A badge number of "330" gets navy text on icon_road2; every other number gets white text
		// on icon_road.
		if (Global.getIconRoadNumber(rcvroadNo).equals("330")) {
			infohwimg.setTextColor(Color.parseColor("#000080"));
			d = getResources().getDrawable(R.drawable.icon_road2);
		} else {
			infohwimg.setTextColor(Color.WHITE);
			d = getResources().getDrawable(R.drawable.icon_road);
		}

		infohwimg.setBackgroundDrawable(d);
		infohwimg.setText(Global.getIconRoadNumber(rcvroadNo));
		infohwimg.setVisibility(View.VISIBLE);

		/* gallery */
		gallery = (Gallery) findViewById(R.id.gallery);
		galleryadapter = new OneClickCCTVAdapter(this, R.layout.oneclick_cctvlist, cctvList);
		gallery.setAdapter(galleryadapter);
		gallery.setSelection(rcvPosition);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The old player is released before init binds a new one to the same holder; an empty
			// or null stream URL leaves the new player idle with the progress layout untouched.
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				releaseMediaPlayer();
				init();
				String streamUrl = cctvList.get(position).streamUrl;
				rcvStreamUrl = streamUrl;
				if (streamUrl != null && !streamUrl.equals("")) {
					Thread thread = new Thread(null, clickList, "Background");
					thread.start();
				}
			}
		});

	}

	/**
	 * Builds a new player bound to the current surface holder with this activity as its listener,
	 * plus a media controller anchored to the preview; this must run before playVideoView or
	 * clickList, which use both fields.
	 */
	public void init() {

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setVolume(1.0f, 1.0f);/* 볼륨 MAX로 설정 */

		mMediaController = new MediaController(this);
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(mPreview);
		mMediaController.setEnabled(true);

	}

	/**
	 * Clears the size and ready flags first so that values from a previous stream cannot start
	 * playback early. prepare() is synchronous and blocks its thread, which is why playVideo and
	 * clickList call this on background threads. returnRes is posted whether or not prepare
	 * succeeded, so the progress layout is hidden either way.
	 */
	public void playVideoView() {

		doCleanUp();

		MediaPlayer player = mMediaPlayer;
		if (player != null) {
			player.reset();
		}

		try {
			// With a null or empty URL no source is set, so prepare throws IllegalStateException,
			// which is caught and logged below.
			if (null != rcvStreamUrl && !rcvStreamUrl.equals("")) {
				setDataSource(rcvStreamUrl);
			}
		} catch (java.io.IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}

		try {
			player = mMediaPlayer;
			if (player != null) {
				player.prepare();
			}
		} catch (IllegalStateException ie) {
			Log.e("[HiwayViewMapBoradcastActivity]", "error2-1: " + ie.getMessage(), ie);
		} catch (java.io.IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}

		runOnUiThread(returnRes);
	}

	/**
	 * stream a network url directly, otherwise download it to a temp file and play that
	 */
	private void setDataSource(String dataSource) throws IOException {

		URLConnection cn = null;
		FileOutputStream tmpOut = null;
		InputStream tmpStream = null;

		// A network URL is handed straight to the player. Any other string is opened with
		// java.net.URL and copied 128 bytes at a time into a temp file under
		// /sdcard/tempValleVel/, and that file becomes the source.
		if (URLUtil.isNetworkUrl(dataSource)) { /* Streaming 서비스 */
			if (mMediaPlayer != null) {
				mMediaPlayer.setDataSource(dataSource);
			}
		} else { /* Progressive Download */
			String tempFile = null;

			try {

				URL urlForDownloading = new URL(dataSource);
				cn = urlForDownloading.openConnection();
				cn.connect();
				tmpStream = cn.getInputStream();

				File sdDir = new File("/sdcard/tempValleVel/");
				if (!sdDir.exists()) {
					sdDir.mkdir();
				}

				File tempFileWithExt = File.createTempFile("mediaplayertmp", ".dat", sdDir);
				tempFile = tempFileWithExt.getAbsolutePath();
				tmpOut = new FileOutputStream(tempFileWithExt);

				byte[] b = new byte[128];
				int numread = 0;

				while ((numread = tmpStream.read(b)) > 0) { /* 임시파일 저장 */
					tmpOut.write(b, 0, numread);
				}

				if (mMediaPlayer != null) {
					mMediaPlayer.setDataSource(tempFile);
				}

				tmpOut.close();
				tmpStream.close();

			} catch (RuntimeException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} catch (Exception e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			} finally {

				if (null != tmpOut) {
					try {
						tmpOut.close();
					} catch (IOException e) {
						LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					}
				}

				if (null != tmpStream) {
					try {
						tmpStream.close();
					} catch (IOException e) {
						LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
					}
				}

			}
		}

	}

	public void onBufferingUpdate(MediaPlayer player, int percent) {
		mBufferPercent = percent;
	}

	public void onCompletion(MediaPlayer arg0) {
	}

	/**
	 * A report of 0 by 0 is ignored, which leaves the size flag false and holds playback back
	 * until a real size arrives.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		if (width != 0 && height != 0) {
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		}
	}

	/**
	 * Whichever of this callback and onVideoSizeChanged arrives second triggers
	 * startVideoPlayback.
	 */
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
	 * Each new surface gets a freshly built player, and preparation moves off the UI thread
	 * because prepare blocks.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		init();
		Thread thread = new Thread(null, playVideo, "Background");
		thread.start();
	}

	/**
	 * Releasing the player and clearing the flags here means the next surfaceCreated starts from
	 * scratch; onResume looks up mPreview again.
	 */
	protected void onPause() {
		super.onPause();
		releaseMediaPlayer();
		doCleanUp();

		if (mPreview != null) {
			mPreview = null;
		}
	}

	protected void onResume() {
		super.onResume();
		mPreview = (SurfaceView) findViewById(R.id.surface);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Setting the field to null makes every MediaPlayerControl getter fall back to its default of
	 * 0 or false.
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

	/**
	 * Sizes the surface buffer to the reported video size, for example 320 by 240, before
	 * starting, so frames are not scaled to the view's initial size.
	 */
	private void startVideoPlayback() {
		holder.setFixedSize(mVideoWidth, mVideoHeight);

		if (mMediaPlayer != null) {
			start();
		}
	}

	/* video Thread */
	private Runnable	playVideo			= new Runnable() {
												// The view changes are posted to the handler because
												// this runs on a worker thread; playVideoView then
												// blocks this worker thread during prepare.
												public void run() {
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

	/* Preview 뷰를 클릭하면 재생 준비가 끝난 경우 미디어 컨트롤러를 표시한다. */
	private View.OnClickListener	previewOnClickListener = new View.OnClickListener() {

															public void onClick(View v) {

																// The controller is shown with a timeout of 0, which
																// keeps it visible until it is hidden, and only once
																// a stream is both prepared and sized.
																if (null != mMediaController
																		&& true == mIsVideoReadyToBePlayed
																		&& true == mIsVideoSizeKnown) {

																	mMediaController.show(0);
																}
															}
														};

	/**
	 * These methods let the MediaController drive the player; with no player, each returns 0 or
	 * false.
	 */
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	public boolean canPause() {
		return true;
	}

	/**
	 * Returning false for both seek directions disables the controller's rewind and fast-forward
	 * buttons.
	 */
	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}

	public int getBufferPercentage() {

		// The buffered amount is the last value reported through onBufferingUpdate.
		if (null != mMediaPlayer) {
			return mBufferPercent;
		}

		return 0;
	}

	public int getCurrentPosition() {

		if (mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		}

		return 0;
	}

	public int getDuration() {

		if (mMediaPlayer != null) {
			return mMediaPlayer.getDuration();
		}

		return 0;
	}

	public boolean isPlaying() {

		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlaying();
		}

		return false;
	}

	public void pause() {

		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int pos) {

		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}

	}

	public void start() {

		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	/* 재생 준비 후 웹뷰와 진행 표시 숨김 */
	private Runnable	returnRes	= new Runnable() {
										// Posted by playVideoView at its end, so it runs after
										// prepare has returned or failed.
										public void run() {
											webView.setVisibility(View.GONE);

											if (mapbrprogressLayout != null) {
												mapbrprogressLayout.setVisibility(View.GONE);
											}
										}
									};

	public Runnable		clickList	= new Runnable() {
										public void run() {
											handler.post(new Runnable() {
												public void run() {
													// mMediaController was rebuilt by init in
													// onItemClick just before this thread started, so
													// the controller being hidden is the new one.
													mMediaController.hide(); // hide mediaController

													if (mapbrprogressLayout != null) {
														mapbrprogressLayout.setVisibility(View.VISIBLE);
													}
												}
											});

											playVideoView();
										}
									};

}
