/*
 * Runs the app's main screen. onCreate builds the button grid and the scrolling menu. It also
 * starts the main-image download, whose completion starts the notice-prompt task, prepares the
 * location, version, logging and install services, and checks for database and map data updates.
 * On every onResume with a live connection, prepareAction runs on a background thread: it
 * refreshes SERVER_NAME, starts the app-version comparison once per process through the static
 * isOnCreate flag, and re-syncs the notice table from XML when the server's update stamp is newer,
 * then rebuilds the ViewFlipper through runOnUiThread. Buttons open in-app activities, place calls
 * after confirmation, or launch other apps by explicit component, falling back to a store page
 * chosen by selectMaket.
 */
package com.vallevel.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calmebex.se.activity.InitActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.db.NoticeDBManager;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.speech.InstallUtil;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.dialog.NewConnectAlertDialog;
import com.vallevel.android.forecast.ForeCastActivity;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.HiwayInfoFavoriteActivity;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HiwayViewMapActivity;
import com.vallevel.android.json.AppVerCheckHandler;
import com.vallevel.android.json.WebDownloader;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.notice.HiwayNoticeActivity;
import com.vallevel.android.notice.HiwayNoticeValue;
import com.vallevel.android.notice.NoticeRelativeLayout;
import com.vallevel.android.notievent.RollingWebView;
import com.vallevel.android.oneclick.OneClickMainActivity;
import com.vallevel.android.update.DefaultUpdateTask;
import com.vallevel.android.update.UpdateInfoChecker;
import com.vallevel.android.update.UpdaterConfig;
import com.vallevel.android.update.VersionService;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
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
 * 나의 고속도로 > 메인 화면
 */
public class VallevelMainActivity extends Activity {
  private static final String TAG = VallevelMainActivity.class.getSimpleName();

  /** 서버명 */
  public static String SERVER_NAME = "";
  /**
   * Gates the one-time version fetch in SeverMsgRecieve. It becomes true after the first run and
   * is cleared in onDestroy. Being static, it outlives any single instance of this activity within
   * the same process.
   */
  private static boolean isOnCreate = false;

  /** 마켓 구분 값. 1-> google play, 2-> tstore, 3-> n store */
  private static int GOOGLE_PLAY = 1;
  private static int TSTORE = 2;
  private static int NSTORE = 3;

  private static String programID = "P000";
  private static String fileID = "";

  private static String xmlActionPath = "";

  /** 단말의 Mac Address */
  public static String MAC_ADDRESS = "";

  /**
   * Text filled by AlertMsgRecieve. A failed download leaves the previous value in place.
   */
  private static String alertMsg = "";
  /**
   * Server notice update stamp, kept as raw downloaded text. getData strips newlines and turns a
   * non-numeric or empty value into "0" before comparing. Because the download's exceptions skip
   * the assignment, a failed fetch keeps whatever the previous run left here.
   */
  private static String noticeUpdate = "";

  /** 어플리케이션 버전 */
  private static String verName = "";
  /**
   * Installed version with its dots removed, so "2.0.5" becomes "205" before compare parses it.
   */
  private static String infoVersion = "";

  /** 정보 업데이트 txt */
  private static String noticePath = "/xml/noticeupdate.txt";
  /** 공지사항 업데이트 xml */
  private static String noticeXmlPath = "/xml/notice.xml";
  /** 서버메세지 path */
  private static String alertMsgPath = "/alertMessage.txt";

  /** 서버상의 최신 버전 */
  private static int serverVersion = 0;
  /** 설치되어 있는 버전 */
  private static int packageVersion = 0;

  /**
   * The work started here runs once per activity instance; the network notice refresh is left to
   * onResume, which runs after this and again on every return to the foreground.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // 화면 꺼짐 방지
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    super.onCreate(savedInstanceState);
    Log.i(TAG, "oncreate()");

    // Inflated with no parent, so the root's own layout params from the XML are not applied until
    // setContentView attaches it.
    LinearLayout infoLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main, null);

    setContentView(infoLayout);
    // Must follow setContentView, because every findViewById inside it needs the inflated
    // hierarchy; run earlier, each lookup would return null.
    setCustomView();

    // 메인 이미지를 받아와 표시한다
    new getHttpAsyncTask().execute();

    // Set before updateData and before onResume starts prepareAction; the background runnables,
    // the DB managers and the toasts all read this field.
    mContext = this.getBaseContext();

    // GPS 위치 서비스 초기화
    LocService.init(this, "gps");

    // Loads seed.ini's key and IV, which every encrypted fetch here (version.do, notice.xml, oneclick.do) decrypts with.
    new Util(this);

    // 버젼 서비스 생성
    VersionService verSvc = VersionService.getInstance();
    // VersionService is initialised before updateData, whose applyDataUpdate reads the locally
    // recorded data versions through verSvc.get.
    verSvc.init(this);

    // 에이스카운터 로깅
    AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
    amzLog.setPageName(getString(R.string.mainLog));
    // Records a page view under the main-screen page name set just above.
    amzLog.onViewPages(this);

    // Runs before updateData, whose applyDataUpdate builds the speech and TTS directories from
    // InstallUtil.prePath.
    InstallUtil.initInstallRoot();

    // 데이터 업데이트
    updateData();

    ((ImageView) findViewById(R.id.imgClick)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the notice detail for whichever notice the flipper is showing. If the flipper has
        // no child, getCurrentView returns null and the tap does nothing.
        if (mFlipper != null) {
          Intent intent = new Intent(VallevelMainActivity.this, HiwayNoticeActivity.class);
          // The cast holds because setFlipper adds only NoticeRelativeLayout children to mFlipper.
          NoticeRelativeLayout nrl = (NoticeRelativeLayout) mFlipper.getCurrentView();
          if (nrl != null) {
            intent.putExtra("noticeSeq", nrl.getNoticeSeq());
            startActivity(intent);
          }
        }
      }
    });

    // 리시버 등록
    IntentFilter appTaskBackReceiver = new IntentFilter("IvrService-TaskBackReceiver");
    // The receiver only moves the task to the background; it is unregistered in onDestroy.
    registerReceiver(TaskBackReceiver, appTaskBackReceiver);
  }

  /**
   * Written by getNoticeAsyncTask on its background thread and read in that task's onPostExecute
   * on the UI thread.
   */
  private String notice_seq = "";
  /**
   * Holds the raw "totalCount" string from the notice JSON. It stays "" when the request or
   * parsing fails before it is assigned, and onPostExecute still prompts only when notice_seq is
   * non-empty.
   */
  private String totalCount = "";

