/*
 * Drives the app's main menu screen. It wires each menu button to the screen it opens, shows a
 * flipping strip of notices read from the local notice database, and starts the startup work.
 * onCreate starts an AsyncTask that asks the server for the main notice count and, through
 * noticePopup, may offer to open a notice. It then starts the prepareAction thread, which shows
 * the progress view, runs SeverMsgRecieve and hides the progress view again. SeverMsgRecieve runs
 * the compare version check once per process, guarded by the static isOnCreate, and always calls
 * setNotiData, which refills the notice table from a JSON download and posts setFlipper to rebuild
 * the strip. A delayed mPushHandler message reports the device and push registration IDs, and
 * onDestroy stops location updates, empties the cache directory and ends the process.
 */
package com.vallevel.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.ex.customerReport.CustomerReport;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calmebex.se.activity.InitActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.app.FamilyAppActivity;
import com.vallevel.android.common.db.NoticeDBManager;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.speech.InstallUtil;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.dialog.MainPopOneDay;
import com.vallevel.android.dialog.NewConnectAlertDialog;
import com.vallevel.android.extv.ExtvMainActivity;
import com.vallevel.android.forecast.ForeCastActivity;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.HiwayInfoFavoriteActivity;
import com.vallevel.android.info.HiwaySortEventActivity;
import com.vallevel.android.info.UnexpectedPopupActivity;
import com.vallevel.android.info.UnexpectedPushActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.info.map.HiwayViewMapActivity;
import com.vallevel.android.json.AppVerCheckHandler;
import com.vallevel.android.json.WebDownloader;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.notice.HiwayNoticeActivity;
import com.vallevel.android.notice.HiwayNoticeValue;
import com.vallevel.android.notice.NoticeRelativeLayout;
import com.vallevel.android.oneclick.OneClickMainSearchActivity;
import com.vallevel.android.update.VersionService;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Work here is split across threads. View changes happen on the UI thread, either directly,
 * through runOnUiThread, or through handler posts. Network and database work runs on the
 * "Background" and "compare" threads, the AsyncTask worker, and short-lived threads started by the
 * one-click listener and mPushHandler. Fields such as dbManager and the static version strings are
 * written from those worker threads.
 */
public class VallevelNewMainActivity extends Activity {

	private static final String TAG = VallevelNewMainActivity.class
			.getSimpleName();

	/**
	 * Server base address, re-read from HttpClient.getServerName on every onResume and at the
	 * start of SeverMsgRecieve. Download paths are appended to it, followed by "?" and
	 * HttpClient.getParameter().
	 */
	public static String SERVER_NAME = "";
	/**
	 * Static, so it lasts as long as the process rather than one activity instance.
	 * SeverMsgRecieve sets it after starting the compare thread, so a later onCreate in the same
	 * process skips the version check. onDestroy clears it again.
	 */
	private static boolean isOnCreate = false;
	/**
	 * Store codes compared against selectMaket to choose which store a missing app or an update is
	 * sent to.
	 */
	private static int GOOGLE_PLAY = 1;
	private static int TSTORE = 2;
	private static int NSTORE = 3;
	private static String programID = "P000"; // 프로그램 ID

	private static String fileID = "";
	private static String xmlActionPath = "";
	public static String MAC_ADDRESS = "";
	/**
	 * Holds the text fetched by AlertMsgRecieve; it keeps its previous value when that download
	 * throws.
	 */
	private static String alertMsg = ""; // 경고 메시지
	/**
	 * Raw text of the notice-update marker.
	 */
	private static String noticeUpdate = "";
	/**
	 * Server version string with its dots removed by compare; for example "2.1.3" becomes "213". A
	 * null result from the checker becomes "".
	 */
	private static String verName = ""; // 웹상의 버전 문자열값
	/**
	 * Installed package version with its dots removed the same way, so both strings can be parsed
	 * and compared as plain integers.
	 */
	private static String infoVersion = ""; // 기기의 버전 문자열값
	/**
	 * Relative paths; each is appended to SERVER_NAME before downloading.
	 */
	private static String noticePath = "/xml/noticeupdate.txt"; // noticeupdate.txt 경로
	private static String noticeXmlPath = "/xml/notice.xml"; // xml 경로
	private static String alertMsgPath = "/alertMessage.txt";
	/**
	 * Both are static and start at 0. compare overwrites them only when the stripped string passes
	 * containsOnlyNumbers; otherwise each keeps its previous value.
	 */
	private static int serverVersion = 0; // 서버 버전 int값
	private static int packageVersion = 0; // 패키지 버전 int값

	ImageView br;
	Button info;
	Button map;
	Button map1;
	Button callCenter;
	Button AccidentReport;
	Button Forecast;
	Button Favorite;
	Button Family;
	Button Inci;
	ViewFlipper mFlipper;
	/**
	 * Replaced with a new instance by each method that downloads, so it only ever refers to the
	 * most recent client.
	 */
	HttpClient httpClient;
	/**
	 * Wraps the downloaded XML text as bytes so it can be handed to the XML parser.
	 */
	InputStream inputStream;
	Thread installThread;
	/**
	 * Reassigned to a fresh NoticeDBManager by setNotiData on the background thread and by
	 * setFlipper on the UI thread. Each user reads it right after assigning it, so no caller
	 * depends on an instance created elsewhere.
	 */
	NoticeDBManager dbManager;
	/**
	 * Only dismissed and cleared in onDestroy, and only when it is set.
	 */
	NewConnectAlertDialog alertDialog;
	/**
	 * Update prompt built by compare on the UI thread through handler.post; its positive button
	 * runs shortCutBtnOnClickListener.
	 */
	ConnectAlertDialog shortCutDialog;

	/**
	 * Last XML body downloaded for notices.
	 */
	private String content;

	/**
	 * The parsed XML maps element names to lists of values. The lists below are index-aligned:
	 * position i in every list describes the same notice.
	 */
	private HashMap<String, ArrayList<String>> hashMap;
	private ArrayList<String> noticeSeqList;
	private ArrayList<String> reNewList;
	private ArrayList<String> countList;
	private ArrayList<String> errorList;
	private ArrayList<String> noticeTitleList;
	private ArrayList<String> noticeContentList;
	private ArrayList<String> noticeMainViewUseList;
	private ArrayList<String> noticePromoteVidioAList;
	private ArrayList<String> noticeKindList;
	private ArrayList<String> noticeDateList;
	private ArrayList<String> noticeUpdateDateList;

	/**
	 * Made visible at the start of prepareAction and hidden by returnRes once the startup work
	 * ends.
	 */
	private LinearLayout progressLayout;
	/**
	 * Hidden by setFlipper when the notice table has no rows, so an empty strip is never shown.
	 */
	private RelativeLayout noticeLayout;

	TextView[] textNotice;

	private Button mTvBtn;

	private ArrayList<View> mSubViews;

	private boolean isFirstLocationInfo;

	// 1번은 구글플레이, 2번 TSTORE, 3번 NSTORE
	private int selectMaket = GOOGLE_PLAY;

	/**
	 * Helper created in onCreate; setUpdateData(false) is called on it right after construction.
	 */
	private Util mUtil;

	/**
	 * Set to this in onCreate before the background thread starts. The compare, setNotiData and
	 * setFlipper code reach the context through it rather than through this.
	 */
	private Context mContext;

	private int mMenuSize = 5;

	private boolean beTryNetworkProvider;

	/**
	 * Created while the activity object is constructed on the main thread, so everything posted to
	 * it runs on the UI thread. Worker threads use it to touch views and show dialogs.
	 */
	private Handler handler = new Handler();

	/**
	 * Shared singleton. It is initialised with the "gps" provider in onCreate and stopped in
	 * onDestroy only if isRunning reports true.
	 */
	private LocationService LocService = LocationService.getInstance();

