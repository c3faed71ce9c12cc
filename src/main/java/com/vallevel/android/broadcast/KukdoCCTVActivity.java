/*
 * Plays a live road-camera video stream and lets the user move between the cameras of one road
 * through a horizontal gallery, arrow buttons and swipes. onCreate loads camera data through
 * XMLGlobal and flattens it into mCctvList, which has one header row per road section, one row per
 * camera and a final end row. It then registers this activity as the surface callback, and
 * surfaceCreated starts the first playback. Every camera change follows the same order: release
 * the old player, init() a new one, set the static path through setVideoPath, then run clickList
 * on a background thread so that the blocking prepare() stays off the UI thread. Playback begins
 * only after both onPrepared and onVideoSizeChanged have fired, which is tracked by two static
 * flags. The direction toggle and refresh buttons rebuild the gallery from freshly loaded data,
 * and each started stream also records the road in a short recent list in SharedPreferences.
 */
package com.vallevel.android.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.SidebarLayout;
import com.vallevel.android.common.layout.SpeedSidebarLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.info.HiwayEventActivity;
import com.vallevel.android.info.HiwayGasInfoActivity;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.detail.HiwayViewValue;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides being the screen, the activity is the MediaPlayer's listener, the SurfaceHolder callback
 * and the MediaController's player control, so the controller's buttons call the control methods
 * further down.
 */
