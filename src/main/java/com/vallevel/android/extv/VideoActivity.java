/*
 * Plays the stream URL passed in the intent in a VideoView, showing a progress bar while it
 * buffers and sizing the view to the current orientation. onCreate reads the extras, uses
 * continue_flag to decide whether completion closes the screen or restarts the stream, and wires
 * the error and completion listeners. For alarm launches it first checks the current time against
 * a window and either starts playback or shows a dialog that finishes the activity. A delayed
 * message to mHandler raises a timeout dialog, held in timeoutPending while the screen is paused
 * and sent again in onResume. A phone-state listener pauses on ringing and resumes on idle;
 * onDestroy unregisters it.
 */
package com.vallevel.android.extv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity {

	private static final String TAG = VideoActivity.class.getSimpleName();

	/**
	 * Public and static, so code outside this instance can reach the player; each onCreate
	 * overwrites it with the new instance's view, and every listener below works on it.
	 */
	public static VideoView videoView = null;
	private ProgressBar mProgressBar = null;
	private String broadURL = "";
	private TelephonyManager mTelMgr = null;
	private PhoneStateListener callListener = null;
	/**
	 * Playback position in milliseconds, saved when a call rings and used by the idle branch to
	 * resume from the same point; it stays 0 until a call has rung.
	 */
	private int current;
	/**
	 * Consecutive failed reloads in onError; it is reset to 0 when a retry prepares successfully
	 * or after the give-up dialog is shown, so the limit of five counts failures in a row.
	 */
	private int errorCount = 0;
	/**
	 * Compared as text: only the string "null" makes onCompletion finish the activity, and both
	 * "false" and "true" make it reload the stream. The continue dialog's OK sets "true", which
	 * switches a finishing source to looping.
	 */
	private String continue_flag ="false";
	public static ImageView imageView = null;
	/**
	 * Arrives as an HHMM string; the alarm check later overwrites it with the current time as a
	 * number string before comparing.
	 */
	private String alarmId;
	/**
	 * Last reported video size, 0 until the first size callback; onConfigurationChanged skips the
	 * portrait resize while either is still zero, which avoids dividing by mWidth.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * True only while the activity is in the foreground; mHandler reads it to decide between
	 * showing the timeout dialog and deferring it.
	 */
	public static boolean isPlay;
	/**
	 * Set when the timeout message arrives while paused, so onResume can send it again once the
	 * dialog can be shown.
	 */
	private boolean timeoutPending = false;
	/**
	 * Written by RandomLoadingImageTask on its background thread and read back in onPostExecute.
	 */
	Bitmap bmImg;

	/**
	 * Builds the whole playback session: reads the extras, sets continue_flag, installs the media
	 * and error listeners, then either starts playback at once, starts it after an alarm time
	 * check, or shows a wrong-time dialog, and finally registers the call-state listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		Log.d("Koo", "VideoActivity onCreate");

		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setVisibility(View.VISIBLE);
		
		// Created on the main thread, so the orientation unlock below runs there.
		Handler mhandler = new Handler();
		Global.videoActivity = this;
		// Records this screen under a page name with the AMZLogEventAPI instance; onDestroy calls
		// its onTerminate.
		final AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The hour and minute are taken from the clock 10 seconds ahead, so a launch at 06:54:55
		// counts as 06:55 (655 in HHMM) and falls just inside the morning window.
		Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 10);
        
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
		
		amzLog.setPageName("방송보기(가로)");
		amzLog.onViewPages(this);

		// Every setVideoURI call below, including retries and restarts, reloads this same URL.
		broadURL = getIntent().getStringExtra("url");
		Log.e(TAG, "broadURL : " + broadURL);
		Log.e("", "broadURL : " + broadURL);

		alarmId = getIntent().getStringExtra("alarmId");
		Log.d("Koo", "alarmId : " + alarmId);
		
		// Global.videoTag is updated only when the extra is present; otherwise it keeps the value
		// left by an earlier screen, and the alarm and timeout checks read that global value.
		if (getIntent().getStringExtra("videoTag") != null) {
			Global.videoTag = getIntent().getStringExtra("videoTag");
			Log.d("Koo", Global.videoTag + " 에서 실행되었습니다.");
		}

		// "null" means the activity closes when playback completes instead of replaying
		if (!"365".equals(getIntent().getStringExtra("videoTag"))
				&& !"출퇴근".equals(getIntent().getStringExtra("videoTag"))
				&& !broadURL.equals("rtsp://stream-a.example/live/real")
				&& !broadURL.equals("http://stream-a.example/live/real/playlist.m3u8")
				&& !broadURL.equals("rtsp://stream-b.example/coder")) {
			// Reached when the tag is neither "365" nor the commute tag and the URL is none of the
			// three listed streams; any other combination keeps the default "false", which loops.
			continue_flag = "null";
			Log.e("continue_flag", "93 continue_flag : " + continue_flag);
		}
		// A TrafficBroadcast launch of one of the three listed streams is marked "true"; with any
		// other stream the first check has already set "null", so it closes on completion.
		if ("TrafficBroadcast".equals(getIntent().getStringExtra("videoTag"))) {
			if (broadURL.equals("rtsp://stream-a.example/live/real")
					|| broadURL.equals("http://stream-a.example/live/real/playlist.m3u8")
					|| broadURL.equals("rtsp://stream-b.example/coder")) {
				continue_flag = "true";
				Log.e("continue_flag", "100 continue_flag : " + continue_flag);
			}
		}
		Log.e("continue_flag", "continue_flag : " + continue_flag);

		videoView = (VideoView) findViewById(R.id.videoView1);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// The controller overlay gives the user play, pause and seek over the video view.
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		// Playback opens forced to landscape; after 5000 ms the sensor takes over, so rotating the
		// device then triggers onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mhandler.postDelayed(new Runnable() {
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 5000);
		// Installs the size, buffering and info callbacks once the player is prepared, but does
		// not call start; every path that loads a URI sets its own prepared listener with the same
		// callbacks plus start.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(final MediaPlayer mp) {

				mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						// Stores the size for later rotations, then fits the view: in portrait the
						// height keeps the video's aspect ratio at full display width (display
						// 1080 wide, video 1280x720 gives 1080*720/1280 = 607 px, integer
						// division); in landscape it fills the parent.
						mWidth = width;
						mHeight = height;
						try {
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay();
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										dis.getWidth() * height / width);
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								videoView.setLayoutParams(lp);
							} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT);
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								videoView.setLayoutParams(lp);
							}

							Log.e(TAG, "114 onVideoSizeChanged : "
									+ videoView.getWidth() + "/"
									+ videoView.getHeight());
							// The bar is hidden here only if frames are already playing; otherwise
							// the buffering callbacks decide.
							if (videoView.isPlaying()) {
								mProgressBar.setVisibility(View.INVISIBLE);
							}
						} catch (NullPointerException e) {
							Log.e(TAG, Log.getStackTraceString(e));
						} catch (Exception e) {
							Log.e(TAG, Log.getStackTraceString(e));
						}
					}
				});

				// Any percentage below 100 shows the bar and 100 or more hides it, so the bar
				// follows each buffering report.
				mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						Log.e(TAG, "128 onBufferingUpdate : " + percent);
						if (percent >= 100) {
							mProgressBar.setVisibility(View.INVISIBLE);
						} else {
							mProgressBar.setVisibility(View.VISIBLE);
						}

					}
				});

				// Buffering start and end toggle the bar, the listed codes are only logged, and
				// any other code hides the bar; returning false in every case leaves the info
				// unhandled for the player.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						Log.e(TAG, "144 onInfo : " + what);
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
							mProgressBar.setVisibility(View.VISIBLE);
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							mProgressBar.setVisibility(View.INVISIBLE);
						} else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
							Log.e("error", "MEDIA_INFO_BAD_INTERLEAVING");
						} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
							Log.e("error", "MEDIA_INFO_NOT_SEEKABLE");
						} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							Log.e("error", "MEDIA_ERROR_UNKNOWN");
						} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
							Log.e("error", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
						} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
							Log.e("error", "MEDIA_INFO_METADATA_UPDATE");
						} else {
							Log.e("error", "what : " + what);
							mProgressBar.setVisibility(View.INVISIBLE);
						}
						return false;
					}
				});
			}
		});
		
		// Retries the same URL while fewer than five errors have been counted: errorCount values 0
		// to 4 each trigger a stop, reload from position 0 and a new prepared listener that starts
		// playback. The fifth consecutive failure reaches the dialog instead. Returning true marks
		// the error as handled, so the player does not also report completion.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "204 onError");
				if (errorCount < 5) {
					try {
						mProgressBar.setVisibility(View.VISIBLE);
						videoView.stopPlayback();
						videoView.requestFocus();
						videoView.setVideoURI(Uri.parse(broadURL));
						videoView.seekTo(0);
						videoView
								.setOnPreparedListener(new OnPreparedListener() {

									public void onPrepared(final MediaPlayer mp) {

										mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

											public void onVideoSizeChanged(
													MediaPlayer mp, int width,
													int height) {
												mWidth = width;
												mHeight = height;
												try {
													if (getResources()
															.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
														Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
																.getDefaultDisplay();
														RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
																RelativeLayout.LayoutParams.MATCH_PARENT,
																dis.getWidth()
																		* height
																		/ width);
														lp.addRule(RelativeLayout.CENTER_IN_PARENT);
														videoView
																.setLayoutParams(lp);
													} else if (getResources()
															.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
														RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
																RelativeLayout.LayoutParams.MATCH_PARENT,
																RelativeLayout.LayoutParams.MATCH_PARENT);
														lp.addRule(RelativeLayout.CENTER_IN_PARENT);
														videoView
																.setLayoutParams(lp);
													}
													Log.e(TAG,
															"221 onVideoSizeChanged : "
																	+ videoView
																			.getWidth()
																	+ "/"
																	+ videoView
																			.getHeight());
													if (videoView.isPlaying()) {
														mProgressBar
																.setVisibility(View.INVISIBLE);
													}
												} catch (NullPointerException e) {
													Log.e(TAG,
															Log.getStackTraceString(e));
												} catch (Exception e) {
													Log.e(TAG,
															Log.getStackTraceString(e));
												}
											}
										});

										mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

											public void onBufferingUpdate(
													MediaPlayer mp, int percent) {
												Log.e(TAG,
														"235 onBufferingUpdate : "
																+ percent);
												if (percent >= 100) {
													mProgressBar
															.setVisibility(View.INVISIBLE);
												} else {
													mProgressBar
															.setVisibility(View.VISIBLE);
												}

											}
										});

										mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

											public boolean onInfo(
													MediaPlayer mp, int what,
													int extra) {
												Log.e(TAG, "255 onInfo : "
														+ what);
												if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
													mProgressBar
															.setVisibility(View.VISIBLE);
												} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
													mProgressBar
															.setVisibility(View.INVISIBLE);
												} else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
													Log.e("error",
															"MEDIA_INFO_BAD_INTERLEAVING");
												} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
													Log.e("error",
															"MEDIA_INFO_NOT_SEEKABLE");
												} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
													Log.e("error",
															"MEDIA_ERROR_UNKNOWN");
												} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
													Log.e("error",
															"MEDIA_INFO_VIDEO_TRACK_LAGGING");
												} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
													Log.e("error",
															"MEDIA_INFO_METADATA_UPDATE");
												} else {
													Log.e("error", "what : "
															+ what);
													mProgressBar
															.setVisibility(View.INVISIBLE);
												}
												return false;
											}
										});
										videoView.start();
										// A successful prepare clears the count, so only failures
										// in a row move toward the give-up dialog.
										errorCount = 0;
									}
								});

					} catch (NullPointerException e) {
						Log.e(TAG, Log.getStackTraceString(e));
					} catch (Exception e) {
						Log.e(TAG, Log.getStackTraceString(e));
					}

					try {
						// Waits one second after setting up the reload and before counting the
						// attempt.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.e(TAG, Log.getStackTraceString(e));
					} catch (Exception e) {
						Log.e(TAG, Log.getStackTraceString(e));
					}
					errorCount++;
				} else {
					// Five reloads in a row have failed: the bar is hidden and a dialog whose OK
					// button closes the screen is shown.
					mProgressBar.setVisibility(View.INVISIBLE);

					Log.e("비디오", "영상을 찾을수 없습니다.");
					new AlertDialog.Builder(VideoActivity.this)
					        .setTitle(getString(R.string.viedo_activity_dialog_title))
							.setMessage(R.string.viedo_activity_dialog_no_video)
							.setPositiveButton(R.string.viedo_activity_dialog_ok,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									}).create().show();
					
					// Reset so a later error starts a fresh budget of five.
					errorCount = 0;
				}

				return true;
			}
		});

		// At the end of the stream the activity finishes when continue_flag is "null"; otherwise
		// it reloads the same URL from position 0 and starts it again once prepared, so live
		// sources loop.
		videoView.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				Log.e("", "videoView.setOnCompletionListener");
				if (continue_flag.equals("null")) {
					Log.e("", "continue_flag.equals(null)");
					finish();
				} else {
					Log.e("", "386 !continue_flag.equals(null)");
					mProgressBar.setVisibility(View.VISIBLE);
					videoView.stopPlayback();
					videoView.requestFocus();
					videoView.setVideoURI(Uri.parse(broadURL));
					videoView.seekTo(0);
					videoView.setOnPreparedListener(new OnPreparedListener() {

						public void onPrepared(final MediaPlayer mp) {

							mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

								public void onVideoSizeChanged(
										MediaPlayer mp, int width, int height) {
									mWidth = width;
									mHeight = height;
									try {
										if (getResources()
												.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
											Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
													.getDefaultDisplay();
											RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.MATCH_PARENT,
													dis.getWidth()
															* height
															/ width);
											lp.addRule(RelativeLayout.CENTER_IN_PARENT);
											videoView
													.setLayoutParams(lp);
										} else if (getResources()
												.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.MATCH_PARENT,
													RelativeLayout.LayoutParams.MATCH_PARENT);
											lp.addRule(RelativeLayout.CENTER_IN_PARENT);
											videoView
													.setLayoutParams(lp);
										}
										Log.e(TAG,
												"371 onVideoSizeChanged : "
														+ videoView
																.getWidth()
														+ "/"
														+ videoView
																.getHeight());
										if (videoView.isPlaying()) {
											mProgressBar
													.setVisibility(View.INVISIBLE);
										}
									} catch (NullPointerException e) {
										Log.e(TAG,
												Log.getStackTraceString(e));
									} catch (Exception e) {
										Log.e(TAG,
												Log.getStackTraceString(e));
									}
								}
							});

							mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

								public void onBufferingUpdate(
										MediaPlayer mp, int percent) {
									Log.e(TAG,
											"387 onBufferingUpdate : "
													+ percent);
									if (percent >= 100) {
										mProgressBar
												.setVisibility(View.INVISIBLE);
									} else {
										mProgressBar
												.setVisibility(View.VISIBLE);
									}

								}
							});

							mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

								public boolean onInfo(
										MediaPlayer mp, int what,
										int extra) {
									Log.e(TAG, "409 onInfo : "
											+ what);
									if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
										mProgressBar
												.setVisibility(View.VISIBLE);
									} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
										mProgressBar
												.setVisibility(View.INVISIBLE);
									} else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
										Log.e("error",
												"MEDIA_INFO_BAD_INTERLEAVING");
									} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
										Log.e("error",
												"MEDIA_INFO_NOT_SEEKABLE");
									} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
										Log.e("error",
												"MEDIA_ERROR_UNKNOWN");
									} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
										Log.e("error",
												"MEDIA_INFO_VIDEO_TRACK_LAGGING");
									} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
										Log.e("error",
												"MEDIA_INFO_METADATA_UPDATE");
									} else {
										Log.e("error", "what : "
												+ what);
										mProgressBar
												.setVisibility(View.INVISIBLE);
									}
									return false;
								}
							});
							// Start is called only after prepare, since the player can't play
							// before the URI has loaded.
							videoView.start();
						}
					});
				}
			}

		});

		// An alarmId of three or more characters marks an alarm launch that must pass a time
		// check; shorter or missing ids play at once.
		if (alarmId != null && alarmId.length() > 2) {
			int minTime=0;
			int maxTime=0;

			// Here the current time and both window bounds are in HHMM form, so 18:30 is 1830.
			if(!Global.videoTag.equals("365")){
				// alarmId picks a fixed window in HHMM form, and the current time in HHMM form is
				// compared with it: a "0700" alarm at 07:00 gives 700, which lies within 655..805
				// and plays; at 12:00 a "1200" alarm lies outside 1825..1935 and shows the dialog.
				if (Integer.parseInt(alarmId) < 1200) {
					// Morning window, 06:55 to 08:05 inclusive.
					minTime = 655;
					maxTime = 805;
					
					int currentMinutes = (hour*60)+minute;
				} else {
					// Evening window, 18:25 to 19:35 inclusive.
					minTime = 1825;
					maxTime = 1935;
					int currentMinutes = (hour*60)+minute;
				}
				// The alarm id is replaced by the current time, e.g. 07:10 becomes "710", which
				// the check below compares with the bounds.
				alarmId = (hour * 100 + minute) + "";
				
			}else{
				// alarmId is HHMM: allow until 3 minutes after the scheduled time
				maxTime = Integer.parseInt(alarmId.substring(0, 2))*60+Integer.parseInt(alarmId.substring(2, 4))+3;
				
				// Unlike the other branch, both values here are minutes since midnight and minTime
				// stays 0. For alarm "0730", maxTime = 7*60+30+3 = 453; at 07:32 the current value
				// is 452, which plays, while at 07:34 it is 454 and shows the dialog.
				int currentMinutes = (hour*60)+minute;
				alarmId = currentMinutes + "";
			}
			

			Log.e("", "536 maxTime : " + maxTime + "   alarmId : " + alarmId + "   minTime : " + minTime);
			// Both bounds are inclusive; a launch outside them shows the wrong-time dialog instead
			// of loading the stream.
			if ( maxTime >= Integer.parseInt(alarmId) 
					&& minTime <= Integer.parseInt(alarmId)) {
				if(!Global.videoTag.equals("365")){
					// The "time" extra is in seconds and becomes milliseconds, e.g. 1800 gives a
					// 1,800,000 ms delay before the timeout dialog.
					int playtime = getIntent().getIntExtra("time", 0) * 1000;// 무한실행인경우 기본값은 0
					Log.d("Koo", "playtime : " + playtime);
					if (playtime != 0) { // 무한 실행 경우가 아닌경우
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Sends the timeout to mHandler, which shows the dialog or defers
								// it until the next resume if the screen is paused.
								mHandler.sendEmptyMessage(0);
							}
						}, playtime);
					}					
				}
				
				Log.e("비디오", "현재 예약방송 시간이 맞습니다.");
				Log.e("", "630 else : Integer.parseInt(alarmId.substring(0, 2)) != hour");
				// Same load sequence as every other start: show the bar, stop any previous
				// playback, take focus, set the URI, rewind, then start from the prepared
				// listener.
				mProgressBar.setVisibility(View.VISIBLE);
				videoView.stopPlayback();
				videoView.requestFocus();
				videoView.setVideoURI(Uri.parse(broadURL));
				videoView.seekTo(0);
				videoView.setOnPreparedListener(new OnPreparedListener() {

					public void onPrepared(final MediaPlayer mp) {
						
						mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

							public void onVideoSizeChanged(MediaPlayer mp,
									int width, int height) {
								mWidth = width;
								mHeight = height;
								try {
									if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
												.getDefaultDisplay();
										RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.MATCH_PARENT,
												dis.getWidth() * height
														/ width);
										lp.addRule(RelativeLayout.CENTER_IN_PARENT);
										videoView.setLayoutParams(lp);
									} else if (getResources()
											.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
										RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.MATCH_PARENT,
												RelativeLayout.LayoutParams.MATCH_PARENT);
										lp.addRule(RelativeLayout.CENTER_IN_PARENT);
										videoView.setLayoutParams(lp);
									}
									Log.e(TAG,
											"608 onVideoSizeChanged : "
													+ videoView.getWidth()
													+ "/"
													+ videoView.getHeight());
									if (videoView.isPlaying()) {
										mProgressBar
												.setVisibility(View.INVISIBLE);
									}
								} catch (NullPointerException e) {
									Log.e(TAG, Log.getStackTraceString(e));
								} catch (Exception e) {
									Log.e(TAG, Log.getStackTraceString(e));
								}
							}
						});

						mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {
								Log.e(TAG, "629 onBufferingUpdate : "
										+ percent);
								if (percent >= 100) {
									mProgressBar.setVisibility(View.INVISIBLE);
								} else {
									mProgressBar.setVisibility(View.VISIBLE);
								}

							}
						});

						mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

							public boolean onInfo(MediaPlayer mp, int what,
									int extra) {
								Log.e(TAG, "655 onInfo : " + what);
								if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
									mProgressBar.setVisibility(View.VISIBLE);
								} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
									mProgressBar.setVisibility(View.INVISIBLE);
								} else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
									Log.e("error", "MEDIA_INFO_BAD_INTERLEAVING");
								} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
									Log.e("error", "MEDIA_INFO_NOT_SEEKABLE");
								} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
									Log.e("error", "MEDIA_ERROR_UNKNOWN");
								} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
									Log.e("error", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
								} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
									Log.e("error", "MEDIA_INFO_METADATA_UPDATE");
								} else {
									Log.e("error", "what : " + what);
									mProgressBar.setVisibility(View.INVISIBLE);
								}
								return false;
							}
						});
						videoView.start();
					}
				});
			} else {
				// The time check failed: nothing is loaded and the dialog's OK button closes the
				// screen.
				Log.e("", "615 Integer.parseInt(alarmId.substring(0, 2)) != hour");
				Log.e("비디오", "현재 예약방송 시간이 아닙니다.");
				new AlertDialog.Builder(this)
				 .setTitle(getString(R.string.dialog_title))
				 .setMessage(R.string.viedo_activity_dialog_no_match_time)
				 
				 .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					 
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
						 finish();
					 }
					})
					.create().show();

			}

		} else {
			// Non-alarm launches get the same optional timeout unless the tag is "365"; they then
			// load the stream unconditionally.
			if(!Global.videoTag.equals("365")){
				int playtime = getIntent().getIntExtra("time", 0) * 1000;// 무한실행인경우 기본값은 0
				Log.e(TAG, "playtime : " + playtime);
				if (playtime != 0) { // 무한 실행 경우가 아닌경우
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					}, playtime);
				}
				
			}
			
			Log.e("", "746 alarmId != null && alarmId.length() > 2");
			Log.e("", "748 else :");
			mProgressBar.setVisibility(View.VISIBLE);
			videoView.stopPlayback();
			videoView.requestFocus();
			videoView.setVideoURI(Uri.parse(broadURL));
			videoView.seekTo(0);
			videoView.setOnPreparedListener(new OnPreparedListener() {

				public void onPrepared(final MediaPlayer mp) {
					mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

						public void onVideoSizeChanged(MediaPlayer mp,
								int width, int height) {
							mWidth = width;
							mHeight = height;
							try {
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
											.getDefaultDisplay();
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											dis.getWidth() * height / width);
									lp.addRule(RelativeLayout.CENTER_IN_PARENT);
									videoView.setLayoutParams(lp);
								} else if (getResources()
										.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.MATCH_PARENT);
									lp.addRule(RelativeLayout.CENTER_IN_PARENT);
									videoView.setLayoutParams(lp);
								}
								Log.e(TAG,
										"708 onVideoSizeChanged : "
												+ videoView.getWidth()
												+ "/" + videoView.getHeight() + "/" + videoView.isPlaying());
								if (videoView.isPlaying()) {
									mProgressBar.setVisibility(View.INVISIBLE);
								}
							} catch (NullPointerException e) {
								Log.e(TAG, Log.getStackTraceString(e));
							} catch (Exception e) {
								Log.e(TAG, Log.getStackTraceString(e));
							}
						}
					});

					mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							Log.e(TAG, "731 onBufferingUpdate : "
									+ percent);
							if (percent >= 100) {
								mProgressBar.setVisibility(View.INVISIBLE);
							} else {
								mProgressBar.setVisibility(View.VISIBLE);
							}

						}
					});

					mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						public boolean onInfo(MediaPlayer mp, int what,
								int extra) {
							Log.e(TAG, "759 onInfo : " + what);
							if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
								mProgressBar.setVisibility(View.VISIBLE);
							} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
								mProgressBar.setVisibility(View.INVISIBLE);
							} else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
								Log.e("error", "MEDIA_INFO_BAD_INTERLEAVING");
							} else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
								Log.e("error", "MEDIA_INFO_NOT_SEEKABLE");
							} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
								Log.e("error", "MEDIA_ERROR_UNKNOWN");
							} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
								Log.e("error", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
							} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
								Log.e("error", "MEDIA_INFO_METADATA_UPDATE");
							} else {
								Log.e("error", "what : " + what);
								mProgressBar.setVisibility(View.INVISIBLE);
							}
							return false;
						}
					});

					videoView.start();
				}
			});
		}

		// Call handling: a ringing call saves the position and pauses, and returning to idle seeks
		// back and restarts.
		mTelMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		callListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:

					// Resumes only if not already playing; if no call has rung, current is 0 and
					// playback restarts from the beginning.
					if (!videoView.isPlaying()) {
						videoView.seekTo(current);
						videoView.start();
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:

					if (videoView.isPlaying()) {
						Log.e("", "전화받음");
					}
					break;

				case TelephonyManager.CALL_STATE_RINGING:

					if (videoView.isPlaying()) {
						// The position is saved before pausing so the idle branch can seek back to
						// it.
						current = videoView.getCurrentPosition();
						videoView.pause();
					}
					break;
				}
			}
		};
		// Stays registered until onDestroy passes LISTEN_NONE for the same listener.
		mTelMgr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isPlay is true only between onResume and onPause. mHandler checks it, so a timeout that
		// fires in the background is held and its dialog is shown on the next resume.
		isPlay = true;
		// Replays a timeout that arrived while paused, now that isPlay is true and the dialog can
		// be shown.
		if (timeoutPending) {
			timeoutPending = false;
			mHandler.sendEmptyMessage(0);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isPlay = false;
	}
	/**
	 * Created with the activity on the main thread, so its dialogs are built on that thread. It
	 * handles the single timeout message; no other message is sent to it in this class.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Deferred rather than dropped: onResume clears the flag and sends the message again.
			if (!isPlay) {
				timeoutPending = true;
				return;
			}
			try{
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(VideoActivity.this);
				// For "365" the dialog is final: it can't be cancelled and OK closes the screen.
				// Other tags get a continue-or-close choice.
				if (Global.videoTag.equals("365")) {
					if (isPlay) {
						Log.e("", "365 방송 종료 ");
						alert_confirm.setTitle(getString(R.string.viedo_activity_dialog_title))
						.setMessage(getString(R.string.viedo_activity_dialog_time_out))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.viedo_activity_dialog_ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
						AlertDialog alert = alert_confirm.create();
						alert.show();
					}
				} else {
					if (isPlay) {
						Log.e("", "995 : 방송을 계속 보시겠습니까?");
						alert_confirm.setTitle(getString(R.string.viedo_activity_dialog_title))
						.setMessage(getString(R.string.viedo_activity_dialog_continue))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.viedo_activity_dialog_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Continuing also makes a finishing source loop, because
										// onCompletion only finishes on "null"; no new timeout is
										// scheduled after this.
										continue_flag = "true";
									}
								})
								.setNegativeButton(getString(R.string.viedo_activity_dialog_close),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
						AlertDialog alert = alert_confirm.create();
						alert.show();
					}
				}
			}catch(NullPointerException e){
				Log.e(TAG, Log.getStackTraceString(e));
			}catch(Exception e){
				Log.e(TAG, Log.getStackTraceString(e));
			}		

		}
	};

	// 설정값이 변경되었을 때... 예를 들면 세로에서 가로화면으로 전환되었을 때
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Portrait leaves fullscreen and sets the height from the stored size (mHeight 720, mWidth
        // 1280, display 1080 gives 607 px); landscape goes fullscreen and fills the parent.
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // 세로화면일 경우...
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        	try {
				// Before the first size callback both values are 0, so the layout is left
				// unchanged rather than divided by zero.
				if (mWidth != 0 && mHeight != 0) {
					Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
	
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							mHeight * dis.getWidth() / mWidth);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					videoView.setLayoutParams(lp);
				}
			} catch (NullPointerException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}

        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 가로화면일 경우
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
			try {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(lp);
			} catch (NullPointerException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
        }
    }

	@Override
	protected void onDestroy() {
		// Marks Global.videoTag as "exit" so later readers of the global don't see this launch's
		// tag.
		AMZLogEventAPI.onTerminate();
		Global.videoTag = "exit";
		// Unregisters the call listener, so call events no longer reach a destroyed player.
		mTelMgr.listen(callListener, PhoneStateListener.LISTEN_NONE);
		Log.e("비디오", "비디오뷰 종료");
		super.onDestroy();
	}
	/**
	 * Holds a RandomLoadingImageTask; this class never assigns or runs it.
	 */
	RandomLoadingImageTask task;
	/**
	 * Fetches a JSON list of image URLs in the background, picks one entry at random, downloads
	 * and decodes it, then shows the bitmap in imageView on the main thread.
	 */
	private class RandomLoadingImageTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * Any network, JSON or decode failure is only logged, and the method then returns whatever
         * bmImg already held, which is null if nothing was ever loaded.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
        	String myImage_url = "";
        	HttpURLConnection con = null;
    		BufferedReader br = null;
    		try {
    			String urlStr = "http://drive.example/getCctvLoadingImgUrl.do?resultType=json";
    			URL url = new URL(urlStr);
    			con = (HttpURLConnection) url.openConnection();
    			br = new BufferedReader(new InputStreamReader(con.getInputStream(),
    					"utf-8"));
    			char[] buff = new char[2048];
    			StringBuffer sb = new StringBuffer();
    			int i = -1;
    			// Reads the whole response in 2048-character chunks until read returns -1.
    			while ((i = br.read(buff)) != -1) {
    				sb.append(new String(buff, 0, i));
    			}
    			
    			JSONObject object = new JSONObject(sb.toString());
    			JSONArray array = object.getJSONArray("cctvLoadingImgUrl");
    			
    			int random = 0;
    			// Gives a count from 1 to the array length; the loop keeps the last IMG_URL it
    			// reads, so index count-1 is chosen. With four entries and Math.random() = 0.6:
    			// (int)(0.6*4+1) = 3, so index 2. An empty array still gives 1, and
    			// getJSONObject(0) then throws into the catch.
    			random = (int)((Math.random()*(double)array.length()+1));
    			
    	        for (int j=0; j<random; j++) {
    				JSONObject json = array.getJSONObject(j);
    				myImage_url = json.getString("IMG_URL");	
    			}		
    	        
    	        Log.e("myImage_url", "myImage_url"+myImage_url);
    	        
    	        URL myFileUrl = new URL( myImage_url);
    	        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
    	        conn.setDoInput(true);
    	        conn.connect();

    	        InputStream is = conn.getInputStream();
    	        // decodeStream returns null when the bytes are not a decodable image, and that
    	        // null replaces any earlier bitmap.
    	        bmImg = BitmapFactory.decodeStream(is);
    		} catch (NullPointerException e) {
    			Log.e(TAG, Log.getStackTraceString(e));
    		} catch (Exception e) {
    			Log.e(TAG, Log.getStackTraceString(e));
    		}
    		
            return bmImg;
        }
   
        @Override
        protected void onPostExecute(Bitmap img) {
        	// Runs on the main thread; it sets the shared bmImg field, which holds the same value
        	// doInBackground returned as img.
        	imageView.setImageBitmap(bmImg);
        }
	}

}