  @Override
  protected void onResume() {
    super.onResume();

    // Re-read on every resume, so a server-name change made elsewhere takes effect when this
    // screen returns.
    SERVER_NAME = HttpClient.getServerName(this);
    ConnectManager connectManager = new ConnectManager(this);
    beTryNetworkProvider = false;

    // Without a connection the dialog is shown and prepareAction is skipped, so the notice list
    // keeps whatever the flipper already holds.
    if (!connectManager.isConnected()) {
      ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
      con.show();
    } else {
      // prepareAction does blocking network and database work, which the platform does not allow
      // on the main thread.
      Thread thread = new Thread(null, prepareAction, "Background");
      thread.start();
    }

    // Clears the static routeType held by both list activities each time this screen comes back to
    // the foreground.
    HiwayViewListActivity.routeType = null;
    KukdoViewListActivity.routeType = null;

    // 리시버 등록
    IntentFilter appTaskBackReceiver = new IntentFilter("IvrService-TaskBackReceiver");
    registerReceiver(TaskBackReceiver, appTaskBackReceiver);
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

  @Override
  protected void onDestroy() {
    // Teardown order: stop location updates, empty the cache, reset the static gate, end the
    // logging session, dismiss any dialog, unregister the receiver, and finally kill the process.
    super.onDestroy();

    if (LocService.isRunning()) {
      LocService.stop();
    }

    // A null argument makes clearApplicationCache start from getCacheDir().
    clearApplicationCache(null);

    // Only matters if the process outlives this call; the killProcess below normally ends it
    // first.
    isOnCreate = false;

    AMZLogEventAPI.onTerminate();

    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }

    // Matches the registration in onCreate. Unregistering a receiver that is not registered throws
    // IllegalArgumentException.
    unregisterReceiver(TaskBackReceiver);

    // 바로 종료한다.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Base context captured in onCreate. The background threads use it for the DB managers,
   * preferences, resources and toasts.
   */
  private Context mContext;
  TextView[] textNotice;
  /**
   * Holds only NoticeRelativeLayout children built by setFlipper. The notice click handlers read
   * its current child.
   */
  ViewFlipper mFlipper;
  ImageView map1, info, map, callCenter, AccidentReport, liteVer, naviHiway, br, serviceArea, customerReport, stateRoad;

  /** 데이터베이스 DBManager */
  NoticeDBManager dbManager;

  /**
   * Per-tag value lists parsed from the notice XML by getXMLData. The notice lists are read in
   * parallel by index, so entry i of each describes the same notice. They persist between parses.
   */
  private ArrayList<String> noticeSeqList;
  private ArrayList<String> noticeTitleList;
  private ArrayList<String> noticeContentList;
  private ArrayList<String> noticeDateList;
  private ArrayList<String> noticeUpdateDateList;
  /**
   * Document-level renewdate values; getXMLData keeps only the last one.
   */
  private ArrayList<String> reNewList;
  private ArrayList<String> countList;
  private ArrayList<String> errorList;
  private ArrayList<String> noticeKindList;
  private ArrayList<String> noticeMainViewUseList;
  private ArrayList<String> noticePromoteVidioAList;

  /**
   * Shown while prepareAction runs and hidden by returnRes.
   */
  private LinearLayout progressLayout;

  /**
   * Hidden by setFlipper whenever no notice is flagged for the main view.
   */
  private RelativeLayout noticeLayout;

  private RollingWebView notiView;

  /** xml 파싱된 데이터 */
  private HashMap<String, ArrayList<String>> hashMap;

  /** 다운로드한 xml 문자열 */
  private String content;
  /**
   * Wraps the downloaded XML string's bytes so the XML parser can read it as a stream.
   */
  InputStream inputStream;
  /**
   * Replaced by a fresh instance in each download method before use.
   */
  HttpClient httpClient;

  /** 화면에 보여지는 subView list */
  private ArrayList<View> mSubViews;
  /**
   * The menu loop runs i from 1 to mMenuSize - 1, so 5 gives four menu items, ids 1 to 4.
   */
  private int mMenuSize = 5;

  /**
   * Dismissed and cleared in onDestroy if set.
   */
  NewConnectAlertDialog alertDialog;
  Thread installThread;
  boolean installRunning = false;
  private boolean isFirstLocationInfo;
  private int gpsRequestCount = 0;
  private Location firstResultLocation = null;
  private HashMap<String, Double> testLocation = null;
  private String sRoadName = "";

  /**
   * Binds every button, fills the horizontal menu, and wires D-pad focus. Call it only after
   * setContentView.
   */
  private void setCustomView() {
    progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
    noticeLayout = (RelativeLayout) findViewById(R.id.noticeLayout);
    mFlipper = (ViewFlipper) findViewById(R.id.flipper);

    info = (ImageView) findViewById(R.id.imgbtnTotalInfo);
    info.setOnClickListener(infoBtnOnClickListener);
    map1 = (ImageView) findViewById(R.id.imgbtnOneClick);
    map1.setOnClickListener(oneClickBtnOnClickListener);
    map = (ImageView) findViewById(R.id.imgbtnMap);
    map.setOnClickListener(mapBtnOnClickListener);

    // The emergency-tow image records a page view first, then asks for confirmation before
    // starting InitActivity.
    findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        aceCounterCallEmergencyTow();
        new AlertDialog.Builder(VallevelMainActivity.this).setTitle("긴급견인").setMessage("소형차 안전지대 긴급견인(1500-0000) 연결하시겠습니까?")
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Intent sendIntent = new Intent();
                // Targets an explicit class, so no intent resolution happens. If that activity is
                // not declared in the manifest, startActivity throws ActivityNotFoundException.
                sendIntent.setClass(getApplicationContext(), com.calmebex.se.activity.InitActivity.class);
                startActivity(sendIntent);
              }
            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }).show();
      }
    });

    callCenter = (ImageView) findViewById(R.id.imgbtnCallCenter);
    callCenter.setOnClickListener(CallCenterBtnOnClickListener);
    AccidentReport = (ImageView) findViewById(R.id.imgbtnAccidentReport);
    AccidentReport.setOnClickListener(AccidentReportBtnOnClickListener);
    liteVer = (ImageView) findViewById(R.id.imgbtnLiteVer);
    liteVer.setOnClickListener(liteVerBtnOnClickListener);
    naviHiway = (ImageView) findViewById(R.id.imgbtnNaviHiway);
    naviHiway.setOnClickListener(naviHiwayBtnOnClickListener);
    br = (ImageView) findViewById(R.id.imgbtnBroadcast);
    br.setOnClickListener(brBtnOnClickListener);
    customerReport = (ImageView) findViewById(R.id.imgbtnCustomerReport);
    customerReport.setOnClickListener(customerReportBtnOnClickListener);
    serviceArea = (ImageView) findViewById(R.id.imgbtnServiceArea);
    serviceArea.setOnClickListener(serviceAreaBtnOnClickListener);
    stateRoad = (ImageView) findViewById(R.id.imgbtnStateRoad);
    stateRoad.setOnClickListener(stateRoadBtnOnClickListener);

    // 메뉴 view 만들기
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout linear_menu = (LinearLayout) findViewById(R.id.innerlayout);

    mSubViews = new ArrayList<View>();
    mSubViews.clear();

    // i is both the drawable index and the menu id passed to startMenuActivity. The
    // content-description switch below must stay in step with the cases there.
    for (int i = 1; i < mMenuSize; i++) {
      View itemView = inflater.inflate(R.layout.main_scroll, null);
      ImageView image = (ImageView) itemView.findViewById(R.id.btn_scroll);
      // Drawable names count down from 29. For example, i = 1 gives "android_main_29" and i = 4
      // gives "android_main_26". getIdentifier returns 0 when no drawable has that name, and
      // setBackgroundResource(0) then leaves the item without a background.
      String name = "android_main_" + (30 - i);
      final int id = getResources().getIdentifier(name, "drawable", getPackageName());
      image.setBackgroundResource(id);

      // Accessibility labels for menu ids 1 to 4: forecast, CCTV, favourites and traffic news,
      // matching startMenuActivity.
      switch (i) {
        case 1:
          image.setContentDescription("교통예보");
          break;
        case 2:
          image.setContentDescription("CCTV");
          break;
        case 3:
          image.setContentDescription("즐겨찾기");
          break;
        case 4:
          image.setContentDescription("교통속보");
          break;
      }

      // A final copy is needed because the anonymous listener can capture only an effectively
      // final local, not the changing loop index.
      final int menu_id = i;
      image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startMenuActivity(menu_id);
        }
      });

      mSubViews.add(itemView);
    }

    // 리스트에 담긴 view를 scroll에 추가한다.
    linear_menu.removeAllViews();
    // Added in list order, so the on-screen order follows i from 1 to 4.
    for (int i = 0; i < mSubViews.size(); i++) {
      View v = mSubViews.get(i);
      linear_menu.addView(v);
    }

    // Explicit D-pad focus neighbours for the button grid. Each id names the view that receives
    // focus on that direction key from this button.
    info.setFocusable(true);
    info.setNextFocusDownId(R.id.imgbtnOneClick);
    info.setNextFocusRightId(R.id.imgbtnBroadcast);
    info.setNextFocusLeftId(R.id.cctv);
    map1.setFocusable(true);
    map1.setNextFocusDownId(R.id.imgbtnMap);
    map1.setNextFocusUpId(R.id.imgbtnTotalInfo);
    map1.setNextFocusRightId(R.id.imgbtnStateRoad);
    map1.setNextFocusLeftId(R.id.imgbtnLiteVer);
    map.setFocusable(true);
    map.setNextFocusDownId(R.id.imgClick);
    map.setNextFocusUpId(R.id.imgbtnOneClick);
    callCenter.setFocusable(true);
    callCenter.setNextFocusDownId(R.id.imgbtnNaviHiway);
    callCenter.setNextFocusRightId(R.id.imgbtnAccidentReport);
    AccidentReport.setFocusable(true);
    AccidentReport.setNextFocusDownId(R.id.cctv);
    AccidentReport.setNextFocusLeftId(R.id.imgbtnCallCenter);
    liteVer.setFocusable(true);
    liteVer.setNextFocusDownId(R.id.imgbtnCustomerReport);
    liteVer.setNextFocusUpId(R.id.cctv);
    liteVer.setNextFocusLeftId(R.id.imgbtnBroadcast);
    liteVer.setNextFocusRightId(R.id.imgbtnOneClick);
    naviHiway.setFocusable(true);
    naviHiway.setNextFocusDownId(R.id.imgbtnBroadcast);
    naviHiway.setNextFocusUpId(R.id.imgbtnCallCenter);
    naviHiway.setNextFocusRightId(R.id.cctv);
    br.setFocusable(true);
    br.setNextFocusDownId(R.id.imgbtnStateRoad);
    br.setNextFocusUpId(R.id.imgbtnNaviHiway);
    br.setNextFocusRightId(R.id.imgbtnLiteVer);
    br.setNextFocusLeftId(R.id.imgbtnTotalInfo);
    customerReport.setFocusable(true);
    customerReport.setNextFocusDownId(R.id.imgbtnLiteVer);
    customerReport.setNextFocusUpId(R.id.imgbtnAccidentReport);
    customerReport.setNextFocusLeftId(R.id.imgbtnNaviHiway);
    customerReport.setNextFocusRightId(R.id.imgbtnTotalInfo);
    stateRoad.setFocusable(true);
    stateRoad.setNextFocusUpId(R.id.imgbtnBroadcast);
    stateRoad.setNextFocusRightId(R.id.imgbtnCustomerReport);
    stateRoad.setNextFocusLeftId(R.id.imgbtnOneClick);

  }

  /**
   * Maps menu ids 1 to 4 to screens; any other id starts nothing.
   */
  private void startMenuActivity(int id) {
    switch (id) {
      case 1: {
        Intent intent = new Intent(this, ForeCastActivity.class);
        // A negative requestCode makes startActivityForResult behave like startActivity, so
        // onActivityResult is not called for these launches.
        startActivityForResult(intent, -1);
        break;
      }
      case 2: {
        Intent intent = new Intent(this, HiwayInfoActivity.class);
        // HiwayInfoActivity serves several screens. The intent action ("cctv", "event", "info")
        // picks which one, with param 0 passed in every case.
        intent.putExtra("param", 0);
        intent.setAction("cctv");

        startActivityForResult(intent, -1);
        break;
      }
      case 3: {
        Intent intent = new Intent(this, HiwayInfoFavoriteActivity.class);

        startActivityForResult(intent, -1);
        break;
      }
      case 4: {
        Intent intent = new Intent(this, HiwayInfoActivity.class);
        intent.putExtra("param", 0);
        intent.setAction("event");

        startActivityForResult(intent, -1);
        break;
      }
    }
  }

  /** 네트워크 provider 사용 시도 여부 */
  private boolean beTryNetworkProvider;

  /** GPS 위치 서비스 */
  private LocationService LocService = LocationService.getInstance();
  /**
   * Created while the activity is being constructed on the main thread, so posted runnables run on
   * the UI thread even when posted from background threads.
   */
  private Handler handler = new Handler();

  /**
   * Runs on the "Background" thread started in onResume. It posts the progress display, does the
   * server and notice work synchronously, then queues returnRes.
   */
  private Runnable prepareAction = new Runnable() {
    @Override
    public void run() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Posted rather than set directly, because views may be touched only from the UI thread.
          progressLayout.setVisibility(View.VISIBLE);
        }
      });

      SeverMsgRecieve();

      // Queued after any setFlipper that getData posted, so the flipper is rebuilt before the
      // progress bar hides. When getData fails, only the hide runs.
      runOnUiThread(returnRes);
    }

  };

  /** 앱 버전을 체크한다 */
  private Runnable compare = new Runnable() {
    @Override
    public void run() {
      // Runs on its own "compare" thread, started once per process. The server version string has
      // its dots removed and is compared as an integer against the installed one. For example,
      // server "2.1.0" becomes 210 and installed "2.0.5" becomes 205; since 205 < 210, the update
      // dialog is shown.
      AppVerCheckHandler appChecker = new AppVerCheckHandler();
      appChecker.check(HttpClient.getServerName2(mContext));
      verName = appChecker.getVersion();

      // A null version from the checker becomes "", which then fails the digits-only test below.
      if (verName != null) {
        verName = verName.replace(".", "");
      } else {
        verName = "";
      }

      infoVersion = AppManager.getPackageVersion(mContext);
      infoVersion = infoVersion.replace(".", "");

      // Non-numeric text leaves the static at its previous value, which starts at 0.
      if (AppManager.containsOnlyNumbers(verName)) {
        serverVersion = Integer.parseInt(verName);
      }

      if (AppManager.containsOnlyNumbers(infoVersion)) {
        packageVersion = Integer.parseInt(infoVersion);
      }

      // Both zero means neither version was parsed, so the check is skipped. If only the server
      // version failed, serverVersion is 0 and packageVersion < 0 is false, so no dialog appears
      // either.
      if (!(serverVersion == 0 && packageVersion == 0)) {
        if (packageVersion < serverVersion) {
          final String temp = getString(R.string.appver_text);
          // The dialog is built through handler because this runnable runs off the UI thread.
          handler.post(new Runnable() {
            @Override
            public void run() {
              shortCutDialog = new ConnectAlertDialog(VallevelMainActivity.this);
              shortCutDialog.setTitle(R.string.con_title3);
              shortCutDialog.setMessage(temp);
              // The positive button sends the user to a store page and finishes this activity; the
              // negative button just closes the dialog.
              shortCutDialog.setPositiveButton(R.string.con_btn3, shortCutBtnOnClickListener);
              shortCutDialog.setNegativeButton(R.string.con_btn);
              shortCutDialog.setCancelable(true);
              shortCutDialog.show();
            }
          });
        }
      }
    }
  };

  /** 업데이트 안내 다이얼로그 */
  ConnectAlertDialog shortCutDialog;
  /**
   * Opens the store entry for this app that matches selectMaket, then finishes the activity
   * whichever branch ran.
   */
  private DialogInterface.OnClickListener shortCutBtnOnClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
      // Targets the store app by explicit component with its collaboration action. The URI extra,
      // passed as bytes, asks for an update page when the network operator name equals the literal
      // below, and for a keyword search otherwise.
      if (selectMaket == TSTORE) {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        intent.setAction("COLLAB_ACTION");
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
      // Runs even when no store branch matched or the store launch showed only a toast.
      finish();
    }
  };

  private Runnable returnRes = new Runnable() {
    @Override
    public void run() {
      // Guards the case where the view was never bound.
      if(progressLayout != null){
        progressLayout.setVisibility(View.GONE);
      }
    }
  };

  /** 구글 play 인가, TSTORE 인가 */
  private int selectMaket = GOOGLE_PLAY;

  /** 서버에 메세지를 얻어온다. */
  private void SeverMsgRecieve() {

    // Re-reads the server name on this background thread; the notice and alert URLs below are
    // built from it.
    SERVER_NAME = HttpClient.getServerName(this);

    // Only the first pass in a process creates the version client and starts the compare thread.
    // compare then runs in parallel with the notice refresh below.
    if (!isOnCreate) {
      VersionRecieve();
      new Thread(null, compare, "compare").start();
      isOnCreate = true;
    }

    // 공지사항 업데이트 정보 수신
    NoticeUpdateRecieve();

    // Runs on the calling background thread. A non-zero result means setFlipper is not posted, so
    // the UI keeps its current notices.
    getData(mContext);
  }

  /** 버전 확인용 HttpClient를 생성한다. */
  private void VersionRecieve() {
    // Only creates the client; the version request itself is made by AppVerCheckHandler in
    // compare.
    httpClient = new HttpClient();
  }

  /** 서버 메세지 txt 파일을 읽어온다 */
  private void AlertMsgRecieve() {
    httpClient = new HttpClient();

    try {
      // Downloads the server message text with the shared query parameters appended. Any failure
      // is logged and alertMsg keeps its previous value.
      alertMsg = httpClient.getTextDownload(SERVER_NAME + alertMsgPath + "?" + HttpClient.getParameter());
    } catch (FileNotFoundException e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    } catch (IOException e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    } catch (Exception e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    }
  }

  /** 공지사항 업데이트 메세지를 가져온다. */
  private void NoticeUpdateRecieve() {
    httpClient = new HttpClient();

    try {
      // Downloads the notice update stamp. An exception skips the assignment, so noticeUpdate
      // keeps its last value.
      noticeUpdate = httpClient.getTextDownload(SERVER_NAME + noticePath + "?" + HttpClient.getParameter());
      Log.d("MainActivity noticeUpdate", noticeUpdate);
      Log.e("noticepath", "noticepath" + SERVER_NAME + noticePath + "?" + HttpClient.getParameter());
    } catch (FileNotFoundException e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    } catch (IOException e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    } catch (Exception e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    }
  }

  /**
   * 서버의 noticeUpdate가 dbManager.selectRoadRenewDate() 보다 최신이면 공지사항 xml을 받아 DB에 저장하고
   * 공지 목록 UI를 갱신한다.
   * 
   * @return result - 결과 (0: 성공, 1: 실패)
   */
  protected int getData(Context context) {
    // Stays "" when the notice table is empty, and is then normalised to "0", so any positive
    // server stamp triggers a download.
    String renew = "";
    // Returned on every failure path; 0 is returned on success.
    int error = 1;

    // A fresh manager per call. Each thread that touches the notice table creates its own.
    dbManager = new NoticeDBManager(mContext);

    // 저장된 공지가 있으면 마지막 갱신 날짜를 가져온다.
    if (dbManager.selectRoadNoticeTotalCount() > 0) {
      // Most recent renew date recorded in the stored notices.
      renew = dbManager.selectRoadRenewDate();
    }

    // Drops newlines so that, for example, downloaded "123\n" becomes "123" and passes the
    // digits-only test.
    noticeUpdate = noticeUpdate.replace("\n", "");
    // Any non-numeric or empty stored value is treated as "0".
    if (!AppManager.containsOnlyNumbers(renew) || renew.equals("") || renew == null) {
      renew = "0";
    }
    // Same normalisation for the server stamp. For example, "abc" or "" becomes "0", which never
    // exceeds any stored value, so no XML is fetched.
    if (!AppManager.containsOnlyNumbers(noticeUpdate) || noticeUpdate.equals("") || noticeUpdate == null) {
      noticeUpdate = "0";
    }

    // 서버의 업데이트시간이 더 최신이면
    if (Double.parseDouble(noticeUpdate) > Double.parseDouble(renew)) {
      // Reached only when the server stamp is strictly greater. Equal stamps skip the download and
      // only redraw from the DB.
      httpClient = new HttpClient();
      try {
        content = httpClient.getXMLDownload(SERVER_NAME + noticeXmlPath + "?" + HttpClient.getParameter());
        Log.e("noticeXMLPath", "noticeXMLpath" + SERVER_NAME + noticeXmlPath + "?" + HttpClient.getParameter());
        // getBytes uses the platform default charset to turn the XML string back into bytes for
        // the parser.
        inputStream = new ByteArrayInputStream(content.getBytes());
        // A non-zero parse result returns 1 at once, before setFlipper is posted.
        if (getXMLData(inputStream) == 0) {
          inputStream.close();
        } else {
          return error;
        }
        Thread.sleep(100);
      } catch (FileNotFoundException e) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        // Any failure in the download or parse returns 1, so the UI is not refreshed from this
        // pass.
        return error;
      } catch (IOException e) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        return error;
      } catch (Exception e) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        return error;
      }
    }

    // Posted whether or not new XML was fetched, so every successful pass redraws the flipper from
    // the database.
    runOnUiThread(setFlipper);
    return 0;
  }

  private Runnable setFlipper = new Runnable() {

    @Override
    public void run() {

      // Runs on the UI thread and reads the whole notice table there.
      dbManager = new NoticeDBManager(mContext);

      ArrayList<HiwayNoticeValue> lists = dbManager.selectNoticeList();

      if (lists != null && lists.size() > 0) {
        if (mFlipper != null) {
          // Cleared first so repeated resumes do not stack duplicate notice views.
          mFlipper.removeAllViews();

          int listSize = lists.size();

          for (int i = 0; i < listSize; i++) {
            NoticeRelativeLayout noticeRelativeLayout = new NoticeRelativeLayout(mContext);

            HiwayNoticeValue value = lists.get(i);
            String noticeTitle = value.getNoticeTitle();
            String noticeDate = value.getNoticeDate();

            // Only notices flagged "Y" for the main view are added; the rest stay in the DB but
            // are not shown.
            if (value.getNoticeMainViewUseYN().equals("Y")) {

              // 날짜 표시 다듬기
              if (noticeDate.length() > 7) {
                // Applies only when the date has at least eight characters. For example,
                // "12345678" becomes "[1234/56/78]"; shorter strings are shown unchanged.
                noticeDate = "[" + noticeDate.substring(0, 4) + "/" + noticeDate.substring(4, 6) + "/" + noticeDate.substring(6, 8) + "]";
              }

              noticeRelativeLayout.setNoticeTitle(noticeTitle);
              noticeRelativeLayout.setNoticeDate(noticeDate);
              noticeRelativeLayout.setNoticeSeq(value.getNoticeSeq());
              mFlipper.addView(noticeRelativeLayout);
            }

          }

          // 표시할 공지가 없으면 공지 영역을 숨긴다.
          if (mFlipper.getChildCount() == 0) {
            // Every stored notice was filtered out, so the notice area is hidden and flipping is
            // not started.
            noticeLayout.setVisibility(View.GONE);
            return;
          }
          noticeLayout.setVisibility(View.VISIBLE);

          // 사용할 리스트가 1일경우 애니메이션이 필요 없으므로 종료.
          if (mFlipper.getChildCount() == 1) {
            // A single notice is shown but not flipped.
            return;
          }

          // Cycles through the children at the flipper's interval, using the push-up animations
          // for entering and leaving views.
          mFlipper.startFlipping();
          mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_in));
          mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_out));
        }
      } else {
        // Also covers a null result from selectNoticeList.
        noticeLayout.setVisibility(View.GONE);
      }

    }
  };

  /**
   * 공지사항 xml을 파싱하여 DB에 반영한다.
   * 
   * @param input
   * @return 0: 성공, 1: 실패
   */
  private int getXMLData(InputStream input) {
    // 0 on success. Any exception sets 1, but rows already deleted, inserted or updated before it
    // stay in the DB.
    int result = 0;

    String renewDate = "";
    String error = "";

    dbManager = new NoticeDBManager(mContext);

    // Replaced by the parser's result below; it starts empty so a parse failure leaves nothing
    // from the previous call here.
    hashMap = new HashMap<String, ArrayList<String>>();

    try {
      XMLUtil xmlUtil = new XMLUtil();
      xmlUtil.setParserInput(input);
      // Returns a map from tag name to that tag's list of values; it is read by key below.
      hashMap = xmlUtil.processDocument();

      Set<String> name = hashMap.keySet();

      Iterator<String> iter = name.iterator();
      String key = "";
      // Keys other than those listed are ignored. A key missing on the first parse leaves its list
      // null, and the later size() or get() call then throws into the generic catch, giving result
      // 1.
      while (iter.hasNext()) {
        key = iter.next();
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

      // Only the last value survives. For example, ["a","b"] leaves "b", and an empty list leaves
      // "".
      int listSize = reNewList.size();
      for (int i = 0; i < listSize; i++) {
        renewDate = reNewList.get(i).toString();
      }

      // Same last-value rule for the document's error value.
      listSize = errorList.size();
      for (int i = 0; i < listSize; i++) {
        error = errorList.get(i).toString();
      }

      // 업데이트 수신으로 인해서 seq값이 없는경우 삭제
      ArrayList<HiwayNoticeValue> lists = dbManager.selectNoticeList();
      // Removes each stored notice whose seq no longer appears in the server list. The check is a
      // nested scan over both lists.
      if (lists != null) {
        listSize = lists.size();
        for (int i = 0; i < listSize; i++) {
          HiwayNoticeValue value2 = lists.get(i);
          boolean isUpdate = false;
          int listSize2 = noticeSeqList.size();
          for (int j = 0; j < listSize2; j++) {
            if (value2.getNoticeSeq().equals(noticeSeqList.get(j).toString())) {
              isUpdate = true;
            }
          }
          if (!isUpdate) {
            dbManager.deleteRoadNotice(value2.getNoticeSeq());
          }
        }
      }

      // Reads every parallel list at index i. A list shorter than noticeSeqList throws
      // IndexOutOfBoundsException, which the generic catch turns into result 1.
      listSize = noticeSeqList.size();
      for (int i = 0; i < listSize; i++) {
        String noticeSeq = noticeSeqList.get(i).toString();
        String noticeTitle = noticeTitleList.get(i).toString();
        String noticeContent = noticeContentList.get(i).toString();
        // "@@" in the content becomes a line break.
        noticeContent = noticeContent.replaceAll("@@", "\n");
        String noticeDate = noticeDateList.get(i).toString();
        String noticeUpdateDate = noticeUpdateDateList.get(i).toString();
        String noticeKind = noticeKindList.get(i).toString();
        String noticeMainViewUseYN = noticeMainViewUseList.get(i).toString();
        String noticePromoteVidioA = noticePromoteVidioAList.get(i).toString();

        // Each row also carries the document-level renewDate, which getData later reads back as
        // the stored renew date.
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
        // notice.xml names no image: stored as "", as the JSON feed stores the fields it lacks (the notice list reads it).
        value.setNoticeImageUrl("");

        // Inserts when the count for (seq, "") is zero. Otherwise it updates only when the count
        // for (seq, noticeUpdateDate) is positive; when neither holds, the row is left as it is.
        if (dbManager.selectRoadNoticeUpdateCount(noticeSeq, "") == 0) {
          dbManager.insertRoadNotice(value);
        } else {
          if (dbManager.selectRoadNoticeUpdateCount(noticeSeq, noticeUpdateDate) > 0) {
            dbManager.updateRoadNotice(value);
          }
        }

      }
    } catch (XmlPullParserException e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
      // Parse errors, I/O errors and any other exception all give result 1.
      result = 1;
    } catch (IOException e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
      result = 1;
    } catch (Exception e) {
      LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
      result = 1;
    }

    return result;
  }

  /** 데이터 업데이트 루틴들 */
  private void updateData() {
    // The update check does network I/O, so it runs on a worker thread. applyDataUpdate runs on
    // the UI thread afterwards because it shows a dialog.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Uses getServerName2, the same host used by the version check and the one-click check.
        UpdateInfoChecker.getInstance().check(HttpClient.getServerName2(mContext));
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            applyDataUpdate();
          }
        });
      }
    }).start();
  }

  /**
   * Builds one UpdaterConfig holding the items whose server version differs from the local record
   * according to needUpdate. It asks before starting the download.
   */
  private void applyDataUpdate() {
    UpdateInfoChecker updateInfoChecker = UpdateInfoChecker.getInstance();

    UpdaterConfig config = new UpdaterConfig();
    // App-private paths are built by hand from the package name; map data and the database each
    // get their own directory.
    String mapDir = "/data/data/" + mContext.getApplicationContext().getPackageName() + "/image";
    String arslistDir = InstallUtil.prePath + "/PowerSTTKorCompact";
    String ttsDir = InstallUtil.prePath;
    String sqliteDir = "/data/data/" + mContext.getApplicationContext().getPackageName() + "/databases";

    /* 데이터 경로 만들기 */
    new File(mapDir).mkdirs();
    // mkdirs creates any missing parent directories and does nothing when the directory already
    // exists.
    new File(arslistDir).mkdirs();
    new File(ttsDir).mkdirs();
    new File(sqliteDir).mkdirs();

    // Becomes true once any item is added; without any item no dialog appears.
    boolean beStartUpdate = false;
    VersionService verSvc = VersionService.getInstance();

    // parsing dbfile
    String dataName = "sqlite";
    // Compares the server's "sqlite" entry against the version VersionService recorded locally,
    // adding the database item with its source URL, target directory and new version.
    if (updateInfoChecker.needUpdate(dataName, verSvc.get(dataName))) {
      config.addUpdateItem(1, dataName, updateInfoChecker.getSourceUrl(dataName), sqliteDir, updateInfoChecker.getVersion(dataName));
      beStartUpdate = true;
    }

    // mapData
    dataName = "map";
    // The same check for map data, which goes into the image directory.
    if (updateInfoChecker.needUpdate(dataName, verSvc.get(dataName))) {
      config.addUpdateItem(1, dataName, updateInfoChecker.getSourceUrl(dataName), mapDir, updateInfoChecker.getVersion(dataName));
      beStartUpdate = true;
    }

    // The download starts only from the confirm button. With no negative button, backing out of
    // the dialog dismisses it and starts nothing.
    if (beStartUpdate) {
      new AlertDialog.Builder(this).setMessage("DataBase의 업데이트가 존재합니다.\n3G,4G망에서는 데이터 요금이\n발생할 수 있습니다.").setPositiveButton("확인", new AlertDialog.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Runs DefaultUpdateTask on the config assembled above; config is captured from the
          // enclosing method.
          new DefaultUpdateTask(VallevelMainActivity.this).execute(config);
        }
      }).show();
    }
  }

  /**
   * goMarket
   * 
   * @param strUri
   */
  private void goMarket(String strUri) {
    // ACTION_VIEW on a market URI. When no installed app handles it, startActivity throws
    // ActivityNotFoundException and a toast is shown instead.
    final Uri uri = Uri.parse(strUri);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(mContext, "구글마켓이 설치되어 있지 않습니다!!", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * goNstore
   * 
   * @param strUri
   */
  private void goNstore(String strUri) {
    // When the store app is absent, a toast is shown and then a web page is opened with
    // ACTION_VIEW. That second launch is not guarded and needs a browser to handle it.
    Uri uri = Uri.parse(strUri);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(mContext, "네이버 앱스토어가 설치되어 있지 않습니다!!", Toast.LENGTH_LONG).show();
      Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn?originalProductId=1"));
      startActivity(intent1);
    }
  }

  /** 쌓여있는 cache를 모두 삭제한다. */
  private void clearApplicationCache(java.io.File dir) {
    // Walks the tree depth-first: files are deleted and subdirectories are recursed into but never
    // removed, so empty directories remain.
    if (dir == null)
      dir = getCacheDir();
    if (dir == null)
      return;

    java.io.File[] children = dir.listFiles();
    for (int i = 0; i < children.length; i++)
      if (children[i].isDirectory())
        clearApplicationCache(children[i]);
      else
        children[i].delete();
  }

  /** ViewFlipper의 오류를 처리한다. */
  @Override
  public void onDetachedFromWindow() {
    // The superclass call can throw IllegalArgumentException when a flipping ViewFlipper is
    // detached. Catching it and stopping the flipper keeps the exception from escaping.
    try {
      super.onDetachedFromWindow();
    } catch (IllegalArgumentException e) {
      if (mFlipper != null) {
        mFlipper.stopFlipping();
      }
    }
  }

  /** 정보 버튼을 누를때의 리스너 */
  private View.OnClickListener infoBtnOnClickListener = new View.OnClickListener() {
    // Opens HiwayInfoActivity in its "info" mode.
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(VallevelMainActivity.this, HiwayInfoActivity.class);
      intent.putExtra("param", 0);
      intent.setAction("info");
      startActivityForResult(intent, -1);
    }
  };

  /** 원클릭 버튼을 누를때의 리스너 */
  private View.OnClickListener oneClickBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The service-availability check is fetched on a worker thread; the result is handled on the
      // UI thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          // Returns the decrypted JSON text, or null; a null result makes the tap do nothing at
          // all.
          final String jsonData = WebDownloader.downloadCrypto(HttpClient.getServerName2(mContext) + "/api/oneclick.do?op=serviceYN");
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              String titleMsg = "";
              String contentMsg = "";
              // A root that is not a JSON object leaves titleMsg "", so the one-click screen
              // opens. A non-empty title shows that message instead of opening it.
              if (jsonData != null) {
                JsonParser jsonParser = new JsonParser();
                JsonElement rootElem = jsonParser.parse(jsonData);
                if (rootElem.isJsonObject()) {
                  JsonObject rootObj = rootElem.getAsJsonObject();
                  titleMsg = rootObj.get("titleMsg").getAsString();
                  contentMsg = rootObj.get("contentMsg").getAsString();
                }

                // 안내 메세지가 없으면 원클릭 화면으로 이동
                if ("".equals(titleMsg)) {
                  Intent intent = new Intent(VallevelMainActivity.this, OneClickMainActivity.class);
                  startActivityForResult(intent, -1);
                } else {
                  new AlertDialog.Builder(VallevelMainActivity.this).setTitle(titleMsg).setMessage(contentMsg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  }).show();
                }
              }
            }
          });
        }
      }).start();
    }
  };

  /** 지도 버튼을 누를때의 리스너 */
  private View.OnClickListener mapBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The map mode comes from the "pre_map_kind" preference, defaulting to "highwayroad", and is
      // passed to the map screen as the intent action.
      String Mapkind = mContext.getSharedPreferences("ValleVel", Activity.MODE_PRIVATE).getString("pre_map_kind", "highwayroad");

       Intent intent = new Intent(VallevelMainActivity.this, HiwayViewMapActivity.class);
       intent.setAction(Mapkind);
       startActivityForResult(intent, -1);

    }
  };

  /** 콜센터 버튼을 누를때의 리스너 */
  private View.OnClickListener CallCenterBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Records the call-centre page view before asking for confirmation, so it counts even when
      // the user cancels.
      aceCounterCallCallCenter();
      new AlertDialog.Builder(VallevelMainActivity.this).setTitle("콜센터").setMessage("1500-0000로 전화 연결하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          Intent sendIntent = new Intent();
          sendIntent.setClass(getApplicationContext(), com.calmebex.se.activity.InitActivity.class);
          startActivity(sendIntent);
        }
      }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).show();

    }
  };

  /** 사고제보 버튼을 누를때의 리스너 */
  private View.OnClickListener AccidentReportBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      aceCounterCallAccidentReport();
      new AlertDialog.Builder(VallevelMainActivity.this).setTitle("사고제보").setMessage("080-000-0000로 전화 연결하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // ACTION_CALL dials immediately rather than opening the dialer, and it requires the
          // CALL_PHONE permission. FLAG_ACTIVITY_NEW_TASK starts the call in its own task.
          Intent dialIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:0800000000"));
          dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(dialIntent);
        }
      }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).show();

    }
  };

  /** Lite 버튼을 누를때의 리스너 */
  private View.OnClickListener liteVerBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Launches another app by explicit component. If it is not installed, startActivityForResult
      // throws ActivityNotFoundException and the store fallback below runs. The page view is
      // logged first, so it is recorded even when the launch fails, while the toast shows only on
      // success.
      Intent in = new Intent();
      in.setAction(Intent.ACTION_MAIN);
      in.addCategory(Intent.CATEGORY_LAUNCHER);
      in.setComponent(new ComponentName("com.vallevel.lite", "com.vallevel.lite.VallevelIntroActivity"));

      try {
        aceCounterCallLiteVer();
        startActivityForResult(in, -1);
        Toast.makeText(VallevelMainActivity.this, "고속도로교통정보Lite를 실행합니다.", Toast.LENGTH_LONG).show();

      } catch (android.content.ActivityNotFoundException ex) {
        if (selectMaket == TSTORE) {
          // -----------tstore Source-----------
          File f = new File("/data/data/com.skt.skaf.A000Z00040");
          boolean isExist = f.isDirectory();
          if (isExist) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            Toast.makeText(mContext, "고속도로교통정보LITE가 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            if (tm.getNetworkOperatorName().equals("SKTelecom")) {
              intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000309664/0".getBytes());
            } else {
              intent.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/고속도로교통정보Lite".getBytes());
            }

            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            startActivity(intent);

            // -----------tstore Source-----------
          } else {// TStore가 없는경우
            Toast.makeText(mContext, "티스토어를 설치해 주세요 ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr"));
            startActivity(intent);
          }
        }
        else if (selectMaket == GOOGLE_PLAY) {
          Toast.makeText(VallevelMainActivity.this, "고속도로교통정보LITE가 설치되지 않았습니다!!\n" + "안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
          goMarket("market://details?id=com.vallevel.lite");
        } else if (selectMaket == NSTORE) {
          Toast.makeText(VallevelMainActivity.this, "고속도로교통정보LITE가 설치되지 않았습니다!!\n네이버 앱스토어로 이동합니다.", Toast.LENGTH_LONG).show();
          goNstore("appstore://store?packageName=com.vallevel.lite");
        }
      } catch (Exception ex) {
        // Any other failure, including one inside the fallback, is only logged.
        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
      }

    }
  };

  /** 내비 접속 버튼을 누를때의 리스너 */
  private View.OnClickListener naviHiwayBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Same launch-then-fallback pattern as the Lite button, with its own component and store
      // entries.
      Log.e(TAG, "길라잡이");
      Intent in = new Intent();
      in.setAction(Intent.ACTION_MAIN);
      in.addCategory(Intent.CATEGORY_LAUNCHER);
      in.setComponent(new ComponentName("kr.co.ex.vallevel", "kr.co.ex.vallevel.IntroActivity"));

      try {
        aceCounterCallnaviHiway();
        startActivityForResult(in, -1);
        Toast.makeText(VallevelMainActivity.this, "고속도로 길라잡이 실행합니다.", Toast.LENGTH_LONG).show();

      } catch (android.content.ActivityNotFoundException ex) {
        if (selectMaket == TSTORE) {
          File f = new File("/data/data/com.skt.skaf.A000Z00040");
          boolean isExist = f.isDirectory();
          if (isExist) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            Toast.makeText(mContext, "고속도로길라잡이가 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            if (tm.getNetworkOperatorName().equals("SKTelecom")) {
              intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000650996/0".getBytes());
            } else {
              intent.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/고속도로길라잡이".getBytes());
            }

            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            startActivity(intent);

            // -----------tstore Source-----------
          } else {// TStore가 없는경우
            Toast.makeText(mContext, "티스토어를 설치해 주세요 ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr"));
            startActivity(intent);
          }
        } else if (selectMaket == GOOGLE_PLAY) {
          Toast.makeText(VallevelMainActivity.this, "고속도로 길라잡이가  설치되지 않았습니다!!\n" + "안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
          goMarket("market://details?id=kr.co.ex.vallevel");
        } else if (selectMaket == NSTORE) {
          Toast.makeText(VallevelMainActivity.this, "고속도로 길라잡이가  설치되지 않았습니다!!\n" + "네이버 앱스토어로 이동합니다.", Toast.LENGTH_LONG).show();
          goNstore("appstore://store?packageName=kr.co.ex.vallevel");
        }
      } catch (Exception ex) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
      }

    }
  };

  /** 국토해양부 버튼을 누를때의 리스너 */
  private View.OnClickListener stateRoadBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent in = new Intent();
      in.setAction(Intent.ACTION_MAIN);
      in.addCategory(Intent.CATEGORY_LAUNCHER);
      // Same pattern. Under the two stores other than the market one, the fallback is a notice
      // dialog instead of a store page.
      in.setComponent(new ComponentName("com.slsolution.mltm", "com.slsolution.mltm.MLTMAndroidActivity"));
      try {
        aceCounterCall();
        startActivityForResult(in, -1);
        Toast.makeText(VallevelMainActivity.this, "국토해양부 통합교통정보를 실행합니다.", Toast.LENGTH_LONG).show();
      } catch (android.content.ActivityNotFoundException ex) {
        if (selectMaket == TSTORE) {
          new AlertDialog.Builder(VallevelMainActivity.this).setTitle("안내").setMessage("T스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show();
        } else if (selectMaket == GOOGLE_PLAY) {
          Toast.makeText(VallevelMainActivity.this, "국토해양부 통합교통정보가 설치되지 않았습니다!!\n" + "안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
          goMarket("market://details?id=com.slsolution.mltm");
        } else if (selectMaket == NSTORE) {
          new AlertDialog.Builder(VallevelMainActivity.this).setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show();
        }
      } catch (Exception ex) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
      }
    }
  };

  /** 고객제보 버튼을 누를때의 리스너 */
  private View.OnClickListener customerReportBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent in = new Intent();
      in.setAction(Intent.ACTION_MAIN);
      in.addCategory(Intent.CATEGORY_LAUNCHER);
      // Same pattern. Its store-app branch opens the store component directly, without the
      // data-directory check used by the Lite and guide buttons.
      in.setComponent(new ComponentName("com.ex.customerReport", "com.ex.customerReport.CustomerReport"));
      try {
        aceCounterCallSang();
        startActivityForResult(in, -1);
        Toast.makeText(VallevelMainActivity.this, "고속도로상황제보를 실행합니다.", Toast.LENGTH_LONG).show();
      } catch (android.content.ActivityNotFoundException ex) {
        if (selectMaket == TSTORE) {
          // -----------tstore Source-----------
          TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
          Toast.makeText(mContext, "고속도로상황제보가 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG).show();

          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
          intent.setAction("COLLAB_ACTION");
          if (tm.getNetworkOperatorName().equals("SKTelecom")) {
            intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000138200/0".getBytes());
          } else {
            intent.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/고속도로상황제보".getBytes());
          }
          intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
          startActivity(intent);

          // -----------tstore Source-----------

        } else if (selectMaket == GOOGLE_PLAY) {
          Toast.makeText(VallevelMainActivity.this, "고속도로상황제보가 설치되지 않았습니다!!\n" + "안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
          goMarket("market://details?id=com.ex.customerReport");
        } else if (selectMaket == NSTORE) {
          new AlertDialog.Builder(VallevelMainActivity.this).setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show();
        }
      } catch (Exception ex) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
      }
    }
  };

  /** 휴게소 버튼을 누를때의 리스너 */
  private View.OnClickListener serviceAreaBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent in = new Intent();
      in.setAction(Intent.ACTION_MAIN);
      in.addCategory(Intent.CATEGORY_LAUNCHER);
      in.setComponent(new ComponentName("kr.co.ex.android.erest", "kr.co.ex.android.erest.Intro"));
      try {
        // Records page views under both the service-area and the broadcast page names before
        // launching.
        aceCounterCallServiceArea();
        // 방송 카운터
        aceCounterCallBroad();
        startActivityForResult(in, -1);
        Toast.makeText(VallevelMainActivity.this, "휴게소 정보를 실행합니다.", Toast.LENGTH_LONG).show();
      } catch (android.content.ActivityNotFoundException ex) {
        if (selectMaket == TSTORE) {
          new AlertDialog.Builder(VallevelMainActivity.this).setTitle("안내").setMessage("T스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show();
        } else if (selectMaket == GOOGLE_PLAY) {
          Toast.makeText(VallevelMainActivity.this, "휴게소 정보가 설치되지 않았습니다!!\n안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
          goMarket("market://details?id=kr.co.ex.android.erest");
        } else if (selectMaket == NSTORE) {
          new AlertDialog.Builder(VallevelMainActivity.this).setTitle("안내").setMessage("네이버 앱스토어에서  지원하지 않습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show();
        }
      } catch (Exception ex) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
      }

    }
  };

  /** 교통방송 버튼을 누를때의 리스너 */
  private View.OnClickListener brBtnOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent in = new Intent();
      in.setAction(Intent.ACTION_MAIN);
      in.addCategory(Intent.CATEGORY_LAUNCHER);
      // Same launch-then-fallback pattern, for the broadcast app.
      in.setComponent(new ComponentName("com.vellanix.android", "com.vellanix.android.main.ExTVIntroActivity"));

      try {
        aceCounterCallBroad();
        startActivityForResult(in, -1);
        Toast.makeText(VallevelMainActivity.this, "고속도로교통방송을 실행합니다.", Toast.LENGTH_LONG).show();
      } catch (android.content.ActivityNotFoundException ex) {
        if (selectMaket == TSTORE) {
          TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

          Toast.makeText(mContext, "고속도로교통방송이 설치되지 않았습니다!!\nTstore로 이동합니다.", Toast.LENGTH_LONG).show();

          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
          intent.setAction("COLLAB_ACTION");

          if (tm.getNetworkOperatorName().equals("SKTelecom")) {
            intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000307676/0".getBytes());
          } else {
            intent.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/고속도로교통방송".getBytes());
          }

          intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
          startActivity(intent);
        } else if (selectMaket == GOOGLE_PLAY) {
          Toast.makeText(VallevelMainActivity.this, "고속도로교통방송이 설치되지 않았습니다!!\n" + "안드로이드 마켓으로 이동합니다.", Toast.LENGTH_LONG).show();
          goMarket("market://details?id=com.vellanix.android");
        } else if (selectMaket == NSTORE) {
          Toast.makeText(VallevelMainActivity.this, "고속도로교통방송이 설치되지 않았습니다!!\n" + "네이버 앱스토어로 이동합니다.", Toast.LENGTH_LONG).show();
          goNstore("appstore://store?packageName=com.vellanix.android");
        }
      } catch (Exception ex) {
        LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
      }
    }
  };

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // onNewIntent is delivered only when this existing instance is reused for a new intent. A true
    // "KILL_ACT" extra closes the activity and its package.
    boolean isKill = intent.getBooleanExtra("KILL_ACT", false);
    if (isKill) {
      close();
    }
  }

  /**
   * Finishes this activity, then asks ActivityManager to restart the whole package.
   */
  private void close() {
    finish();
    ActivityManager actMng = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    actMng.restartPackage(this.getPackageName());
  }

  // 백그라운드 전환 리시버
  BroadcastReceiver TaskBackReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // true moves the whole task to the background even when this activity is not its root.
      moveTaskToBack(true);
    }
  };


  /**
   * Each aceCounterCall* helper sets the page name from its string resource and records one page
   * view; only the resource differs.
   */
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

  private class getHttpAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Response body of the image-list request. It is replaced with "error" when empty, so that
     * JSON parsing fails.
     */
    String str = "";
    /**
     * URLs of entries flagged "Y"; one of them is chosen at random.
     */
    ArrayList<String> adUrl = new ArrayList<String>();
    /**
     * Stays null when any step fails or no entry is usable. onPostExecute still runs in that case.
     */
    Bitmap bm = null;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

      // A new Apache client per run; its connection manager is shut down in the finally block.
      org.apache.http.client.HttpClient client = new DefaultHttpClient();
      try {
        String getURL = "http://drive.highway-service.example/getMainImgUrl.do?resultType=json&appType=cp";
        // 50000 ms is 50 seconds for both connect and read. expect-continue is turned off so the
        // GET is sent without a 100-continue handshake.
        client.getParams().setParameter("http.protocol.expect-continue", false);
        client.getParams().setParameter("http.connection.timeout", 50000);
        client.getParams().setParameter("http.socket.timeout", 50000);

        HttpGet get = new HttpGet(getURL);
        HttpResponse responseGet = client.execute(get);
        HttpEntity resEntityGet = responseGet.getEntity();
        if (resEntityGet != null) {
          str = EntityUtils.toString(resEntityGet);

        }

        // "error" is not valid JSON, so the JSONObject constructor throws a JSONException that is
        // caught below; an empty body therefore ends the task without an image.
        if (str == null || str.equals("")) {
          str = "error";
        }

        JSONObject jObj;

        jObj = new JSONObject(str);
        // "MainLodingImgUrl" holds a JSON array encoded as a string, so it is parsed a second
        // time.
        String MainLodingImgUrl = jObj.getString("MainLodingImgUrl");

        JSONArray ja = new JSONArray(MainLodingImgUrl);

        for (int i = 0; i < ja.length(); i++) {
          JSONObject order = ja.getJSONObject(i);
          if (order.getString("USE_YN").equals("Y")) {
            adUrl.add(order.getString("IMG_URL"));
          }
        }

        // 사용할 이미지가 없으면 종료
        if (adUrl.isEmpty()) {
          // Returning early still leads to onPostExecute, which applies a null bitmap and starts
          // the notice task.
          return null;
        }

        Random random = new Random();
        // A uniform pick in [0, size). For example, three usable URLs give index 0, 1 or 2.
        int index = random.nextInt(adUrl.size());

        URL url = new URL(adUrl.get(index));
        URLConnection con = url.openConnection();

        con.connect();
        InputStream is = con.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        // decodeStream returns null when the bytes are not a decodable image.
        bm = BitmapFactory.decodeStream(bis);

        bis.close();
        is.close();

      } catch (ClientProtocolException e) {
        LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
      } catch (IOException e) {
        LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
      } catch (JSONException e) {
        LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
      } finally {
        // Runs on every path, including the early return.
        client.getConnectionManager().shutdown();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {

      super.onPostExecute(result);
      // Runs on the UI thread and puts the fetched bitmap behind imgbtnAbout.
      TextView view = (TextView) findViewById(R.id.imgbtnAbout);
      Drawable d = new BitmapDrawable(bm);
      view.setBackgroundDrawable(d);

      // The notice task is chained here, so its prompt appears only after the image attempt
      // finishes, whether or not the attempt succeeded.
      new getNoticeAsyncTask().execute();
    }
  }


  /**
   * This task fills totalCount and notice_seq on the background thread and offers the notice
   * dialog in onPostExecute.
   * notice_seq ends up holding the NOTICE_SEQ of the last array entry.
   */
  private class getNoticeAsyncTask extends AsyncTask<Void, Void, Void> {
    String str2 = "";

    @Override
    protected Void doInBackground(Void... arg0) {

      // The same client setup and timeouts as the image task.
      org.apache.http.client.HttpClient client = new DefaultHttpClient();
      try {
        String getURL = "http://drive.highway-service.example/getMainNoticeInfo.do?resultType=json";
        client.getParams().setParameter("http.protocol.expect-continue", false);
        client.getParams().setParameter("http.connection.timeout", 50000);
        client.getParams().setParameter("http.socket.timeout", 50000);

        HttpGet get = new HttpGet(getURL);
        HttpResponse responseGet = client.execute(get);
        HttpEntity resEntityGet = responseGet.getEntity();
        if (resEntityGet != null) {
          str2 = EntityUtils.toString(resEntityGet);

        }

        // The same "error" substitution as the image task, so an empty body fails parsing and
        // leaves totalCount and notice_seq unchanged.
        if (str2 == null || str2.equals("")) {
          str2 = "error";
        }

        JSONObject jObj = new JSONObject(str2);
        String mainNotice = jObj.getString("mainNotice");

        // Assigned before the array is read. A later JSON error still leaves this count set.
        totalCount = jObj.getString("totalCount");

        // A count of "0" skips the array, so notice_seq keeps its previous value.
        if (!totalCount.equals("0")) {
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
        client.getConnectionManager().shutdown();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      // With totalCount "" from a failed request and notice_seq "", the second test fails and no
      // prompt is shown.
      if (!totalCount.equals("0") && !notice_seq.equals("")) {
        new AlertDialog.Builder(VallevelMainActivity.this).setTitle("알림").setMessage("공지사항을 확인하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            Intent intent = new Intent(VallevelMainActivity.this, HiwayNoticeActivity.class);
            // Navigation needs the flipper to be showing a child, although the seq sent comes from
            // notice_seq, not from that view. With an empty flipper, the confirm button does
            // nothing.
            NoticeRelativeLayout nrl = (NoticeRelativeLayout) mFlipper.getCurrentView();
            if (nrl != null) {
              intent.putExtra("noticeSeq", notice_seq);
              startActivity(intent);
            }
          }
        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
          // Nothing to do here, because dialog buttons dismiss the dialog on their own.
          public void onClick(DialogInterface dialog, int which) {

          }
        }).show();
      }
    }

  }

}
