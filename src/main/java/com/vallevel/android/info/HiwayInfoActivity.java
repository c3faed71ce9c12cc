/*
 * Builds a road-selection screen: a list activity that loads the roads of one of three tabs,
 * filters them as the user types, and opens the detail, event, gas-station or CCTV screen for the
 * chosen road. Loading runs off the main thread: viewList reads the local database (or an XML
 * file) for the expressway and national-road tabs, while mHandler2 fetches JSON over HTTP for the
 * wide-area tab and for one wide road's cameras. Each path hands fresh lists to setRoadLists and
 * then runs returnRes on the UI thread, which snapshots them and refills the adapter. Recent
 * selections come from SharedPreferences as JSON, and nearby expressways come from a GPS fix
 * matched against a camera table in the database. The tab flags isFirstTab and isWideRoad are read
 * by every loader, adapter and click handler, so _setTabSelected sets them before init reloads.
 */
package com.vallevel.android.info;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.broadcast.WideCCTVActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.file.FileManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.detail.KukdoViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.location.GpsInfo;
import com.vallevel.android.util.LogManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Road selection screen with three tabs (expressway, national road, wide-area roads). It has a
 * search box over the main list, a recent-selection section and a GPS nearby-expressway section.
 * The main road data lives in parallel lists (roadNoList, roadNameList, shotcutNameList,
 * roadIdEList, roadIdSList, boundENameList, boundSNameList) that each loader replaces
 * together, so an index means the same road in all of them.
 */
public class HiwayInfoActivity extends ListActivity implements View.OnClickListener {
    private static final String TAG = HiwayInfoActivity.class.getSimpleName();

    /**
     * True while the expressway tab is active. _setTabSelected clears it and sets it again only
     * for tab 0. getDBData, getRecentData, the three adapters and every click handler branch on
     * it.
     */
    private boolean isFirstTab = true; // 고속도로 리스트 표시 확인
    /**
     * True only for tab 2. When set, ensureUi starts no viewList thread, and the list comes from
     * mHandler2 instead.
     */
    private boolean isWideRoad; // 광역시 도로 리스트 표시 확인

    /**
     * getXMLData overwrites it with the first count value from XML, and setIcon overwrites it
     * again with the number of icon labels it builds.
     */
    private int count = 0;
    /**
     * First value of the reNew element from the last XML parse; stays null when the database path
     * is used.
     */
    private String reNew;

    // 임시 변수 - 이동 관련 정보
    private String tmpRoadNo;
    /**
     * These hold the road picked on the wide-area tab. onListItemClick fills them before sending
     * message 1 to mHandler2, and that worker thread reads them to build the request and to fill
     * every row of the camera list, because the response only gives a camera area name per row.
     */
    private String tmpRoadName;
    private String tmpBoundEName;
    private String tmpBoundSName;
    private String tmpRoadIdE;
    private String tmpRoadIdS;

    /**
     * Static, so a value set by setPathName carries over to later instances of this activity in
     * the same process.
     */
    private static String programID = "P200";
    /**
     * Set by setPathName only for PARAMETER 0. getData reads the local copy from this name and
     * saveData writes to it.
     */
    private static String xmlFile;
    /**
     * Built once per instance on the XML path. isXmlAction guards it so the web view loads the
     * action URL only on the first XML load.
     */
    private static String xmlActionPath;
    private boolean isXmlAction = false;
    private static String MAC_ADDRESS = "";
    /**
     * info_xmlFile and info_path make up the request path that setPathName builds for PARAMETER 0.
     */
    private static String info_xmlFile = "ExpressWayList.xml";
    private static String gas_xmlFile = "GasStationList.xml";

    private static String event_xmlFile = "eventList.xml";
    private static String info_path = "/xml/express/";

    private static String gas_path = "/xml/Gas/";
    private static String event_path = "/xml/Event/";
    /**
     * Read from the "param" intent extra in onCreate; if the extra is absent it keeps its earlier
     * value, initially -1. It picks the cases in setPathName, setDownload and setIcon. With -1
     * none of their cases match and their fields keep earlier values.
     */
    private static int PARAMETER = -1;
    /**
     * Limits passed to AppManager.isDownload when setDownload runs for PARAMETER 2.
     */
    private static int GAS_MAX_HOUR = 0;
    private static int GAS_MAX_MIN = 2;
    /* DB로부터 목록을 가져올지 여부 (false 이면 XML 사용) */
    private static boolean isDBflag = true;

    protected static final int REQUEST = 0;
    protected static final int REQUEST_CITY = 1;
    /**
     * Download URL built by setPathName; getData fetches from it when it needs network data on the
     * XML path.
     */
    private String path;
    /**
     * When true, getData always downloads instead of reading the cached XML file.
     */
    private boolean isDownload;
    /**
     * Set by getData whenever content came from the network. onPause then writes content to disk
     * on a background thread and clears the flag, so each download is saved at most once.
     */
    private boolean isSaveData;
    /**
     * Raw XML text of the last download, kept so saveData can write it after the load finishes.
     */
    private String content;
    InputStream inputStream;
    private String voicePath;

    /**
     * The close button of the popup built by createDialog dismisses this field.
     */
    private Dialog mDialog;
    private ListView listView;
    private WebView webView;

    private Context m_context;
    private Intent intent;
    HttpClient httpClient;

    private String prefReNew;
    /**
     * Main list adapter; ensureUi replaces it on every init, and returnRes and fillSearch refill
     * it.
     */
    private HiListView m_adapter;

    private String groupName; // 그룹명 - 시, 도시
    /**
     * True after mHandler2 message 1 has loaded the cameras of one wide-area road. While it is
     * set, the back button reloads the wide-road list through _setTabSelected(2), and a list click
     * opens CCTV mode 3 instead of loading another level.
     */
    public boolean isGroup;
    /**
     * Copy of roadIdEList taken in returnRes, in the same order as m_value. HiListView reads it by
     * source index to find road id H0103.
     */
    private ArrayList<String> m_roadidList; //고속도로 코드 리스트

    /**
     * Full, unfiltered list of road names. fillSearch filters it into the adapter, and
     * onListItemClick maps a clicked name back to its index in the parallel lists.
     */
    private ArrayList<String> m_value;
    private ArrayList<String> reNewList;
    private ArrayList<String> countList;
    private ArrayList<String> roadNameList; // 도로명 리스트
    private ArrayList<String> roadNoList; // 도로 번호 리스트
    private ArrayList<String> shotcutNameList; // 도로명 약어 리스트
    /**
     * Filled only by the XML path. setIcon uses it as the icon source for PARAMETER 1, and
     * setRoadLists does not replace it.
     */
    private ArrayList<String> roadIdList; // 도로 아이디 리스트
    private ArrayList<String> roadIdEList; // 도로 아이디 - 종점 리스트
    private ArrayList<String> roadIdSList; // 도로 아이디 - 시점 리스트
    private ArrayList<String> boundENameList;
    private ArrayList<String> boundSNameList;
    private ArrayList<String> eventCnt;

    /**
     * Points at whichever list setIcon chose as icon source. It is a reference, not a copy, so it
     * follows later changes to that list object.
     */
    private ArrayList<String> roadNList;
    /**
     * Icon labels in the same order as the rows currently in m_adapter. setIcon fills it for the
     * full list, and fillSearch rebuilds it for the filtered rows.
     */
    private ArrayList<String> iconTextList;

    /**
     * Recent-selection data from getRecentData. Each stored road adds one entry to every recent
     * list except shotcutNameListRecent, so index i is the same road in all of them.
     */
    private ArrayList<String> recent_value = new ArrayList<String>();
    private ArrayList<String> roadNameListRecent  = new ArrayList<String>();
    private ArrayList<String> roadNoListRecent    = new ArrayList<String>();
    private ArrayList<String> shotcutNameListRecent = new ArrayList<String>();
    private ArrayList<String> roadIdEListRecent = new ArrayList<String>();
    private ArrayList<String> roadIdSListRecent= new ArrayList<String>();
    private ArrayList<String> boundENameListRecent= new ArrayList<String>();
    private ArrayList<String> boundSNameListRecent= new ArrayList<String>();

    /**
     * Nearby-expressway data filled by the GPS button. It holds at most two roads, with one entry
     * per road in each of the ten near lists.
     */
    private ArrayList<String> near_value = new ArrayList<String>();
    private ArrayList<String> roadNameListNear  = new ArrayList<String>();
    private ArrayList<String> roadNoListNear    = new ArrayList<String>();
    private ArrayList<String> shotcutNameListNear = new ArrayList<String>();
    private ArrayList<String> roadIdEListNear = new ArrayList<String>();
    private ArrayList<String> roadIdSListNear= new ArrayList<String>();
    private ArrayList<String> boundENameListNear= new ArrayList<String>();
    private ArrayList<String> boundSNameListNear= new ArrayList<String>();
    private ArrayList<String> cctvIdNear= new ArrayList<String>();
    private ArrayList<String> LinkSeqListNear= new ArrayList<String>();
    private ArrayList<String> NodeNameListNear = new ArrayList<String>();

    /**
     * Expanded state of the recent and nearby sections. The header click handlers toggle them, and
     * returnRes re-applies isRecent after each load.
     */
    private boolean isRecent = true;
    private boolean isNear = false;

    /**
     * Created on the main thread, so viewList uses it to post view changes from its worker thread.
     * onDestroy empties its queue.
     */
    private Handler handler = new Handler();

    /**
     * Current GPS helper. The nearby button stops any previous one before creating a new one, and
     * onDestroy stops the last one.
     */
    private GpsInfo gps;
    private double latitude;
    private double longitude;

    /**
     * Row to highlight in all three adapters; -1 means no highlight.
     */
    private int selectedPosition = -1;
    private MainRelativeLayout mainLayout;
    private ListView mListRecent, mListNear;
    private LinearLayout progressLayout, anaeLayout, roadListTitleRecent, roadListTitleNear;
    private TextView road_hiway_tab, road_kukdo_tab, road_wide_tab, anaeText;
    private TextView textviewTitle, recentText, nearText;
    private HiRecentListView recent_adapter;
    private HiNearListView near_adapter;

    private EditText mEditText;

    private ImageView imageviewBack;
    private ImageView imageviewHome;

    ConnectAlertDialog alertDialog;
    /**
     * Counts ticks of mHandler, the timeout watchdog that viewList creates and returnRes stops.
     */
    int timeCnt = 0;
    Handler mHandler;

