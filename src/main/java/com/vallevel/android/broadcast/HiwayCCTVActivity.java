/*
 * Plays highway CCTV streams through a MediaPlayer on a SurfaceView and lets the user step through
 * the cameras of one road direction in a Gallery strip. onCreate loads road data via XMLGlobal,
 * flattens it into mCctvList, picks a starting entry and wires up the buttons, swipes and taps.
 * Every camera switch stops and releases the player, cancels the live timeout, calls init, stores
 * the URL with setVideoPath, and runs clickList on a background thread that posts label updates
 * and prepares the stream. onPrepared starts playback. Static fields such as path, hlsDuration and
 * cctvCreateTime carry state between these threads.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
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
import android.view.ViewGroup;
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
import com.vallevel.android.common.db.FavoriteDBManager;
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
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.HiwayViewValue;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 고속도로 CCTV
 */


public class HiwayCCTVActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener {
	
	private static final String TAG = HiwayCCTVActivity.class.getSimpleName();
	/**
	 * Size of the first video reported with non-zero dimensions. onVideoSizeChanged writes it only
	 * while the width is still 0, and startVideoPlayback passes it to setFixedSize. Because the
	 * fields are static, the value also outlives this instance.
	 */
	private static int mVideoWidth 							= 0;
	private static int mVideoHeight 						= 0;
	/**
	 * Stream URL that the next prepare uses. setVideoPath writes it and playVideo() hands it to
	 * setDataSource, so every switch calls setVideoPath before starting clickList.
	 */
	public static String path 								= "";
	/**
	 * Both flags must be true before startVideoPlayback runs or the controller is shown by a tap.
	 * doCleanUp resets ready to false but size-known to true, so in practice onPrepared alone
	 * gates playback.
	 */
	private static boolean mIsVideoSizeKnown 				= true;
	private static boolean mIsVideoReadyToBePlayed 			= false;
	/**
	 * Swipe thresholds used by onFling, in pixels and pixels per second. A horizontal travel above
	 * 120 at a speed above 200 switches cameras, and a vertical drift above 250 cancels the
	 * gesture.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private static String programID = "P410";

	private static String fileID = "";
	public static int changePosition;
	private static String MAC_ADDRESS = "";
	private static String xmlActionPath = "";
	private static String reNew = "";
	private static String roadNo = "";
	private static String roadName = "";

	private static String routeType = "";
	private static String boundName = "";
	private static String cctvId = "";
	private static String cctvName = "";
	private static String imgUrl = "";
	private static String streamUrl = "";
	/**
	 * Non-empty for a live stream: it holds the number of seconds playVideo() lets it run before
	 * mDurationHandler tears the player down, and it selects the "LIVE" label and the on-air icon.
	 * Empty means a recorded clip, which is labelled with its creation time.
	 */
	public static String hlsDuration = "";

	private static String streamTimeLabel = "";
	private static String boundSName = "";
	private static String boundEName = "";
	private GestureDetector gestureScanner;

	private MainRelativeLayout mainLayout;

	private static LinearLayout videoProgressLayout;

	private static TextView infoText;
	private static ImageView liveonair;
	static TextView infohw;
	static TextView infohwimg;

	private static CctvData data;

	Context mContext;
	private ImageView cctvLeftView;
	private ImageView cctvRightView;

	private MediaPlayer mMediaPlayer;

	private static MediaController mMediaController;
	private int mBufferPercent = 0;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private SidebarLayout sidebar;

	SpeedSidebarLayout speedlayout = null;

	/**
	 * Static handler that the background runnables post their view updates to; playVideo and
	 * clickList touch views only through it.
	 */
	private static Handler handler = new Handler();

	ConnectManager connectManager;

	static int timeCnt = 0;
	int valueCnt = 0;
	private Context m_context;

	String roadIdE;
	String roadIdS;

	/**
	 * Text shown in infoText. It is the camera's creation time for recorded clips or the literal
	 * "LIVE" for live streams, and every switch path sets it before clickList posts it.
	 */
	private static String cctvCreateTime = "";
	/**
	 * cctvPosition is the mCctvList index of the camera whose id matched the incoming cctvId.
	 * widePosition is the index the user last moved to, which runChangeGallery and
	 * runRefreshGallery select again after rebuilding the list.
	 */
	int cctvPosition	=	0;
	int widePosition	=	0;

	ImageView cctvchg, cctvremark, cctvrefresh;
	ImageView cctvfavorite;
	FavoriteDBManager dbManager;

	private Gallery gallery;

	ArrayList<HiwayViewValue> tmp_hiwayvalue;

	/**
	 * Flattened gallery model: a blank header entry per road section, then one entry per camera in
	 * that section, then a terminus entry with traffic grade "9". Only camera entries carry a
	 * non-empty stream URL, and that is how every navigation loop tells cameras apart from
	 * headers.
	 */
	private ArrayList<HiwayViewValue> mCctvList = null;
	ImageButton nosun;

	/**
	 * Indices of the first and last camera entries, found by positionCheck. setNaviVisibility
	 * hides the left or right arrow when the selection sits on one of them.
	 */
	private int mLeftStartPos = 0;
	private int mRightEndPos = 0;
	private int cur_deviceOsVer = 0;
	private WebView webView;
	private int selectListCnt = 0;