	/**
	 * Written by getNoticeAsyncTask with the NOTICE_SEQ of the last element in the main-notice
	 * array. noticePopup passes it to the notice detail screen.
	 */
	private String notice_seq = "";
	/**
	 * Text count from the main-notice response. noticePopup shows its dialog only when this is
	 * exactly "1"; it stays "" when the request or parsing fails before assignment.
	 */
	private String totalCount = "";

	/**
	 * Looked up from the layout in onCreate.
	 */
	private TextView mCallCenter; // 콜센터 팝업 변수
	private TextView mTrouble; // 사고신고 팝업 변수

	private int gpsRequestCount = 0;

	boolean installRunning = false;

	/**
	 * 작업을 백그라운드로 보내는 브로드캐스트
	 */
	BroadcastReceiver TaskBackReceiver = new BroadcastReceiver() {

		// Triggered by a broadcast with the action "IvrService-TaskBackReceiver". It sends the
		// whole task to the background instead of finishing the activity, so the back stack is
		// kept.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passing true moves the task back even if this activity is not the task's root.
			moveTaskToBack(true);
		}
	};

	/**
	 * The order here matters. setCustomView needs the content view in place, and mContext must be
	 * set before the background thread that reads it is started.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the display on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");

		LinearLayout infoLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.main_new, null);

		// Every findViewById call below depends on this layout already being the content view.
		setContentView(infoLayout);
		setCustomView();

		// Runs the main-notice request off the UI thread. onPostExecute calls noticePopup back on
		// the UI thread when it finishes.
		new getNoticeAsyncTask().execute();

		mCallCenter = (TextView) findViewById(R.id.textView7); // 콜센터 팝업 변수

		mTrouble = (TextView) findViewById(R.id.textView8); // 사고신고 팝업 변수

		// The prepareAction thread started below reads mContext through setNotiData and compare,
		// so this assignment must stay ahead of thread.start().
		mContext = this;

		// 0. Utill 객체 선언
		mUtil = new Util(this);

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		// An empty ID means the device has no push registration yet. register only starts the
		// process and does not wait for the ID to arrive.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, Define.PROJECT_ID);
		}

		// 1. LocationService 객체 생성 및 초기화
		LocService.init(this, "gps");

		// 3. Version Service 객체 생성 및 초기화
		new Util(this);

		// The version service is a singleton, so init here configures the instance other screens
		// also obtain.
		VersionService verSvc = VersionService.getInstance();
		verSvc.init(this);

		// Records a page view for the main screen; the page name has to be set before onViewPages
		// is called.
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.mainLog));
		amzLog.onViewPages(this);

		InstallUtil.initInstallRoot(); // 프로덕트 실행 시마다 InstallUtil 정보를
										// 초기화함.

		mUtil.setUpdateData(false);

		// Tapping the notice strip opens the detail screen for the notice currently shown by the
		// flipper. Nothing happens while the flipper has no child, because getCurrentView then
		// returns null.
		ImageView imb = (ImageView) findViewById(R.id.imgClick);
		imb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFlipper != null) {
					Intent intent = new Intent(VallevelNewMainActivity.this,
							HiwayNoticeActivity.class);
					NoticeRelativeLayout nrl = (NoticeRelativeLayout) mFlipper
							.getCurrentView();
					if (nrl != null) {
						// The sequence stored on the shown NoticeRelativeLayout tells the detail
						// screen which notice to display.
						intent.putExtra("noticeSeq", nrl.getNoticeSeq());
						startActivity(intent);
					}
				}
			}
		});

		// Paired with unregisterReceiver in onDestroy; this receiver has no other unregister
		// point.
		IntentFilter appTaskBackReceiver = new IntentFilter(
				"IvrService-TaskBackReceiver");
		registerReceiver(TaskBackReceiver, appTaskBackReceiver);

		// Runs prepareAction on a plain thread named "Background", keeping the blocking downloads
		// off the UI thread.
		Thread thread = new Thread(null, prepareAction, "Background");
		thread.start();

		// After HANDLER_DELAY (1000 ms), mPushHandler starts the thread that reports the device
		// and registration IDs. The delay gives the registration started above a moment to
		// complete.
		mPushHandler.sendEmptyMessageDelayed(PUSH_HANDLER, HANDLER_DELAY);
	}

	private void setMainNotiPop() {

		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);

		String event_year = pref.getString("popup_year", "");
		String event_month = pref.getString("popup_month", "");
		String event_day = pref.getString("popup_day", "");

		Calendar oCalendar = Calendar.getInstance();

		if (event_year.equals(oCalendar.get(Calendar.YEAR) + "")
				&& event_month.equals((oCalendar.get(Calendar.MONTH) + 1) + "")
				&& event_day.equals(oCalendar.get(Calendar.DAY_OF_MONTH) + "")) {
			return;
		} else {

			MainPopOneDay dialog = new MainPopOneDay(this);
			dialog.show();
		}
	}

	/**
	 * Runs on each return to the foreground as well as after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the server address each time, so a changed server setting takes effect without
		// recreating the activity.
		SERVER_NAME = HttpClient.getServerName(this);
		ConnectManager connectManager = new ConnectManager(this);
		beTryNetworkProvider = false;
		// Without a connection, a network warning dialog is shown, but the rest of onResume still
		// runs.
		if (!connectManager.isConnected()) {

			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		}

		// Resets the static route types of both list screens, so they start without a remembered
		// route when opened again from here.
		HiwayViewListActivity.routeType = null;
		KukdoViewListActivity.routeType = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The teardown ends by killing the process. Anything still running in it, such as the startup
	 * threads or the push thread, stops with it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops location updates only if the shared service reports it is running.
		if (LocService.isRunning()) {
			LocService.stop();
		}

		// Passing null makes clearApplicationCache start from the app's cache directory.
		clearApplicationCache(null);

		// Allows the version check to run again if a new instance is created before the process
		// ends.
		isOnCreate = false;

		AMZLogEventAPI.onTerminate();

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		// Matches the registration in onCreate; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		unregisterReceiver(TaskBackReceiver);

		// Ends the whole app process right after destruction, which also resets every static field
		// in this class.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * UI 객체 초기화 및 버튼 리스너 등록
	 */
	private void setCustomView() {

		// These three views are read later by prepareAction, returnRes and setFlipper. They must
		// be looked up before the background thread starts, which onCreate ensures by calling this
		// method first.
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		noticeLayout = (RelativeLayout) findViewById(R.id.noticeLayout);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper_new);

		/*
		 * 버튼 클릭 리스너 등록
		 */

		info = (Button) findViewById(R.id.imgbtnTotalInfo);
		// Every listener assigned below is an instance field initialised when the activity object
		// is constructed, so all of them already exist when this method runs.
		info.setOnClickListener(infoBtnOnClickListener);

		map1 = (Button) findViewById(R.id.imgbtnOneClick);
		map1.setOnClickListener(oneClickBtnOnClickListener);

		map = (Button) findViewById(R.id.imgbtnMap);
		map.setOnClickListener(mapBtnOnClickListener);

		callCenter = (Button) findViewById(R.id.imgbtnCallCenter);
		callCenter.setOnClickListener(CallCenterBtnOnClickListener);

		AccidentReport = (Button) findViewById(R.id.imgbtnAccidentReport);
		AccidentReport.setOnClickListener(AccidentReportBtnOnClickListener);

		Forecast = (Button) findViewById(R.id.imgbtnForecast);
		Forecast.setOnClickListener(ForecastBtnOnClickListener);

		Favorite = (Button) findViewById(R.id.imgbtnFavorite);
		Favorite.setOnClickListener(FavoriteBtnOnClickListener);

		mTvBtn = (Button) findViewById(R.id.imgbtnTv);
		// TvBtnOnClickListener uses startActivity rather than startActivityForResult, unlike the
		// other menu buttons.
		mTvBtn.setOnClickListener(TvBtnOnClickListener);

		Inci = (Button) findViewById(R.id.imgbtnInci);
		Inci.setOnClickListener(InciBtnOnClickListener);

		Family = (Button) findViewById(R.id.imgbtnFamily);
		Family.setOnClickListener(FamilyBtnOnClickListener);
	}

	/**
	 * 선택된 메뉴의 화면 전환 호출
	 * 
	 * @param id
	 */
	private void startMenuActivity(int id) {

		switch (id) {
		case 1:
			Intent intent = new Intent(this, ForeCastActivity.class);
			startActivityForResult(intent, -1);
			break;

		case 2:
			intent = new Intent(this, HiwayInfoActivity.class);
			intent.putExtra("param", 0);
			intent.setAction("cctv");
			startActivityForResult(intent, -1);
			break;

		case 3:
			// 즐겨찾기
			intent = new Intent(this, HiwayInfoFavoriteActivity.class);
			startActivityForResult(intent, -1);
			break;

		case 4:
			intent = new Intent(this, HiwayInfoActivity.class);
			intent.putExtra("param", 0);
			intent.setAction("event");
			startActivityForResult(intent, -1);
			break;

		default:
			break;
		}
	}

	/**
	 * 서버 정보를 갱신하고 공지 데이터를 받아온다.
	 */
	private void SeverMsgRecieve() {

		// Runs on the "Background" thread from prepareAction and performs blocking network calls,
		// so it must never be called on the UI thread.
		SERVER_NAME = HttpClient.getServerName(this);

		// The version check runs at most once per process; the notice refresh below runs on every
		// call.
		if (!isOnCreate) {

			VersionRecieve(); // 프로덕트 버전 정보 가져오기

			// Runs the version comparison on its own thread, so prepareAction does not wait for it
			// before hiding the progress view.
			Thread thread = new Thread(null, compare, "compare");
			thread.start();
			isOnCreate = true;
		}

		// 2. 노티스 업데이트 파악
		setNotiData();

	}

	/**
	 * 버전 확인용 HttpClient 생성
	 */
	private void VersionRecieve() {
		// Only creates a new HttpClient; no request is made here.
		httpClient = new HttpClient();

	}

	/**
	 * 서버로부터 경고메시지 가져오기
	 */
	private void AlertMsgRecieve() {
		httpClient = new HttpClient();

		try { // 상대경로 : /alertMessage.txt
			alertMsg = httpClient.getTextDownload(SERVER_NAME + alertMsgPath
					+ "?" + HttpClient.getParameter());

		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * 서버에서 받은 공지 정보로 DB 갱신
	 */
	private void setNotiData() {

		// The JSON response does not supply these four values, so every row inserted below gets
		// empty strings for them.
		String noticeMainViewUseYN = "";
		String renewDate = "";
		String error = "";
		String noticePromoteVidioA ="";

		// setDeleteData runs before any network request, so whatever it removes stays removed even
		// when the download or parsing below fails.
		dbManager = new NoticeDBManager(mContext);
		dbManager.setDeleteData();

		HttpURLConnection con = null;
		try {
			String urlStr = "http://notice.traffic.example/getNoticeInfo.do?resultType=json";
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			// getResponseCode sends the request and waits for the status; the second call in the
			// if returns the status already received.
			Log.d("RoadDebug", "con.getResponseCode() = " + con.getResponseCode());


			// Any status other than 200 skips parsing entirely, and the table is left as
			// setDeleteData left it.
			if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {

				BufferedReader br = new BufferedReader

				(new InputStreamReader(con.getInputStream(), "utf-8"));

				// Reads 2048 chars at a time and appends only the count actually read, so the last
				// partial chunk adds no padding. For example, 5000 chars arrive as 2048, 2048 and
				// 904.
				char[] buff = new char[2048];
				int i;
				StringBuffer sb = new StringBuffer();
				while ((i = br.read(buff)) != -1) {

					sb.append(new String(buff, 0, i));
				}
				br.close();

				// Expects a top-level object with a "notice" array. A missing key or a missing
				// field throws JSONException; any rows inserted before the failure stay in the
				// table.
				JSONObject object = new JSONObject(sb.toString());
				JSONArray array = object.getJSONArray("notice");

				for (int k = 0; k < array.length(); k++) {

					JSONObject json = array.getJSONObject(k);
					String noticeSeq = json.getString("SEQ");
					String noticeTitle = json.getString("NOTICE_TITLE");

					String noticeContent = json.getString("NOTICE_CONTENT");
					// The server marks line breaks with "@@"; for example, "A@@B" becomes "A" and
					// "B" on two lines.
					noticeContent = noticeContent.replaceAll("@@", "\n");

					String noticeDate = json.getString("NOTICE_DATE");
					String noticeUpdateDate = json.getString("NOTICE_UPDATE_DATE");

					String noticeKind = json.getString("NOTICE_KIND");
					String noticeUrl = json.getString("NOTICE_IMAGE_URL");

					HiwayNoticeValue value = new HiwayNoticeValue();

					value.setRenewDate(renewDate);
					value.setError(error);
					value.setNoticeSeq(noticeSeq);
					value.setNoticeTitle(noticeTitle);
					value.setNoticeContent(noticeContent);
					value.setNoticeMainViewUseYN(noticeMainViewUseYN);
					value.setNoticeDate(noticeDate);
					value.setNoticeUpdateDate(noticeUpdateDate);
					value.setNoticeKind(noticeKind);
					value.setNoticePromoteVidioA(noticePromoteVidioA);
					value.setNoticeImageUrl(noticeUrl);
					// One insert per array element, in server order. setFlipper later shows the
					// rows in the order selectNoticeList returns them.
					dbManager.insertRoadNotice(value);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Disconnects whether the request succeeded or not.
			if (con != null) {
				con.disconnect();
			}
		}

		// The flipper must be rebuilt on the UI thread. It is rebuilt from whatever is now in the
		// table, even after a failure.
		runOnUiThread(setFlipper);
	}

	private void NoticeUpdateRecieve() {
		httpClient = new HttpClient();
		try {
			// 0. xml 다운로드
			noticeUpdate = httpClient.getTextDownload(SERVER_NAME + noticePath
					+ "?" + HttpClient.getParameter());

			Log.d("RoadDebug", " noticeUpdate = " + noticeUpdate);

		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * 공지 갱신 여부를 확인하고 필요하면 XML을 내려받아 반영
	 * 
	 * @return 성공시 0, 실패시 1
	 */
	private int getData(Context context) {

		String renew = "";
		int totalCount = 0;
		dbManager = new NoticeDBManager(mContext);
		totalCount = dbManager.selectRoadNoticeTotalCount();
		if (totalCount > 0) {
			renew = dbManager.selectRoadRenewDate();
		}

		noticeUpdate = noticeUpdate.replace("\n", "");

		if (AppManager.containsOnlyNumbers(renew)) {
			if (renew.equals("") || renew == null) {
				renew = "0";
			}
		} else {
			renew = "0";
		}

		if (AppManager.containsOnlyNumbers(noticeUpdate)) {
			if (noticeUpdate.equals("") || noticeUpdate == null) {
				noticeUpdate = "0";
			}
		} else {
			noticeUpdate = "0";
		}

		if (Double.parseDouble(noticeUpdate) > Double.parseDouble(renew)) {
			httpClient = new HttpClient();
			try {
				// 0. xml 다운로드
				content = httpClient.getXMLDownload(SERVER_NAME + noticeXmlPath
						+ "?" + HttpClient.getParameter());

				inputStream = new ByteArrayInputStream(content.getBytes());
				// 1. xml parsing
				int result = getXMLData(inputStream);
				if (result != 0)
					return 1;

				inputStream.close();
				Thread.sleep(100);
			} catch (FileNotFoundException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				return 1;
			} catch (IOException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				return 1;
			} catch (Exception e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				return 1;
			}
		}

		runOnUiThread(setFlipper);

		return 0;
	}

	/**
	 * XML을 파싱하는 메소드
	 * 
	 * @param io
	 *            : 입력 스트림
	 * @return int: 성공시 0, 실패시 1
	 */
	private int getXMLData(InputStream io) {

		String renewDate = "";

		String error = "";

		dbManager = new NoticeDBManager(mContext);

		hashMap = new HashMap<String, ArrayList<String>>();
		try {

			XMLUtil xmlUtil = new XMLUtil();
			xmlUtil.setParserInput(io);
			hashMap = xmlUtil.processDocument();

			Set<String> name = hashMap.keySet();
			Iterator<String> iter = name.iterator();
			while (iter.hasNext()) {
				String key = iter.next();

				if (key.equals("renewdate")) {
					reNewList = hashMap.get(key);
				} else if (key.equals("count")) {
					countList = hashMap.get(key);
				} else if (key.equals("error")) {
					errorList = hashMap.get(key);
				} else if (key.equals("noticeSeq")) {
					noticeSeqList = hashMap.get(key);
				} else if (key.equals("noticeDate")) {
					noticeDateList = hashMap.get(key);
				} else if (key.equals("noticeUpdateDate")) {
					noticeUpdateDateList = hashMap.get(key);
				} else if (key.equals("noticeTitle")) {
					noticeTitleList = hashMap.get(key);
				} else if (key.equals("noticeContent")) {
					noticeContentList = hashMap.get(key);
				} else if (key.equals("noticeKind")) {
					noticeKindList = hashMap.get(key);
				} else if (key.equals("noticeMainViewUseYN")) {
					noticeMainViewUseList = hashMap.get(key);
				} else if (key.equals("noticePromoteVidioA")) {
					noticePromoteVidioAList = hashMap.get(key);
				}

			}

			int listSize = reNewList.size();
			for (int index = 0; index < listSize; index++)

			{
				renewDate = reNewList.get(index).toString();
			}

			listSize = errorList.size();
			for (int index = 0; index < listSize; index++) {
				error = errorList.get(index).toString();
			}

			// 서버 목록에 없는 기존 공지 삭제
			ArrayList<HiwayNoticeValue> lists = dbManager.selectNoticeList();
			if (lists != null) {
				listSize = lists.size();
				for (int index = 0; index < listSize; index++) {
					HiwayNoticeValue oldValue = lists.get(index);
					boolean isUpdate = false;

					int listSize2 = noticeSeqList.size();
					for (int j = 0; j < listSize2; j++) {
						if (oldValue.getNoticeSeq().equals(
								noticeSeqList.get(j).toString())) {
							isUpdate = true;
						}
					}
					if (!isUpdate) {
						dbManager.deleteRoadNotice(oldValue.getNoticeSeq());
					}
				}
			}

			listSize = noticeSeqList.size();
			for (int index = 0; index < listSize; index++) {

				String noticeSeq = noticeSeqList.get(index).toString();
				String noticeTitle = noticeTitleList.get(index).toString();
				String noticeContent = noticeContentList.get(index).toString();
				noticeContent = noticeContent.replaceAll("@@", "\n");

				String noticeDate = noticeDateList.get(index).toString();
				String noticeUpdateDate = noticeUpdateDateList.get(index)
						.toString();
				String noticeKind = noticeKindList.get(index).toString();

				String noticeMainViewUseYN = noticeMainViewUseList.get(index)
						.toString();
				String noticePromoteVidioA = noticePromoteVidioAList.get(index)
						.toString();
				HiwayNoticeValue value = new HiwayNoticeValue();
				value.setRenewDate(renewDate);
				value.setError(error);
				value.setNoticeSeq(noticeSeq);
				value.setNoticeTitle(noticeTitle);
				value.setNoticeContent(noticeContent);
				value.setNoticeMainViewUseYN(noticeMainViewUseYN);

				value.setNoticeDate(noticeDate);
				value.setNoticeUpdateDate(noticeUpdateDate);
				value.setNoticeKind(noticeKind);

				value.setNoticePromoteVidioA(noticePromoteVidioA);
				if (dbManager.selectRoadNoticeUpdateCount(noticeSeq, "") == 0) {
					dbManager.insertRoadNotice(value);
				} else {
					if (dbManager.selectRoadNoticeUpdateCount(noticeSeq,
							noticeUpdateDate) > 0) {
						dbManager.updateRoadNotice(value);
					}
				}
			}

		} catch (XmlPullParserException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return 1;
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return 1;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return 1;
		}

		return 0;
	}

	/**
	 * Opens the store page for the URI. If no app can handle the URI, a toast is shown instead of
	 * letting ActivityNotFoundException escape.
	 */
	private void goMarket(String strUri) {
		Uri uri = Uri.parse(strUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					mContext,
					"구글마켓이 설치되어 있지 않습니다!!", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Tries the store URI first. When nothing can handle it, a toast is shown and a web page is
	 * opened as a fallback with a second ACTION_VIEW intent.
	 */
	private void goNstore(String strUri) {
		Uri uri = Uri.parse(strUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(
					mContext,
					"네이버 앱스토어가 설치되어 있지 않습니다!!",
					Toast.LENGTH_LONG)
					.show();
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn?originalProductId=1"));
			startActivity(intent1);
		}
	}

	/**
	 * 패키지 버전과 서버 버전 비교
	 */
	private Runnable compare = new Runnable() {
		// Runs on the "compare" thread, so the version request blocks only that thread.
		@Override
		public void run() {

			AppVerCheckHandler appChecker = new AppVerCheckHandler();
			// Uses the second server address from HttpClient.getServerName2, not SERVER_NAME.
			appChecker.check(HttpClient.getServerName2(mContext));

			verName = appChecker.getVersion();

			// Removing dots turns a dotted version into a digit string; for example, "1.2.3"
			// becomes "123" and can be parsed as an int.
			if (verName != null) {
				verName = verName.replace(".", "");
			} else {
				verName = "";
			}

			infoVersion = AppManager.getPackageVersion(mContext);

			infoVersion = infoVersion.replace(".", "");

			// The strings are parsed only when containsOnlyNumbers accepts them; otherwise the
			// static int keeps its previous value.
			if (AppManager.containsOnlyNumbers(verName)) {
				serverVersion = Integer.parseInt(verName);
			}

			if (AppManager.containsOnlyNumbers(infoVersion)) {
				packageVersion = Integer.parseInt(infoVersion);
			}

			// When neither version could be read, both remain 0 and no prompt is shown.
			if (serverVersion == 0 && packageVersion == 0) {
			} else {

				// A prompt appears only when the server number is larger. For example, server
				// "1.2.4" becomes 124 and package "1.2.3" becomes 123; since 123 < 124, the update
				// dialog is shown.
				if (packageVersion < serverVersion) {

					// The message is read here and captured as a final local so the posted
					// runnable can use it.
					final String temp = getString(R.string.appver_text);

					// Dialogs must be created and shown on the UI thread, so the dialog is built
					// inside a runnable posted to handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							shortCutDialog = new ConnectAlertDialog(
									VallevelNewMainActivity.this);
							shortCutDialog.setTitle(R.string.con_title3);
							shortCutDialog.setMessage(temp);
							shortCutDialog.setPositiveButton(
									R.string.con_btn3, shortCutBtnOnClickListener);
							shortCutDialog.setNegativeButton(R.string.con_btn);
							shortCutDialog.setCancelable(true);
							shortCutDialog.show();

						}
					});
				}
			}
		}
	};

	/**
	 * Posted by prepareAction after SeverMsgRecieve returns, which includes the notice download in
	 * setNotiData. The null check covers a layout without the progress view.
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			if (progressLayout != null) {
				progressLayout.setVisibility(LinearLayout.GONE);
			}
		}
	};

	/**
	 * Runs on the UI thread and rebuilds the whole strip from the notice table. It can run any
	 * number of times without duplicating entries.
	 */
	private Runnable setFlipper = new Runnable() {

		@Override
		public void run() {

			dbManager = new NoticeDBManager(mContext);

			ArrayList<HiwayNoticeValue> lists = dbManager.selectNoticeList();
			if (lists != null && lists.size() > 0) {

				if (mFlipper != null) {
					// Clears earlier children first, so each rebuild holds exactly one view per
					// row.
					mFlipper.removeAllViews();

					int listSize = lists.size();
					for (int i = 0; i < listSize; i++) {

						NoticeRelativeLayout noticeRelativeLayout = new NoticeRelativeLayout(
								mContext);
						HiwayNoticeValue value = lists.get(i);

						String noticeTitle = value.getNoticeTitle();
						String noticeDate = value.getNoticeDate();
						// Dates longer than 9 characters are cut at fixed positions 0-3, 5-6 and
						// 8-9, so a value shaped YYYY-MM-DD... is shown as [YYYY/MM/DD]. Shorter
						// values are shown unchanged.
						if (noticeDate.length() > 9) {
							noticeDate = "["
									+ noticeDate.substring(0, 4)
									+ "/"
									+ noticeDate.substring(5, 7)
									+ "/"
									+ noticeDate.substring(8, 10)
									+ "]";
						}

						noticeRelativeLayout.setNoticeTitle(noticeTitle);
						noticeRelativeLayout.setNoticeDate(noticeDate);
						noticeRelativeLayout
								.setNoticeSeq(value.getNoticeSeq());
						// Each child keeps its notice sequence, which the strip's click listener
						// reads from the current view.
						mFlipper.addView(noticeRelativeLayout);

					}

					// A single notice stays still. With two or more, push-up animations are set
					// and automatic flipping starts.
					if (mFlipper.getChildCount() == 0) {
						noticeLayout.setVisibility(RelativeLayout.GONE);
					} else if (mFlipper.getChildCount() != 1) {

						mFlipper.setInAnimation(AnimationUtils
								.loadAnimation(mContext,
										R.anim.push_up_in));
						mFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(mContext,
										R.anim.push_up_out));

						mFlipper.startFlipping();
					}
				}
			} else {
				// No rows, or a null list, hides the whole notice area.
				noticeLayout.setVisibility(RelativeLayout.GONE);
			}
		}
	};

	/**
	 * An IllegalArgumentException thrown while detaching is caught, and the flipper is stopped
	 * instead of letting the exception end the app.
	 */
	@Override
	public void onDetachedFromWindow() {

		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			if (mFlipper != null) {
				mFlipper.stopFlipping();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An intent carrying KILL_ACT=true, delivered to this existing instance, closes the app;
		// without the extra it defaults to false and nothing happens.
		boolean isKill = intent.getBooleanExtra("KILL_ACT", false);
		if (isKill)
			close();
	}

	/**
	 * Finishes this screen first, then asks the ActivityManager to restart the app's package.
	 */
	private void close() {
		finish();
		ActivityManager actMng = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		actMng.restartPackage(getPackageName());
	}

	/**
	 * 종합정보 버튼 클릭 시 액티비티 생성
	 */
	private View.OnClickListener infoBtnOnClickListener = new View.OnClickListener() {
		// Opens the combined-info screen with the action "info" and param 0. The same screen is
		// opened with other actions to show other content.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VallevelNewMainActivity.this,
					HiwayInfoActivity.class);
			intent.putExtra("param", 0);
			intent.setAction("info");
			// A negative request code means no result is delivered back to this activity, so this
			// behaves like startActivity.
			startActivityForResult(intent, -1);
		}
	};

	/**
	 * 고속도로교통방송 앱 실행
	 */
	private View.OnClickListener brBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent in = new Intent();
			in.setAction(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setComponent(new ComponentName("com.vellanix.android",
					"com.vellanix.android.main.ExTVIntroActivity"));
			try {
				aceCounterCallBroad();
				startActivityForResult(in, -1);

				Toast.makeText(VallevelNewMainActivity.this,
						"고속도로교통방송을 실행합니다.", Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				if (selectMaket == TSTORE) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					Toast.makeText(
							mContext,
							"고속도로교통방송이 설치되지 않았습니다!!\nTstore로 이동합니다.",
							Toast.LENGTH_LONG).show();
					Intent intent3 = new Intent();
					intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent3.setClassName("com.skt.skaf.A000Z00040",
							"com.skt.skaf.A000Z00040.A000Z00040");
					intent3.setAction("COLLAB_ACTION");

					if (tm.getNetworkOperatorName().equals("SKTelecom")) {
						intent3.putExtra("com.skt.skaf.COL.URI",
								"PRODUCT_VIEW/0000307676/0".getBytes());
					} else {
						intent3.putExtra("com.skt.skaf.COL.URI",
								"SEARCH_ACTION/0/고속도로교통방송".getBytes());
					}

					intent3.putExtra("com.skt.skaf.COL.REQUESTER",
							"A000Z00040");
					startActivity(intent3);
				} else if (selectMaket == GOOGLE_PLAY) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"고속도로교통방송이 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.vellanix.android");
				} else if (selectMaket == NSTORE) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"고속도로교통방송이 설치되지 않았습니다!!\n네이버 앱스토어로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goNstore("appstore://store?packageName=com.vellanix.android");
				}

			}catch(Exception ex)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}

		}
	};

	/** 고속도로상황제보 앱 실행 */
	private View.OnClickListener customerReportBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent in = new Intent();
			in.setAction(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setComponent(new ComponentName("com.ex.customerReport",
					"com.ex.customerReport.CustomerReport"));
			try {
				aceCounterCallSang();
				startActivityForResult(in, -1);

				Toast.makeText(VallevelNewMainActivity.this,
						"고속도로상황제보를 실행합니다.", Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				if (selectMaket == TSTORE) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					Toast.makeText(mContext,
							"고속도로상황제보가 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG)
							.show();
					Intent intent3 = new Intent();
					intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent3.setClassName("com.skt.skaf.A000Z00040",
							"com.skt.skaf.A000Z00040.A000Z00040");
					intent3.setAction("COLLAB_ACTION");

					if (tm.getNetworkOperatorName().equals("SKTelecom")) {
						intent3.putExtra("com.skt.skaf.COL.URI",
								"PRODUCT_VIEW/0000138200/0".getBytes());
					} else {
						intent3.putExtra("com.skt.skaf.COL.URI",
								"SEARCH_ACTION/0/고속도로상황제보".getBytes());
					}

					intent3.putExtra("com.skt.skaf.COL.REQUESTER",
							"A000Z00040");
					startActivity(intent3);
				} else if (selectMaket == GOOGLE_PLAY) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"고속도로상황제보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.ex.customerReport");
				} else if (selectMaket == NSTORE) {

					new AlertDialog.Builder(VallevelNewMainActivity.this)
							.setTitle("안내")
							.setMessage("네이버 앱스토어에서  지원하지 않습니다.")
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();

				}
			}catch(Exception ex)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}

		}
	};

	/** 예보 화면 */
	private View.OnClickListener ForecastBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VallevelNewMainActivity.this, ForeCastActivity.class);
			startActivityForResult(intent, -1);

		}
	};

	/**
	 * The service-status request runs on a new thread because the click arrives on the UI thread
	 * and the download blocks.
	 */
	private View.OnClickListener oneClickBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {
				@Override
				public void run() {
			String titleMsg = "";
			String contentMsg = "";

		     // This request runs on a background thread. A null response does nothing at all.
		     String jsonData = WebDownloader.downloadCrypto(HttpClient.getServerName2(mContext) + "/api/oneclick.do?op=serviceYN");
		     if(jsonData != null) {
		     
		     JsonParser jsonParser = new JsonParser();
		     JsonElement rootElem = jsonParser.parse(jsonData);
		     // When the root is not a JSON object, both messages stay empty, and the click goes
		     // straight to the one-click screen.
		     if (rootElem.isJsonObject()) {
		       JsonObject rootObj = rootElem.getAsJsonObject();
		       titleMsg = rootObj.get("titleMsg").getAsString();
		       contentMsg = rootObj.get("contentMsg").getAsString();

		     }
		     
		     final String shownTitle = titleMsg;
		     final String shownContent = contentMsg;
		     // Starting an activity and showing a dialog both happen on the UI thread through
		     // handler.
		     handler.post(new Runnable() {
		       @Override
		       public void run() {
		     // 서비스 안내 메시지가 없으면 원클릭 화면으로 이동
		     if("".equals(shownTitle))
		     {
		       Intent intent = new Intent(VallevelNewMainActivity.this,
		           OneClickMainSearchActivity.class);
		       intent.setAction("oneclick");
		       startActivityForResult(intent, -1);
		     }else
		     {
		       new AlertDialog.Builder(VallevelNewMainActivity.this).setTitle(shownTitle).setMessage(shownContent)
                 .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int whichButton) {
                     dialog.dismiss();

                   }
                 }).show();

		     }
		       }
		     });
		}
				}
			}).start();
		}
	};

	private View.OnClickListener liteVerBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent in = new Intent();
			in.setAction(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setComponent(new ComponentName("com.vallevel.lite",
					"com.vallevel.lite.VallevelIntroActivity"));

			try {
				aceCounterCallLiteVer();
				startActivityForResult(in, -1);

				Toast.makeText(VallevelNewMainActivity.this,
						"고속도로교통정보Lite를 실행합니다.", Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				if (selectMaket == TSTORE) {
					File f = new File("/data/data/com.skt.skaf.A000Z00040");
					boolean isExist = f.isDirectory();

					if (isExist == true) {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						Toast.makeText(
								mContext,
								"고속도로교통정보LITE가 설치되지 않았습니다!!\nTstore로 이동합니다.",
								Toast.LENGTH_LONG).show();
						Intent intent3 = new Intent();
						intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent3.setClassName("com.skt.skaf.A000Z00040",
								"com.skt.skaf.A000Z00040.A000Z00040");
						intent3.setAction("COLLAB_ACTION");

						if (tm.getNetworkOperatorName().equals("SKTelecom")) {
							intent3.putExtra("com.skt.skaf.COL.URI",
									"PRODUCT_VIEW/0000309664/0".getBytes());
						} else {
							intent3.putExtra("com.skt.skaf.COL.URI",
									"SEARCH_ACTION/0/고속도로교통정보Lite".getBytes());
						}

						intent3.putExtra("com.skt.skaf.COL.REQUESTER",
								"A000Z00040");
						startActivity(intent3);

					} else {
						Toast.makeText(mContext, "티스토어를 설치해 주세요 ",
								Toast.LENGTH_SHORT).show();
						Intent intent3 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://m.tstore.co.kr"));
						startActivity(intent3);
					}

				} else if (selectMaket == GOOGLE_PLAY) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"고속도로교통정보LITE가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.vallevel.lite");
				} else if (selectMaket == NSTORE) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"고속도로교통정보LITE가 설치되지 않았습니다!!\n네이버 앱스토어로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goNstore("appstore://store?packageName=com.vallevel.lite");
				}
			}catch(Exception ex)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}

		}
	};

	private View.OnClickListener naviHiwayBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "길라잡이");
			Intent in = new Intent();
			in.setAction(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setComponent(new ComponentName("kr.co.ex.vallevel",
					"kr.co.ex.vallevel.IntroActivity"));
			try {
				aceCounterCallnaviHiway();
				
				startActivityForResult(in, -1);
				Toast.makeText(VallevelNewMainActivity.this,
						"고속도로 길라잡이 실행합니다.", Toast.LENGTH_LONG).show();

			} catch (ActivityNotFoundException e) {
				if (selectMaket == TSTORE) {

					File f = new File("/data/data/com.skt.skaf.A000Z00040");
					boolean isExist = f.isDirectory();

					if (isExist == true) {

						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						Toast.makeText(
								mContext,
								"고속도로길라잡이가 설치되지 않았습니다!!\nTstore로 이동합니다.",
								Toast.LENGTH_LONG).show();
						Intent intent3 = new Intent();
						intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent3.setClassName("com.skt.skaf.A000Z00040",
								"com.skt.skaf.A000Z00040.A000Z00040");
						intent3.setAction("COLLAB_ACTION");

						if (tm.getNetworkOperatorName().equals("SKTelecom")) {
							intent3.putExtra("com.skt.skaf.COL.URI",
									"PRODUCT_VIEW/0000650996/0".getBytes());
						} else {
							intent3.putExtra("com.skt.skaf.COL.URI",
									"SEARCH_ACTION/0/고속도로길라잡이".getBytes());
						}

						intent3.putExtra("com.skt.skaf.COL.REQUESTER",
								"A000Z00040");
						startActivity(intent3);

					} else {
						Toast.makeText(mContext, "티스토어를 설치해 주세요 ",
								Toast.LENGTH_SHORT).show();
						Intent intent3 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://m.tstore.co.kr"));
						startActivity(intent3);
					}
				} else if (selectMaket == GOOGLE_PLAY) {
					Toast.makeText(VallevelNewMainActivity.this,
							"고속도로 길라잡이가  설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goMarket("market://details?id=kr.co.ex.vallevel");
				} else if (selectMaket == NSTORE) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"고속도로 길라잡이가  설치되지 않았습니다!!\n네이버 앱스토어로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goNstore("appstore://store?packageName=kr.co.ex.vallevel");
				}
			}catch(Exception ex)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}

		}
	};

	/** 국토해양부 통합교통정보 앱 실행 */
	private View.OnClickListener stateRoadBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			in.setAction(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setComponent(new ComponentName("com.slsolution.mltm",
					"com.slsolution.mltm.MLTMAndroidActivity"));

			try {
				aceCounterCall();
				startActivityForResult(in, -1);

				Toast.makeText(VallevelNewMainActivity.this,
						"국토해양부 통합교통정보를 실행합니다.", Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				if (selectMaket == TSTORE) {
					new AlertDialog.Builder(VallevelNewMainActivity.this)
							.setTitle("안내")
							.setMessage("T스토어에서  지원하지 않습니다.")
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();

				} else if (selectMaket == GOOGLE_PLAY) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"국토해양부 통합교통정보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goMarket("market://details?id=com.slsolution.mltm");
				} else if (selectMaket == NSTORE) {
					new AlertDialog.Builder(VallevelNewMainActivity.this)
							.setTitle("안내")
							.setMessage("네이버 앱스토어에서  지원하지 않습니다.")
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();

				}
			}catch(Exception ex)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}

		}
	};

	/** 휴게소 정보 앱 실행 */
	private View.OnClickListener serviceAreaBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			in.setAction(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setComponent(new ComponentName("kr.co.ex.android.erest",
					"kr.co.ex.android.erest.Intro"));

			try {
				aceCounterCallServiceArea();
				aceCounterCallBroad();
				startActivityForResult(in, -1);

				Toast.makeText(VallevelNewMainActivity.this,
						"휴게소 정보를 실행합니다.", Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				if (selectMaket == TSTORE) {

					new AlertDialog.Builder(VallevelNewMainActivity.this)
							.setTitle("안내")
							.setMessage("T스토어에서  지원하지 않습니다.")
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();

				} else if (selectMaket == GOOGLE_PLAY) {
					Toast.makeText(
							VallevelNewMainActivity.this,
							"휴게소 정보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.",
							Toast.LENGTH_LONG).show();
					goMarket("market://details?id=kr.co.ex.android.erest");
				} else if (selectMaket == NSTORE) {

					new AlertDialog.Builder(VallevelNewMainActivity.this)
							.setTitle("안내")
							.setMessage("네이버 앱스토어에서  지원하지 않습니다.")
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();

				}
			}catch(Exception ex)
			{
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}

		}
	};

	/**
	 * 업데이트 안내 확인 시 마켓으로 이동 후 종료
	 */
	private DialogInterface.OnClickListener shortCutBtnOnClickListener = new DialogInterface.OnClickListener() {
		// Runs when the user accepts the update prompt from compare. The store is chosen by
		// selectMaket, which in this class is only set at its declaration, to GOOGLE_PLAY.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (selectMaket == TSTORE) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClassName("com.skt.skaf.A000Z00040",
						"com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction("COLLAB_ACTION");

				// The extra sent to the store depends on the network operator name: one operator
				// gets a product-update request, every other operator a search request.
				if (tm.getNetworkOperatorName().equals("SKTelecom")) {
					intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_UPDATE/0000039739/0".getBytes());
				} else {
					intent.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/고속도로교통정보".getBytes());
				}

				intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
				startActivity(intent);
			} else if (selectMaket == GOOGLE_PLAY) {
				goMarket("market://details?id=com.vallevel.android");
			} else if (selectMaket == NSTORE) {
				goNstore("appstore://store?packageName=com.vallevel.android");
			}
			// Finishes the main screen whichever branch ran, even when the store could not be
			// opened and only a toast was shown.
			finish();
		}
	};

	/**
	 * 지도 버튼 클릭 시 액티비티 생성
	 */
	private View.OnClickListener mapBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The map type comes from the saved "pre_map_kind" preference (default "highwayseoul")
			// and is passed as the intent action. The map screen therefore receives the user's
			// last choice.
			String Mapkind = mContext.getSharedPreferences("ValleVel", Context.MODE_PRIVATE).getString("pre_map_kind", "highwayseoul");

			Intent intent = new Intent(VallevelNewMainActivity.this,
					HiwayViewMapActivity.class);
			intent.setAction(Mapkind);
			startActivityForResult(intent, -1);
		}
	};

	/**
	 *  콜센터 버튼 클릭 이벤트
	 */
	private View.OnClickListener CallCenterBtnOnClickListener = new View.OnClickListener(){

	        @Override
	        public void onClick(View view) {

	            // The analytics page view is recorded when the button is tapped, before the user
	            // confirms or cancels.
	            aceCounterCallCallCenter();

	            new AlertDialog.Builder(VallevelNewMainActivity.this)
                .setTitle("콜센터")
                .setMessage("1500-0000로 전화 연결하시겠습니까?")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Confirming opens InitActivity through the application context; no call
                    	// is placed from this activity.
                    	Intent sendIntent = new Intent();
                    	sendIntent.setClass(getApplicationContext(), InitActivity.class);
                    	startActivity(sendIntent);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    dialog.dismiss();
	                }
            	}).show();
	        }
	    };

	/**
	 * 상황제보 버튼 클릭 이벤트 - 전화연결 또는 영상제보
	 */
	private View.OnClickListener AccidentReportBtnOnClickListener = new View.OnClickListener(){

	        @Override
	        public void onClick(View view) {
	            // Logged on every tap, whichever of the three dialog buttons is chosen afterwards.
	            aceCounterCallAccidentReport();

	            new AlertDialog.Builder(VallevelNewMainActivity.this)
                .setTitle("상황제보")
                .setMessage("전화연결은 수신자 요금 부담이며, 동영상, 사진등은 영상제보를 이용하여 주시기 바랍니다.")
                .setPositiveButton("전화연결", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
						// ACTION_CALL dials at once, without the dialer's confirmation step, and
						// requires the CALL_PHONE permission. FLAG_ACTIVITY_NEW_TASK starts the
						// call screen in its own task.
						Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:0800000000"));
						dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialIntent);
                    }
                }).setNeutralButton("영상제보", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// The video report button opens the report screen from the imported
	                	// CustomerReport package inside this app.
	                	Intent intent = new Intent(VallevelNewMainActivity.this, CustomerReport.class);
						startActivity(intent);

	                }
            	}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    dialog.dismiss();
	                }
            	}).show();
	        }
	    };

	    /**
		 * 즐겨찾기 버튼 클릭 이벤트
		 */
		private View.OnClickListener FavoriteBtnOnClickListener = new View.OnClickListener(){

		        @Override
		        public void onClick(View view) {
		            Intent intent = new Intent(VallevelNewMainActivity.this, HiwayInfoFavoriteActivity.class);
					startActivityForResult(intent, -1);
		        }
		    };

	/**
	 * TV 버튼 클릭 시 액티비티 생성
	 */
	private View.OnClickListener TvBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(VallevelNewMainActivity.this,
					ExtvMainActivity.class);
			
			startActivity(intent);
		}
	};

	/**
	 * 돌발정보 버튼 클릭 시 액티비티 생성
	 */
	private View.OnClickListener InciBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VallevelNewMainActivity.this,
					HiwaySortEventActivity.class);
			// menutab=false tells the event screen it was opened from the main menu and not from a
			// tab.
			intent.putExtra("menutab", false);
			startActivityForResult(intent, -1);
		}
	};

	/**
	 * 패밀리 앱 버튼 클릭 시 액티비티 생성
	 */
	private View.OnClickListener FamilyBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VallevelNewMainActivity.this,
					FamilyAppActivity.class);
			startActivityForResult(intent, -1);
		}
	};

	/**
	 * 프로그레스바(로딩바) 를 보여주고 서버로 부터 데이터를 받아올 쓰레드
	 */
	private Runnable prepareAction = new Runnable() {

		// Runs on the "Background" thread started in onCreate. The steps are: post the progress
		// view to the UI thread, do the blocking server work here, then hide the progress view on
		// the UI thread.
		@Override
		public void run() {

			handler.post(new Runnable() {
				@Override
				public void run() {
					// progressLayout was looked up in setCustomView before this thread started.
					progressLayout.setVisibility(LinearLayout.VISIBLE);
				}
			});

			SeverMsgRecieve();

			// The progress view is hidden only after the notice refresh in SeverMsgRecieve has
			// finished; the compare thread may still be running.
			runOnUiThread(returnRes);
		}
	};

	private Location firstResultLocation = null;
	private HashMap<String, Double> testLocation = null;
	private String sRoadName = "";

	/**
	 * Cache 하위 파일을 삭제하는 메소드
	 */
	private void clearApplicationCache(File dir) {

		// A null argument means "start at the app cache directory"; the second check covers
		// getCacheDir returning null.
		if (dir == null) {
			dir = getCacheDir();
		}

		if (dir == null) {
			return;
		}

		File[] children = dir.listFiles();

		// Files are deleted and subdirectories are visited depth first; the directories themselves
		// are kept, now empty.
		for (int i = 0; i < children.length; i++) {

			if (children[i].isDirectory()) {
				clearApplicationCache(children[i]);

			} else {
				children[i].delete();
			}
		}

	}

	private void aceCounterCall() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.kukdoappLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallnaviHiway() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.naviappLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallBroad() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.broadLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallServiceArea() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.serviceAreaLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallSang() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.sangLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallLiteVer() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.liteVerLog));
		amzLog.onViewPages(this);
	}

	/**
	 * Each analytics helper sets a page name from a string resource on the shared AMZLogEventAPI
	 * instance and then records a page view. The name must be set first, because onViewPages
	 * reports whatever name the instance currently holds.
	 */
	private void aceCounterCallCallCenter() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.callcenterLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallAccidentReport() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.accidentreportLog));
		amzLog.onViewPages(this);
	}

	private void aceCounterCallEmergencyTow() {
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.emergencytowLog));
		amzLog.onViewPages(this);
	}

	/**
	 * Fetches the main-notice count and sequence off the UI thread, then hands off to noticePopup
	 * in onPostExecute.
	 */
	private class getNoticeAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Response body; it stays "" when the entity is null.
		 */
		String str = "";

		@Override
		protected Void doInBackground(Void... params) {
			org.apache.http.client.HttpClient client = new DefaultHttpClient();
			String getURL = "http://notice.traffic.example/getMainNoticeInfo.do?resultType=json";
			// Disables Expect: 100-continue and sets 50000 ms (50 s) connection and socket
			// timeouts, so a slow server ends this task with an exception instead of hanging it.
			client.getParams().setParameter("http.protocol.expect-continue",
					false);
			client.getParams().setParameter("http.connection.timeout", 50000);
			client.getParams().setParameter("http.socket.timeout", 50000);

			HttpGet get = new HttpGet(getURL);

			try {
				HttpResponse responseGet = client.execute(get);
				HttpEntity resEntityGet = responseGet.getEntity();
				if (resEntityGet != null) {
					str = EntityUtils.toString(resEntityGet);
				}

				// An empty body becomes "error", which is not JSON. The JSONObject constructor
				// then throws, the exception is logged, and totalCount keeps its previous value.
				if (str == null || str.equals("")) {
					str = "error";
				}

				// JSON데이터를 넣어 JSON Object 로 만들어준다.
				JSONObject jObj = new JSONObject(str);
				String mainNotice = jObj.getString("mainNotice");
				// Writes the activity's own totalCount field, which noticePopup reads after the
				// task completes.
				totalCount = jObj.getString("totalCount");
				if (totalCount.equals("0")) {
					return null;
				} else {
					// mainNotice is read as text and parsed again as an array. The loop overwrites
					// notice_seq on every pass, so it ends holding the last element's NOTICE_SEQ.
					JSONArray ja = new JSONArray(mainNotice);

					for (int i = 0; i < ja.length(); i++) {
						JSONObject order = ja.getJSONObject(i);
						notice_seq = order.getString("NOTICE_SEQ");
					}
				}
			} catch (ClientProtocolException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} catch (JSONException e) {
				LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			} finally {
				// Releases the client's connections whether the request succeeded or failed.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every outcome, including a failed request; noticePopup
			// decides from totalCount whether anything is shown.
			noticePopup();
		}
	}

	// 메인공지 Notice
	private void noticePopup() {

		// Only a count of exactly "1" shows the dialog; "0", "", "2" or any other value shows
		// nothing.
		if (this.totalCount.equals("0")) { // 총 카운트가 0일때는 보여주지 않는다

		} else if (this.totalCount.equals("1")) {// 총 카운트가 1일때
			new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage("공지사항을 확인하시겠습니까?")
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(
											VallevelNewMainActivity.this,
											HiwayNoticeActivity.class);
									// The detail screen opens only if the flipper already shows a
									// view. The sequence passed is the one from the AsyncTask, not
									// the one stored on that view.
									NoticeRelativeLayout nrl = (NoticeRelativeLayout) mFlipper
											.getCurrentView();
									if (nrl != null) {
										intent.putExtra("noticeSeq",
												notice_seq);
										startActivity(intent);
									}

								}
							})
					.setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								// Empty handler; the dialog closes by itself when either button is
								// pressed.
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
								}
							}).show();

		}

	}

	/**
	 * Called on a worker thread started by mPushHandler. It sends the device ID and the current
	 * push registration ID in the query string; the registration ID may be empty if registration
	 * has not finished yet.
	 */
	public void setPushDBUpdate() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires the READ_PHONE_STATE permission.
		String nDeviceID = telephonyManager.getDeviceId();
		String nRegistrationId = GCMRegistrar.getRegistrationId(this);

		String urlStr = "http://notice.traffic.example/getPushListByDevId.do?devId="
				+ nDeviceID
				+ "&resultType=json"
				+ "&regId="
				+ nRegistrationId;

		HttpURLConnection con = null;
		try {
			URL url = new URL(urlStr);

			con = (HttpURLConnection) url.openConnection();

			// getResponseCode sends the GET. Only the status is checked; the response body is
			// never read.
			if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
				Log.d("RoadDebug", "update ok");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there. It hands the network call to a new
	 * thread and does the same for any message it receives, whatever its what value.
	 */
	private Handler mPushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					setPushDBUpdate();
				}
			}).start();

		}
	};

	/**
	 * Message code and the 1000 ms delay used when onCreate schedules the push report.
	 */
	private static final int PUSH_HANDLER = 0;
	private static final int HANDLER_DELAY = 1000;

	private void test() throws IOException {

		String str = "111";

		if (str != null && !str.equals("") && str != null && !str.equals("")) {

			String roadId = "H0011";
			int fSeq = 99;
			int tSeq = 1;
			String iTp = "01;04";

			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(
					VallevelNewMainActivity.this);

			SQLiteDatabase db = dbHandler.getReadableDatabase();
			String sql = "select boundName,roadNo, roadName from express where roadId='"
					+ roadId + "' group by roadName;";

			Log.d("RoadDebug", "sql = " + sql);

			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();

			String roadNameData = c.getString(c.getColumnIndex("roadName"));
			String roadNumber = c.getString(c.getColumnIndex("roadNo"));
			String way = c.getString(c.getColumnIndex("boundName"));

			setTrafficNoti(this, roadNameData, roadId, fSeq, tSeq, iTp,
					roadNumber, way);
		}
	}


	/**
	 * 돌발 알람
	 *
	 * @param context
	 * @param roadName
	 * @param roadId
	 */
	private void setTrafficNoti(Context context, String roadName,
	                            String roadId, int fSeq, int tSeq, String iTp,
	                            String roadNumber, String way) {
		int notificationId = 0;
		Log.d("RoadDebug", "setTrafficNoti roadName = " + roadName + ", roadId = "
				+ roadId + ", fSeq = " + fSeq + ", tSeq = " + tSeq + ", iTp = "
				+ iTp);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.icon;
		CharSequence lb_tickerText = context.getString(R.string.notification_title);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, lb_tickerText, when);

		Intent notificationIntent = new Intent(context,
				UnexpectedPushActivity.class);

		// 도로 ID 끝자리의 홀짝으로 방향을 구분
		int number = Integer.parseInt(roadId.substring(roadId.length() - 1));
		Log.d("TrafficDebug", "number?" + number);
		String reverseRoadIdStr = "";

		int reverseRoadId = 0;
		if(number % 2 == 0){
			reverseRoadId = number - 1;
			notificationIntent.putExtra("isStart", false);
			reverseRoadIdStr = roadId.substring(0, roadId.length() - 1) + Integer.toString(reverseRoadId);

			notificationIntent.putExtra("roadIdS", roadId);
			notificationIntent.putExtra("roadIdE", reverseRoadIdStr);
		} else {
			reverseRoadId = number + 1;
			notificationIntent.putExtra("isStart", true);
			reverseRoadIdStr = roadId.substring(0, roadId.length() - 1) + Integer.toString(reverseRoadId);

			notificationIntent.putExtra("roadIdS", reverseRoadIdStr);
			notificationIntent.putExtra("roadIdE", roadId);
		}

		Log.d("TrafficDebug", "roadId?" + roadId + "&reverseRoadIdStr?" + reverseRoadIdStr);
		notificationIntent.putExtra("fSeq", fSeq);
		notificationIntent.putExtra("tSeq", tSeq);
		notificationIntent.putExtra("type", iTp);
		notificationIntent.putExtra("roadNumber", roadNumber);
		notificationIntent.putExtra("roadWay", way);
		notificationIntent.putExtra("roadName", roadName);

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, context.getString(R.string.notification_title),
				context.getString(R.string.notification_message1), intent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;

		notificationManager.notify(notificationId, notification);

		Intent bIntent = new Intent(context, UnexpectedPopupActivity.class);

		bIntent.putExtra("roadName", roadName);
		bIntent.putExtra("roadId", roadId);
		bIntent.putExtra("fSeq", fSeq);
		bIntent.putExtra("tSeq", tSeq);
		bIntent.putExtra("type", iTp);
		bIntent.putExtra("roadWay", way);
		bIntent.putExtra("roadNumber", roadNumber);

		bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent sPendingIntent = PendingIntent.getActivity(context, 1,
				bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			sPendingIntent.send();
			Log.d(TAG, "PopupDialog");
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}

		JSONArray jArray = new JSONArray();

	}

}