    /**
     * Entry point of the background load thread that ensureUi starts. It posts the spinner and
     * watchdog setup to the main thread, then calls getData on this worker thread; getData ends by
     * posting returnRes.
     */
    private Runnable viewList = new Runnable() {
        @Override
        public void run() {
            // Posted rather than run here because views and Handler creation need the main thread.
            // The posted block and getData therefore run at the same time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //네트워크 응답 지연 시 오류 다이얼로그 표시
                    timeCnt = 0;
                    // Self-rescheduling watchdog. The first message arrives at once and sets
                    // timeCnt to 1. The next comes 20 seconds later and sets it to 2, which shows
                    // the network-error dialog. Later ticks keep rescheduling but do not show the
                    // dialog again. The dialog therefore appears about 20 seconds after loading
                    // starts, unless returnRes removes message 0 first.
                    mHandler = new Handler(){

                        @Override
                        public void handleMessage(Message msg) {
                            timeCnt++;
                            // Rescheduled before the check, so the chain keeps ticking every 20
                            // seconds until removeMessages(0) is called.
                            mHandler.sendEmptyMessageDelayed(0, 20000);

                            if(timeCnt==2){ //20초과시 다이얼로그 출력
                                if(HiwayInfoActivity.this != null){
                                    Log.e(TAG, "ACTIVITY : " + String.valueOf(HiwayInfoActivity.this));
                                    new AlertDialog.Builder(HiwayInfoActivity.this)
                                            .setMessage(R.string.networkError)
                                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Stops the tick chain before closing, so no further
                                                    // watchdog messages reach the finished activity.
                                                    mHandler.removeMessages(0);
                                                    dialog.dismiss();
                                                    finish();

                                                }
                                            })
                                            .show();
                                }

                            }


                        }
                    };
                    // Starts the chain; this first tick is handled immediately and sets timeCnt to
                    // 1.
                    mHandler.sendEmptyMessage(0);

                    // Shows the spinner and hides the list and web view until returnRes switches
                    // them back.
                    if(progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    if(listView != null) {
                        listView.setVisibility(View.INVISIBLE);
                    }
                    if(webView != null) {
                        webView.setVisibility(View.INVISIBLE);
                        webView.getSettings().setJavaScriptEnabled(true);
                    }

                }
            });
            // Runs the blocking load on this worker thread. Its UI work goes through
            // runOnUiThread.
            getData(m_context);

        }
    };


    /**
     * Started on its own thread by onPause, so writing the downloaded XML file does not block the
     * main thread.
     */
    private Runnable saveList = new Runnable() {
        @Override
        public void run() {
            saveData();
            return;
        }
    };

    /**
     * Runs on the UI thread after every load that succeeds, from either getData or mHandler2. It
     * stops the watchdog, snapshots the newly swapped lists, rebuilds icon labels, refills the
     * main adapter, then shows the list and re-applies the recent section state.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            // mHandler is created only by viewList. On the wide tab, where ensureUi skips
            // viewList, this uses the instance left from an earlier load in this activity.
            mHandler.removeMessages(0);

            // m_value becomes a separate copy, not the list the adapter was built on. fillSearch
            // treats m_value as the full source and clears and refills the adapter's own list, so
            // the two must never be the same object. m_roadidList copies roadIdEList in the
            // same order.
            m_value = (ArrayList<String>) roadNameList.clone();
            // Kept in step with m_value, so HiListView can read a row's end-side road id by the
            // same source index.
            m_roadidList = (ArrayList<String>) roadIdEList.clone();
            recent_value = (ArrayList<String>) roadNameListRecent.clone();
            roadIdEListRecent = (ArrayList<String>) roadIdEListRecent.clone();

            // Rebuilds iconTextList from the new lists before the adapter is refilled, so getView
            // finds a label at each row index.
            setIcon(m_context);
            // ArrayAdapter.clear empties the adapter's own backing list from ensureUi, not
            // m_value, which is now a separate clone.
            m_adapter.clear();
            // Adds every name in source order, so adapter row i matches m_value index i and
            // iconTextList index i until the next filter.
            if(m_value != null && m_value.size() > 0) {
                m_adapter.notifyDataSetChanged();
                for (int i = 0; i < m_value.size(); i++) {
                    m_adapter.add(m_value.get(i));
                }
            }
            // The recent adapter reads the recent lists directly, so notifying it is enough to
            // redraw after init refilled them.
            recent_adapter.notifyDataSetChanged();
            m_adapter.notifyDataSetChanged();
            Log.d("kkkk","m_adapter.notifyDataSetChanged()2");

            // Hides the web view used by the XML path and shows the list that replaces the
            // spinner.
            if(webView != null) webView.setVisibility(View.GONE);
            if(listView != null) listView.setVisibility(View.VISIBLE);
            // Restores the recent section from isRecent, because init rebuilt its adapter and the
            // header text.
            if(mListRecent != null) {
                if(isRecent) {
                    recentText.setText("▽ 최근 선택 노선");
                    mListRecent.setVisibility(View.VISIBLE);
                }else {
                    mListRecent.setVisibility(View.GONE);
                    recentText.setText("△ 최근 선택 노선");
                }
            }else {
                mListRecent.setVisibility(View.GONE);
                recentText.setText("△ 최근 선택 노선");
            }

            // Hides the spinner last, once the list is populated.
            if(progressLayout != null) progressLayout.setVisibility(View.GONE);

            return;
        }
    };


    /**
     * Resets the data for the current tab and starts a reload. Every main list gets a new object,
     * and the recent lists are emptied and refilled for the tab flags set by the caller. The
     * method then sets path and download rules from PARAMETER and calls ensureUi, which builds a
     * new adapter and starts the background load except on the wide tab.
     */
    private void init() {
        httpClient = null;
        inputStream = null;

        reNewList = new ArrayList<String>();
        countList = new ArrayList<String>();
        roadNameList = new ArrayList<String>();
        roadNoList = new ArrayList<String>();
        shotcutNameList = new ArrayList<String>();
        roadIdList = new ArrayList<String>();
        roadIdEList = new ArrayList<String>();
        roadIdSList = new ArrayList<String>();
        boundENameList = new ArrayList<String>();
        boundSNameList = new ArrayList<String>();
        eventCnt= new ArrayList<String>();
        roadNList = new ArrayList<String>();

        iconTextList = new ArrayList<String>();

        roadNoList.clear();
        roadNameList.clear();
        shotcutNameList.clear();
        roadIdEList.clear();
        roadIdSList.clear();
        boundSNameList.clear();
        boundENameList.clear();

        // The recent lists are reused objects, so they are emptied before getRecentData appends
        // the current tab's entries. Without this, a tab switch would add to the previous tab's
        // recent rows.
        roadNameListRecent.clear();
        roadNoListRecent.clear();
        shotcutNameListRecent.clear();
        roadIdEListRecent.clear();
        roadIdSListRecent.clear();
        boundENameListRecent.clear();
        boundSNameListRecent.clear();

        // Must run before the recent adapter is created, because the adapter reads the recent
        // lists directly and getCount returns roadNameListRecent.size().
        getRecentData(); //최근선택노선 값을 가져오는곳
        recent_adapter = new HiRecentListView(m_context);
        mListRecent.setAdapter(recent_adapter);

        // For PARAMETER 0 this builds path from the server name, so m_context must already be set.
        setPathName(); //경로 설정
        // Decides whether getData downloads or reads the cached file; used only on the XML path.
        setDownload(); //다운로드 여부 확인
        // Creates the adapter before the loader thread starts, so returnRes always has an
        // m_adapter to refill.
        ensureUi();  //리스트 초기화 및 목록 조회
    }

    /**
     * Builds the screen, wires the section headers, tabs, search box and list clicks, then calls
     * init to load the expressway tab.
     */
    @Override
    public void onCreate(Bundle icicle) {
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(icicle);
        Log.i(TAG, "oncreate()");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mainLayout = new MainRelativeLayout(this);

        LinearLayout infoLayout = null;
        // Devices below API 12 get an alternate layout; both must contain the same view ids, since
        // the lookups below do not branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            infoLayout = (LinearLayout) inflater.inflate(R.layout.hwinfomain_ginger, null);
        } else {
            infoLayout = (LinearLayout) inflater.inflate(R.layout.hwinfomain, null);
        }

        intent = getIntent();
        // Stored in the static PARAMETER. An intent without "param" keeps the value from earlier,
        // initially -1.
        PARAMETER = intent.getIntExtra("param", PARAMETER);

        setContentView(infoLayout);
        ConnectManager connectManager = new ConnectManager(this);
        // When offline only a dialog is shown and no page view is logged. m_context and
        // progressLayout are still filled by the null checks after the tab setup, so init runs
        // either way.
        if(!connectManager.isConnected()){
            ConnectAlertDialog con = new ConnectAlertDialog(this,ConnectAlertDialog.NETWORK_MESSAGE);
            con.show();
        }else{
            AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this); //페이지 뷰 로그
            amzLog.setPageName(getString(R.string.expresslistLog));
            amzLog.onViewPages(this);

            // Base context used for inflating adapter rows and building the intents in the click
            // handlers.
            m_context = getBaseContext();
            progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        }

        imageviewBack = (ImageView) findViewById(R.id.imageviewBack);
        imageviewHome = (ImageView) findViewById(R.id.imageviewHome);
        textviewTitle = (TextView) findViewById(R.id.textviewTitle);
        textviewTitle.setText("노선 선택");

        roadListTitleRecent = (LinearLayout) findViewById(R.id.roadListTitleRecent);
        mListRecent = (ListView) findViewById(R.id.listViewRecent);
        recentText = (TextView)findViewById(R.id.recentText);

        roadListTitleNear = (LinearLayout) findViewById(R.id.roadListTitleNear);
        mListNear = (ListView) findViewById(R.id.listViewNear);
        nearText = (TextView)findViewById(R.id.nearText);

        // Initial state: recent section expanded, nearby section and its header hidden until the
        // GPS button fills it.
        if(isRecent) {
            recentText.setText("▽ 최근 선택 노선");
            mListRecent.setVisibility(View.VISIBLE);
        }else {
            mListRecent.setVisibility(View.GONE);
            recentText.setText("△ 최근 선택 노선");
        }
        if(isNear) {
            roadListTitleNear.setVisibility(View.VISIBLE);
            nearText.setText("▽ 주변 고속도로");
            mListNear.setVisibility(View.VISIBLE);
        }else {
            roadListTitleNear.setVisibility(View.GONE);
            mListNear.setVisibility(View.GONE);
            nearText.setText("△ 주변 고속도로");
        }



        // Tapping the recent header toggles the section and its arrow text, and records the state
        // in isRecent so returnRes keeps it after a reload.
        roadListTitleRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(isRecent) {
                    mListRecent.setVisibility(View.GONE);
                    recentText.setText("△ 최근 선택 노선");
                    isRecent = false;
                }else {
                    recentText.setText("▽ 최근 선택 노선");
                    mListRecent.setVisibility(View.VISIBLE);
                    isRecent = true;
                }
            }
        });

        // Same toggle for the nearby section, using isNear.
        roadListTitleNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(isNear) {
                    mListNear.setVisibility(View.GONE);
                    nearText.setText("△주변 고속도로");
                    isNear = false;
                }else {
                    nearText.setText("▽ 주변 고속도로");
                    mListNear.setVisibility(View.VISIBLE);// 화살표
                    isNear = true;
                }
            }
        });

        // On one wide road's camera list (isGroup), back reloads the wide-road list; otherwise it
        // leaves the screen.
        imageviewBack.setOnClickListener(new View.OnClickListener() { // 뒤로
            public void onClick(View v) {
                if(isGroup) {
                    _setTabSelected(2);
                }else {
                    finish();
                }
            }
        });

        // CLEAR_TOP returns to an existing main screen and removes the activities above it.
        imageviewHome.setOnClickListener(new View.OnClickListener() { // Home
            public void onClick(View v) {
                Intent intent = new Intent( HiwayInfoActivity.this ,VallevelNewMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 위에 존재하는 Activity 모두를 없앤다.
                startActivity (intent);
            }
        });

        // All three tabs route to this activity's onClick, which selects by view id.
        road_hiway_tab = (TextView) findViewById(R.id.road_tab01);
        road_hiway_tab.setOnClickListener(this);
        road_kukdo_tab = (TextView) findViewById(R.id.road_tab02);
        road_kukdo_tab.setOnClickListener(this);
        road_wide_tab  = (TextView) findViewById(R.id.road_tab03);
        road_wide_tab.setOnClickListener(this);


        road_wide_tab.setVisibility(View.VISIBLE);

        // Fallback when the offline branch skipped these assignments, so init has a context and
        // spinner.
        if(m_context == null) { m_context = getBaseContext(); }
        if(progressLayout == null) {
            progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        }

        // First load. The tab flags still hold their initial values, so this loads the expressway
        // tab with recent entries under the expressway key.
        init();

        ImageView editCancel = (ImageView)findViewById(R.id.btn_edit_cancel);
        ImageView nearRoad = (ImageView)findViewById(R.id.nearroad); //주변 고속도로 버튼

        // Finds expressways near the device. It opens the nearest one directly, or lists the two
        // nearest. The ten near lists are cleared first, so each press starts from nothing. It
        // works only on the expressway tab.
        nearRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                roadNameListNear.clear();
                roadNoListNear.clear();
                shotcutNameListNear.clear();
                roadIdEListNear.clear();
                roadIdSListNear.clear();
                boundENameListNear.clear();
                boundSNameListNear.clear();
                cctvIdNear.clear();
                LinkSeqListNear.clear();
                NodeNameListNear.clear();

                if(isFirstTab) {
                    // Stops any earlier GPS listener before starting a new one, so repeated
                    // presses do not leave several listeners running.
                    if (gps != null) gps.stopUsingGPS();
                    gps = new GpsInfo(HiwayInfoActivity.this);

                    if (gps.isGetLocation()) {



                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        // A fix of exactly 0,0 is treated as no fix yet, which leads to the wait
                        // message below.
                        if (latitude != 0 && longitude != 0) { // 로케이션 값이 0,0과 다를경우
                            HashMap<Integer, GPS_CCTV> macths;
                            // First tries a 3 km radius ("F"). Matched keeps the nearest camera
                            // per road number and returns them nearest first, or null.
                            // getArrayListFromHashMap turns null into an empty list.
                            macths = Matched(latitude, longitude, "F");
                            ArrayList<GPS_CCTV> arrayList = new ArrayList<>();
                            arrayList = getArrayListFromHashMap(macths); //Hashmap을 Arraylist 형태로 변경
                            Log.e("arrayList", "arryListsize()" + arrayList.size());
                            // Nothing within 3 km: widen to 30 km and, if anything is found, open
                            // the nearest road straight away instead of listing it.
                            if (arrayList.size() == 0) { //일치하는 정보 없음.
                                macths = Matched(latitude, longitude, "S");
                                arrayList = getArrayListFromHashMap(macths);
                                if(arrayList.size() == 0){
                                    Toast.makeText(getApplicationContext(), "반경 30Km 내에 고속도로가 \n존재하지 않습니다." , Toast.LENGTH_LONG).show();
                                }else {

                                    // values() of the LinkedHashMap built by orderBy keep the
                                    // sorted order, so index 0 is the nearest road.
                                    GPS_CCTV temp = arrayList.get(0);
                                    try {
                                        roadNoListNear.add(String.valueOf(temp.ROAD_NO));
                                        roadNameListNear.add(temp.ROAD_NAME);
                                        roadIdEListNear.add(temp.ROAD_ID_E);
                                        roadIdSListNear.add(temp.ROAD_ID_S);
                                        boundENameListNear.add(temp.BOUND_NAME_E);
                                        boundSNameListNear.add(temp.BOUND_NAME_S);
                                        cctvIdNear.add(temp.CCTV_ID);
                                        LinkSeqListNear.add(String.valueOf(temp.LINK_SEQ));
                                        NodeNameListNear.add(temp.NODE_NAME);
                                    } catch (Exception e) {
                                        LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                                    }


                                    // Same extras as a main-list click, plus link sequence and
                                    // node name so the detail list can start at the matched camera
                                    // point; boundName is the start-side name.
                                    intent = new Intent(m_context, HiwayViewListActivity.class);
                                    intent.putExtra("routeFlag", "S");
                                    intent.putExtra("roadNo", roadNoListNear.get(0));
                                    intent.putExtra("roadName", roadNameListNear.get(0));
                                    intent.putExtra("roadIdE", roadIdEListNear.get(0));
                                    intent.putExtra("roadIdS", roadIdSListNear.get(0));
                                    intent.putExtra("boundName", boundSNameListNear.get(0));
                                    intent.putExtra("boundSName", boundSNameListNear.get(0));
                                    intent.putExtra("boundEName", boundENameListNear.get(0));
                                    intent.putExtra("linkSeq", LinkSeqListNear.get(0));
                                    intent.putExtra("nodeName", NodeNameListNear.get(0));
                                    intent.putExtra("loc_name", NodeNameListNear.get(0));
                                    intent.putExtra("menutab", true);
                                    // A negative request code means no result comes back, so
                                    // onActivityResult is not called for this launch.
                                    startActivityForResult(intent, -1);
                                }
                            }else if(arrayList.size()== 1){
                                for (int i = 0; i < arrayList.size(); i++) {
                                    GPS_CCTV temp = arrayList.get(i);
                                    try {
                                        roadNoListNear.add(String.valueOf(temp.ROAD_NO));
                                        roadNameListNear.add(temp.ROAD_NAME);
                                        roadIdEListNear.add(temp.ROAD_ID_E);
                                        roadIdSListNear.add(temp.ROAD_ID_S);
                                        boundENameListNear.add(temp.BOUND_NAME_E);
                                        boundSNameListNear.add(temp.BOUND_NAME_S);
                                        cctvIdNear.add(temp.CCTV_ID);
                                        LinkSeqListNear.add(String.valueOf(temp.LINK_SEQ));
                                        NodeNameListNear.add(temp.NODE_NAME);
                                    } catch (Exception e) {
                                        LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                                    }

                                    intent = new Intent(m_context, HiwayViewListActivity.class);
                                    intent.putExtra("routeFlag", "S");
                                    intent.putExtra("roadNo", roadNoListNear.get(0));
                                    intent.putExtra("roadName", roadNameListNear.get(0));
                                    intent.putExtra("roadIdE", roadIdEListNear.get(0));
                                    intent.putExtra("roadIdS", roadIdSListNear.get(0));
                                    intent.putExtra("boundName", boundSNameListNear.get(0));
                                    intent.putExtra("boundSName", boundSNameListNear.get(0));
                                    intent.putExtra("boundEName", boundENameListNear.get(0));
                                    intent.putExtra("linkSeq", LinkSeqListNear.get(0));
                                    intent.putExtra("nodeName", NodeNameListNear.get(0));
                                    intent.putExtra("loc_name", NodeNameListNear.get(0));
                                    intent.putExtra("menutab", true);
                                    startActivityForResult(intent, -1);
                                }
                            } else {

                                // Two or more roads within 3 km: the two nearest go into the near
                                // lists for the section below and nothing is opened; any further
                                // matches are dropped.
                                for (int i = 0; i < 2; i++) {
                                    GPS_CCTV temp = arrayList.get(i);
                                    try {
                                        roadNoListNear.add(String.valueOf(temp.ROAD_NO));
                                        roadNameListNear.add(temp.ROAD_NAME);
                                        roadIdEListNear.add(temp.ROAD_ID_E);
                                        roadIdSListNear.add(temp.ROAD_ID_S);
                                        boundENameListNear.add(temp.BOUND_NAME_E);
                                        boundSNameListNear.add(temp.BOUND_NAME_S);
                                        cctvIdNear.add(temp.CCTV_ID);
                                        LinkSeqListNear.add(String.valueOf(temp.LINK_SEQ));
                                        NodeNameListNear.add(temp.NODE_NAME);

                                    } catch (Exception e) {
                                        LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                                    }
                                    Log.e("MATCHED",
                                            temp.ROAD_NAME + " - " + temp.CCTV_ID + " : " + Double.toString(temp.DISTANCE) + "  위치 : " + Double.toString(temp.LAT) + "," + Double.toString(temp.LNG) + "   거리" + Double.toString(temp.DISTANCE) +"순서 "+temp.LINK_SEQ
                                    );
                                }
                            }

                            // A new adapter is set and the section expanded after every outcome in
                            // this branch. That includes the direct-open cases, which show one
                            // row, and the 30 km miss, which shows none.
                            near_adapter = new HiNearListView(m_context);
                            mListNear.setAdapter(near_adapter);

                            near_adapter.notifyDataSetChanged();

                            roadListTitleNear.setVisibility(View.VISIBLE); // 주변 고속도로 탭

                            mListNear.setVisibility(View.VISIBLE);
                            nearText.setVisibility(View.VISIBLE);
                            nearText.setText("▽ 주변 고속도로");
                            isNear = true;


                        } else {
                            // Location is available but no fix has arrived yet; the lists stay
                            // cleared.
                            Toast.makeText(getApplicationContext(), "GPS 수신이 완료될때까지 \n잠시만 기다려주세요." , Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Location is off: ask the user to enable it and collapse the section.
                        gps.showSettingsAlert();
                        mListNear.setVisibility(View.GONE);
                        nearText.setText("△ 주변 고속도로");
                        isNear = false;
                    }
                }else {
                    // Other tabs only show a message; the near lists were already cleared above.
                    Toast.makeText(getApplicationContext(), "고속도로 탭에서만 가능합니다.", Toast.LENGTH_LONG).show();
                }

            }
        });
        mEditText = (EditText) findViewById(R.id.one_edit);
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        // Tapping the search box collapses both sections so the filtered main list has room.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListRecent.setVisibility(View.GONE);
                recentText.setText("△ 최근 선택 노선");
                isRecent = false;

                mListNear.setVisibility(View.GONE);
                nearText.setText("△ 주변 고속도로");
                isNear = false;
            }
        });

        // Every edit refilters the main list with the box's full current text.
        mEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged( CharSequence s, int start, int before, int count) {}
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        String edit = mEditText.getText().toString();
                        fillSearch(edit);
                    }
                }
        );
        // Setting null empties the box, and afterTextChanged then restores the full list through
        // fillSearch.
        editCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText(null);
            }
        });
        // Opens the screen for a recent road according to the current tab, with the same extras as
        // a main-list click. On the wide tab it first reads the road's first camera from XMLGlobal
        // to fill the stream extras and opens the CCTV screen directly.
        mListRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTab){
                    intent = new Intent(m_context, HiwayViewListActivity.class);
                    intent.putExtra("routeFlag", "S");
                    intent.putExtra("roadNo", roadNoListRecent.get(position));
                    intent.putExtra("roadName", roadNameListRecent.get(position));
                    intent.putExtra("roadIdE", roadIdEListRecent.get(position));
                    intent.putExtra("roadIdS", roadIdSListRecent.get(position));
                    intent.putExtra("boundName", boundSNameListRecent.get(position));
                    intent.putExtra("boundSName", boundSNameListRecent.get(position));
                    intent.putExtra("boundEName", boundENameListRecent.get(position));

                } else if(isWideRoad) {
                    intent = new Intent(m_context, WideCCTVActivity.class);
                    // Looked up by the start-side id. Its road number, stream URL and camera id go
                    // into the extras.
                    CctvData cctvData = XMLGlobal.getFirstKukdoCctvData(roadIdSListRecent.get(position), HiwayInfoActivity.this);

                    Log.e("roadNO","roadno"+cctvData.roadNo);
                    Log.e("roadNO","roadName"+roadNameListRecent.get(position));
                    Log.e("roadNO","roadIdS"+roadIdSListRecent.get(position));

                        intent.putExtra("bound","S");
                        intent.putExtra("roadNo", cctvData.roadNo);
                        intent.putExtra("roadName", roadNameListRecent.get(position));
                        intent.putExtra("roadIdE", roadIdEListRecent.get(position));
                        intent.putExtra("roadIdS", roadIdSListRecent.get(position));
                        intent.putExtra("boundName", boundSNameListRecent.get(position));
                        intent.putExtra("boundSName", boundSNameListRecent.get(position));
                        intent.putExtra("boundEName", boundENameListRecent.get(position));
                        intent.putExtra("imgUrl", "");
                        intent.putExtra("streamUrl", cctvData.streamUrl);
                        intent.putExtra("cctvId", cctvData.cctvId);
                        intent.putExtra("fileId", roadIdSListRecent.get(position) + ".xml");
                        intent.putExtra("position", "1");
                        intent.setAction("cctv");

                }else {
                    intent = new Intent(m_context, KukdoViewListActivity.class);
                    intent.putExtra("routeFlag", "S");
                    intent.putExtra("roadNo", roadNoListRecent.get(position));
                    intent.putExtra("roadName", roadNameListRecent.get(position));
                    intent.putExtra("roadIdE", roadIdEListRecent.get(position));
                    intent.putExtra("roadIdS", roadIdSListRecent.get(position));
                    intent.putExtra("boundName", boundSNameListRecent.get(position));
                    intent.putExtra("boundSName", boundSNameListRecent.get(position));
                    intent.putExtra("boundEName", boundENameListRecent.get(position));

                }
                // All three branches share the menutab extra and a launch with no result expected.
                intent.putExtra("menutab", true);
                startActivityForResult(intent, -1);
            }
        });
        // Near rows open the detail list only on the expressway tab. On other tabs the section is
        // hidden and a click does nothing.
        mListNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTab){
                    intent = new Intent(m_context, HiwayViewListActivity.class);
                    intent.putExtra("routeFlag", "S");
                    intent.putExtra("roadNo", roadNoListNear.get(position));
                    intent.putExtra("roadName", roadNameListNear.get(position));
                    intent.putExtra("roadIdE", roadIdEListNear.get(position));
                    intent.putExtra("roadIdS", roadIdSListNear.get(position));
                    intent.putExtra("boundName", boundSNameListNear.get(position));
                    intent.putExtra("boundSName", boundSNameListNear.get(position));
                    intent.putExtra("boundEName", boundENameListNear.get(position));
                    intent.putExtra("linkSeq", LinkSeqListNear.get(position));
                    intent.putExtra("nodeName", NodeNameListNear.get(position));
                    intent.putExtra("loc_name", NodeNameListNear.get(position));
                    intent.putExtra("menutab", true);
                    Log.d("Koo"," NodeNameListNear.get(position) = "+NodeNameListNear.get(position));
                    startActivityForResult(intent, -1);
                }

            }
        });

    }

    /**
     * Rebuilds the adapter's rows and iconTextList from m_value. It keeps names that contain the
     * typed text, or all names when the text is empty. Matching is a plain case-sensitive
     * substring test. Both lists are filled in one loop so they stay aligned. For example, with
     * names A, B, AB and text "B", the rows become B, AB with labels from roadNList indices 1 and
     * 2. roadNList must be at least as long as m_value.
     */
    public void fillSearch(String str){
        String serchStr;

        // An empty string skips matching. Otherwise the text is read again from mEditText, which
        // equals str when called from the watcher.
        if(!str.equals("")){
            serchStr = mEditText.getText().toString();

            m_adapter.clear();
            iconTextList.clear();
            for (int i = 0; i < m_value.size(); i++) {
                if (m_value.get(i).contains(serchStr)) {
                    m_adapter.add(m_value.get(i));
                    iconTextList.add(roadNList.get(i));
                }
            }
            m_adapter.notifyDataSetChanged();

        }else{
            m_adapter.clear();
            iconTextList.clear();
            for (int i = 0; i < m_value.size(); i++) {
                m_adapter.add(m_value.get(i));
                iconTextList.add(roadNList.get(i));
            }
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * No request from this screen expects a result, since all launches use request code -1.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Clears the static routeType of both detail screens each time this screen comes back.
     * startNewActivity mode 1 sets HiwayViewListActivity's value to "S" before opening the event
     * screen.
     */
    protected void onResume() {
        super.onResume();
        HiwayViewListActivity.routeType = null;
        KukdoViewListActivity.routeType = null;
    }

    /**
     * Saves a completed download at most once: the thread runs only if content is non-empty, and
     * the flag is cleared either way.
     */
    protected void onPause() {
        super.onPause();

        if(isSaveData) {
            if (content != null && !content.equals("")) {
                Thread thread = new Thread(null, saveList, "Background2");
                thread.start();
            }
            isSaveData = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Drops pending posts, stops the watchdog chain and stops GPS updates before the activity goes
     * away.
     */
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if(mHandler!=null)
            mHandler.removeMessages(0);
        if (gps != null) gps.stopUsingGPS();
        super.onDestroy();
    }

    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Blocking loader run on the viewList thread. Because isDBflag is true, it reads the database;
     * otherwise it loads XML from the network or the cached file. A loader that returns non-zero
     * makes this return 1 without posting returnRes, so the spinner and watchdog stay. Any thrown
     * exception is swallowed, and returnRes still runs with whatever lists are set.
     */
    protected int getData(Context context){
        isSaveData = false;
        try {

            if(isDBflag) { //DB에서 도로 명, 번호 등의 정보를 가져옴.
                // getDBData posts the list swap to the UI thread itself; this only checks its
                // status.
                if(getDBData(m_context) != 0) return 1;
            }else { //XML을 사용하는 경우 서버 또는 저장된 파일에서 가져옴.
                httpClient = new HttpClient();

                // The action URL is built and loaded into the web view only once per instance, on
                // the first XML load.
                if (!isXmlAction) {
                    MAC_ADDRESS = httpClient.getMacAddress(context);
                    xmlActionPath = httpClient.getXmlActionPath(context, programID, xmlFile, MAC_ADDRESS);
                    Log.e("xmlActionPath", "xmlActionPath :" + xmlActionPath);
                    if (webView != null) webView.loadUrl(xmlActionPath);
                    isXmlAction = true;
                }

                // isDownload forces a fresh download. Otherwise the cached file is used when it
                // exists. Both network branches set isSaveData so onPause caches the result.
                if (isDownload) {
                    content = httpClient.getXMLDownload(path);
                    inputStream = new ByteArrayInputStream(content.getBytes());
                    isSaveData = true;
                } else {
                    if (FileManager.isFileExists(xmlFile)) {
                        inputStream = FileManager.getFileInputStream(xmlFile);
                    } else {
                        content = httpClient.getXMLDownload(path);
                        inputStream = new ByteArrayInputStream(content.getBytes());
                        isSaveData = true;
                    }
                }

                // On parse failure the stream is left open and returnRes is not posted.
                if (getXMLData(inputStream) != 0) return 1;
                inputStream.close();
            }

            Log.d("kkkk","getDBData()"); //DB관련 로그
            Thread.sleep(100);
        } catch (FileNotFoundException e) {  }
        catch (IOException e) { }
        catch (Exception e) { }
        Log.d("kkkk","returnRes()"); // 리스트 관련 처리 로그
        // getDBData posted setRoadLists to the UI thread before this call, and runOnUiThread from
        // a worker thread queues in order, so returnRes sees the new lists.
        runOnUiThread(returnRes);
        return 0;
    }

    /**
     * Parses the XML into a map from element name to a list of values, and points each known key's
     * field at that list. Unknown keys are ignored, and fields whose key is missing keep their
     * earlier lists. reNew and count take their first value. Returns 1 on read or parse errors. A
     * non-numeric count throws out of here into getData's catch.
     */
    private int getXMLData(InputStream io) {
        hashMap = new HashMap<String, ArrayList<String>>();

        XMLUtil xmlUtil = null;
        try {
            xmlUtil = new XMLUtil();
            xmlUtil.setParserInput(io);
            hashMap = xmlUtil.processDocument();

            Set<String> name = hashMap.keySet();
            Iterator<String> iter = name.iterator();
            String key = "";

            while(iter.hasNext()) {
                key = iter.next();
                if(key.equals("reNew")) {
                    reNewList = hashMap.get(key);
                }else if(key.equals("count")) {
                    countList = hashMap.get(key);
                }else if(key.equals("roadNo")) {
                    roadNoList = hashMap.get(key);
                }else if(key.equals("roadName")) {
                    roadNameList = hashMap.get(key);
                }else if(key.equals("roadId")) {
                    roadIdList = hashMap.get(key);
                }else if(key.equals("roadIdE")) {
                    roadIdEList = hashMap.get(key);
                }else if(key.equals("roadIdS")) {
                    roadIdSList = hashMap.get(key);
                }else if(key.equals("boundEName")) {
                    boundENameList = hashMap.get(key);
                }else if(key.equals("boundSName")) {
                    boundSNameList = hashMap.get(key);
                }else if(key.equals("eventCnt")) {
                    eventCnt = hashMap.get(key);
                }
            }

            if(reNewList.size() > 0) {
                reNew = reNewList.get(0);
            }
        }catch (IOException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        } catch (XmlPullParserException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
            return 1;
        }

        if(countList.size() > 0) {
            count = Integer.parseInt(countList.get(0));
        }

        // Here m_value shares the roadNameList object; returnRes later replaces it with a clone.
        m_value = roadNameList;
        setIcon(m_context);
        return 0;
    }

    /**
     * Fills the seven parallel road lists from the local database. They are built as new lists and
     * swapped in on the UI thread, so a tab switch does not append to the previous tab's rows; each
     * row adds one entry to every list.
     */
    private int getDBData(Context context){

        SQLiteDatabase db = null;
        // Read again because the action decides which rows are loaded.
        intent = getIntent();
        try {
            HighwayInfoDBOpenHandler hHiway = new HighwayInfoDBOpenHandler(context);
            db = hHiway.getReadableDatabase();

            Cursor c;

            int i = 0;

            //추출한 hHiway 값들을 list 에 add
            final ArrayList<String> noList = new ArrayList<String>();
            final ArrayList<String> nameList = new ArrayList<String>();
            final ArrayList<String> shotcutList = new ArrayList<String>();
            final ArrayList<String> idEList = new ArrayList<String>();
            final ArrayList<String> idSList = new ArrayList<String>();
            final ArrayList<String> boundSList = new ArrayList<String>();
            final ArrayList<String> boundEList = new ArrayList<String>();

            String sql = "";
            if(isFirstTab) { // 고속도로 탭일 경우

                // The "cctv" action limits the rows to roads flagged cctvYN='Y'. Expressways are
                // ordered by roadName; national-road rows keep the table's order. The action must
                // be non-null, since equals is called on it directly.
                if(intent.getAction().equals("cctv")) {// 고속도로 cctv 선택시 실행되는 업무
                    sql = "select * from expresswaylist where cctvYN='Y' order by roadName";
                }else {
                    sql = "select * from expresswaylist order by roadName";
                }
            }else { //국도, 광역시 탭일 경우
                // The national-road and wide-area tabs read the same table here, though the wide
                // tab normally loads through mHandler2 instead.
                if(intent.getAction().equals("cctv")) {
                    sql = "select * from kukdowaylist where cctvYN='Y'";
                }else {
                    sql = "select * from kukdowaylist";
                }
            }
            Log.d("kkkk",intent.getAction());
            Log.d("kkkk",sql); //쿼리문 로그 추가

            // Raw query with a fixed string and no arguments, since the SQL contains no user
            // input.
            c = db.rawQuery(sql, null);
            if(c != null) {
                if(c.moveToFirst()) {
                    while(!c.isAfterLast()) {
                        // Each row adds exactly one value to each of the seven lists, which keeps
                        // them index-aligned.
                        noList.add(c.getString(c.getColumnIndex("roadNo")));
                        nameList.add(c.getString(c.getColumnIndex("roadName")));
                        shotcutList.add(c.getString(c.getColumnIndex("shotcutName")));
                        idEList.add(c.getString(c.getColumnIndex("roadIdE")));
                        idSList.add(c.getString(c.getColumnIndex("roadIdS")));
                        boundSList.add(c.getString(c.getColumnIndex("boundSName")));
                        boundEList.add(c.getString(c.getColumnIndex("boundEName")));

                        c.moveToNext();
                        i++;
                    }
                }
                c.close();
            }
            // The swap is posted instead of done here, so the fields change only on the UI thread,
            // where the adapters read them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRoadLists(noList, nameList, shotcutList, idEList, idSList, boundSList, boundEList);
                }
            });

        } catch(IOException ioe) {
            Log.e("MIUM2", "Query Error : getSiderbarRoad() : "+ioe.toString());
            return 1;
        } finally {
            // Closing in finally releases the database even when the query fails; the cursor was
            // already closed after reading.
            if(db != null) { db.close(); }
        }
        return 0;
    }

    /**
     * Replaces the seven parallel road lists at once. Called on the UI thread so the lists are not
     * changed while the screen reads them.
     */
    private void setRoadLists(ArrayList<String> no, ArrayList<String> name, ArrayList<String> shotcut,
                              ArrayList<String> idE, ArrayList<String> idS,
                              ArrayList<String> boundS, ArrayList<String> boundE) {
        // Keeps the passed lists as they are; each loader builds new ones per call, so nothing
        // else writes to them afterward.
        roadNoList = no;
        roadNameList = name;
        shotcutNameList = shotcut;
        roadIdEList = idE;
        roadIdSList = idS;
        boundSNameList = boundS;
        boundENameList = boundE;
    }

    /**
     * Closes the reader first, then disconnects. Either may be null, and a close error is only
     * logged.
     */
    private void closeConnection(BufferedReader br, HttpURLConnection con) {
        if (br != null) {
            try { br.close(); } catch (IOException e) { LogManager.getInstance().d(TAG, Log.getStackTraceString(e)); }
        }
        if (con != null) { con.disconnect(); }
    }

    /**
     * Picks the icon source by PARAMETER: road numbers for 0 and 2, road ids for 1; any other
     * value keeps the previous roadNList. It then rebuilds iconTextList from that source. Each
     * entry goes through AppManager.getImageRoadNo, and leading zeros are cut, so a returned
     * "0045" becomes "45". A string of only zeros stays as it is, since no non-zero character is
     * found. Always returns 0.
     */
    public int setIcon(Context context) {
        switch(PARAMETER) {
            case 0:
                roadNList = roadNoList;
                break;
            case 1:
                roadNList = roadIdList;
                break;
            case 2:
                roadNList = roadNoList;
                break;
        }

        // count now means the number of labels to build and matches roadNList's size.
        count = roadNList.size();

        iconTextList.clear();
        for(int i=0; i<count; i++) {
            if(roadNList.size() > 0) {
                String roadNo = roadNList.get(i);

                roadNo = AppManager.getImageRoadNo(roadNo);
                // 앞쪽의 0 제거
                for(int j=0; j<roadNo.length(); j++) {
                    if(roadNo.charAt(j) != '0') {
                        roadNo = roadNo.substring(j, roadNo.length());
                        break;
                    }
                }
                iconTextList.add( roadNo );  //아이콘에 표시할 노선 번호 추가
            }
        }

        return 0;
    }


    /**
     * Creates a new empty m_value and m_roadidList and a new adapter backed by that m_value
     * object. returnRes later replaces m_value with a clone, so from then on the adapter's list
     * and m_value are separate objects.
     */
    private void ensureUi() {
        m_value = new ArrayList<String>();
        m_roadidList = new ArrayList<String>();
        m_adapter = new HiListView(this, R.layout.hwinfolist, m_value);

        listView = getListView();
        listView.setAdapter(m_adapter);
        listView.setSmoothScrollbarEnabled(true);

        /*광역시 탭이 아닐 때 백그라운드에서 목록을 가져옴*/
        if(!isWideRoad){
            Thread thread = new Thread(null, viewList, "Background");
            thread.start();
        }


    }

    /**
     * Only PARAMETER 0 sets the program id, file name, URL and preference key. Other values keep
     * the static fields from earlier calls and leave path and prefReNew as they were.
     */
    private void setPathName() {
        switch(PARAMETER) {
            case 0:
                programID = "P200";
                xmlFile = info_xmlFile;
                path = HttpClient.getServerName(m_context) + info_path + xmlFile + "?" + HttpClient.getParameter();
                prefReNew = "reNew_InfoList";
                break;
        }
    }

    /**
     * Parameters 0 and 1 always download. Parameter 2 asks AppManager.isDownload with prefReNew
     * and the GAS_MAX_HOUR/GAS_MAX_MIN limits. Any other value leaves isDownload unchanged,
     * initially false.
     */
    private void setDownload() {
        switch(PARAMETER) {
            case 0:
                isDownload = true;
                break;
            case 1:
                isDownload =  true;
                break;
            case 2:
                isDownload = AppManager.isDownload(m_context, prefReNew, GAS_MAX_HOUR, GAS_MAX_MIN);
                break;
        }
    }

    /**
     * Writes content to xmlFile. Only if that succeeds does it store AppManager.getSysDate() under
     * prefReNew.
     */
    private void saveData() {
        boolean result = FileManager.createXMLFile(content, xmlFile);

        if(result) {
            AppManager.storeSharedReNewPrefs(m_context, prefReNew, prefReNew, AppManager.getSysDate());
        }
    }

    /**
     * Knuth-Morris-Pratt substring search. It returns the index of the first match of pattern in
     * text, or text.length() when there is none. For example, search("ab", "xxab") returns 2 and
     * search("ab", "xyz") returns 3. The pattern must be non-empty, because with an empty pattern
     * the next[0] assignment is out of bounds.
     */
    public static int search(String pattern, String text) {
        // pattern이 M의 길이를 갖고 text가 N의 길이를 갖는다고 할 때
        int M = pattern.length();
        int N = text.length();

        int i, j;   // 각각 text와 pattern을 위한 index

        int[] next = new int[M];

        // next[] 계산... next[i]는 pattern[i]가 만약 mismatch라면
        // 다음 시발점이 되는 정보
        i = 0; j = -1; next[0] = -1;
        // Builds next, where next[i] is the pattern position to compare against after a mismatch
        // at i; -1 means restart at the next text character. For "ab", next is [-1, 0].
        while (i < M - 1) {
            if (j != -1 && pattern.charAt(i) != pattern.charAt(j)) {
                j = next[j];
                continue;
            }
            i++;
            j++;
            // When the fallback position holds the same character, it would mismatch again, so its
            // own fallback is taken instead.
            if (pattern.charAt(i) != pattern.charAt(j))
                next[i] = j;
            else
                next[i] = next[j];
        }

        // pattern을 text에서 매치한다.
        for (i = j = 0; i < N && j < M; ) {
            // On a match, or when j is -1 (restart), both indices advance; on a mismatch only j
            // falls back, so text is scanned once.
            if (j == -1 || pattern.charAt(j) == text.charAt(i))
            { i++; j++; }
            else
                j = next[j];
        }
        // j reaching M means the whole pattern matched ending just before i, so it started at i -
        // M.
        if (j == M) return i - j;  // 발견!
        else
            return N;     // 찾지 못한 경우 text 길이를 반환
    }

    /**
     * Builds an untitled popup for the road at position. It has four buttons that call
     * startNewActivity with modes 0 (detail list), 3 (CCTV), 1 (events) and 2 (gas stations). A
     * position beyond the lists shows an empty title and number. Road number 330 gets the
     * alternate title background and dark-blue number text.
     */
    private Dialog createDialog(int position) {
        LayoutInflater mInflater = getLayoutInflater();
        View dialogLayout = mInflater.inflate(R.layout.detail_popup, (ViewGroup) findViewById(R.id.root));

        TextView title = (TextView)dialogLayout.findViewById(R.id.title);
        TextView num = (TextView)dialogLayout.findViewById(R.id.icon_num);
        ImageButton highway = (ImageButton)dialogLayout.findViewById(R.id.info_hiway);  //고속도로
        ImageButton cctv = (ImageButton)dialogLayout.findViewById(R.id.info_cctv);  // cctv
        ImageButton air = (ImageButton)dialogLayout.findViewById(R.id.info_air);
        ImageButton oil = (ImageButton)dialogLayout.findViewById(R.id.info_oil);        // 주유소
        Button close = (Button)dialogLayout.findViewById(R.id.btn_close);

        String no=null;
        if(roadNoList.size() > position) {
            no = roadNoList.get(position); //노선번호
        }

        String name=null;
        if(roadNameList.size() > position) {
            name = roadNameList.get(position); // 이름
        }

        LinearLayout roadInfo = (LinearLayout)dialogLayout.findViewById(R.id.sub1);
        //노선번호가 330일때, 위의 "노선 번호" 배경 바꿔주기 위한 Hint
        if("330".equals(no)){
            num.setTextColor(Color.parseColor("#000080"));
            roadInfo.setBackgroundResource(R.drawable.info_title2);
        }else{
            num.setTextColor(Color.WHITE);
            roadInfo.setBackgroundResource(R.drawable.info_title);
        }

        if(name == null) { name = ""; }
        title.setText(name);
        if(no == null) { no = ""; }
        num.setText(no);

        // Captured as final so the button listeners can pass this position on to startNewActivity.
        final int id = position;

        highway.setOnClickListener(new View.OnClickListener() { // 고속도로에 관한 정보들을 볼 수 있게

            @Override
            public void onClick(View v) {
                startNewActivity(id, 0);
            }
        });
        cctv.setOnClickListener(new View.OnClickListener() { //cctv 동작 부분

            @Override
            public void onClick(View v) {
                startNewActivity(id, 3);

            }
        });
        air.setOnClickListener(new View.OnClickListener() { // 이벤트 정보

            @Override
            public void onClick(View v) {
                startNewActivity(id, 1);

            }
        });
        oil.setOnClickListener(new View.OnClickListener() { // 주유소

            @Override
            public void onClick(View v) {
                startNewActivity(id, 2);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Transparent window background, so only the inflated layout's own shape shows.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogLayout);

        return dialog;
    }

    /**
     * Maps a clicked row back to its index in the parallel lists by name. The loop keeps the last
     * index in m_value whose name equals the row text, so with duplicate names the last one wins,
     * and a name not found gives 0. For example, with m_value [A, B, A] filtered to [A], row 0
     * resolves to index 2. Wide roads then load their camera list, wide cameras open CCTV, and
     * other tabs open the detail list.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String str = m_adapter.getItem(position);
        int index = 0;
        for (int i = 0; i < m_value.size(); i++) {
            if (str.equals(m_value.get(i))) {
                index = i;
            }
        }

        if(isWideRoad) {
            if(isGroup) {
                startNewActivity(index, 3);
            }else {
                // Saved for the mHandler2 worker thread, which builds its request from tmpRoadIdS
                // and copies all six values into every camera row.
                tmpRoadNo = roadNoList.get(index);
                tmpRoadName = roadNameList.get(index);
                tmpRoadIdE = roadIdEList.get(index);
                tmpRoadIdS = roadIdSList.get(index);
                tmpBoundEName = boundENameList.get(index);
                tmpBoundSName = boundSNameList.get(index);

                mHandler2.sendEmptyMessage(1);
            }
        }else {
            startNewActivity(index, 0);
        }
    }

    /**
     * Builds and starts the screen for mode param: 0 detail list (expressway or national road), 1
     * event screen, 2 gas stations, 3 CCTV. Each extra is guarded by a size check, and the method
     * returns without starting anything if a needed list is shorter than position.
     */
    private void startNewActivity(int position, int param) {

        Intent intent = null;
        switch(param) {
            case 0:
                if(isFirstTab) {
                    intent = new Intent(this, HiwayViewListActivity.class);
                }else {
                    intent = new Intent(this, KukdoViewListActivity.class);
                }

                // "S" selects the start-side direction on the detail screen, matching the other
                // launches in this class.
                intent.putExtra("routeFlag", "S");

                if(roadNoList.size() > position) {
                    intent.putExtra("roadNo", roadNoList.get(position));
                }else {
                    return;
                }
                if(roadNameList.size() > position) {
                    intent.putExtra("roadName", roadNameList.get(position));
                }else {
                    return;
                }
                if(roadIdEList.size() > position) {
                    intent.putExtra("roadIdE", roadIdEList.get(position));
                }else {
                    return;
                }
                if(roadIdSList.size() > position) {
                    intent.putExtra("roadIdS", roadIdSList.get(position));
                }else {
                    return;
                }
                if(boundENameList.size() > position) {
                    intent.putExtra("boundEName", boundENameList.get(position));
                }else {
                    return;
                }
                if(boundSNameList.size() > position) {
                    intent.putExtra("boundSName", boundSNameList.get(position));
                }else {
                    return;
                }
                break;
            // The event screen also reads HiwayViewListActivity.routeType, set here to "S" and
            // cleared in onResume. This case starts its own intent and returns, skipping the
            // common launch below.
            case 1:
                Intent intent1 = new Intent(this, HiwayEventActivity.class);

                HiwayViewListActivity.routeType = "S";
                if(roadNameList.size() > position) {
                    intent1.putExtra("roadName", roadNameList.get(position));
                }else {
                    return;
                }
                if(roadNoList.size() > position) {
                    intent1.putExtra("roadNo", roadNoList.get(position));
                }else {
                    return;
                }

                if(roadNoList.size() > position) {
                    String roadId = roadIdEList.get(position);
                    intent1.putExtra("roadId", roadId);
                }else {
                    return;
                }

                if(roadIdEList.size() > position) {
                    intent1.putExtra("roadIdE", roadIdEList.get(position));
                }else {
                    return;
                }
                if(roadIdSList.size() > position) {
                    intent1.putExtra("roadIdS", roadIdSList.get(position));
                }else {
                    return;
                }
                if(boundENameList.size() > position) {
                    intent1.putExtra("boundEName", boundENameList.get(position));
                }else {
                    return;
                }
                if(boundSNameList.size() > position) {
                    intent1.putExtra("boundSName", boundSNameList.get(position));
                }else {
                    return;
                }

                intent1.putExtra("menutab", true);
                startActivityForResult(intent1, -1);
                return;
            // The gas-station screen gets only ids, name and bound names, with no road number.
            case 2: //주유소
                intent = new Intent(this, HiwayGasInfoActivity.class);

                if(roadIdEList.size() > position) { intent.putExtra("roadIdE", roadIdEList.get(position)); } else { return; }
                if(roadIdSList.size() > position) { intent.putExtra("roadIdS", roadIdSList.get(position)); } else { return; }
                if(roadNameList.size() > position) { intent.putExtra("roadName", roadNameList.get(position)); } else { return; }
                if(boundENameList.size() > position) { intent.putExtra("boundEName", boundENameList.get(position)); } else { return; }
                if(boundSNameList.size() > position) { intent.putExtra("boundSName", boundSNameList.get(position)); } else { return; }

                break;

            // Camera data is looked up by the start-side id before the size checks. cctvData
            // supplies the road number, stream URL and camera id; the other extras come from the
            // lists. Expressways use getFirstCctvData, and the other tabs use
            // getFirstKukdoCctvData.
            case 3:
                CctvData cctvData;
                if (isFirstTab) {//고속도로 cctv 선택시 실행되는 업무

                    intent = new Intent(this, HiwayCCTVActivity.class);

                    /*사용자가 선택한 XML 정보를 기반으로 CCTV 정보를 받아옴*/
                    cctvData = XMLGlobal.getFirstCctvData(roadIdSList.get(position), this);

                } else { //국도, 광역시 cctv 선택시 실행되는 업무
                    if(isWideRoad) {
                        intent = new Intent(this, WideCCTVActivity.class);
                    }else {
                        intent = new Intent(this, KukdoCCTVActivity.class);
                    }

                    /*사용자가 선택한 XML 정보를 기반으로 CCTV 정보를 받아옴*/
                    cctvData = XMLGlobal.getFirstKukdoCctvData(roadIdSList.get(position), this);

                }
                if(roadIdEList.size() > position) {
                    intent.putExtra("roadIdE", roadIdEList.get(position));
                }else {
                    return;
                }
                if(roadIdSList.size() > position) {
                    intent.putExtra("roadIdS", roadIdSList.get(position));
                }else {
                    return;
                }
                if(boundENameList.size() > position) {
                    intent.putExtra("boundEName", boundENameList.get(position));
                }else {
                    return;
                }
                if(boundSNameList.size() > position) {
                    intent.putExtra("boundSName", boundSNameList.get(position));
                }else {
                    return;
                }

                intent.putExtra("boundName", boundSNameList.get(position));
                intent.putExtra("bound","S");
                intent.putExtra("roadNo", cctvData.roadNo);
                intent.putExtra("roadName", roadNameList.get(position));
                intent.putExtra("imgUrl", "");
                intent.putExtra("streamUrl", cctvData.streamUrl);
                intent.putExtra("cctvId", cctvData.cctvId);
                // Names the per-road XML file from the start-side id, for example id X plus
                // ".xml".
                intent.putExtra("fileId", roadIdSList.get(position) + ".xml");

                intent.putExtra("position", "1");

                Log.e("data.roadNo"," data.ro"+cctvData.roadNo);
                Log.e("roadNameListgetposition","getpotoion"+roadNameList.get(position));
                Log.e("cctvid","cctvid"+cctvData.cctvId);

                // The CCTV screens receive the same "cctv" action that getDBData uses to filter
                // roads.
                intent.setAction("cctv");
                break;
        }
        // Shared by modes 0, 2 and 3; mode 1 already returned after launching on its own.
        intent.putExtra("menutab", true);
        startActivityForResult(intent, -1);
    }

    /**
     * Switches tab and then clears the search box, so the filter starts empty on the new tab's
     * list.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.road_tab01:
                _setTabSelected(0);
                mEditText.setText("");
                break;
            case R.id.road_tab02:
                _setTabSelected(1);
                mEditText.setText("");
                break;
            case R.id.road_tab03:
                _setTabSelected(2);
                mEditText.setText("");
                break;
        }
    }

    /**
     * Resets both flags and all tab backgrounds, then sets the flag, highlight and page-view log
     * for the chosen tab. The flags must be set before init, because getRecentData, getDBData and
     * ensureUi read them. The nearby section is hidden for tabs 1 and 2. Tab 2 also sends message
     * 0 to mHandler2, because ensureUi starts no database load for it.
     */
    public void _setTabSelected(int Btn) { // Btn = 0 고속도로 탭 ,  Btn = 1 국도 탭 , Btn = 2 광역시 탭
        isWideRoad = false;
        isFirstTab = false;

        road_hiway_tab.setBackgroundResource(R.drawable.and_tab_bg_off1);
        road_kukdo_tab.setBackgroundResource(R.drawable.and_tab_bg_off1);
        road_wide_tab.setBackgroundResource(R.drawable.and_tab_bg_off1);

        AMZLogEventAPI amzLog;
        switch(Btn) {
            case 0:
                isFirstTab = true;
                road_hiway_tab.setBackgroundResource(R.drawable.and_tab_bg_on1);

                amzLog = AMZLogEventAPI.getInstance(this);
                amzLog.setPageName(getString(R.string.expresslistLog));
                amzLog.onViewPages(this);
                Log.e("dddddd","expresslistLog");
                break;
            case 1:
                road_kukdo_tab.setBackgroundResource(R.drawable.and_tab_bg_on1);

                amzLog = AMZLogEventAPI.getInstance(this);
                amzLog.setPageName(getString(R.string.kukodlistLog));
                amzLog.onViewPages(this);
                break;
            case 2:
                isWideRoad = true;
                road_wide_tab.setBackgroundResource(R.drawable.and_tab_bg_on1);

                amzLog = AMZLogEventAPI.getInstance(this);
                amzLog.setPageName(getString(R.string.wideroadlistLog));
                amzLog.onViewPages(this);
                break;
        }

        // The nearby feature is expressway-only, so its header and list are hidden on the other
        // tabs.
        if(Btn != 0) {//국도 , 광역시 일때
            roadListTitleNear.setVisibility(View.GONE);// 주변 고속도로 탭
            mListNear.setVisibility(View.GONE);
            nearText.setVisibility(View.GONE);
        }

        // Both branches call init. Only the wide tab then queues the network load, which runs
        // after init has built its adapter.
        if(Btn != 2){
            init();
        }else{
            init();
            mHandler2.sendEmptyMessage(0);
        }

    }

    /*************최근 선택 노선*****************************/
    private class HiRecentListView extends BaseAdapter {
        /**
         * Adapter for the recent section that reads the outer recent lists directly. The row count
         * comes from roadNameListRecent, so the other recent lists must have at least as many
         * entries.
         */
        private Context mCtx;

        public HiRecentListView(Context context){
            mCtx = context;
        }

        @Override
        public int getCount() {
            return roadNameListRecent.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the click handlers index the recent lists by position,
            // not by item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row uses the main list layout with its CCTV button hidden.
            View view = LayoutInflater.from(mCtx).inflate(R.layout.hwinfolist, parent, false);
            TextView text    = (TextView) view.findViewById(R.id.text);
            ImageView icon   = (ImageView) view.findViewById(R.id.icon);
            TextView iconText  = (TextView) view.findViewById(R.id.icon_text);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.listItem);
            ImageView nearcctv = (ImageView) view.findViewById(R.id.nearcctv);
            nearcctv.setVisibility(View.GONE);

            if(roadNameListRecent != null) {
                if(selectedPosition != -1 && selectedPosition == position) {
                    layout.setBackgroundColor(Color.parseColor("#0099ff"));
                }else {
                    layout.setBackgroundDrawable(null);
                }

                text.setText(roadNameListRecent.get(position));

                if(roadNoListRecent.size() > 0) {
                    if(!isWideRoad) {

                        // H0103 is shown as 10, and the stored road number is overwritten as well,
                        // so a later click on this recent row sends "10" as roadNo.
                        if(roadIdEListRecent.get(position).equals("H0103")) { // H0103 노선은 10번으로 표시
                            roadNoListRecent.set(position, "10");
                            iconText.setText("10");
                        }else {
                            // Global.getIconRoadNumber turns the stored number into the label
                            // shown on the road icon.
                            String numFilter = Global.getIconRoadNumber(roadNoListRecent.get(position));
                            iconText.setText(numFilter);
                        }
                    }
                }else {
                    iconText.setText(null);
                }

                String contentDescription = String.format("%s%s", Global.getIconRoadNumber(roadNoListRecent.get(position)), roadNameListRecent.get(position));
                contentDescription = roadNoListRecent.get(position) + "번" + roadNameListRecent.get(position);

                // Expressways use the road icon, with the alternate style for one named road.
                // National roads use the third icon with smaller top padding. Wide-area rows hide
                // the icon and its text.
                if(isFirstTab) {
                    if(roadNameListRecent.get(position).equals("제3경인고속화도로")) {
                        icon.setBackgroundResource(R.drawable.icon_road2);
                        iconText.setTextColor(Color.parseColor("#000080"));
                    }else {
                        icon.setBackgroundResource(R.drawable.icon_road);
                        iconText.setTextColor(Color.WHITE);
                    }
                    iconText.setPadding(0, 8, 0, 0);
                }else {
                    if(isWideRoad) {
                        icon.setVisibility(View.INVISIBLE);
                        iconText.setVisibility(View.INVISIBLE);
                    }else {
                        icon.setBackgroundResource(R.drawable.icon_road3);
                        iconText.setTextColor(Color.WHITE);
                        iconText.setPadding(0, 4, 0, 0);
                    }
                }
            }
            view.setNextFocusRightId(R.id.arrowLeft2);
            return view;
        }
    }
/*************최근 선택 노선*****************************/

    /*************근접 선택 노선*****************************/
    private class HiNearListView extends BaseAdapter {
        /**
         * Adapter for the nearby section. Unlike the recent rows, each row keeps its CCTV button,
         * which opens the camera matched nearest the device on that road.
         */
        private Context mCtx;

        public HiNearListView(Context context){
            mCtx = context;
        }

        @Override
        public int getCount() {
            return roadNameListNear.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured as final for the CCTV button listener, which runs later with this row's
            // index.
            final int positionF = position;

            View view = LayoutInflater.from(mCtx).inflate(R.layout.hwinfolist, parent, false);
            TextView text    = (TextView) view.findViewById(R.id.text);
            ImageView icon   = (ImageView) view.findViewById(R.id.icon);
            TextView iconText  = (TextView) view.findViewById(R.id.icon_text);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.listItem);
            ImageView nearcctv = (ImageView) view.findViewById(R.id.nearcctv);
            nearcctv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CctvData cctvData;
                    // Looked up by the end-side road id. Its stream URL fills the stream extra,
                    // while the camera id comes from the matched GPS_CCTV row instead.
                    cctvData = XMLGlobal.getFirstCctvData(roadIdEListNear.get(positionF), HiwayInfoActivity.this);

                    Intent intent = new Intent(HiwayInfoActivity.this, HiwayCCTVActivity.class);

                    intent.putExtra("roadIdE", roadIdEListNear.get(positionF));
                    intent.putExtra("roadIdS", roadIdSListNear.get(positionF));
                    intent.putExtra("roadNo", roadNoListNear.get(positionF));
                    intent.putExtra("boundName", boundENameListNear.get(positionF));
                    intent.putExtra("roadName", roadNameListNear.get(positionF));
                    intent.putExtra("imgUrl", "");
                    intent.putExtra("streamUrl", cctvData.streamUrl);
                    intent.putExtra("cctvId", cctvIdNear.get(positionF));
                    intent.putExtra("fileId", roadIdEListNear.get(positionF) + ".xml");
                    intent.putExtra("position", "1");
                    intent.putExtra("boundEName", boundENameListNear.get(positionF));
                    intent.putExtra("boundSName", boundSNameListNear.get(positionF));
                    // Nearby cameras open in the end-side direction ("E"), unlike the "S" used by
                    // list clicks.
                    intent.putExtra("routeFlag", "E");
                    intent.putExtra("menutab", true);
                    intent.putExtra("tab_cctv_log", true);

                    // 1번, 551번 노선은 CCTV가 있는 첫 항목의 스트림 주소 사용
                    if( (cctvData.roadNo.equals("1") || cctvData.roadNo.equals("551")) ) {
                        int inx = 0;
                        for(int cctvListIdx=0; cctvListIdx<cctvData.value.size(); cctvListIdx++) {
                            if(cctvData.value.get(cctvListIdx).getCctvCnt() != 0) {
                                intent.putExtra("streamUrl", cctvData.value.get(cctvListIdx).getStreamUrlList(inx));
                                break;
                            }
                        }
                    }

                    // Started without a request code, since no result is expected.
                    startActivity(intent);
                }
            });
            if(roadNameListNear != null) {
                if(selectedPosition != -1 && selectedPosition == position) {
                    layout.setBackgroundColor(Color.parseColor("#0099ff"));
                }else {
                    layout.setBackgroundDrawable(null);
                }

                text.setText(roadNameListNear.get(position));

                if(roadNoListNear.size() > 0) {
                    if(!isWideRoad) {

                        // Near rows come only from expressways, so the label is always built from
                        // the stored road number.
                        String numFilter = Global.getIconRoadNumber(roadNoListNear.get(position));
                        iconText.setText(numFilter);
                    }
                }else {
                    iconText.setText(null);
                }

                String contentDescription = String.format("%s%s", Global.getIconRoadNumber(roadNoListNear.get(position)), roadNameListNear.get(position));
                contentDescription = roadNoListNear.get(position) + "번" + roadNameListNear.get(position);

                if(isFirstTab) {
                    if(roadNameListNear.get(position).equals("제3경인고속화도로")) {
                        icon.setBackgroundResource(R.drawable.icon_road2);
                        iconText.setTextColor(Color.parseColor("#000080"));
                    }else {
                        icon.setBackgroundResource(R.drawable.icon_road);
                        iconText.setTextColor(Color.WHITE);
                    }
                    iconText.setPadding(0, 8, 0, 0);
                }else {
                    if(isWideRoad) {
                        icon.setVisibility(View.INVISIBLE);
                        iconText.setVisibility(View.INVISIBLE);
                    }else {
                        icon.setBackgroundResource(R.drawable.icon_road3);
                        iconText.setTextColor(Color.WHITE);
                        iconText.setPadding(0, 4, 0, 0);
                    }
                }
            }
            view.setNextFocusRightId(R.id.arrowLeft2);
            return view;
        }
    }

    /*************근접 선택 노선*****************************/


    private class HiListView extends ArrayAdapter<String> {
        /**
         * Main list adapter. lists is the backing list passed to the constructor, and
         * ArrayAdapter's clear and add change it, so it holds the currently shown rows while
         * m_value holds all rows.
         */
        private LayoutInflater mInflater;
        private ArrayList<String> lists = null;
        private int layoutResource;

        public HiListView(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            lists = objects; // arraylist
            mInflater = LayoutInflater.from(context);
            layoutResource = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. The ViewHolder is attached as a tag but not
            // read back.
            View view = mInflater.inflate(layoutResource, null);
            ViewHolder holder = new ViewHolder();
            holder.text    = (TextView) view.findViewById(R.id.text);
            holder.icon    = (ImageView) view.findViewById(R.id.icon);
            holder.iconText  = (TextView) view.findViewById(R.id.icon_text);
            holder.layout = (RelativeLayout) view.findViewById(R.id.listItem);
            ImageView nearcctv = (ImageView) view.findViewById(R.id.nearcctv);
            holder.contentDescription = "";
            view.setTag(holder);
            nearcctv.setVisibility(View.GONE);


            if(lists != null) {
                if(selectedPosition != -1 && selectedPosition == position) {
                    holder.layout.setBackgroundColor(Color.parseColor("#0099ff"));
                }else {
                    holder.layout.setBackgroundDrawable(null);
                }

                holder.text.setText(lists.get(position));

                // iconTextList indices follow adapter rows, because returnRes and fillSearch fill
                // it in the same loop as the adapter.
                if(iconTextList.size() > 0) {

                    // As in the recent list, roadNoList at this road's source index is also set
                    // to "10", which is what startNewActivity later sends.
                    int srcIndex = (lists.size() == m_value.size()) ? position : m_value.lastIndexOf(lists.get(position));
                    // For example, with m_value [A, B, C] filtered to [C], row 0 maps to source
                    // index 2 through lastIndexOf, so m_roadidList.get(2) is checked and
                    // roadNoList index 2 is changed.
                    if(m_roadidList.get(srcIndex).equals("H0103")) { // H0103 노선은 10번으로 표시
                        roadNoList.set(srcIndex, "10");
                        holder.iconText.setText("10");
                    }else {
                        String numFilter = Global.getIconRoadNumber(iconTextList.get(position));
                        holder.iconText.setText(numFilter);
                    }

                }else {
                    holder.iconText.setText(null);
                }

                // Built from the row's label and name, giving e.g. "45번" plus the road name.
                holder.contentDescription = iconTextList.get(position)+ "번" + lists.get(position);

                if(isFirstTab) {
                    // On the expressway tab, a label of 330 selects the alternate icon and
                    // dark-blue text, matching the title colour createDialog uses for road 330.
                    if(Global.getIconRoadNumber(iconTextList.get(position)).equals("330")) {
                        holder.icon.setBackgroundResource(R.drawable.icon_road2);
                        holder.iconText.setTextColor(Color.parseColor("#000080"));
                    }else {
                        holder.icon.setBackgroundResource(R.drawable.icon_road);
                        holder.iconText.setTextColor(Color.WHITE);
                    }
                    holder.iconText.setPadding(0, 8, 0, 0);
                }else {
                    if(isWideRoad) {
                        holder.icon.setVisibility(View.INVISIBLE);
                        holder.iconText.setVisibility(View.INVISIBLE);
                    }else {
                        holder.icon.setBackgroundResource(R.drawable.icon_road3);
                        holder.iconText.setTextColor(Color.WHITE);
                        holder.iconText.setPadding(0, 4, 0, 0);
                    }
                }
            }
            view.setNextFocusRightId(R.id.arrowLeft2);

            return view;
        }

        class ViewHolder {
            RelativeLayout layout;
            ImageView icon;
            TextView text;
            TextView iconText;
            String contentDescription;
        }
    }

    /**
     * Reads the current tab's recent list from the "ValleVel" preferences under a tab-specific
     * key, parses it with Gson as a JSON array of objects, and appends each object's six string
     * fields to the recent lists in stored order. With no saved key, nothing is added. Each object
     * must carry all six fields, since get(...).getAsString() is called without a check.
     */
    private void getRecentData(){ //최근선택 목록 값을 SharedPreferences 에서 가져옴.
        Log.d("Koo", "getRecentData");
        SharedPreferences pref = getSharedPreferences("ValleVel", MODE_PRIVATE);
        JsonArray tmp_recentRoadInfos = new JsonArray();

        String PrefKey = "";
        if (isFirstTab) {
            PrefKey = "RECENT_ROADINFO";
        } else {
            if(isWideRoad) {
                PrefKey = "RECENT_WIDECCTVINFO";
            }else {
                PrefKey = "RECENT_KUKDOINFO";
            }
        }
        if(pref.contains(PrefKey)) { //저장된 최근 선택 노선이 있을 경우
            String recentRoadInfo = pref.getString(PrefKey, "");
            JsonParser jsonParser = new JsonParser();
            JsonElement rootElem = jsonParser.parse(recentRoadInfo);
            Log.d("Koo", "rootElem = " + rootElem);
            tmp_recentRoadInfos = rootElem.getAsJsonArray();
            Log.d("Koo", "tmp_recentRoadInfos = " + tmp_recentRoadInfos);

            for(int i = 0; i < tmp_recentRoadInfos.size(); i++){
                JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();
                Log.d("Koo", "roadInfoObj = " + roadInfoObj);
                roadNoListRecent.add(roadInfoObj.get("roadNo").getAsString());
                roadNameListRecent.add(roadInfoObj.get("roadName").getAsString());
                roadIdEListRecent.add(roadInfoObj.get("roadIdE").getAsString());
                roadIdSListRecent.add(roadInfoObj.get("roadIdS").getAsString());
                boundENameListRecent.add(roadInfoObj.get("boundEName").getAsString());
                boundSNameListRecent.add(roadInfoObj.get("boundSName").getAsString());
            }

        }
    }

    /**
     * Result of the last XML parse, mapping element name to its values in document order.
     */
    private HashMap<String, ArrayList<String>> hashMap;

    /**
     * Orders map keys by descending DISTANCE of their entries in base. It never returns 0; equal
     * distances compare as -1.
     */
    private class ValueComparator implements Comparator<Integer> {
        Map<Integer, GPS_CCTV> base;
        public ValueComparator(Map<Integer, GPS_CCTV> base) {
            this.base  = base;
        }

        @Override
        public int compare(Integer a, Integer b) {
            if (base.get(a).DISTANCE >= base.get(b).DISTANCE) return -1;
            else return 1;
        }
    }

    /**
     * One row of the GPS_CCTV table plus DISTANCE, its distance in metres from the device. Matched
     * keeps one per road number, and all fields are final.
     */
    public class GPS_CCTV {
        public final String ROAD_ID_E;
        public final String ROAD_ID_S;
        public final int ROAD_NO;
        public final String ROAD_NAME;
        public final String BOUND;
        public final String BOUND_NAME_E;
        public final String BOUND_NAME_S;
        public final int LINK_SEQ;
        public final String NODE_NAME; // 개소명
        public final String CCTV_ID;
        public final String LOCATION;
        public final String CAMERA_AREA;
        public final double LAT;
        public final double LNG;
        public final double DISTANCE;
        public GPS_CCTV(String ROAD_ID_E, String ROAD_ID_S, int ROAD_NO,
                        String ROAD_NAME, String BOUND, String BOUND_NAME_E,
                        String BOUND_NAME_S, int LINK_SEQ, String NODE_NAME, String CCTV_ID, String LOCATION,
                        String CAMERA_AREA, double LAT, double LNG, double DISTANCE) {
            this.ROAD_ID_E = ROAD_ID_E;
            this.ROAD_ID_S = ROAD_ID_S;
            this.ROAD_NO = ROAD_NO;
            this.ROAD_NAME = ROAD_NAME;
            this.BOUND = BOUND;
            this.BOUND_NAME_E = BOUND_NAME_E;
            this.BOUND_NAME_S = BOUND_NAME_S;
            this.LINK_SEQ = LINK_SEQ;
            this.NODE_NAME = NODE_NAME;
            this.CCTV_ID = CCTV_ID;
            this.LOCATION = LOCATION;
            this.CAMERA_AREA = CAMERA_AREA;
            this.LAT = LAT;
            this.LNG = LNG;
            this.DISTANCE = DISTANCE;
        }
    }

    /**
     * Loads every camera row with coordinates and keeps, for each road number, the row nearest the
     * given point within the radius: 3,000 m for "F", 30,000 m otherwise. For example, with "F",
     * cameras on road 1 at 1.2 km and 0.8 km and one on road 15 at 2.5 km give road 1's 0.8 km
     * row, then road 15's row. Returns null when the table has no such rows or an exception is
     * logged.
     */
    private HashMap<Integer, GPS_CCTV> Matched(double LAT, double LON, String type) {

        SQLiteDatabase db = null;
        intent = getIntent();

        try {

            // 검색 반경(m): "F" 3km, 그 외 30km
            int range;
            if(type.equals("F")) {
                range = 3000;
            }else {
                range = 30000;
            }

                HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(m_context);
                db = dbHandler.getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT ROAD_ID_E, ROAD_ID_S, ROAD_NO, ROAD_NAME, BOUND, BOUND_NAME_E, BOUND_NAME_S, LINK_SEQ, NODE_NAME, " +
                        "CCTV_ID, LOCATION, CAMERA_AREA, LAT, LNG FROM GPS_CCTV WHERE LAT NOT NULL AND LNG NOT NULL", null);
                // No rows with coordinates: null, which getArrayListFromHashMap turns into an
                // empty list.
                if (!cursor.moveToFirst()) {
                    return null;
                }


                HashMap<Integer, GPS_CCTV> maches = new HashMap<Integer,GPS_CCTV>();
                int roadNo = 0;
                double distance = 0;
                double road_LAT = 0.0, road_LON = 0.0;
                do {
                    // Column indexes follow the SELECT order: 2 is ROAD_NO, 12 LAT, 13 LNG.
                    // Coordinates are read with getFloat, so they are rounded to float precision
                    // before the distance is computed.
                    roadNo = cursor.getInt(2);
                    road_LAT = cursor.getFloat(12);
                    road_LON = cursor.getFloat(13);
                    distance = distanceTo(LAT, LON, road_LAT, road_LON);

                    // 노선별로 가장 가까운 CCTV만 유지
                    if (distance < range) {
                        // Replaces an earlier row for the same road only when this one is strictly
                        // closer; on a tie the first row read stays.
                        if (!maches.containsKey(roadNo) || maches.get(roadNo).DISTANCE > distance) {

                            maches.put(roadNo, new GPS_CCTV(cursor.getString(0), // roadIdE
                                    cursor.getString(1), // roadIdS
                                    roadNo,
                                    cursor.getString(3), // roadName
                                    cursor.getString(4), // bound
                                    cursor.getString(5), // boundNmEnterance
                                    cursor.getString(6), // boundNmExit
                                    cursor.getInt(7),
                                    cursor.getString(8), // 개소명
                                    cursor.getString(9),
                                    cursor.getString(10), // location
                                    cursor.getString(11), // cctvArea
                                    road_LAT, road_LON,
                                    distance)
                            );

                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();

                // Sorted nearest first, so callers can take index 0 as the closest road.
                return orderBy(maches);

        } catch (Exception ioe) {
            Log.e("MIUM2", "Query Error : getGPS() : " + ioe.toString());
        } finally {
            // The database is closed on every exit, including the early null return.
            if(db != null) { db.close(); }
        }
        return null;
    }

    /**
     * Haversine great-circle distance in metres with an Earth radius of 6,371,000 m. For example,
     * two points one degree of latitude apart on the same meridian give c ≈ 0.017453 and about
     * 111,195 m.
     */
    private double distanceTo(double beginLAT, double beginLON, double endedLAT, double endedLON) {
        double R = 6371000;
        double LAT1 = Math.toRadians(beginLAT); double LON1 = Math.toRadians(beginLON); double LAT2 = Math.toRadians(endedLAT); double LON2 = Math.toRadians(endedLON);
        double DLAT = LAT2 - LAT1, DLON = LON2 - LON1;

        double a = Math.sin(DLAT/2) * Math.sin(DLAT/2) + Math.cos(LAT1) * Math.cos(LAT2) * Math.sin(DLON/2) * Math.sin(DLON/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        return R*c;
    }

    /**
     * Sorts the entries by ascending DISTANCE and copies them into a LinkedHashMap, whose
     * iteration keeps that order. The cast works because LinkedHashMap extends HashMap. The
     * comparator never returns 0, so ties compare as 1.
     */
    private HashMap<Integer, GPS_CCTV> orderBy(HashMap<Integer, GPS_CCTV> matched) {
        List<Map.Entry<Integer, GPS_CCTV>> list = new LinkedList<Map.Entry<Integer, GPS_CCTV>>(matched.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, GPS_CCTV>>() {
            public int compare(Map.Entry<Integer, GPS_CCTV> o1, Map.Entry<Integer, GPS_CCTV> o2) {
                if (o1.getValue().DISTANCE < o2.getValue().DISTANCE) return -1;
                else return 1;
            }
        });

        Map<Integer, GPS_CCTV> SortedMap = new LinkedHashMap<Integer, GPS_CCTV>();
        for (Map.Entry<Integer, GPS_CCTV> Sorted : list) {
            SortedMap.put(Sorted.getKey(), Sorted.getValue());
        }

        return (HashMap<Integer, GPS_CCTV>) SortedMap;
    }

    /**
     * Copies the map's values in its iteration order, which is nearest first for maps from
     * orderBy. A null map gives an empty list, which the GPS button relies on when Matched returns
     * null.
     */
    public ArrayList getArrayListFromHashMap(HashMap arrayHashMap) {
        ArrayList<GPS_CCTV> list;
        if (arrayHashMap == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>(arrayHashMap.values());
        }
        return list;
    }



    /**
     * Network loaders for the wide-road tab. Each message starts its own thread because an HTTP
     * read cannot run on the main thread. returnRes is posted only when parsing succeeds; on any
     * exception the error is logged, returnRes is not posted, and the lists keep their previous
     * contents.
     */
    Handler mHandler2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);



            switch (msg.what) {
                case 0:
                    new Thread(new Runnable() { // 광역시 도로 리스트
                        @Override
                        public void run() {
                            // Marks the view as the top-level wide-road list; the back button and
                            // list clicks read this flag.
                            isGroup = false;

                            final ArrayList<String> noList = new ArrayList<String>();
                            final ArrayList<String> nameList = new ArrayList<String>();
                            final ArrayList<String> shotcutList = new ArrayList<String>();
                            final ArrayList<String> idEList = new ArrayList<String>();
                            final ArrayList<String> idSList = new ArrayList<String>();
                            final ArrayList<String> boundSList = new ArrayList<String>();
                            final ArrayList<String> boundEList = new ArrayList<String>();
                            // Request for the wide-area road list in JSON form.
                            String urlStr = "http://api.highway.example/getRoadList.do?resultType=json";
                            Log.d("ksh", "urlStr?" + urlStr);


                            HttpURLConnection con = null;
                            BufferedReader br = null;
                            try {
                                URL url = new URL(urlStr);
                                con = (HttpURLConnection) url.openConnection();
                                br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                                // Reads the whole body in 2,048-character chunks before parsing,
                                // because JSONObject needs the complete text.
                                char[] buff = new char[2048];
                                int i;
                                StringBuffer sb = new StringBuffer();
                                while ((i = br.read(buff)) != -1) {
                                    sb.append(new String(buff, 0, i));
                                }
                                JSONObject object = new JSONObject(sb.toString());
                                Log.d("ksh", object.toString());



                                // Roads sit under the "wr" array. Each object supplies number,
                                // name, both road ids and start/end names. No short name is given,
                                // so null is added to keep the short-name list aligned.
                                JSONArray kukdo = object.getJSONArray("wr");
                                for (int k = 0; k < kukdo.length(); k++) {
                                    JSONObject json = kukdo.getJSONObject(k);

                                    noList.add(json.getString("ROAD_NO"));
                                    nameList.add(json.getString("ROAD_NAME"));
                                    shotcutList.add(null);
                                    idEList.add(json.getString("ROAD_ID_E"));
                                    idSList.add(json.getString("ROAD_ID_S"));
                                    boundSList.add(json.getString("S_NM"));
                                    boundEList.add(json.getString("E_NM"));
                                }
                                // The swap and refill run together on the UI thread, so returnRes
                                // sees exactly the lists built here.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setRoadLists(noList, nameList, shotcutList, idEList, idSList, boundSList, boundEList);
                                        returnRes.run();
                                    }
                                });
                            } catch (MalformedURLException e) {
                                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                            } catch (IOException e) {
                                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                            } catch (JSONException e) {
                                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                            } finally {
                                // Runs whether parsing succeeded or not, releasing the reader and
                                // the connection.
                                closeConnection(br, con);
                            }
                        }
                    }).start();
                    break;
                // Loads the camera rows for the road saved in the tmp fields by onListItemClick.
                case 1: // 선택한 도로의 CCTV 리스트
                    new Thread(new Runnable() { // 그룹을 클릭했을때 즉 시도 바로 다음 단위 리스트로 넘어갈 경우
                        @Override
                        public void run() {
                            final ArrayList<String> noList = new ArrayList<String>();
                            final ArrayList<String> nameList = new ArrayList<String>();
                            final ArrayList<String> shotcutList = new ArrayList<String>();
                            final ArrayList<String> idEList = new ArrayList<String>();
                            final ArrayList<String> idSList = new ArrayList<String>();
                            final ArrayList<String> boundSList = new ArrayList<String>();
                            final ArrayList<String> boundEList = new ArrayList<String>();
                            // The roadId parameter is the selected road's start-side id.
                            String urlStr = "http://api.highway.example/getCctvInfoByRoadIdCity.do?resultType=json&roadId=" + tmpRoadIdS;
                            Log.d("Koo", "urlStr = " + urlStr);
                            HttpURLConnection con = null;
                            BufferedReader br = null;
                            try {
                                URL url = new URL(urlStr);
                                con = (HttpURLConnection) url.openConnection();
                                br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                                char[] buff = new char[2048];
                                int i;
                                StringBuffer sb = new StringBuffer();
                                while ((i = br.read(buff)) != -1) {
                                    sb.append(new String(buff, 0, i));
                                }
                                JSONObject object = new JSONObject(sb.toString());
                                Log.d("ksh", object.toString());

                                JSONArray array = object.getJSONArray("cctvInfoCity");
                                for (int k = 0; k < array.length(); k++) {
                                    JSONObject json = array.getJSONObject(k);

                                    // Only entries with an empty MP4_A value become rows. Each row
                                    // repeats the selected road's number, ids and bound names,
                                    // with the camera area as its name, so onListItemClick and
                                    // startNewActivity mode 3 see the parent road's data for every
                                    // camera.
                                    if(json.getString("MP4_A").length()==0){
                                        noList.add(tmpRoadNo);
                                        nameList.add(json.getString("CAMERA_AREA"));
                                        shotcutList.add(null);
                                        idEList.add(tmpRoadIdE);
                                        idSList.add(tmpRoadIdS);
                                        boundSList.add(tmpBoundSName);
                                        boundEList.add(tmpBoundEName);
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set on the UI thread just before the swap, so the back
                                        // button and list clicks switch to camera behaviour
                                        // together with the new rows.
                                        isGroup = true;
                                        setRoadLists(noList, nameList, shotcutList, idEList, idSList, boundSList, boundEList);
                                        returnRes.run();
                                    }
                                });
                            } catch (MalformedURLException e) {
                                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                            } catch (IOException e) {
                                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                            } catch (JSONException e) {
                                LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
                            } finally {
                                closeConnection(br, con);
                            }
                        }
                    }).start();
                    break;
                // Other message codes are ignored.
                default:
                    break;
            }
        }
    };





}