public class KukdoCCTVActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private static final String TAG = KukdoCCTVActivity.class.getSimpleName();

	public static int changePosition;

	/**
	 * Holds the most recent camera data set, which onCreate, runChangeGallery and
	 * runRefreshGallery each overwrite before rebuilding mCctvList from its value list.
	 */
	private static CctvData data;

	/**
	 * 동영상 경로(URL) *
	 */
	public static String path = "";

	/**
	 * 동영상 상태 관련 변수 *
	 */
	private static boolean mIsVideoSizeKnown = false;
	/**
	 * Set by onPrepared and cleared by doCleanUp. Playback starts only once this and
	 * mIsVideoSizeKnown are both true, and whichever callback arrives second calls
	 * startVideoPlayback.
	 */
	private static boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Last non-zero video size reported by the player, handed to holder.setFixedSize just before
	 * start.
	 */
	private static int mVideoWidth;
	private static int mVideoHeight;

	private static String programID = "P410";
	private static String fileID = "";
	
	private static String MAC_ADDRESS = "";
	
	private static String xmlActionPath = "";
	
	private static String reNew = "";

	/**
	 * Media Player, Media Controller *
	 */
	private static MediaPlayer mMediaPlayer;
	/**
	 * Recreated by every init() call and anchored to the surface view, so it always belongs to the
	 * newest player.
	 */
	private MediaController mMediaController;
	/**
	 * Written by bufferListener, not by the activity's own onBufferingUpdate, which is left empty.
	 */
	private int mBufferPercent = 0;

	private SurfaceView mPreview;
	/**
	 * Holder of mPreview's surface. init() attaches each new player to it, and startVideoPlayback
	 * fixes its size to the video size.
	 */
	private SurfaceHolder holder;

	/**
	 * 카메라 정보 관련 변수 *
	 */

	static String roadNo = "";
	/**
	 * Kept static so the static clickList runnable can read it when it rewrites the road label.
	 */
	static String roadName = "";
	private static String routeType = "";
	static String boundName = "";
	private static String cctvId = "";
	private static String imgUrl = "";
	private static String streamUrl = "";
	private static String streamTimeLabel = "";
	private static String boundSName = "";
	private static String boundEName = "";
	/**
	 * Creation-time text of the selected camera. Navigation handlers set it before starting
	 * clickList, which then copies it into infoText.
	 */
	static String cctvCreateTime = "";
	/**
	 * Static so static code can reach them. They point at the views of the most recently created
	 * instance, and the null checks guard against them not being found yet.
	 */
	static TextView infoText, infohw, infohwimg;
	private GestureDetector gestureScanner;
	HttpClient httpClient;
	Context mContext;
	/**
	 * Made visible when a new stream starts loading (clickList and the playVideo runnable) and
	 * hidden by returnRes once the player reports readiness or a video size.
	 */
	static LinearLayout videoProgressLayout;

	/**
	 * Swipe thresholds used by onFling: at least 120 px of horizontal travel, at most 250 px of
	 * vertical drift, and more than 200 px/s horizontal speed. A fling of 150 px across with 100
	 * px drift at 300 px/s counts as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	ImageView cctvchg, cctvrefresh, cctvfavorite, cctvremark;
	ImageButton nosun;
	SpeedSidebarLayout speedlayout = null;
	ArrayList<HiwayViewValue> tmp_hiwayvalue;

	/**
	 * Section count taken from the first entry's getCount(). It bounds the list-building loop in
	 * onCreate, so it must not exceed value.size().
	 */
	int valueCnt = 0;
	/**
	 * Index in mCctvList of the camera whose id matched the incoming cctvId. It stays 0 when no
	 * camera matches.
	 */
	int cctvPosition = 0;
	/**
	 * Index of the gallery row that is currently playing. runChangeGallery and runRefreshGallery
	 * reselect this index after they rebuild the list.
	 */
	int widePosition = 0;
	String roadIdS;
	String roadIdE;

	/**
	 * Flat list shown by the gallery, so gallery positions equal list indices. Header and end rows
	 * carry empty stream and image URLs, and navigation skips them because their stream is empty.
	 */
	private ArrayList<HiwayViewValue> mCctvList = null;
	private Context m_context;
	private ImageView cctvLeftView;
	private ImageView cctvRightView;
	/**
	 * First and last indices that carry a stream, computed by positionCheck. setNaviVisibility
	 * hides the matching arrow at either bound.
	 */
	private int mLeftStartPos = 0;
	private int mRightEndPos = 0;
	private Gallery gallery;
	KukdoCCTVAdapter galleryaAdapet;

	private ArrayList<String> fnameList = null;

	private String myImage_url = "";

	private MainRelativeLayout mainLayout;
	private SidebarLayout sidebar;
	private boolean isSidebar = false;
	private String roadNoG;

	/**
	 * Added on top of the main layout and later hidden by the playVideo runnable once loading
	 * begins.
	 */
	private WebView webView;

	/**
	 * Created without a looper argument, so it posts to the looper of whichever thread first
	 * initialises this class. The background runnables route their view updates through it.
	 */
	static Handler handler = new Handler();
	static int timeCnt = 0;
	static Handler mHandler;

	/**
	 * Run on a new thread after a navigation step has already released the old player, created a
	 * new one through init() and set path. View updates are posted through handler, and
	 * playVideo() runs on this background thread because prepare() blocks until the stream is
	 * ready or fails.
	 */
	public static Runnable clickList = new Runnable() {
		@Override
		public void run() {
			// update the main content
			handler.post(new Runnable() {
				public void run() {
					timeCnt = 0;
					if (videoProgressLayout != null) {
						videoProgressLayout.setVisibility(View.VISIBLE);
					}
					if (infoText != null) {
						infoText.setText(cctvCreateTime);
					}
					if (infohw != null) {
						// With an empty or null boundName only the shortened road name is shown.
						// Otherwise the bound name follows in parentheses. Both listed road-type
						// suffixes are replaced by the same short suffix first.
						if ("".equals(boundName) || boundName == null) {
							infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")));
						} else {
							infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")) + " (" + boundName + ")");
						}
					}
					if (infohwimg != null) {
						infohwimg.setText(roadNo);
						infohwimg.setVisibility(View.VISIBLE);
					}
				}
			});
			// Reads the static path set just before this thread was started, so setVideoPath has
			// to come before the thread is started.
			playVideo();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {

		// Keeps the display awake for as long as this window is shown, so a playing stream is not
		// cut off by screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(icicle);

		Intent intent = getIntent();

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		Log.i(TAG,"oncreate()");

		// The inflated info layout goes inside MainRelativeLayout. The fourth setCustomContentView
		// argument is 2 when the menu bar is disabled and 3 when it is shown.
		mainLayout = new MainRelativeLayout(this);
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		int width = disp.getWidth();
		int height = disp.getHeight();

		// main layout info
		LinearLayout infoLayout = (LinearLayout)inflater.inflate(R.layout.hwcctvmain, null);

		// The two road ids for the two travel directions. The direction toggle, refresh and the
		// menu screens all switch between them.
		roadIdS = intent.getStringExtra("roadIdS");
		roadIdE = intent.getStringExtra("roadIdE");

		roadName = intent.getStringExtra("roadName");
		// First guess for the direction, copied from the list screen's static field. It is
		// overridden by the first entry's bound at 325 and reset again at 629.
		routeType = KukdoViewListActivity.routeType;

		// Without a roadName extra, the name comes from the first node record for roadIdS, so that
		// lookup must return at least one entry.
		if(roadName == null){
			ArrayList<HashMap<String, String>> nodeInfo = XMLGlobal.getKukdoAppData(this , roadIdS);

			roadName = nodeInfo.get(0).get("roadName");
		}

		// menutab decides whether the menu bar is shown and whether the three menu click listeners
		// are attached further down.
		boolean menutab = intent.getBooleanExtra("menutab", false);

		if(!menutab) {
			mainLayout.setEnabledMenubar(false);
			mainLayout.setCustomContentView(infoLayout, 0, 3, 2, roadName);
		}else {
			mainLayout.setCustomContentView(infoLayout, 0, 3, 3, roadName);
		}

		mainLayout.setTitle(R.string.titleKukdoCCTV);

		webView = new WebView(this);
		mainLayout.addView(webView);

		// The view lookups below depend on this call, because findViewById searches the content
		// view set here.
		setContentView(mainLayout);

		videoProgressLayout = (LinearLayout)findViewById(R.id.videoProgressLayout);

		infohw = (TextView)findViewById(R.id.infohw);
		infohwimg = (TextView)findViewById(R.id.infohwimg);
		infoText = (TextView)findViewById(R.id.infoText);
		gallery = (Gallery)findViewById(R.id.gallery);
		ConnectManager connectManager = new ConnectManager(this);
		fnameList = new ArrayList<String>();
		// All network-dependent setup sits in this branch. When offline only the alert is shown,
		// and mPreview, mCctvList and the gallery adapter stay unset, which is why later code
		// checks mPreview for null.
		if (connectManager.isConnected()) {

			// Records a page view, and the page name depends on whether the screen was opened from
			// the CCTV tab.
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(KukdoCCTVActivity.this);
			if ( intent.getBooleanExtra("tab_cctv_log", false)) {
				amzLog.setPageName(getString(R.string.tabcctvKukdoLog));
			} else {
				amzLog.setPageName(getString(R.string.cctvKukdoLog));
			}
			amzLog.onViewPages(KukdoCCTVActivity.this);

			m_context = this.getBaseContext();

			roadNo = intent.getStringExtra("roadNo");
			roadNoG = AppManager.getImageRoadNo(roadNo);

			boundName = intent.getStringExtra("boundName");
			cctvId = intent.getStringExtra("cctvId");
			imgUrl = intent.getStringExtra("imgUrl");
			streamUrl = intent.getStringExtra("streamUrl");

			fileID = intent.getStringExtra("fileId");

			boundSName = intent.getStringExtra("boundSName");
			boundEName = intent.getStringExtra("boundEName");
			// The new empty list is replaced at once by the extra, and then again by the loaded
			// data's value list.
			ArrayList<HiwayViewValue> value = new ArrayList<HiwayViewValue>();
			value = intent.getParcelableArrayListExtra("cctvValue");

			int chk = intent.getIntExtra("chk", 0);

			// routeFlag "S" selects roadIdS. Any other value, including a missing flag, selects
			// roadIdE.
			String roadId = intent.getStringExtra("routeFlag") != null && intent.getStringExtra("routeFlag").equals("S") ? intent.getStringExtra("roadIdS") : intent.getStringExtra("roadIdE");

			// Launches through the "sidebar" or "cctv" actions start at the first camera of
			// roadIdS. Other launches look up the camera named by the cctvId extra on roadId.
			if (intent.getAction() != null && (intent.getAction().equals("sidebar") || intent.getAction().equals("cctv"))) {
				data = XMLGlobal.getFirstKukdoCctvData(roadIdS, this);

				roadNo = data.roadNo;
				streamUrl = data.streamUrl;
				cctvId = data.cctvId;
				cctvCreateTime = data.cctvCreateTime;
				value = data.value;
			} else {
				data = XMLGlobal.getSelectedKukdoCctvData(roadId, cctvId, this);

				roadNo = data.roadNo;
				streamUrl = data.streamUrl;
				cctvId = data.cctvId;
				value = data.value;
				cctvCreateTime = data.cctvCreateTime;
			}

			// When the lookup yields no camera id, the first camera of roadIdS is used instead, so
			// a camera id is available for the matching loop below.
			if (cctvId == null) {
				data = XMLGlobal.getFirstKukdoCctvData(roadIdS, this);

				roadNo = data.roadNo;
				streamUrl = data.streamUrl;
				cctvId = data.cctvId;
				cctvCreateTime = data.cctvCreateTime;
				value = data.value;
			}

			// The first entry carries values for the whole list: the section count, the reNew
			// value and the bound that becomes routeType.
			if (value != null && value.size() > 0) {
				valueCnt = value.get(0).getCount();
				reNew = value.get(0).getReNew();

				routeType = value.get(0).getBound();
			}

			mCctvList = new ArrayList<HiwayViewValue>();
			HiwayViewValue hiValue = new HiwayViewValue();
			String fNodeName, tNodeName;

			HiwayViewValue cctvValue = new HiwayViewValue();
			int cctvCount = 0;
			int totalCctvCnt = 0;
			// Example: sections A with 0 cameras and B with 2 give A's header at 0, B's header at
			// 1, B's cameras at 2 and 3, and the end row at 4. If the incoming cctvId equals B's
			// second camera, cctvPosition becomes 3.
			for (int idx = 0; idx < valueCnt; idx++) {
				hiValue = value.get(idx);

				fNodeName = "";
				tNodeName = "";
				// For "E" the from and to names are swapped so each row reads in the travel
				// direction. Any routeType other than "S" or "E" leaves both names empty.
				if (routeType.equals("S")) {
					fNodeName = hiValue.getFnodeName();
					tNodeName = hiValue.getTnodeName();
				} else if (routeType.equals("E")) {
					fNodeName = hiValue.getTnodeName();
					tNodeName = hiValue.getFnodeName();
				}

				int cctvCnt = hiValue.getCctvCnt();

				totalCctvCnt += cctvCnt;
				// Sections without cameras still get a row, so the gallery spans the whole road
				// even where no stream exists.
				if (cctvCnt == 0) {
					cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(roadNo);
					cctvValue.setBound(routeType);
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
					cctvValue.setCctvId("");
					cctvValue.setImgUrl("");
					cctvValue.setStreamUrl("");
					cctvValue.setCctvArea("");

					mCctvList.add(cctvValue);
					cctvCount += 1;
				} else {
					cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(roadNo);
					cctvValue.setBound(routeType);
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
					cctvValue.setCctvId("");
					cctvValue.setImgUrl("");
					cctvValue.setStreamUrl("");
					cctvValue.setCctvArea("");

					mCctvList.add(cctvValue);
					cctvCount += 1;

					for (int j = 0; j < cctvCnt; j++) {
						cctvValue = new HiwayViewValue();
						cctvValue.setRoadNo(roadNo);
						cctvValue.setBound(routeType);
						cctvValue.setFnodeName(fNodeName);
						cctvValue.setTnodeName(tNodeName);
						cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
						cctvValue.setCctvId(hiValue.getCctvIdList(j));
						cctvValue.setImgUrl(hiValue.getImgUrlList(j));
						cctvValue.setStreamUrl(hiValue.getStreamUrlList(j));
						cctvValue.setCctvArea(hiValue.getCctvAreaList(j));
						cctvValue.setCctvCreateTime(hiValue.getCctvCreateTimeList(j));

						mCctvList.add(cctvValue);
						// On duplicate ids the last matching camera wins, because later matches
						// overwrite cctvPosition.
						if (cctvId.equals(hiValue.getCctvIdList(j)))
							cctvPosition = cctvCount;
						cctvCount += 1;
					}
				}
			}
			// cctv를 제공하지 않을 때.
			if (totalCctvCnt == 0) {
				new AlertDialog.Builder(this).setMessage("CCTV를 제공하지 않는  노선입니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
			}

			// The end row takes its names from the last section, in the reverse order to that
			// section's own row: for "S" the from name is the last to-node.
			fNodeName = "";
			tNodeName = "";
			if (!value.isEmpty() && routeType.equals("S")) {
				fNodeName = value.get(value.size() - 1).getTnodeName();
				tNodeName = value.get(value.size() - 1).getFnodeName();
			} else if (!value.isEmpty() && routeType.equals("E")) {
				fNodeName = value.get(value.size() - 1).getFnodeName();
				tNodeName = value.get(value.size() - 1).getTnodeName();
			}
			// hiValue here is the last section processed, or the fresh empty object when valueCnt
			// is 0, and its bound is copied to the end row.
			cctvValue = new HiwayViewValue();
			cctvValue.setRoadNo(roadNo);
			cctvValue.setBound(hiValue.getBound());
			cctvValue.setFnodeName(fNodeName);
			cctvValue.setTnodeName(tNodeName);
			// The end row is marked with traffic grade "9" instead of a section's grade, and it
			// has no camera id.
			cctvValue.setTrafficGrade(9 + "");
			cctvValue.setImgUrl("");
			cctvValue.setStreamUrl("");
			cctvValue.setCctvArea("");

			mCctvList.add(cctvValue);

			int tempPosition = 0;
			// With chk 1 the row whose camera area equals chkName is chosen, and its stream and
			// time become current. Otherwise the first row with an image URL is chosen, which is
			// the first camera row.
			if (chk == 1) {
				String chkName = intent.getStringExtra("chkName");
				for (int idx = 0; idx < mCctvList.size(); idx++) {
					if (!mCctvList.isEmpty() && mCctvList.get(idx).getCctvArea().equals(chkName)) {
						streamUrl = mCctvList.get(idx).getStreamUrl();
						cctvCreateTime = mCctvList.get(idx).getCctvCreateTime();
						tempPosition = idx;
						break;
					}
				}
			} else {
				for (int idx = 0; idx < mCctvList.size(); idx++) {
					if (!mCctvList.isEmpty() && !mCctvList.get(idx).getImgUrl().equals("")) {
						tempPosition = idx;
						break;
					}
				}
			}

			cctvLeftView = (ImageView)findViewById(R.id.cctvleft);
			cctvRightView = (ImageView)findViewById(R.id.cctvright);

			if (mCctvList.size() > 0) {
				galleryaAdapet = new KukdoCCTVAdapter(KukdoCCTVActivity.this, R.layout.hwcctvlist, mCctvList);
				gallery.setAdapter(galleryaAdapet);
				positionCheck();

				// Selects the larger of the two candidates. Example: tempPosition 2 and
				// cctvPosition 3 select row 3.
				if (tempPosition < cctvPosition) {
					gallery.setSelection(cctvPosition);
					setNaviVisibility(cctvPosition);
				} else {
					gallery.setSelection(tempPosition);
					setNaviVisibility(tempPosition);

				}

				// A chkName match at a non-zero index overrides the choice above, even when
				// cctvPosition is larger.
				if (chk == 1) {
					if (tempPosition != 0) {
						gallery.setSelection(tempPosition);
						setNaviVisibility(tempPosition);
					}
				}

				// widePosition starts at cctvPosition even when a different row was selected
				// above.
				widePosition = cctvPosition;

				// A tap replaces the player before it reads the row. Tapping a header or end row
				// leaves the new player without a data source and the arrows unchanged.
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						widePosition = position;
						releaseMediaPlayer();
						init();
						
						String streamUrl = mCctvList.get(position).getStreamUrl();
						cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
						cctvId = mCctvList.get(position).getCctvId();

						if (streamUrl != null && !streamUrl.equals("")) {
							setVideoPath(streamUrl);

							Thread thread = new Thread(null, clickList, "Background");
							thread.start();
							setNaviVisibility(widePosition);
						}
					}
				});

				// Scans backward from the selection to the nearest row that has a stream. Example:
				// selection 3, row 2 streamed gives 2, and row 1 being a header is never reached.
				// If no row qualifies, the freshly created player stays idle.
				cctvLeftView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						releaseMediaPlayer();
						init();

						int tmpPos = gallery.getSelectedItemPosition();

						for (int i = tmpPos - 1; i >= 0; i--) {
							String streamUrl = mCctvList.get(i).getStreamUrl();
							if (streamUrl != null && !streamUrl.equals("")) {
								setNaviVisibility(i);
								cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
								cctvId = mCctvList.get(i).getCctvId();
								widePosition = i;								

								setVideoPath(streamUrl);
								gallery.setSelection(i, true);

								Thread thread = new Thread(null, clickList, "Background");
								thread.start();

								break;
							}
						}
					}
				});
				// A long press jumps to the first streamed row before the selection by scanning
				// upward from index 0.
				cctvLeftView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						releaseMediaPlayer();
						init();

						int tmpPos = gallery.getSelectedItemPosition();

						for (int i = 0; i < tmpPos; i++) {
							String streamUrl = mCctvList.get(i).getStreamUrl();
							if (streamUrl != null && !streamUrl.equals("")) {
								setNaviVisibility(i);
								cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
								cctvId = mCctvList.get(i).getCctvId();
								widePosition = i;								
								setVideoPath(streamUrl);
								gallery.setSelection(i, true);

								Thread thread = new Thread(null, clickList, "Background");
								thread.start();

								break;
							}
						}

						return true;
					}
				});

				cctvLeftView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

				// Scans forward from the selection to the nearest streamed row. The end row has no
				// stream, so it is passed over.
				cctvRightView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						releaseMediaPlayer();
						init();

						int tmpPos = gallery.getSelectedItemPosition();
						for (int i = tmpPos + 1; i < gallery.getCount(); i++) {

							String streamUrl = mCctvList.get(i).getStreamUrl();
							if (streamUrl != null && !streamUrl.equals("")) {
								setNaviVisibility(i);
								cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
								cctvId = mCctvList.get(i).getCctvId();
								widePosition = i;
								setVideoPath(streamUrl);
								gallery.setSelection(i, true);

								Thread thread = new Thread(null, clickList, "Background");
								thread.start();

								break;
							}
						}
					}
				});

				// A long press jumps to the farthest streamed row after the selection, scanning
				// down from the second-to-last index so the end row is skipped.
				cctvRightView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						releaseMediaPlayer();
						init();

						int tmpPos = gallery.getSelectedItemPosition();
						for (int i = gallery.getCount() - 2; i > tmpPos; i--) {

							String streamUrl = mCctvList.get(i).getStreamUrl();
							if (streamUrl != null && !streamUrl.equals("")) {
								setNaviVisibility(i);
								cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
								cctvId = mCctvList.get(i).getCctvId();
								widePosition = i;
								setVideoPath(streamUrl);
								gallery.setSelection(i, true);

								Thread thread = new Thread(null, clickList, "Background");
								thread.start();

								break;
							}
						}
						return true;
					}
				});
			}

			// progress
			myImage_url = XMLGlobal.getCctvLoadingUrl();
			Bitmap myImage = getBitmapFromURL(myImage_url);
			Drawable dr = new BitmapDrawable(myImage);
			mPreview = (SurfaceView)findViewById(R.id.surface);
			mPreview.setBackgroundDrawable(dr);
			mPreview.setOnClickListener(previewOnClickListener);
			holder = mPreview.getHolder();

			// Registering the callback is what triggers the first playback: surfaceCreated calls
			// init() and starts the playVideo runnable.
			holder.addCallback(this);
			// The push-buffers type is what older platform versions require for MediaPlayer output
			// to a SurfaceView.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// Overwrites the bound taken from the data with the list screen's static direction
			// again.
			routeType = KukdoViewListActivity.routeType;
		} else {
			ConnectAlertDialog con = new ConnectAlertDialog(this, 0);
			con.show();
		}

		// The first tap creates the speed sidebar, placed below the title bar and this button plus
		// 20 px. Later taps reuse it. The other two side layouts are hidden in both cases.
		cctvremark = (ImageView)findViewById(R.id.cctvremarkbtn);
		cctvremark.setImageResource(R.drawable.item_remark);
		cctvremark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (speedlayout == null) {
					mainLayout.getFavoriteSideLayout().setViewVisibility(false); // 즐겨찾기

					mainLayout.getSideLayout().setViewVisibility(false); // 메인

					speedlayout = new SpeedSidebarLayout(KukdoCCTVActivity.this);
					speedlayout.setMode(2);

					RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					ImageView hp = (ImageView)findViewById(R.id.cctvremarkbtn);
					layoutParms.topMargin = mainLayout.getTitlebarLayout().getHeight() + hp.getHeight() + 20;

					mainLayout.addView(speedlayout, layoutParms);
				} else {
					mainLayout.getFavoriteSideLayout().setViewVisibility(false); // 즐겨찾기

					mainLayout.getSideLayout().setViewVisibility(false); // 메인

					speedlayout.setMode(2);
					speedlayout.setViewVisibility(true);

				}
			}
		});

		// Any routeType other than "S" counts as "E" and switches to "S". The gallery is rebuilt
		// for the other road id, but the current stream is not restarted here.
		cctvchg = (ImageView)findViewById(R.id.cctvchgbtn);
		cctvchg.setImageResource(R.drawable.item_opposite);
		cctvchg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(m_context, "방향전환", Toast.LENGTH_SHORT).show();
				if (routeType.equals("S")) {
					routeType = "E";
					cctvchg.setImageResource(R.drawable.btn_up);
					runChangeGallery(roadIdE, fnameList);

				} else if (!routeType.equals("S")) {
					routeType = "S";
					cctvchg.setImageResource(R.drawable.btn_down);
					runChangeGallery(roadIdS, fnameList);

				}

				infoText.setText(cctvCreateTime);
			}
		});

		// Reloads the selected camera on the current direction. runRefreshGallery also restarts
		// playback from the reloaded stream.
		cctvrefresh = (ImageView)findViewById(R.id.cctvrefreshbtn);
		cctvrefresh.setImageResource(R.drawable.item_refresh);
		cctvrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(m_context, "새로고침", Toast.LENGTH_SHORT).show();

				if (routeType.equals("S")) {
					runRefreshGallery(roadIdS, cctvId, fnameList);;
				} else {
					runRefreshGallery(roadIdE, cctvId, fnameList);
				}

				infoText.setText(cctvCreateTime);
			}
		});

		// These views only get listeners when the menu bar is in use.
		if(menutab) {
			findViewById(R.id.imgMenuOil).setOnClickListener(new MenuOilOnClickListener());
			findViewById(R.id.imgMenuInfoFast).setOnClickListener(new MenuNewsOnClickListener());
			findViewById(R.id.imgMenuInfo).setOnClickListener(new MenuInfoOnClickListener());
		}

		mContext = this;

		// Flings on the surface feed mGestureListener. This is only wired when mPreview exists,
		// which is only in the online branch.
		gestureScanner = new GestureDetector(this, mGestureListener);

		// 네트워크 미연결 시 mPreview가 설정되지 않음
		if (mPreview != null) {
			mPreview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureScanner.onTouchEvent(event);
				}
			});
		}

		// A null direction defaults to "S". The toggle icon then shows up for "E" and down for
		// everything else.
		if (routeType == null) {
			routeType = "S";
		}
		if (routeType.equals("E")) {
			cctvchg.setImageResource(R.drawable.btn_up);
		} else {
			cctvchg.setImageResource(R.drawable.btn_down);
		}

		// Opens the road info list and closes this screen. A negative request code means no result
		// is delivered back.
		nosun = (ImageButton)findViewById(R.id.BtnListOn);
		nosun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KukdoCCTVActivity.this, HiwayInfoActivity.class);
				intent.putExtra("param", 0);
				intent.setAction("info");
				startActivityForResult(intent, -1);
				finish();
			}
		});
	}

	/**
	 * Example with 6 rows and streams only at rows 2 and 4: mLeftStartPos becomes 2 and
	 * mRightEndPos becomes 4. The second scan stops above index 0 and skips the last row. If no
	 * streamed row exists, both fields keep their previous values.
	 */
	public void positionCheck() {
		for (int i = 0; i < gallery.getCount(); i++) {
			String streamUrl = mCctvList.get(i).getStreamUrl();
			if (streamUrl != null && !streamUrl.equals("")) {
				mLeftStartPos = i;
				break;
			}
		}

		// 마지막 항목(종점 구간)은 제외하고 탐색
		for (int i = gallery.getCount() - 2; i > 0; i--) {
			String streamUrl = mCctvList.get(i).getStreamUrl();
			if (streamUrl != null && !streamUrl.equals("")) {
				mRightEndPos = i;
				break;
			}
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE so the arrows keep their layout space and the gallery does
	 * not shift when one is hidden.
	 */
	public void setNaviVisibility(int pos) {

		if (mLeftStartPos != pos)
			cctvLeftView.setVisibility(View.VISIBLE);
		else
			cctvLeftView.setVisibility(View.INVISIBLE);

		if (mRightEndPos != pos)
			cctvRightView.setVisibility(View.VISIBLE);
		else
			cctvRightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds a fresh player and controller every time, so callers must release the previous player
	 * first. The surface view is looked up again if onPause cleared it. Buffering goes to
	 * bufferListener, while completion, prepared and size events come to this activity.
	 */
	public void init() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder); // MediaPlayer에 surfaceholder 지정
		mMediaPlayer.setOnBufferingUpdateListener(bufferListener);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaController = new MediaController(this); // MediaController 객체 생성
		mMediaController.setMediaPlayer(this);
		if (mPreview == null) mPreview = (SurfaceView) findViewById(R.id.surface);
		mMediaController.setAnchorView(mPreview);
		mMediaController.setEnabled(true);
	}

	/**
	 * 동영상 보여주기 메소드
	 */
	public static void playVideo() {
		doCleanUp();
		MediaPlayer player = mMediaPlayer;
		if (player == null) {
			return;
		}
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IllegalArgumentException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (SecurityException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (IllegalStateException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * 동영상 재생경로 지정 메소드
	 * 
	 * @param streamUrl
	 */
	public static void setVideoPath(String streamUrl) {
		// path is the static field that playVideo reads. streamTimeLabel becomes an "[hh:mm]" label
		// taken from the text after the first underscore. When that part is longer than 12
		// characters, characters 9-10 give the hour and 11-12 the minute: "ABCDEFGHI0930Z" gives
		// "[09:30]". With no underscore the label is empty.
		path = streamUrl;
		streamTimeLabel = streamUrl;
		String[] urlParts = null;
		if ("".equals(streamTimeLabel) || streamTimeLabel == null) {

		} else {
			urlParts = streamTimeLabel.split("_");
		}
		if (urlParts.length > 1) {
			if (urlParts[1].length() > 12) {
				String hour = urlParts[1].substring(9, 11);
				String min = urlParts[1].substring(11, 13);
				streamTimeLabel = "[" + hour + ":" + min + "]";
			}
		} else
			streamTimeLabel = "";
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Zero sizes are ignored, so only a real size marks the video as known. returnRes is run on
	 * the UI thread because this callback can arrive on another thread.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		if (width == 0 || height == 0) {
			return;
		}

		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;

		runOnUiThread(returnRes);

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/**
	 * Starts playback only when a size has already been reported. Otherwise onVideoSizeChanged
	 * starts it when the size arrives.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsVideoReadyToBePlayed = true;

		if (mPreview != null) {
			mPreview.setBackgroundResource(0);
		}

		runOnUiThread(returnRes);

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			if (mIsVideoSizeKnown && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		}
	}

	/**
	 * Shows the controller with timeout 0, which keeps it visible until hide() is called, but only
	 * once the stream is ready and sized.
	 */
	private View.OnClickListener previewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mMediaController != null && mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
				mMediaController.show(0);
		}
	};

	/**
	 * The buffered percentage reported here is read back by getBufferPercentage for the
	 * controller.
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercent = percent;
		}
	};

	/**
	 * Used by surfaceCreated and the controller's play button. It takes the stream from the
	 * streamUrl field, posts the label and visibility updates, and prepares on this background
	 * thread. Inside run, playVideo() names the static method, not this field.
	 */
	private Runnable playVideo = new Runnable() {
		@Override
		public void run() {
			if (!"".equals(streamUrl) && streamUrl != null) {
				setVideoPath(streamUrl);
			}

			handler.post(new Runnable() {
				public void run() {
					timeCnt = 0;

					// The posted runnable runs on handler's thread, so this Handler binds to that
					// thread's looper, and its handleMessage does nothing.
					mHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
						}
					};
					mMediaController.hide();

					if (infoText != null) { // 시간
						infoText.setText(cctvCreateTime);
						infoText.setVisibility(View.VISIBLE);
					}

					if (infohw != null) {
						if ("".equals(boundName) || boundName == null) {
							infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")));
						} else {
							infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")) + " (" + boundName + ")");
						}
					}

					if (infohwimg != null) {
						infohwimg.setText(roadNo);
						infohwimg.setTextColor(Color.WHITE);
						infohwimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_road3));
						infohwimg.setVisibility(View.VISIBLE);
					}

					if (gallery != null) {
						gallery.setVisibility(View.VISIBLE);
					}

					if (videoProgressLayout != null) {
						// The web view is first made invisible here and then removed from layout
						// by the second post.
						webView.setVisibility(View.INVISIBLE);
						webView.getSettings().setJavaScriptEnabled(true);
						videoProgressLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			handler.post(new Runnable() {
				public void run() {
					webView.setVisibility(View.GONE);
				}
			});

			if (!"".equals(streamUrl) && streamUrl != null) {
				playVideo();
			}

			// Runs after prepare() returns, whether or not it succeeded, and only from this
			// runnable, not from clickList.
			addRecentList();
		}
	};

	/**
	 * Hides the loading indicator as soon as either player callback fires. The controller is
	 * hidden only once both flags are set.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			if (videoProgressLayout != null) {
				videoProgressLayout.setVisibility(View.GONE);
			}

			if (mMediaController != null && mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				mMediaController.hide();
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	/**
	 * Runs when the surface becomes available, which happens again after the activity returns to
	 * the foreground. Because onPause released the player, a new one is created here each time.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		init();
		Thread thread = new Thread(null, playVideo, "Background");
		thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releases the player and clears the flags so no stream keeps playing while the screen is
		// hidden. mPreview is cleared, and init() looks it up again later.
		releaseMediaPlayer();
		doCleanUp();

		if (mPreview != null) {
			mPreview = null;
		}

		// routeType keeps the direction chosen on this screen. When it is null it defaults
		// to "S" instead.
		if (routeType == null) {
			routeType = "S";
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

	/*
	 * 미디어 플레이어의 자원을 해제 함 *
	 */
	public static void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Resets the size and readiness state, so a new stream again waits for both callbacks before
	 * playback starts.
	 */
	private static void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;

	}

	/**
	 * Sizes the surface to the reported video dimensions before starting, so frames are shown at
	 * the stream's size.
	 */
	private void startVideoPlayback() {
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	/**
	 * Returns 0 when there is no player.
	 */
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	/**
	 * Both seek directions report false, so the controller does not offer rewind or fast-forward.
	 */
	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	/**
	 * The buffered amount is the last value reported through bufferListener.
	 */
	@Override
	public int getBufferPercentage() {
		return (mMediaPlayer != null) ? mBufferPercent : 0;
	}

	@Override
	public int getCurrentPosition() {
		return (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return (mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public boolean isPlaying() {
		return (mMediaPlayer != null) ? mMediaPlayer.isPlaying() : false;
	}

	@Override
	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}
	}

	/**
	 * The controller's play button replaces the player and reloads the stream rather than
	 * resuming, and only does so while a player still exists.
	 */
	@Override
	public void start() {

		if (mMediaPlayer != null) {
			releaseMediaPlayer();
			init();
			Thread thread = new Thread(null, playVideo, "Background");
			thread.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mainLayout.getOnConfigurationChanged(newConfig);
	}

	/**
	 * A fling is ignored when its vertical drift exceeds 250 px. Example: starting at x 400 and
	 * ending at x 250 is 150 px leftward, so at more than 200 px/s it advances to the next
	 * streamed row. The reverse direction goes back by one streamed row.
	 */
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false; // Y 차이가 250 초과일 경우 스와이프 취소
			}

			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // right to left
				releaseMediaPlayer();
				init();
				int tmpPos = gallery.getSelectedItemPosition();
				for (int i = tmpPos + 1; i < gallery.getCount(); i++) {
					String streamUrl = mCctvList.get(i).getStreamUrl();
					if (streamUrl != null && !streamUrl.equals("")) {
						setNaviVisibility(i);
						cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
						cctvId = mCctvList.get(i).getCctvId();

						widePosition = i;
						setVideoPath(streamUrl);

						gallery.setSelection(i, true);

						Thread thread = new Thread(null, clickList, "Background");
						thread.start();

						break;
					}
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // left to right
				releaseMediaPlayer();
				init();
				int tmpPos = gallery.getSelectedItemPosition();
				for (int i = tmpPos - 1; i >= 0; i--) {
					String streamUrl = mCctvList.get(i).getStreamUrl();
					if (streamUrl != null && !streamUrl.equals("")) {
						setNaviVisibility(i);
						cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
						cctvId = mCctvList.get(i).getCctvId();

						widePosition = i;
						setVideoPath(streamUrl);

						gallery.setSelection(i, true);

						Thread thread = new Thread(null, clickList, "Background");
						thread.start();

						break;
					}
				}
			}

			// Returns false even after it has handled a swipe.
			return false;
		};
	};

	/**
	 * Loads the first camera data for the given road id and rebuilds mCctvList in place. The name
	 * order comes from each section's own bound rather than routeType. The adapter, listener and
	 * road label are replaced, but streamUrl and the running player are left as they were, and
	 * only cctvCreateTime changes.
	 */
	public void runChangeGallery(String id, ArrayList<String> list) {

		data = XMLGlobal.getFirstKukdoCctvData(id, this);// url/xml list

		mCctvList.clear();

		HiwayViewValue hiValue = null;
		String fNodeName, tNodeName;
		HiwayViewValue cctvValue = new HiwayViewValue();
		int cctvCount = 0;
		// The section count comes from the list size here, not from the count field that onCreate
		// uses.
		int valuecnt = data.value.size();

		cctvCreateTime = data.cctvCreateTime;

		for (int idx = 0; idx < valuecnt; idx++) {

			hiValue = data.value.get(idx);

			fNodeName = "";
			tNodeName = "";

			if (hiValue.getBound().equals("S")) {
				fNodeName = hiValue.getFnodeName();
				tNodeName = hiValue.getTnodeName();
			} else if (hiValue.getBound().equals("E")) {
				fNodeName = hiValue.getTnodeName();
				tNodeName = hiValue.getFnodeName();
			}

			int cctvCnt = hiValue.getCctvCnt();
			if (cctvCnt == 0) {
				cctvValue = new HiwayViewValue();
				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTnodeName(tNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");

				mCctvList.add(cctvValue);
				cctvCount += 1;
			} else {
				cctvValue = new HiwayViewValue();
				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTnodeName(tNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");

				mCctvList.add(cctvValue);
				cctvCount += 1;

				for (int i = 0; i < cctvCnt; i++) {

					cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(hiValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
					cctvValue.setCctvId(hiValue.getCctvIdList(i));
					cctvValue.setImgUrl(hiValue.getImgUrlList(i));
					cctvValue.setStreamUrl(hiValue.getStreamUrlList(i));
					cctvValue.setCctvArea(hiValue.getCctvAreaList(i));
					cctvValue.setCctvCreateTime(hiValue.getCctvCreateTimeList(i));

					mCctvList.add(cctvValue);
					if (cctvValue.getCctvId().equals(hiValue.getCctvIdList(i)))
						;
					cctvCount += 1;
				}
			}
		}

		fNodeName = "";
		tNodeName = "";
		// hiValue is the last section processed, so its bound decides the end row's name order and
		// its bound value.
		if (hiValue.getBound().equals("S")) {
			fNodeName = data.value.get(data.value.size() - 1).getTnodeName();
			tNodeName = data.value.get(data.value.size() - 1).getFnodeName();
		} else if (hiValue.getBound().equals("E")) {
			fNodeName = data.value.get(data.value.size() - 1).getFnodeName();
			tNodeName = data.value.get(data.value.size() - 1).getTnodeName();
		}
		cctvValue = new HiwayViewValue();
		cctvValue.setRoadNo(data.roadNo);
		cctvValue.setBound(hiValue.getBound());
		cctvValue.setFnodeName(fNodeName);
		cctvValue.setTnodeName(tNodeName);
		cctvValue.setTrafficGrade(9 + "");
		cctvValue.setImgUrl("");
		cctvValue.setStreamUrl("");
		cctvValue.setCctvArea("");
		mCctvList.add(cctvValue);

		// Same selection rule as onCreate, except that the selection made here is replaced right
		// after by the widePosition selection.
		int tempPosition = 0;
		for (int idx = 0; idx < mCctvList.size(); idx++) {
			if (!mCctvList.isEmpty() && !mCctvList.get(idx).getImgUrl().equals("")) {
				tempPosition = idx;
				break;
			}
		}

		galleryaAdapet = new KukdoCCTVAdapter(KukdoCCTVActivity.this, R.layout.hwcctvlist, mCctvList);
		gallery.setAdapter(galleryaAdapet);
		positionCheck();

		if (tempPosition < cctvPosition) {
			gallery.setSelection(cctvPosition);
		} else {
			gallery.setSelection(tempPosition);
		}

		// Reselects the previous index in the rebuilt list, so the same position is kept across
		// directions even though it may now be a different camera or a header row.
		gallery.setSelection(widePosition);
		setNaviVisibility(widePosition);

		// A new adapter is set, so the tap listener is attached again with the same behaviour as
		// in onCreate.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				widePosition = position;
				releaseMediaPlayer();
				init();

				String streamUrl = mCctvList.get(position).getStreamUrl();
				cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
				cctvId = mCctvList.get(position).getCctvId();

				if (streamUrl != null && !streamUrl.equals("")) {
					setVideoPath(streamUrl);

					Thread thread = new Thread(null, clickList, "Background");
					thread.start();

					setNaviVisibility(widePosition);
				}
			}
		});

		if (infohw != null) {
			// The bound name comes from the newly loaded data, so the label reflects the new
			// direction.
			boundName = data.boundName;
			if ("".equals(boundName) || boundName == null) {
				infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")));
			} else {
				infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")) + " (" + boundName + ")");
			}
		}

	}

	/**
	 * Performs the same rebuild as runChangeGallery, but it looks up the given camera and takes
	 * that camera's stream. After the rebuild it restarts playback from that stream.
	 */
	public void runRefreshGallery(String id, String cctvid, ArrayList<String> list) {

		data = XMLGlobal.getSelectedKukdoCctvData(id, cctvid, this);// url/xml list

		mCctvList.clear();

		HiwayViewValue hiValue = null;

		String fNodeName = "";
		String tNodeName = "";
		HiwayViewValue cctvValue = new HiwayViewValue();
		int cctvCount = 0;
		int valuecnt = data.value.size();

		// Updating the shared streamUrl field means later runs of the playVideo runnable also use
		// this refreshed stream.
		streamUrl = data.streamUrl;

		cctvCreateTime = data.cctvCreateTime;

		for (int idx = 0; idx < valuecnt; idx++) {

			hiValue = data.value.get(idx);

			fNodeName = "";
			tNodeName = "";

			if (hiValue.getBound().equals("S")) {
				fNodeName = hiValue.getFnodeName();
				tNodeName = hiValue.getTnodeName();
			} else if (hiValue.getBound().equals("E")) {
				fNodeName = hiValue.getTnodeName();
				tNodeName = hiValue.getFnodeName();
			}

			int cctvCnt = hiValue.getCctvCnt();
			if (cctvCnt == 0) {
				cctvValue = new HiwayViewValue();
				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTnodeName(tNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");

				mCctvList.add(cctvValue);
				cctvCount += 1;
			} else {
				cctvValue = new HiwayViewValue();
				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTnodeName(tNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");

				mCctvList.add(cctvValue);
				cctvCount += 1;

				for (int i = 0; i < cctvCnt; i++) {

					cctvValue = new HiwayViewValue();
					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(hiValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTnodeName(tNodeName);
					cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
					cctvValue.setCctvId(hiValue.getCctvIdList(i));
					cctvValue.setImgUrl(hiValue.getImgUrlList(i));
					cctvValue.setStreamUrl(hiValue.getStreamUrlList(i));
					cctvValue.setCctvArea(hiValue.getCctvAreaList(i));
					cctvValue.setCctvCreateTime(hiValue.getCctvCreateTimeList(i));

					mCctvList.add(cctvValue);
					if (cctvValue.getCctvId().equals(hiValue.getCctvIdList(i)))
						;
					cctvCount += 1;
				}
			}
		}
		fNodeName = "";
		tNodeName = "";
		if (hiValue.getBound().equals("S")) {
			fNodeName = data.value.get(data.value.size() - 1).getTnodeName();
			tNodeName = data.value.get(data.value.size() - 1).getFnodeName();
		} else if (hiValue.getBound().equals("E")) {
			fNodeName = data.value.get(data.value.size() - 1).getFnodeName();
			tNodeName = data.value.get(data.value.size() - 1).getTnodeName();
		}
		cctvValue = new HiwayViewValue();
		cctvValue.setRoadNo(data.roadNo);
		cctvValue.setBound(hiValue.getBound());
		cctvValue.setFnodeName(fNodeName);
		cctvValue.setTnodeName(tNodeName);
		cctvValue.setTrafficGrade(9 + "");
		cctvValue.setImgUrl("");
		cctvValue.setStreamUrl("");
		cctvValue.setCctvArea("");
		mCctvList.add(cctvValue);

		int tempPosition = 0;
		for (int idx = 0; idx < mCctvList.size(); idx++) {
			if (!mCctvList.isEmpty() && !mCctvList.get(idx).getImgUrl().equals("")) {
				tempPosition = idx;
				break;
			}
		}

		galleryaAdapet = new KukdoCCTVAdapter(KukdoCCTVActivity.this, R.layout.hwcctvlist, mCctvList);
		gallery.setAdapter(galleryaAdapet);
		positionCheck();

		if (tempPosition < cctvPosition) {
			gallery.setSelection(cctvPosition);
		} else {
			gallery.setSelection(tempPosition);
		}

		gallery.setSelection(widePosition);
		setNaviVisibility(widePosition);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				widePosition = position;
				releaseMediaPlayer();
				init();

				String streamUrl = mCctvList.get(position).getStreamUrl();
				cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
				cctvId = mCctvList.get(position).getCctvId();

				if (streamUrl != null && !streamUrl.equals("")) {
					setVideoPath(streamUrl);

					Thread thread = new Thread(null, clickList, "Background");
					thread.start();

					setNaviVisibility(widePosition);
				}
			}
		});

		if (infohw != null) {
			boundName = data.boundName;
			if ("".equals(boundName) || boundName == null) {
				infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")));
			} else {
				infohw.setText((roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선")) + " (" + boundName + ")");
			}
		}

		// The old player is released and a new one created before the reloaded stream starts on a
		// background thread through clickList.
		releaseMediaPlayer();
		init();

		if (streamUrl != null && !streamUrl.equals("")) {

			setVideoPath(streamUrl);

			Thread thread = new Thread(null, clickList, "Background");
			thread.start();

		}
	}

	/**
	 * Builds the current road's entry first, then appends stored entries whose roadNo differs,
	 * stopping at three entries. Example: stored A, B, C while viewing B gives B, A, C. The stored
	 * value must parse as a JSON array of objects that each have a roadNo.
	 */
	public void addRecentList() {

		SharedPreferences pref = getSharedPreferences("ValleVel", Activity.MODE_PRIVATE);
		JsonArray recentRoadInfos = new JsonArray();
		JsonObject inRoadInfoObj = new JsonObject();

		inRoadInfoObj.addProperty("roadNo", roadNo);
		inRoadInfoObj.addProperty("roadName", roadName);
		inRoadInfoObj.addProperty("roadIdE", roadIdE);
		inRoadInfoObj.addProperty("roadIdS", roadIdS);
		inRoadInfoObj.addProperty("boundEName", boundEName);
		inRoadInfoObj.addProperty("boundSName", boundSName);
		// The direction is stored under the key upLine, using the current routeType value.
		inRoadInfoObj.addProperty("upLine", routeType);
		recentRoadInfos.add(inRoadInfoObj);
		if (pref.contains("RECENT_KUKDOCCTVINFO")) {
			String jsonValue = pref.getString("RECENT_KUKDOCCTVINFO", "");
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonValue);
			JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();

			for (int i = 0; i < tmp_recentRoadInfos.size(); i++) {
				JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();
				if (!roadInfoObj.get("roadNo").getAsString().equals(roadNo)) {
					recentRoadInfos.add(roadInfoObj);
				}

				// The size is checked after each candidate, so the new entry plus two older ones
				// ends the scan.
				if (recentRoadInfos.size() == 3)
					break;
			}
		}

		SharedPreferences.Editor editor = pref.edit();

		editor.putString("RECENT_KUKDOCCTVINFO", recentRoadInfos.toString());

		// commit() writes synchronously. This method is called from the background playback
		// thread.
		editor.commit();
	}

	/**
	 * Opens an HttpURLConnection and decodes the body into a Bitmap. It returns null on a
	 * malformed URL, on an I/O error, or when the data cannot be decoded. The finally block closes
	 * the stream and disconnects on every path.
	 */
	public Bitmap getBitmapFromURL(String imageUrl) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			Bitmap bitmap = null;
			URL url = new URL(imageUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			return bitmap;
		} catch (MalformedURLException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Opens the section list for the current road and direction with menutab set, so that screen
	 * shows the menu bar as well.
	 */
	private class MenuInfoOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KukdoCCTVActivity.this, KukdoViewListActivity.class);
			intent.putExtra("roadNo", roadNo);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("roadName", roadName);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("menutab", true);

			startActivity(intent);
		}
	}

	/**
	 * Opens the road event screen. roadId is roadIdS when routeType is "S", and roadIdE otherwise,
	 * including when it is null.
	 */
	private class MenuNewsOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KukdoCCTVActivity.this, HiwayEventActivity.class);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("roadId", (routeType != null && routeType.equals("S")) ? roadIdS : roadIdE);
			intent.putExtra("roadName", roadName);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("menutab", true);
			startActivity(intent);
		}
	}

	/**
	 * Opens the fuel information screen with the current road, both direction ids and direction,
	 * again with menutab set.
	 */
	private class MenuOilOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KukdoCCTVActivity.this, HiwayGasInfoActivity.class);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("roadName", roadName);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("menutab", true);
			startActivity(intent);
		}
	}

}