	HiwayCCTVAdapter galleryaAdapet;
	ArrayList<String> fnameList;
	HttpClient httpClient;
	/** CCTV HLS Duration */
	Handler mDurationHandler = new Handler() {
		// Receives the delayed message 0 that playVideo() sends for live streams. It stops and
		// releases whatever player mMediaPlayer holds when it fires, which is why each switch
		// removes pending what-0 messages before creating the next player; otherwise a leftover
		// message would cut the new stream short. A null object in removeMessages matches every
		// message with what 0.
		@Override
		public void handleMessage(Message msg) {
			// Acts only if the current entry is still live when the message arrives; after a
			// switch to a recorded clip the message does nothing.
			if(!hlsDuration.equals("")) {
				Log.d(TAG, "releaseMediaPlayer live ");
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					releaseMediaPlayer();
					mDurationHandler.removeMessages(0, null);
				}
			}
		}
	};
	/**
	 * URL of the loading image, fetched in onCreate and drawn as the surface background until
	 * onPrepared clears it.
	 */
	private String myImage_url 							= "";
	private boolean isSidebar = false;

	private String roadNoG;

	/** 좌우 스와이프로 이전/다음 CCTV 이동 */
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Mostly vertical gestures are ignored. For example, a drag from y=100 to y=400 drifts
			// 300 px and returns false whatever its horizontal speed.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// A leftward fling advances to the next camera; for example, a start x of 400 and an
			// end x of 250 travel 150, which is more than 120. The loop scans forward from the
			// selected index to the first entry with a stream URL and skips headers. If none is
			// found, the freshly created player stays idle.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if(isPlaying()) {
					mMediaPlayer.stop();
				}
				releaseMediaPlayer();
				if(hlsDuration != null && !hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				// init overwrites mMediaPlayer, so it comes after releaseMediaPlayer. The new
				// player must exist before setVideoPath and clickList prepare it.
				init("");
				int tmpPos = gallery.getSelectedItemPosition();
				for(int i = tmpPos+1; i < gallery.getCount(); i++) {
					String cctvUrl = mCctvList.get(i).getStreamUrl();
					hlsDuration = mCctvList.get(i).getCctvHlsDuration();
					if(cctvUrl != null && !cctvUrl.equals("")) {
						setNaviVisibility(i);
						// Live or recorded: an empty duration shows the entry's creation time and
						// hides the on-air icon, while any other value shows "LIVE" with the icon.
						if(hlsDuration.equals("")){
							cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
							liveonair.setVisibility(View.GONE);
						}else{
							cctvCreateTime = "LIVE";
							liveonair.setVisibility(View.VISIBLE);
						}

						cctvId = mCctvList.get(i).getCctvId();
						cctvName = mCctvList.get(i).getCctvArea();
						widePosition = i;
						setVideoPath(cctvUrl);
						gallery.setSelection(i, true);
						// Preparation runs on a new thread because playVideo() sleeps and calls
						// the blocking prepare. clickList first posts the label updates back
						// through the handler.
						Thread thread = new Thread(clickList, "Background");
						thread.start();
						return false;
					}
				}
				return false;
			}
			// A rightward fling does the same in reverse, scanning backward from the selected
			// index down to 0.
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if(isPlaying()) {
					mMediaPlayer.stop();
				}
				releaseMediaPlayer();
				if(!hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				init("");
				int tmpPos = gallery.getSelectedItemPosition();
				for(int i = tmpPos-1; i >= 0; i--) {
					String cctvUrl = mCctvList.get(i).getStreamUrl();
					// The duration is read into a local and copied to hlsDuration only when a
					// camera is found, so header entries passed over on the way do not change it.
					String itemHlsDuration = mCctvList.get(i).getCctvHlsDuration();
					if(cctvUrl != null && !cctvUrl.equals("")) {
						setNaviVisibility(i);
						hlsDuration = itemHlsDuration;
						if(itemHlsDuration.equals("")){
							cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
							liveonair.setVisibility(View.GONE);
						}else{
							cctvCreateTime = "LIVE";
							liveonair.setVisibility(View.VISIBLE);
						}

						cctvId = mCctvList.get(i).getCctvId();
						cctvName = mCctvList.get(i).getCctvArea();
						widePosition = i;
						setVideoPath(cctvUrl);
						gallery.setSelection(i, true);
						Thread thread = new Thread(clickList, "Background");
						thread.start();
						return false;
					}
				}
				return false;
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};


	@Override
	public void onCreate(Bundle icicle) {
		// The keep-screen-on flag is set on the window before super.onCreate, so it holds for as
		// long as this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(icicle);

		Intent intent	=	getIntent();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = this;

		Log.i(TAG, "oncreate()");
		cur_deviceOsVer = Build.VERSION.SDK_INT;
		Log.i(TAG, "current device os version : " + cur_deviceOsVer);

		mainLayout = new MainRelativeLayout(this);
		WindowManager w = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		d.getWidth();
		d.getHeight();

		LinearLayout infoLayout = (LinearLayout)mInflater.inflate(R.layout.hwcctvmain, null);
		boolean menutab = intent.getBooleanExtra("menutab", false);
		// Without the menutab extra the menubar is disabled and setCustomContentView gets 2
		// instead of 3 as its fourth argument. The menu buttons are wired further down only when
		// menutab is true.
		if(!menutab) {

			mainLayout.setEnabledMenubar(false);
			mainLayout.setCustomContentView(infoLayout,  0, 3, 2, intent.getStringExtra("roadName"));
		}
		else{
			mainLayout.setCustomContentView(infoLayout,  0, 3, 3, intent.getStringExtra("roadName"));
		}

		mainLayout.setTitle(R.string.titleHiwayCCTV);
		// A WebView is added over the layout. The runnables posted by playVideo hide it once
		// preparation starts.
		webView	=	new WebView(this);
		mainLayout.addView(webView);

		setContentView(mainLayout);

		videoProgressLayout = (LinearLayout)findViewById(R.id.videoProgressLayout);

		roadIdS		=	intent.getStringExtra("roadIdS");
		roadIdE		=	intent.getStringExtra("roadIdE");
		// The direction is first taken from the list screen's static routeType. The bound of the
		// first loaded section replaces it below, and onPause writes it back.
		routeType	=	HiwayViewListActivity.routeType;
		Log.e("routeTypeeeeeeeeee", "HiwayViewListActivityroutetyepeeeeee     " + routeType);

		infohw = (TextView)findViewById(R.id.infohw);
		infohwimg = (TextView)findViewById(R.id.infohwimg);
		infoText = (TextView)findViewById(R.id.infoText);
		liveonair = (ImageView)findViewById(R.id.infoLiveOnAir);

		gallery	=	(Gallery) findViewById(R.id.gallery);


		connectManager = new ConnectManager(this);

		fnameList	=	new ArrayList<String>();

		// Loading the road data, building the gallery and setting up the surface happen only while
		// connected. Offline, the connect dialog is shown and mPreview, mCctvList and dbManager
		// stay null.
		if (connectManager.isConnected()) {
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			if(intent.getBooleanExtra("tab_cctv_log", false)) {
				amzLog.setPageName(getString(R.string.tabcctvLog));
			} else {
				amzLog.setPageName(getString(R.string.cctvLog));
			}
			amzLog.onViewPages(this);

			m_context = getBaseContext();
			
			roadNo			= intent.getStringExtra("roadNo");
			roadNoG			= AppManager.getImageRoadNo(roadNo);
			roadName		= intent.getStringExtra("roadName");
			boundName		= intent.getStringExtra("boundName");
			cctvId			= intent.getStringExtra("cctvId");
			imgUrl			= intent.getStringExtra("imgUrl");
			streamUrl		= intent.getStringExtra("streamUrl");
			fileID			= intent.getStringExtra("fileId");
			boundSName		= intent.getStringExtra("boundSName");
			boundEName		= intent.getStringExtra("boundEName");
			intent.getParcelableArrayListExtra("cctvValue");

			int chk			= intent.getIntExtra("chk", 0);

			String roadId;
			// A routeFlag of "S" selects the start-side road id for the selected-camera lookup;
			// any other value, or none, uses the end-side id.
			if(intent.getStringExtra("routeFlag") != null && intent.getStringExtra("routeFlag").equals("S")) {
				roadId	=	intent.getStringExtra("roadIdS");
			}else{
				roadId	=	intent.getStringExtra("roadIdE");
			}
			
			ArrayList<HiwayViewValue> value = null;

			// Coming from the sidebar or a CCTV shortcut, no camera has been chosen, so the first
			// camera of the start-side road id is loaded. Otherwise the camera named by cctvId is
			// looked up on roadId.
			if((intent.getAction() != null) && (intent.getAction().equals("sidebar") || intent.getAction().equals("cctv"))) {

				data	=	XMLGlobal.getFirstCctvData(roadIdS, this);
				roadNo 	= 	data.roadNo;
				streamUrl =	data.streamUrl;
				hlsDuration = data.cctvHlsDuration;
				cctvId	=	data.cctvId;
				cctvName = data.cctvArea;
				// A null duration is handled like an empty one: the creation time is shown and the
				// on-air icon is hidden.
				if(hlsDuration != null) {
					if(hlsDuration.equals("")){
						cctvCreateTime = data.cctvCreateTime;
						liveonair.setVisibility(View.GONE);
					}else{
						cctvCreateTime = "LIVE";
						liveonair.setVisibility(View.VISIBLE);
					}
				}else {
					cctvCreateTime = data.cctvCreateTime;
					liveonair.setVisibility(View.GONE);
				}
				value	=	data.value;
			}else {

				data 		=	XMLGlobal.getSelectedCctvData(roadId, cctvId, this);
				roadNo 		= 	data.roadNo;
				streamUrl 	=	data.streamUrl;
				cctvId		=	data.cctvId;
				hlsDuration = data.cctvHlsDuration;
				cctvName 	= data.cctvArea;
				value		=	data.value;

				if(hlsDuration != null) {
					if(hlsDuration.equals("")){
						cctvCreateTime = data.cctvCreateTime;
						liveonair.setVisibility(View.GONE);
					}else{
						cctvCreateTime = "LIVE";
						liveonair.setVisibility(View.VISIBLE);
					}
				}else {
					cctvCreateTime = data.cctvCreateTime;
					liveonair.setVisibility(View.GONE);
				}
			}

			// The first section carries the section count, the reNew value and the direction for
			// the whole road. With no sections, valueCnt stays 0 and the loop below adds nothing.
			if(value != null && value.size() > 0){
				valueCnt 	=	value.get(0).getCount();
				reNew		=	value.get(0).getReNew();
				routeType	=	value.get(0).getBound();
			}

			mCctvList	=	new ArrayList<HiwayViewValue>();
			HiwayViewValue hiValue = new HiwayViewValue();
			HiwayViewValue cctvValue = new HiwayViewValue();
			String fNodeName = "";

			int cctvCount = 0;
			int cctvCnt = 0;
			int i = 0;
			int totalCctvCnt = 0;

			// Each section adds a header entry and then one entry per camera, and cctvCount tracks
			// the index the next entry gets. Example: sections with 0 and 2 cameras give headers
			// at 0 and 1, cameras at 2 and 3, and the terminus at 4. If cctvId equals the second
			// camera's id, cctvPosition becomes 3.
			for(i = 0; i < valueCnt; i++){

				hiValue = value.get(i);
				fNodeName = "";

				// The section label depends on the direction: "S" uses the from-node name and "E"
				// the to-node name, while any other bound leaves the label empty.
				if(routeType.equals("S")){
					fNodeName = hiValue.getFnodeName();
				}else if(routeType.equals("E")){
					fNodeName = hiValue.getTnodeName();
				}
				cctvCnt = hiValue.getCctvCnt();
				totalCctvCnt += cctvCnt;
				Log.e("cctvCnt", "cctvCnt" +cctvCnt);
				// An exception while reading one section is logged and the rest of that section is
				// skipped. Entries already added stay, so a header can appear without all of its
				// cameras.
				try {
					if(cctvCnt == 0){ // CCTV없는경우

						cctvValue = new HiwayViewValue();

						cctvValue.setRoadNo(roadNo);
						cctvValue.setBound(routeType);
						cctvValue.setFnodeName(fNodeName);
						cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
						cctvValue.setCctvId("");
						cctvValue.setImgUrl("");
						cctvValue.setStreamUrl("");
						cctvValue.setCctvArea("");
						cctvValue.setCctvCreateTime("");
						cctvValue.setCctvHlsDuration("");
						mCctvList.add(cctvValue);

						cctvCount++;
					}else{ // CCTV있는경우
						cctvValue = new HiwayViewValue();

						cctvValue.setRoadNo(roadNo);
						cctvValue.setBound(routeType);
						cctvValue.setFnodeName(fNodeName);
						cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
						cctvValue.setCctvId("");
						cctvValue.setImgUrl("");
						cctvValue.setStreamUrl("");
						cctvValue.setCctvArea("");
						cctvValue.setCctvCreateTime("");
						cctvValue.setCctvHlsDuration("");
						mCctvList.add(cctvValue);

						cctvCount++;
						for(int j = 0; j < cctvCnt; j++){
							cctvValue = new HiwayViewValue();

							cctvValue.setRoadNo(roadNo);
							cctvValue.setBound(routeType);
							cctvValue.setFnodeName(fNodeName);
							cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
							cctvValue.setCctvId(hiValue.getCctvIdList(j));
							cctvValue.setImgUrl(hiValue.getImgUrlList(j));
							cctvValue.setStreamUrl(hiValue.getStreamUrlList(j));
							cctvValue.setCctvArea(hiValue.getCctvAreaList(j));
							cctvValue.setCctvCreateTime(hiValue.getCctvCreateTimeList(j));
							cctvValue.setCctvHlsDuration(hiValue.getCctvHlsDurationList(j));
							mCctvList.add(cctvValue);

							if(cctvId.equals(hiValue.getCctvIdList(j))){
								cctvPosition = cctvCount;
							}
							cctvCount++;
						}
					}
				} catch (NullPointerException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
				} catch (Exception e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
				}
			}

			//CCTV 없는 경우
			if(totalCctvCnt == 0){
				new AlertDialog.Builder(this).setMessage("CCTV"+"\uB97C \uC81C\uACF5" +
						"\uD558\uC9C0 "+
						"\uC54A\uB294 "+" \uB178\uC120\uC785" +
						"\uB2C8\uB2E4" + ".").setPositiveButton("\uD655" +
						"\uC778", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						HiwayCCTVActivity.this.finish();
					}
				}).show();
			}


			//종점
			fNodeName = "";
			// The terminus entry is labelled with the far end of the last section: its to-node
			// name for "S" and its from-node name for "E". It gets traffic grade "9" and no stream
			// URL, so no navigation path ever stops on it.
			if(routeType != null && !value.isEmpty()){
				if(routeType.equals("S")){
					fNodeName = value.get(value.size() - 1).getTnodeName();
				}else if(routeType.equals("E")){
					fNodeName = value.get(value.size() - 1).getFnodeName();
				}
			}
			cctvValue = new HiwayViewValue();

			cctvValue.setRoadNo(roadNo);
			cctvValue.setBound(hiValue.getBound());
			cctvValue.setFnodeName(fNodeName);
			cctvValue.setTrafficGrade("9");
			cctvValue.setImgUrl("");
			cctvValue.setStreamUrl("");
			cctvValue.setCctvArea("");
			cctvValue.setCctvCreateTime("");
			cctvValue.setCctvHlsDuration("");
			mCctvList.add(cctvValue);

			int tempPosition =	0;

			// Starting index: with chk 1 it is the first entry whose area equals the chkName
			// extra, and that entry's URL and live state are also taken. Otherwise it is the first
			// entry with a non-empty image URL. If nothing matches, it stays 0.
			if (chk == 1) {
				String chkName = intent.getStringExtra("chkName");
				for(int j=0; j<mCctvList.size(); j++) {
					if(!mCctvList.isEmpty()) {
						if(mCctvList.get(j).getCctvArea().equals(chkName)) {
							streamUrl = mCctvList.get(j).getStreamUrl();
							hlsDuration = mCctvList.get(j).getCctvHlsDuration();
							if(hlsDuration.equals("")){
								cctvCreateTime = mCctvList.get(j).getCctvCreateTime();
								liveonair.setVisibility(View.GONE);
							}else{
								cctvCreateTime = "LIVE";
								liveonair.setVisibility(View.VISIBLE);
							}
							tempPosition	=	j;
							break;
						}
					}
				}
			} else {
				for(int j=0; j<mCctvList.size(); j++) {
					if(!mCctvList.isEmpty()) {
						if(!mCctvList.get(j).getImgUrl().equals("")) {
							tempPosition	=	j;
							break;
						}
					}
				}
			}

			cctvLeftView = (ImageView)findViewById(R.id.cctvleft);
			cctvRightView = (ImageView)findViewById(R.id.cctvright);


			if (mCctvList.size() > 0) {
				galleryaAdapet = new HiwayCCTVAdapter(HiwayCCTVActivity.this, R.layout.hwcctvlist, mCctvList);
				gallery.setAdapter(galleryaAdapet);

				// positionCheck reads gallery.getCount(), so it runs after setAdapter. The larger
				// of tempPosition and cctvPosition is then selected; for example, 2 and 3 select
				// 3. With chk 1, a non-zero tempPosition overrides that choice just below.
				positionCheck();
				if(tempPosition < cctvPosition){
					gallery.setSelection(cctvPosition);
					setNaviVisibility(cctvPosition);
				}else{
					gallery.setSelection(tempPosition);
					setNaviVisibility(tempPosition);
				}

				if (chk == 1) {
					if(tempPosition != 0) {
						gallery.setSelection(tempPosition);
						setNaviVisibility(tempPosition);
					}
				}

				// widePosition starts at cctvPosition even when a different entry was selected
				// above.
				widePosition	=	cctvPosition;

				//좌우 위치표 처리
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						widePosition	= position;
						if(isPlaying()) {
							mMediaPlayer.stop();
						}
						releaseMediaPlayer();
						if(hlsDuration != null && !hlsDuration.equals("")) {
							mDurationHandler.removeMessages(0, null);
						}
						init("");

						String tmpStreamUrl =  mCctvList.get(position).getStreamUrl();
						hlsDuration = mCctvList.get(position).getCctvHlsDuration();

						if(hlsDuration.equals("")){
							cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
							liveonair.setVisibility(View.GONE);
						}else{
							cctvCreateTime = "LIVE";
							liveonair.setVisibility(View.VISIBLE);
						}

						cctvId = mCctvList.get(position).getCctvId();
						cctvName = mCctvList.get(position).getCctvArea();

						if((tmpStreamUrl == null) || (tmpStreamUrl.equals(""))) {
						} else {
							setVideoPath(tmpStreamUrl);
							Thread thread = new Thread(clickList, "Background");
							thread.start();
							setNaviVisibility(widePosition);
						}
					}
				});

				// The left arrow steps to the nearest earlier camera, the same way a rightward
				// swipe does.
				cctvLeftView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isPlaying()) {
							mMediaPlayer.stop();
						}
						releaseMediaPlayer();
						if(!hlsDuration.equals("")) {
							mDurationHandler.removeMessages(0, null);
						}
						init("");
						int tmpPos = gallery.getSelectedItemPosition();
						int i;
						String cctvUrl;
						String itemHlsDuration;
						for(i = tmpPos-1; i >= 0; i--) {
							cctvUrl =  mCctvList.get(i).getStreamUrl();
							itemHlsDuration = mCctvList.get(i).getCctvHlsDuration();
							if((cctvUrl == null) || (cctvUrl.equals(""))) {
								// CCTV 없음
							} else { //CCTV 있음
								setNaviVisibility(i);
								hlsDuration = itemHlsDuration;
								if(itemHlsDuration.equals("")){
									cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
									liveonair.setVisibility(View.GONE);
								}else{
									cctvCreateTime = "LIVE";
									liveonair.setVisibility(View.VISIBLE);
								}

								cctvId = mCctvList.get(i).getCctvId();
								cctvName = mCctvList.get(i).getCctvArea();
								widePosition = i;
								setVideoPath(cctvUrl);
								gallery.setSelection(i, true);
								Thread thread = new Thread(clickList, "Background");
								thread.start();
								break;
							}
						}
					}
				});

				cctvLeftView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(isPlaying()) {
							mMediaPlayer.stop();
						}
						releaseMediaPlayer();
						if(!hlsDuration.equals("")) {
							mDurationHandler.removeMessages(0, null);
						}
						init("");
						int tmpPos = gallery.getSelectedItemPosition();
						int i;
						String cctvUrl;
						for(i = 0; i < tmpPos; i++) {
							cctvUrl =  mCctvList.get(i).getStreamUrl();
							hlsDuration = mCctvList.get(i).getCctvHlsDuration();
							if((cctvUrl == null) || (cctvUrl.equals(""))) {
								// CCTV 없음
							} else { //CCTV 있음
								setNaviVisibility(i);
								if(hlsDuration.equals("")){
									cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
									liveonair.setVisibility(View.GONE);
								}else{
									cctvCreateTime = "LIVE";
									liveonair.setVisibility(View.VISIBLE);
								}

								cctvId = mCctvList.get(i).getCctvId();
								cctvName = mCctvList.get(i).getCctvArea();
								widePosition = i;
								setVideoPath(cctvUrl);
								gallery.setSelection(i, true);
								Thread thread = new Thread(clickList, "Background");
								thread.start();
								break;
							}
						}
						return true;
					}
				});

				cctvLeftView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

				cctvRightView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isPlaying()) {
							mMediaPlayer.stop();
						}
						releaseMediaPlayer();
						if(!hlsDuration.equals("")) {
							mDurationHandler.removeMessages(0, null);
						}
						init("");
						int tmpPos = gallery.getSelectedItemPosition();
						int i;
						String cctvUrl;
						for(i = tmpPos+1; i < gallery.getCount(); i++) {
							cctvUrl =  mCctvList.get(i).getStreamUrl();
							hlsDuration = mCctvList.get(i).getCctvHlsDuration();
							if((cctvUrl == null) || (cctvUrl.equals(""))) {
								// CCTV 없음
							} else { //CCTV 있음
								setNaviVisibility(i);
								if(hlsDuration.equals("")){
									cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
									liveonair.setVisibility(View.GONE);
								}else{
									cctvCreateTime = "LIVE";
									liveonair.setVisibility(View.VISIBLE);
								}

								cctvId = mCctvList.get(i).getCctvId();
								cctvName = mCctvList.get(i).getCctvArea();
								widePosition = i;
								setVideoPath(cctvUrl);
								gallery.setSelection(i, true);
								Thread thread = new Thread(clickList, "Background");
								thread.start();
								break;
							}
						}
					}
				});

				cctvRightView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(isPlaying()) {
							mMediaPlayer.stop();
						}
						releaseMediaPlayer();
						if(!hlsDuration.equals("")) {
							mDurationHandler.removeMessages(0, null);
						}
						init("");
						int tmpPos = gallery.getSelectedItemPosition();
						int i;
						String cctvUrl;
						for(i = gallery.getCount() - 2; i > tmpPos; i--) {
							cctvUrl =  mCctvList.get(i).getStreamUrl();
							hlsDuration = mCctvList.get(i).getCctvHlsDuration();
							if((cctvUrl == null) || (cctvUrl.equals(""))) {
								// CCTV 없음
							} else { //CCTV 있음
								setNaviVisibility(i);
								if(hlsDuration.equals("")){
									cctvCreateTime = mCctvList.get(i).getCctvCreateTime();
									liveonair.setVisibility(View.GONE);
								}else{
									cctvCreateTime = "LIVE";
									liveonair.setVisibility(View.VISIBLE);
								}

								cctvId = mCctvList.get(i).getCctvId();
								cctvName = mCctvList.get(i).getCctvArea();
								widePosition = i;
								setVideoPath(cctvUrl);
								gallery.setSelection(i, true);
								Thread thread = new Thread(clickList, "Background");
								thread.start();
								break;
							}
						}
						return true;
					}
				});
			}

			// The loading image is downloaded synchronously here. A failed download yields a null
			// bitmap and therefore an empty drawable as the surface background.
			myImage_url = XMLGlobal.getCctvLoadingUrl();
			Bitmap myImage = getBitmapFromURL(myImage_url);
			Drawable dr = new BitmapDrawable(myImage);

			mPreview = (SurfaceView) findViewById(R.id.surface);
			mPreview.setBackgroundDrawable(dr);
			mPreview.setOnClickListener(previewOnClickListener);
			holder = mPreview.getHolder();
			// Registering the callback is what starts playback: surfaceCreated builds the player
			// and runs playVideo on a background thread.
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			dbManager = new FavoriteDBManager(m_context);
		} else {
			ConnectAlertDialog con = new ConnectAlertDialog(this, 0);
			con.show();
		}

		cctvremark = (ImageView) findViewById(R.id.cctvremarkbtn);
		cctvremark.setImageResource(R.drawable.item_remark);
		cctvremark.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The speed sidebar is created once in mode 1 and placed 20 px below the title bar
				// plus the button height; later taps only show it again. Both other side layouts
				// are hidden first.
				if(speedlayout == null){
					mainLayout.getFavoriteSideLayout().setViewVisibility(false);
					mainLayout.getSideLayout().setViewVisibility(false);
					speedlayout = new SpeedSidebarLayout(HiwayCCTVActivity.this);
					speedlayout.setMode(1);
					RelativeLayout.LayoutParams layoutParms= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					ImageView hp = (ImageView)findViewById(R.id.cctvremarkbtn);
					layoutParms.topMargin = mainLayout.getTitlebarLayout().getHeight() + hp.getHeight() + 20;
					mainLayout.addView(speedlayout, layoutParms);
				}else{
					mainLayout.getFavoriteSideLayout().setViewVisibility(false);
					mainLayout.getSideLayout().setViewVisibility(false);
					speedlayout.setMode(1);
					speedlayout.setViewVisibility(true);
				}
			}
		});

		cctvchg = (ImageView) findViewById(R.id.cctvchgbtn);
		cctvchg.setImageResource(R.drawable.item_opposite);
		cctvchg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Toast.makeText(m_context, "방향전환", Toast.LENGTH_SHORT).show();

				// For roads "60", "50" and "25" (the last only for one road name), the two road
				// ids are rebuilt from the number. For example, roadNo "60" gives roadIdE "H0603"
				// and roadIdS "H0604". Other roads keep the ids from the intent.
				if(roadNo.equals("60")){
					roadIdE = "H0"+roadNo+"3";
					roadIdS = "H0"+roadNo+"4";
				}

				if(roadNo.equals("50")){
					roadIdE = "H0"+roadNo+"1";
					roadIdS = "H0"+roadNo+"2";
				}
				if(roadNo.equals("25")){
					if(roadName.equals("호남고속도로")){
						roadIdE = "H0"+roadNo+"3";
						roadIdS = "H0"+roadNo+"4";
					}
				}

				infoText.setText(cctvCreateTime);

				// Toggles the direction and reloads the gallery for the other side, with the arrow
				// icon inverted for roads "50", "60" and "100" relative to the others. Playback is
				// not restarted here.
				if(routeType.equals("E")) {
					routeType = "S";
					if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")){
						cctvchg.setImageResource(R.drawable.btn_up);
					}else{
						cctvchg.setImageResource(R.drawable.btn_down);
					}
					runChangeGallery(roadIdS, fnameList);
				} else {
					routeType = "E";
					if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")){
						cctvchg.setImageResource(R.drawable.btn_down);
					}else{
						cctvchg.setImageResource(R.drawable.btn_up);
					}
					runChangeGallery(roadIdE, fnameList);
				}
			}
		});

		cctvrefresh = (ImageView) findViewById(R.id.cctvrefreshbtn);
		cctvrefresh.setImageResource(R.drawable.item_refresh);
		cctvrefresh.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Toast.makeText(m_context, "새로고침", Toast.LENGTH_SHORT).show();

				// Refresh reloads the current direction around the current cctvId, and
				// runRefreshGallery also restarts the stream.
				if(routeType.equals("S")) {
					runRefreshGallery(roadIdS, cctvId, fnameList);
				} else {
					runRefreshGallery(roadIdE, cctvId, fnameList);
				}
				infoText.setText(cctvCreateTime);
			}
		});

		cctvfavorite = (ImageView) findViewById(R.id.favoriteBtn);
		cctvfavorite.setImageResource(R.drawable.item_bookmark);
		cctvfavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A favorite is keyed by type 14, road number, direction and camera id. Adding it
				// a second time only shows a message; after an insert, the button is disabled and
				// kept pressed.
				selectListCnt = dbManager.selectCctvFavoriteCount(14, roadNo, routeType, cctvId);

				if(selectListCnt == 0){
					dbManager.insertRoadFavorite(14, "CCTV", "", roadIdE, roadIdS, roadNo, roadName, boundEName, boundSName, routeType, "", "", "", cctvId, cctvName);
					cctvfavorite.setEnabled(false);
					cctvfavorite.setPressed(true);
					Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(m_context, R.string.addFavorite3, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The menu tab buttons are wired only when the menutab extra was set.
		if(menutab) {
			findViewById(R.id.imgMenuOil).setOnClickListener(new MenuOilOnClickListener());
			findViewById(R.id.imgMenuInfoFast).setOnClickListener(new MenuNewsOnClickListener());
			findViewById(R.id.imgMenuInfo).setOnClickListener(new MenuInfoOnClickListener());
		}

		gestureScanner = new GestureDetector(this, mGestureListener);
		// Touches on the surface feed the gesture detector that drives swiping. This is skipped
		// offline, where mPreview is null.
		if (mPreview != null) {
			mPreview.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gestureScanner.onTouchEvent(event);
				}
			});
		}

		// Without loaded sections (offline, for one) routeType is still the list screen's, which is
		// null when that screen has not set it. "S" is the default.
		if (routeType == null) {
			routeType = "S";
		}
		// Sets the initial arrow icon for the direction, using the same inversion for roads "50",
		// "60" and "100" as the toggle button.
		if (routeType.equals("E")) {
			if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")){
				cctvchg.setImageResource(R.drawable.btn_down);
			}else{
				cctvchg.setImageResource(R.drawable.btn_up);
			}

		} else {
			if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")){
				cctvchg.setImageResource(R.drawable.btn_up);
			}else{
				cctvchg.setImageResource(R.drawable.btn_down);
			}
		}

		nosun = (ImageButton) findViewById(R.id.BtnListOn);
		nosun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HiwayCCTVActivity.this, HiwayInfoActivity.class);
				intent.putExtra("param", 0);
				intent.setAction("info");
				// A negative request code makes startActivityForResult act like startActivity,
				// with no result delivered. This activity then finishes.
				startActivityForResult(intent, -1);
				finish();
			}

		});


	}

	public void positionCheck(){
		int i;
		String cctvUrl = "";
		// Finds the camera range. Example with [header, camera, camera, header, terminus] (count
		// 5): the first loop stops at 1. The second starts at 3 and stops at 2, skipping the
		// terminus. When no camera is found, the fields keep their earlier values, and the
		// right-hand scan never checks index 0.
		for(i = 0; i < gallery.getCount(); i++) {
			cctvUrl =  mCctvList.get(i).getStreamUrl();
			if((cctvUrl == null) || (cctvUrl.equals(""))) {
				// CCTV 없음
			} else { //CCTV 있음
				mLeftStartPos = i;
				break;
			}
		}

		for(i = gallery.getCount() - 2; i > 0; i--) {
			cctvUrl =  mCctvList.get(i).getStreamUrl();
			if((cctvUrl == null) || (cctvUrl.equals(""))) {
				// CCTV 없음
			} else {
				mRightEndPos = i;
				break;
			}
		}
	}

	/**
	 * CCTV Left / Right 위치에 따른 화살표 처리.
	 */
	public void setNaviVisibility(int pos) {
		// An arrow is hidden only when pos equals its boundary exactly, so a header position shows
		// both arrows.
		if(mLeftStartPos != pos) {
			cctvLeftView.setVisibility(View.VISIBLE);
		} else {
			cctvLeftView.setVisibility(View.INVISIBLE);
		}

		if(mRightEndPos != pos) {
			cctvRightView.setVisibility(View.VISIBLE);
		} else {
			cctvRightView.setVisibility(View.INVISIBLE);
		}
	}

	public void init(String error) {
		Log.e(TAG, "init!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		// A new MediaPlayer and MediaController are always created, so callers release the old
		// player first. Passing "Error" leaves the new player without a display; any other string
		// attaches it to holder when holder exists. Buffering updates go to bufferListener, and
		// completion, prepare, error and size events go to this activity.
		mMediaPlayer = new MediaPlayer();

		if (!error.equals("Error")) {
			if(mMediaPlayer != null) {
				if(holder != null) {
					mMediaPlayer.setDisplay(holder);
				}
			}
		}
		mMediaPlayer.setScreenOnWhilePlaying(true);
		mMediaPlayer.setOnBufferingUpdateListener(bufferListener);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mMediaController = new MediaController(this);
		// The controller drives this activity through MediaPlayerControl, so its buttons call
		// start, pause and the getters below.
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(mPreview);
		mMediaController.setEnabled(true);
	}

	private View.OnClickListener previewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMediaController != null &&
				 	mIsVideoReadyToBePlayed &&
				 	mIsVideoSizeKnown) {
				// show(0) keeps the controller visible until something hides it, here returnRes or
				// the next run of playVideo.
				mMediaController.show(0);
				
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercent = percent;
		}
	};

	private Runnable playVideo = new Runnable() {

		// Runs on a background thread from surfaceCreated and start(). It sets the path from
		// streamUrl, posts the label and view updates, prepares the stream, and then records the
		// road in the recent list.
		public void run() {

			if (!"".equals(streamUrl) && streamUrl != null) {
				setVideoPath(streamUrl);
			}

			// The two posts run in order on the handler. The first shows the labels, gallery and
			// progress view and makes the WebView invisible; the second then removes the WebView
			// from the layout with GONE.
			handler.post(new Runnable() {
				public void run() {

					timeCnt = 0;

					mMediaController.hide();

					if(infoText != null) {
						infoText.setText(cctvCreateTime);
						infoText.setVisibility(View.VISIBLE);
					}
					if(infohw != null) {
						if(!"".equals(boundName) && boundName != null) {
							// The road name is shortened by replacing each of two literal words
							// with a shorter one, and the bound name is appended in parentheses
							// when present.
							infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선") + " (" + boundName + ")");
						} else {
							infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선"));
						}
					}

					if(infohwimg != null) {
						infohwimg.setText(roadNo);

						// Road "330" gets the alternate road icon with navy text; every other road
						// gets the standard icon with white text.
						if(roadNo.equals("330")) {
							infohwimg.setTextColor(Color.parseColor("#000080"));
							Drawable d = getResources().getDrawable(R.drawable.icon_road2);
							infohwimg.setBackgroundDrawable(d);
						} else{
							infohwimg.setTextColor(Color.WHITE);
							Drawable d = getResources().getDrawable(R.drawable.icon_road);
							infohwimg.setBackgroundDrawable(d);
						}
						infohwimg.setVisibility(View.VISIBLE);
					}

					if (gallery != null) {
						gallery.setVisibility(View.VISIBLE);
					}

					if(videoProgressLayout != null) {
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
			// addRecentList runs on this background thread only after prepare has returned or
			// failed.
			addRecentList();
		}
	};


	/**
	 * mDurationHandler 에서 시간 확인 후 0 이면 stop
	 * HLS 일때만 반영
	 */
	private void playVideo() {
		// Every entry gets a data source and is prepared; only a live one (non-empty HLS
		// duration) also gets the timeout.
		doCleanUp();
		// Timeout example: an hlsDuration of "60" schedules message 0 after 60 * 1000 = 60000 ms.
		if(hlsDuration != null && !hlsDuration.equals("")) {
			int duration = Integer.parseInt(hlsDuration);
			mDurationHandler.sendEmptyMessageDelayed(0, duration * 1000);
		}
		try {
			// The 500 ms pause and the synchronous prepare block this background thread, and a
			// successful prepare leads to onPrepared. Errors from setting the source or preparing
			// are only logged, leaving the player unprepared and the progress view shown.
			Thread.sleep(500);
			// The field is copied into a local, so the null check and both calls use the same
			// player even if the field is cleared in the meantime.
			MediaPlayer mp = mMediaPlayer;
			if(mp != null) {
				mp.setDataSource(path);
				mp.prepare();
			}
		} catch (InterruptedException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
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

	public static void setVideoPath(String _path) {
		// Stores the URL for the next prepare and derives a time label from the part after the
		// first underscore. Example: "cam_ABCDEFGHI1234x" gives the part "ABCDEFGHI1234x", which
		// is longer than 12. Characters 9–10 give "12" and 11–12 give "34", so the label is
		// "[12:34]". With no underscore the label is empty; with a short second part it stays the
		// whole URL.
		path = _path;
		streamTimeLabel = _path;
		String[] urlParts = null;

		if(!"".equals(streamTimeLabel) && streamTimeLabel != null) {
			urlParts = streamTimeLabel.split("_");
		}
		if(urlParts.length > 1) {
			if(urlParts[1].length() > 12) {
				String hour = urlParts[1].substring(9, 11);
				String min = urlParts[1].substring(11, 13);
				streamTimeLabel = "["+hour+":"+min+"]";
			}
		} else {
			streamTimeLabel = "";
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The end of a stream closes the activity rather than replaying it or returning to a
		// gallery entry.
		finish();
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		// Zero sizes are ignored, so only real dimensions set the size-known flag and the stored
		// size.
		if (width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		if(mVideoWidth == 0) {
			mVideoWidth = width;
			mVideoHeight = height;
		}
		// returnRes changes views, so it is posted to the UI thread.
		runOnUiThread(returnRes);
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		// Without a preview, which is the offline case, nothing happens. Otherwise the loading
		// image is cleared and playback starts once the size is known.
		if(mPreview != null) {
			mIsVideoReadyToBePlayed = true;
			mPreview.setBackgroundResource(0);

			runOnUiThread(returnRes);
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Each time the surface is created, a fresh player is built and the stream in streamUrl is
		// prepared again.
		init("");
		Thread thread = new Thread(playVideo, "Background");
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tears down in the same order as a camera switch, then resets the flags. The direction is
		// written to the list screen's static routeType, which onCreate reads at start.
		if(isPlaying()) {
			mMediaPlayer.stop();
		}
		releaseMediaPlayer();
		if(hlsDuration != null && !hlsDuration.equals("")) {
			mDurationHandler.removeMessages(0, null);
		}
		doCleanUp();
		HiwayViewListActivity.routeType =	routeType;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void releaseMediaPlayer() {
		// Checks for null and clears the field, so isPlaying and the getters return their defaults
		// until init runs again.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			System.gc();
		}
	}

	private static void doCleanUp() {
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = true;
	}
	
	private void startVideoPlayback() {
		// If the holder has lost its surface, it is fetched again and rebound to the player. Then
		// the buffer is fixed to the first recorded video size and playback starts.
		if(holder.getSurface() == null) {
			//If the surface does not exist
			holder = mPreview.getHolder();

			if(mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		holder.setKeepScreenOn(true);
		if(mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public int getAudioSessionId() {
		// Returns 0 when no player exists, since the controller may call it between release and
		// init.
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public boolean canPause() {
		// Pausing is allowed, but both seek directions are reported as unsupported to the
		// controller.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getBufferPercentage() {
		// The percentage comes from bufferListener, which init registers in place of this
		// activity's own onBufferingUpdate.
		if(mMediaPlayer != null) {
			return mBufferPercent;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		int curPoint = 0;
		if(mMediaPlayer != null) {
			curPoint = mMediaPlayer.getCurrentPosition();
		}
		return curPoint;
	}

	@Override
	public int getDuration() {
		int duration = 0;
		if(mMediaPlayer != null) {
			duration = mMediaPlayer.getDuration();
		}
		return duration;
	}

	@Override
	public boolean isPlaying() {
		// Every switch path calls this before stop(), so a released or missing player simply
		// reports false.
		boolean ret = false;
		if(mMediaPlayer != null) {
			ret = mMediaPlayer.isPlaying();
		}
		return ret;
	}

	@Override
	public void pause() {
		if(mMediaPlayer != null) {
			mMediaPlayer.pause();
		}

	}

	@Override
	public void seekTo(int pos) {
		if(mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}
	}

	@Override
	public void start() {
		// The controller's play button does not resume the paused player. It releases the player,
		// builds a new one and runs playVideo from the start of streamUrl, and it does nothing
		// when no player exists.
		if(mMediaPlayer != null) {
			releaseMediaPlayer();
			init("");
			Thread thread = new Thread(playVideo, "Background");
			thread.start();
		}
	}

	private Runnable returnRes = new Runnable() {

		public void run() {
			// Hides the progress view, and hides the controller only once the video is both
			// prepared and sized.
			if(videoProgressLayout != null) {
				videoProgressLayout.setVisibility(View.GONE);
			}
			if (mMediaController != null && mIsVideoReadyToBePlayed	&&mIsVideoSizeKnown) {
				mMediaController.hide();
			}
		}
	};
	
	/**
	 * The three menu listeners open related screens for the same road, passing both road ids, the
	 * bound names, the direction and menutab set to true.
	 */
	private class MenuInfoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HiwayCCTVActivity.this, HiwayViewListActivity.class);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("roadNo", roadNoG);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("roadName", roadName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("menutab", true);
			startActivity(intent);
		}
	}
	
	private class MenuNewsOnClickListener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HiwayCCTVActivity.this, HiwayEventActivity.class);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("boundEName", boundEName);
			// roadId is the end-side id for "E" and the start-side id for any other direction.
			intent.putExtra("roadId", routeType.equals("E")?roadIdE:roadIdS);
			intent.putExtra("roadName", roadName);
			intent.putExtra("menutab", true);
			startActivity(intent);
		}
	}

	private class MenuOilOnClickListener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HiwayCCTVActivity.this, HiwayGasInfoActivity.class);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("roadName", roadName);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("menutab", true);
			startActivity(intent);
		}
	}





	/**
	 * Background runnable used by every switch. It posts the progress view, time label and road
	 * labels, then prepares path through playVideo(). Unlike the playVideo runnable, it neither
	 * resets the path from streamUrl nor updates the recent list.
	 */
	public Runnable clickList = new Runnable() {

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if(videoProgressLayout != null) {
						videoProgressLayout.setVisibility(View.VISIBLE);
					}
					if(infoText != null) {
						infoText.setText(cctvCreateTime);
					}
					if(infohw != null) {
						if(!"".equals(boundName) && boundName != null) {
							infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선") + " (" + boundName + ")");
						} else {
							infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선"));
						}
					}
					if(infohwimg != null) {
						infohwimg.setText(roadNo);
						infohwimg.setVisibility(View.VISIBLE);
					}
				}
			});
			playVideo();
		}

	};




	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration changes to the custom main layout.
		mainLayout.getOnConfigurationChanged(newConfig);
	}

	public void runChangeGallery(String id, ArrayList<String> list) {

		// Rebuilds mCctvList for road id id from its first CCTV data, using the same
		// header/camera/terminus layout as onCreate but taking the label side from each section's
		// own bound. The current stream keeps playing.
		data	=	XMLGlobal.getFirstCctvData(id, this);
		mCctvList.clear();
		HiwayViewValue hiValue = null;
		HiwayViewValue cctvValue = null;
		String fNodeName = "";

		int cctvCount = 0;
		int cctvCnt = 0;
		// The terminus step below reads hiValue after the loop, so data.value must hold at least
		// one section; the last section supplies the terminus label.
		int valuecnt 		= data.value.size();
		if(data.cctvHlsDuration == null || data.cctvHlsDuration.equals("")){
			cctvCreateTime = data.cctvCreateTime;
			liveonair.setVisibility(View.GONE);
		}else{
			cctvCreateTime = "LIVE";
			liveonair.setVisibility(View.VISIBLE);
		}
		for(int i  =  0 ; i < valuecnt ;i++ ){
			hiValue = data.value.get(i);
			fNodeName = "";

			if(hiValue.getBound().equals("S")){
				fNodeName = hiValue.getFnodeName();
			}else if(hiValue.getBound().equals("E")){
				fNodeName = hiValue.getTnodeName();
			}

			cctvCnt = hiValue.getCctvCnt();
			if(cctvCnt == 0){
				cctvValue = new HiwayViewValue();

				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");
				cctvValue.setCctvCreateTime("");
				cctvValue.setCctvHlsDuration("");
				mCctvList.add(cctvValue);

				cctvCount++;
			}else{
				cctvValue = new HiwayViewValue();

				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");
				cctvValue.setCctvCreateTime("");
				cctvValue.setCctvHlsDuration("");
				mCctvList.add(cctvValue);

				cctvCount++;
				for(int j = 0; j < cctvCnt; j++){
					cctvValue = new HiwayViewValue();

					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(hiValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
					cctvValue.setCctvId(hiValue.getCctvIdList(j));
					cctvValue.setImgUrl(hiValue.getImgUrlList(j));
					cctvValue.setStreamUrl(hiValue.getStreamUrlList(j));
					cctvValue.setCctvArea(hiValue.getCctvAreaList(j));
					cctvValue.setCctvCreateTime(hiValue.getCctvCreateTimeList(j));
					cctvValue.setCctvHlsDuration(hiValue.getCctvHlsDurationList(j));
					mCctvList.add(cctvValue);

					if(cctvValue.getCctvId().equals(hiValue.getCctvIdList(j))){
					}
					cctvCount++;
				}
			}
		}
		//종점
		fNodeName = "";
		if(hiValue.getBound().equals("S")){
			fNodeName = data.value.get(data.value.size() - 1).getTnodeName();
		}else if(hiValue.getBound().equals("E")){
			fNodeName = data.value.get(data.value.size() - 1).getFnodeName();
		}
		cctvValue = new HiwayViewValue();

		cctvValue.setRoadNo(data.roadNo);
		cctvValue.setBound(hiValue.getBound());
		cctvValue.setFnodeName(fNodeName);
		cctvValue.setTrafficGrade("9");
		cctvValue.setImgUrl("");
		cctvValue.setStreamUrl("");
		cctvValue.setCctvArea("");
		cctvValue.setCctvCreateTime("");
		cctvValue.setCctvHlsDuration("");
		mCctvList.add(cctvValue);

		int tempPosition =	0;
		for(int j=0; j<mCctvList.size(); j++) {
			if(!mCctvList.isEmpty()) {
				if(!mCctvList.get(j).getImgUrl().equals("")) {
					tempPosition	=	j;
					break;
				}
			}
		}
		galleryaAdapet = new HiwayCCTVAdapter(HiwayCCTVActivity.this, R.layout.hwcctvlist, mCctvList);
		gallery.setAdapter(galleryaAdapet);
		
		positionCheck();
		if(tempPosition < cctvPosition){
			gallery.setSelection(cctvPosition);
		}else{
			gallery.setSelection(tempPosition);
		}
		// This final selection wins over the cctvPosition/tempPosition choice above, so the same
		// index as before is kept in the rebuilt list.
		gallery.setSelection(widePosition);
		setNaviVisibility(widePosition);

		// Installs an item click listener that behaves the same as the one set in onCreate, now
		// over the rebuilt list.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				widePosition	= position;
				if(isPlaying()) {
					mMediaPlayer.stop();
				}
				releaseMediaPlayer();
				if(hlsDuration != null && !hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				init("");

				String tmpStreamUrl = 	mCctvList.get(position).getStreamUrl();
				hlsDuration = mCctvList.get(position).getCctvHlsDuration();

				if(mCctvList.get(position).getCctvHlsDuration().equals("")){
					cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
					liveonair.setVisibility(View.GONE);
				}else{
					cctvCreateTime = "LIVE";
					liveonair.setVisibility(View.VISIBLE);
				}

				cctvId = mCctvList.get(position).getCctvId();
				cctvName = mCctvList.get(position).getCctvArea();

				if((tmpStreamUrl == null) || (tmpStreamUrl.equals(""))) {
				} else {
					setVideoPath(tmpStreamUrl);
					Thread thread = new Thread(clickList, "Background");
					thread.start();
					setNaviVisibility(widePosition);
				}
			}
		});

		// The bound label is taken from the newly loaded data and the road line is rebuilt with
		// it.
		if(infohw != null) {
			boundName	=	data.boundName;
			if(!"".equals(boundName) && boundName != null) {
				infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선") + " (" + boundName + ")");
			} else {
				infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선"));
			}
		}
	}

	public void runRefreshGallery(String id, String cctvid, ArrayList<String> list) {

		// Works like runChangeGallery but loads the data around cctvid and also sets streamUrl and
		// hlsDuration from it. The label choice below is skipped when the duration is null or the
		// literal "null", leaving the label and icon as they were.
		data	=	XMLGlobal.getSelectedCctvData(id, cctvid, this);
		mCctvList.clear();
		HiwayViewValue hiValue = null;
		HiwayViewValue cctvValue = null;
		String fNodeName = "";

		int cctvCount = 0;
		int cctvCnt = 0;
		int valuecnt 		= data.value.size();
		streamUrl = data.streamUrl;
		hlsDuration = data.cctvHlsDuration;
		if(hlsDuration != null && !hlsDuration.equals("null")){
			if(hlsDuration.equals("")){
				cctvCreateTime = data.cctvCreateTime;
				liveonair.setVisibility(View.GONE);
			}else{
				cctvCreateTime = "LIVE";
				liveonair.setVisibility(View.VISIBLE);
			}
		}
		for(int i  =  0 ; i < valuecnt ;i++ ){
			hiValue = data.value.get(i);
			fNodeName = "";

			if(hiValue.getBound().equals("S")){
				fNodeName = hiValue.getFnodeName();
			}else if(hiValue.getBound().equals("E")){
				fNodeName = hiValue.getTnodeName();
			}

			cctvCnt = hiValue.getCctvCnt();
			if(cctvCnt == 0){
				cctvValue = new HiwayViewValue();

				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");
				cctvValue.setCctvCreateTime("");
				cctvValue.setCctvHlsDuration("");
				mCctvList.add(cctvValue);

				cctvCount++;
			}else{
				cctvValue = new HiwayViewValue();

				cctvValue.setRoadNo(data.roadNo);
				cctvValue.setBound(hiValue.getBound());
				cctvValue.setFnodeName(fNodeName);
				cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
				cctvValue.setCctvId("");
				cctvValue.setImgUrl("");
				cctvValue.setStreamUrl("");
				cctvValue.setCctvArea("");
				cctvValue.setCctvCreateTime("");
				cctvValue.setCctvHlsDuration("");
				mCctvList.add(cctvValue);

				cctvCount++;
				for(int j = 0; j < cctvCnt; j++){
					cctvValue = new HiwayViewValue();

					cctvValue.setRoadNo(data.roadNo);
					cctvValue.setBound(hiValue.getBound());
					cctvValue.setFnodeName(fNodeName);
					cctvValue.setTrafficGrade(hiValue.getTrafficGrade());
					cctvValue.setCctvId(hiValue.getCctvIdList(j));
					cctvValue.setImgUrl(hiValue.getImgUrlList(j));
					cctvValue.setStreamUrl(hiValue.getStreamUrlList(j));
					cctvValue.setCctvArea(hiValue.getCctvAreaList(j));
					cctvValue.setCctvCreateTime(hiValue.getCctvCreateTimeList(j));
					cctvValue.setCctvHlsDuration(hiValue.getCctvHlsDurationList(j));
					mCctvList.add(cctvValue);

					if(cctvValue.getCctvId().equals(hiValue.getCctvIdList(j))){
					}
					cctvCount++;
				}
			}
		}
		//종점
		fNodeName = "";
		if(hiValue.getBound().equals("S")){
			fNodeName = data.value.get(data.value.size() - 1).getTnodeName();
		}else if(hiValue.getBound().equals("E")){
			fNodeName = data.value.get(data.value.size() - 1).getFnodeName();
		}
		cctvValue = new HiwayViewValue();

		cctvValue.setRoadNo(data.roadNo);
		cctvValue.setBound(hiValue.getBound());
		cctvValue.setFnodeName(fNodeName);
		cctvValue.setTrafficGrade("9");
		cctvValue.setImgUrl("");
		cctvValue.setStreamUrl("");
		cctvValue.setCctvArea("");
		cctvValue.setCctvCreateTime("");
		cctvValue.setCctvHlsDuration("");
		mCctvList.add(cctvValue);

		int tempPosition =	0;
		for(int j=0; j<mCctvList.size(); j++) {
			if(!mCctvList.isEmpty()) {
				if(!mCctvList.get(j).getImgUrl().equals("")) {
					tempPosition	=	j;
					break;
				}
			}
		}
		galleryaAdapet = new HiwayCCTVAdapter(HiwayCCTVActivity.this, R.layout.hwcctvlist, mCctvList);
		gallery.setAdapter(galleryaAdapet);

		positionCheck();
		if(tempPosition < cctvPosition){
			gallery.setSelection(cctvPosition);
		}else{
			gallery.setSelection(tempPosition);
		}
		gallery.setSelection(widePosition);
		setNaviVisibility(widePosition);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				widePosition	= position;
				if(isPlaying()) {
					mMediaPlayer.stop();
				}
				releaseMediaPlayer();
				if(!hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				init("");

				String tmpStreamUrl = 	mCctvList.get(position).getStreamUrl();
				hlsDuration = mCctvList.get(position).getCctvHlsDuration();

				if(mCctvList.get(position).getCctvHlsDuration().equals("")){
					cctvCreateTime = mCctvList.get(position).getCctvCreateTime();
					liveonair.setVisibility(View.GONE);
				}else{
					cctvCreateTime = "LIVE";
					liveonair.setVisibility(View.VISIBLE);
				}

				cctvId = mCctvList.get(position).getCctvId();
				cctvName = mCctvList.get(position).getCctvArea();

				if((tmpStreamUrl == null) || (tmpStreamUrl.equals(""))) {
				} else {
					setVideoPath(tmpStreamUrl);
					Thread thread = new Thread(clickList, "Background");
					thread.start();
					setNaviVisibility(widePosition);
				}
			}
		});

		if(infohw != null) {
			boundName	=	data.boundName;
			if(!"".equals(boundName) && boundName != null) {
				infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선") + " (" + boundName + ")");
			} else {
				infohw.setText(roadName.replaceAll("고속도로", "선").replaceAll("고속화도로", "선"));
			}
		}

		// Restarts playback for the refreshed camera in the usual teardown order. A stream is
		// started only when data.streamUrl is non-empty.
		if(isPlaying()) {
			mMediaPlayer.stop();
		}
		releaseMediaPlayer();
		if(!hlsDuration.equals("")) {
			mDurationHandler.removeMessages(0, null);
		}
		init("");
		if((streamUrl == null) || (streamUrl.equals(""))) {
			// CCTV 없음
		} else { //CCTV 있음
			setVideoPath(streamUrl);
			Thread thread = new Thread(clickList, "Background");
			thread.start();
		}
	}

	public void addRecentList() {
		// Keeps at most three recent roads in the private "ValleVel" preferences under
		// RECENT_CCTVINFO, with the current road first and older entries for the same roadNo
		// dropped. Example: stored roads 10, 25, 50 and 60 with current road 25 give 25, 10, 50.
		// Road 10 is added, the old 25 is skipped, 50 makes three and the loop stops.
		SharedPreferences pref	=	getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
		JsonArray recentRoadInfos	=	new JsonArray();
		JsonObject inRoadInfoObj	=	new JsonObject();
		inRoadInfoObj.addProperty("roadNo", roadNo);
		inRoadInfoObj.addProperty("roadName", roadName);
		inRoadInfoObj.addProperty("roadIdE", roadIdE);
		inRoadInfoObj.addProperty("roadIdS", roadIdS);
		inRoadInfoObj.addProperty("boundEName", boundEName);
		inRoadInfoObj.addProperty("boundSName", boundSName);
		inRoadInfoObj.addProperty("upLine", routeType);

		recentRoadInfos.add(inRoadInfoObj);

		if(pref.contains("RECENT_CCTVINFO")) {
			String jsonValue	=	pref.getString("RECENT_CCTVINFO", "");
			JsonParser jsonParser	=	new JsonParser();
			JsonElement rootElem		=	jsonParser.parse(jsonValue);
			JsonArray tmp_recentRoadInfos	=	rootElem.getAsJsonArray();
			for(int i = 0; i<tmp_recentRoadInfos.size(); i++) {
				JsonObject roadInfoObj	=	tmp_recentRoadInfos.get(i).getAsJsonObject();
				if(!roadInfoObj.get("roadNo").getAsString().equals(roadNo)) {
					recentRoadInfos.add(roadInfoObj);
				}

				// The size check follows each add, so the list stops growing as soon as it reaches
				// three.
				if(recentRoadInfos.size() == 3) {
					break;
				}
			}
		}

		SharedPreferences.Editor editor	=	pref.edit();
		editor.putString("RECENT_CCTVINFO", recentRoadInfos.toString());
		// commit writes synchronously, which is acceptable here because this method runs on the
		// background playback thread.
		editor.commit();
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError() : " + what + " " + extra);
		// Nothing is done on Android 4.4 (KITKAT). Otherwise, for the four handled codes the
		// timeout is cancelled and the player is replaced by a fresh, unprepared one. After server
		// death, -38 and invalid progressive playback the new player gets no display ("Error");
		// after an unknown error it does. Other codes are left alone.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT){
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				if(!hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				if(isPlaying()) {
					mMediaPlayer.stop();
				}
				releaseMediaPlayer();
				init("Error");
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				if(!hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				if(isPlaying()) {
					Log.e(TAG, "isPlaying()");
					if(mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
						System.gc();
					}
				} else {
					releaseMediaPlayer();
				}
				init("");
				break;
			case -38:
				if(!hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				releaseMediaPlayer();
				init("Error");
				break;
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				if(!hlsDuration.equals("")) {
					mDurationHandler.removeMessages(0, null);
				}
				if(isPlaying()) {
					mMediaPlayer.stop();
				}
				releaseMediaPlayer();
				init("Error");
				break;
			default:
				break;
			}
		}

		// Every path returns false, including the KITKAT skip.
		return false;
	}

	/**
	 * Performs a blocking GET for the image and returns the decoded bitmap. It returns null on a
	 * malformed URL, on an I/O error, or when decoding fails, and the connection is disconnected
	 * in every case.
	 */
	public Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(imageUrl);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (MalformedURLException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}
}
