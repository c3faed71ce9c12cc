/*
 * Shows live traffic for one national road, one direction at a time: a vertical list of links in
 * portrait, or a horizontal gallery in landscape, chosen by comparing window width and height at
 * creation. onCreate reads the road and direction from the intent or saved state, then ensureUi
 * installs a fresh adapter and starts a worker thread running viewList. viewList calls getData,
 * which joins the links stored in the local highway database with traffic records fetched from the
 * server, and then addRecentList, which stores the road in the recent list. The result returns to
 * the UI thread through returnRes, which fills the adapter, restores the scroll position and hides
 * the progress layout. The loading and reloadPending flags let one load run at a time; a request
 * made meanwhile is replayed when the current load ends. Road ids, names, routeType and fileID are
 * static, so every instance of this screen shares them.
 */
package com.vallevel.android.info.detail;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.SidebarLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.info.HiwayEventActivity;
import com.vallevel.android.info.HiwayGasInfoActivity;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.json.CCTVJsonData;
import com.vallevel.android.json.RseData;
import com.vallevel.android.json.TrafficJsonData;
import com.vallevel.android.json.TrafficJsonDataHandler;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the gallery's item-selected listener, so the landscape selection is kept in
 * position.
 */
public class KukdoViewListActivity extends ListActivity implements AdapterView.OnItemSelectedListener{

	private static final String TAG = KukdoViewListActivity.class.getSimpleName();

	/** 경로구분 */
	public static String routeType = null;

	/**노드명*/
	private static String nowName ="";

	/** 도로ID */
	private static String roadId;
	/** E 방향 도로ID */
	private static String roadIdE;
	/** S 방향 도로ID */
	private static String roadIdS;
	/** 도로명 */
	private static String roadName;
	/** 노선번호 */
	static String roadNo;
	/** E 방향 명칭 */
	private static String boundEName;
	/** S 방향 명칭 */
	private static String boundSName;
	/** 인텐트 액션 */
	private String mAction;
	/**
	 * Name of the road's data file, set by setPathName as roadId + ".xml" (roadId H0103 gives
	 * "H0103.xml") and passed to each new KukdoViewAdapter.
	 */
	private static String fileID = "";
	/**
	 * Filter mode shared by every instance: "" shows every link plus separator rows, and "2" makes
	 * the portrait list keep only links graded 2 or 3. onCreate resets it to "" each time.
	 */
	static String trafficGrade = "";

	/**
	 * Set only in portrait; it stays null in landscape, where GV_gallery is used instead.
	 */
	private ListView list;
	/**
	 * Rows of the current load. getData replaces this with a new list on the worker thread, and
	 * returnRes copies its entries into the adapter one add at a time.
	 */
	private ArrayList<HiwayViewValue> m_value = null;
	/**
	 * True when the E direction is shown; setPathName and setRouteType derive routeType from it.
	 */
	boolean routeFlag = false;
	/**
	 * Link count that setIcon reads from the first row; it bounds setIcon's loop.
	 */
	private int count = 0;
	/** 진행 Link 구간 Id값 */
	private String linkId = "";
	/** 진행 Link 구간 순번값 */
	private String linkSeq = "";
	/** 화면제목 */
	private String title = "";
	private int currentSeq = -1;
	/**
	 * Selected row or gallery index, restored from saved state and updated by onItemSelected;
	 * returnRes scrolls back to it after each load.
	 */
	private int position = 0;
	public TextView tvRoute;
	/** 즐겨찾기 등록 건수 */
	private int selectListCnt = 0;
	/** 시간 */
	private String time = "";
	/**
	 * Worker of the latest load; each ensureUi call that is not deferred creates a new one.
	 */
	private Thread thread = null;
	/** Load in progress */
	private boolean loading = false;
	/** Another load was requested while one was running */
	private boolean reloadPending = false;
	/**
	 * Created while the activity is constructed on the main thread, so runnables the worker posts
	 * to it run on the UI thread.
	 */
	private Handler handler = new Handler();
	Handler mHandler;
	private Context m_context;
	private KukdoViewAdapter m_adapter;
	private String mPath = null;
	private double firstLat = -1;
	private double firstlng = -1;

	/** 시간 표시  */
	int timeCnt = 0;

	/** 스레드  */
	boolean stop = true;
	/** DB 클래스 */
	FavoriteDBManager dbManager;
	/** RSE데이터 */
	RseData rseData = new RseData();
	/** RSE Data List */
	List<String> rseDataList = new ArrayList<String>();
	/** RSE ID */
	String rseId = "";
	/** RSE 거리값 */
	float rseDistance;
	/** 스크린 높이 */
	int screenHeight = 0;
	/** 스크린 너비 */
	int screenWidth = 0;
	/** MainRelativeLayout */
	public MainRelativeLayout mainLayout = null;
	/** Progress Layout*/
	private LinearLayout progressLayout;
	/** 즐겨찾기*/
	private ImageView favorite;
	/** 갱신 */
	private ImageView refresh;
	/** 반대*/
	private ImageView chg;
	/** 제목*/
	private TextView text;
	/** 날짜*/
	private TextView date;
	/** Gallery*/
	private HiwayViewGallery GV_gallery;
	/** Webview*/
	private WebView webView;
	/** 혼잡도*/
	private ImageView grade;
	/** 교통정보 Off */
	ImageButton nosun;

	/**
	 * CCTV flag and list received in onActivityResult; ensureUi gives the flag to each new gallery
	 * adapter.
	 */
	private boolean cctvData = false;
	private ArrayList<CCTVJsonData> cctvInfoBeans = null;

	/** New Hiway View */
	private List<TrafficJsonData> mTrafficDataList;
	private List<TrafficJsonData> mTrafficDataListTemp;

	/**
	 * Landscape adapter, recreated by each landscape ensureUi call.
	 */
	private HiwayViewGalleryAdapter mNewHiwayViewGalleryAdapter;

	/** 중부다른도로 처리 */
	private boolean mOtherRoadYN = false;
	/**
	 * Shown by returnRes in the landscape header when mOtherRoadYN is true.
	 */
	private String otherRoadNo = "";
	private String otherRoadName = "";
	private String otherBoundName = "";

	/**
	 * Handlers of the latest main and secondary traffic requests; each request creates a new one.
	 */
	private TrafficJsonDataHandler dataHandler = null;
	private TrafficJsonDataHandler subdataHandler = null;

	private String timeTemp = "";
	private boolean startFalg = false;
	private boolean isSidebar = false;
	private SidebarLayout sidebar;

	/**
	 * Keeps the screen on, then builds the layout before any data arrives. Only when the network
	 * is connected does it read the intent, wire the views and start the first load; without a
	 * connection it shows a dialog and returns before any load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		Log.i(TAG, "oncreate()");
		trafficGrade = "";

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = new MainRelativeLayout(this);
		LinearLayout infoLayout = (LinearLayout) inflater.inflate(R.layout.hwviewmain, null);

		final Intent intent = getIntent();
		// menutab chooses the layout variant and decides whether the oil, news and CCTV menu
		// buttons get listeners.
		boolean menutab = intent.getBooleanExtra("menutab", false);

		m_context = this.getBaseContext();

		// Width and height fix the orientation once here; every later branch on screenWidth <
		// screenHeight follows this choice until the activity is recreated.
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		if(screenWidth < screenHeight){
			if(!menutab){
				mainLayout.setEnabledMenubar(false);
				mainLayout.setCustomContentView(infoLayout, 13, 0, 2, intent.getStringExtra("roadName"));
			}else{
				mainLayout.setCustomContentView(infoLayout, 13, 0, 3, intent.getStringExtra("roadName"));
			}
			title = AppManager.getResString(m_context, R.string.titleHiwayView);
			mainLayout.setTitle(title);
		}else{
			mainLayout.setEnabledMenubar(false);
			mainLayout.setEnabledTitlebar(false);
			mainLayout.setCustomContentView(infoLayout, 13, 0, 0, intent.getStringExtra("roadName"));
		}

		// A WebView is added over the layout; viewList hides it and turns JavaScript on, and
		// returnRes sets it to GONE after each load.
		webView = new WebView(this);
		mainLayout.addView(webView);

		setContentView(mainLayout);

		ConnectManager connectManager = new ConnectManager(this);
		if (connectManager.isConnected()) {

			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.trafficKukdoLog));
			amzLog.onViewPages(this);

			// Without an action the screen behaves as "info", which, like "sidebar", enables the
			// traffic-grade toggle below.
			if(intent.getAction() != null){
				mAction = intent.getAction();
			}else{
				mAction = "info";
			}

			roadName = intent.getStringExtra("roadName");
			roadIdE = intent.getStringExtra("roadIdE");
			roadIdS = intent.getStringExtra("roadIdS");
			// The first load starts from the E direction's id unless setPathName changes it before
			// ensureUi runs.
			roadId = intent.getStringExtra("roadIdE");

                        // Roads H0103 and H0104 always show route number 10, whatever the intent
                        // carries; roadIdE must not be null here.
                        if (roadIdE.equals("H0103") || roadIdE.equals("H0104")) {
                          roadNo = "10";
                        } else {
                          roadNo = intent.getStringExtra("roadNo");
                        }

			boundEName = intent.getStringExtra("boundEName");
			boundSName = intent.getStringExtra("boundSName");
			// 방향 명칭이 전달되지 않은 경우 직접 조회
			if (boundEName == null || boundSName == null) {
				// If either name is missing, both are looked up again from the matching road id.
				boundEName = Global.getKukdoInfoExtra(roadIdE, this);
				boundSName = Global.getKukdoInfoExtra(roadIdS, this);
			}

			linkId = intent.getStringExtra("linkId");
			linkSeq = intent.getStringExtra("linkSeq");
			// routeType is static and outlives this activity. The direction the intent asks for
			// replaces it; an intent that names none keeps the one already set.
			if(intent.hasExtra("routeFlag")){
				routeType = intent.getStringExtra("routeFlag");
			}
			mPath = intent.getStringExtra("detail");

			// Saved values are read after the intent, so after recreation they replace the
			// intent's values, including routeType and the scroll position.
			if (savedInstanceState != null) {
				roadNo = savedInstanceState.getString("roadNo");
				roadName = savedInstanceState.getString("roadName");
				roadIdE = savedInstanceState.getString("roadIdE");
				roadIdS = savedInstanceState.getString("roadIdS");
				boundEName = savedInstanceState.getString("boundEName");
				boundSName = savedInstanceState.getString("boundSName");
				linkId = savedInstanceState.getString("linkId");
				linkSeq = savedInstanceState.getString("linkSeq");
				routeType = savedInstanceState.getString("routeType");
				position = savedInstanceState.getInt("selectedPosition");
				Log.d("ttttk","onCreate req_selectedPosition : " +position);
			}

			// routeFlag is true only for routeType "E"; null or any other value selects the S
			// direction.
			if (routeType == null) {
				routeFlag = false;
			} else {
				if (routeType.equals("E")) {
					routeFlag = true;
				}
				else {
					routeFlag = false;
				}
			}

			if (linkId == null) {
				linkId = "";
			}

			if (linkSeq == null) {
				linkSeq = "";
			}

			dbManager = new FavoriteDBManager(m_context);

			text = (TextView) findViewById(R.id.txt_title);
			text.setText(roadName);

			// Long names get a smaller font: 10 characters gives size 12, 11 or more gives size
			// 11, and shorter names keep the layout's size.
			if (roadName.length() == 10) {
				text.setTextSize(12);
			} else if (roadName.length() >= 11) {
				text.setTextSize(11);
			}

			detail = (TextView) findViewById(R.id.txt_detail);
			detail.setText("( " + getBoundName() + " )");

			progressLayout  = (LinearLayout) findViewById(R.id.progressLayout);

			TextView img;

			// The route-number view and the time view have different ids in the two layouts.
			if(screenWidth < screenHeight){

				img = (TextView) findViewById(R.id.img);
				date = (TextView) findViewById(R.id.col_time);

			}else{

				img = (TextView) findViewById(R.id.roadIcon);
				date = (TextView) findViewById(R.id.txt_SearchTime);

			}

			// Leading zeros are stripped, so "010" becomes "10". A value made only of zeros never
			// reaches the break and stays as it is, for example "000".
			for (int charIndex = 0; charIndex < roadNo.length(); charIndex++) {
				if (roadNo.charAt(charIndex) == '0')
					continue;
				roadNo = roadNo.substring(charIndex, roadNo.length());
				break;
			}

			img.setText(roadNo);
			img.setTextColor(Color.WHITE);

			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_road3));

			// Only portrait wires the list and the direction, refresh, favourite, road-list and
			// grade buttons; landscape only looks up the gallery, so those fields stay null there.
			if(screenWidth < screenHeight){

			list = (ListView)findViewById(android.R.id.list);
			list.setItemsCanFocus(true);

			chg = (ImageView)findViewById(R.id.chg);
			chg.setImageResource(R.drawable.item_opposite);
			// Switching direction stops the location service, flips routeFlag, recomputes
			// routeType and roadId, and reloads; it then refreshes the favourite state and the
			// arrow for the new direction.
			chg.setOnClickListener( new View.OnClickListener(){
				public void onClick(View v){

					if (LocationService.getInstance().isRunning()) {
						LocationService.getInstance().stop();
					}

						mAction = "info";
						setRouteFlag();
						setPathName();
						ensureUi();
						setRouteType();

						// The favourite count is keyed by type 13, both road ids and the
						// direction, so each direction is saved separately.
						selectListCnt = dbManager.selectRoadFavoriteCount(13, roadIdE, roadIdS, routeType);

						if (selectListCnt == 0) {
							//즐겨찾기 미저장 상태
							favorite.setEnabled(true);
							favorite.setPressed(false);
						} else {
							//즐겨찾기 저장 상태
							favorite.setEnabled(false);
							favorite.setPressed(true);
						}

						// setPathName has just set routeType, so it is "E" or "S" here.
						if(routeType.equals("E")) {
							chg.setImageResource(R.drawable.btn_up);
						} else {
							chg.setImageResource(R.drawable.btn_down);
						}
				}
			});

			refresh = (ImageView)findViewById(R.id.refresh);
			refresh.setImageResource(R.drawable.item_refresh);
			refresh.setOnClickListener( new View.OnClickListener(){
				public void onClick(View v){
					ensureUi();
				}
			});

			favorite = (ImageView)findViewById(R.id.favorite);
			favorite.setImageResource(R.drawable.item_bookmark);

			// A favourite is added only when none exists for this road and direction; once saved,
			// the button stays disabled until onResume finds no entry.
			favorite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setRouteType();
					selectListCnt = dbManager.selectRoadFavoriteCount(13, roadIdE, roadIdS, routeType);

					if (selectListCnt == 0) {
						// Type 13 and the screen title are stored with the road ids, names and
						// direction; the remaining text fields are left empty.
						dbManager.insertRoadFavorite(13, title, "", roadIdE, roadIdS, roadNo, roadName, boundEName, boundSName, routeType, "", "", "", "", "");

						favorite.setEnabled(false);
						favorite.setPressed(true);
						Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
					}

				}

			});

			nosun = (ImageButton) findViewById(R.id.BtnListOn);
			// Opens the highway info screen and closes this one; with a negative request code, no
			// result comes back.
			nosun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KukdoViewListActivity.this, HiwayInfoActivity.class);
					intent.putExtra("param", 0);
					intent.setAction("info");
					startActivityForResult(intent, -1);
					finish();
				}
			});

			if (mAction.equals("info") || mAction.equals("sidebar")) {

				grade = (ImageView)findViewById(R.id.grade);
				grade.setImageResource(R.drawable.icon_traffic);
				// Toggles between all links ("") and only links graded 2 or 3 ("2"), swaps the
				// icon and its description, then reloads, because returnRes applies the filter
				// while it fills the list.
				grade.setOnClickListener( new View.OnClickListener(){
					public void onClick(View v){

						if (trafficGrade == "") {
							trafficGrade = "2";
							grade.setImageResource(R.drawable.icon_traffic_t);
							grade.setContentDescription("전구간 보기");
						}
						else {
							trafficGrade = "";
							grade.setImageResource(R.drawable.icon_traffic);
							grade.setContentDescription("정체구간만 보기");
						}
						ensureUi();
					}
				});
			}

			if (menutab) {
				findViewById(R.id.imgMenuOil).setOnClickListener(new MenuOilOnClickListener());
				findViewById(R.id.imgMenuInfoFast).setOnClickListener(new MenuNewsOnClickListener());
				findViewById(R.id.imgMenuCctv).setOnClickListener(new MenuCctvOnClickListener());
			}

			}else{
				// In landscape only the gallery is looked up here; ensureUi attaches its adapter
				// and listener.
				GV_gallery = (HiwayViewGallery)findViewById(R.id.GV_gallery);

			}
		}else {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
			return;
		}
		// Reached only after a connected start. It sets routeType and roadId from routeFlag and
		// builds fileID before the first load reads them.
		setPathName();
		firstLat = intent.getDoubleExtra("lat", 0);
		firstlng = intent.getDoubleExtra("lng", 0);

		ensureUi();

		// chg exists only in portrait; the arrow points up for E and down for S.
		if (chg != null) {
			if(routeType.equals("E")) {
				chg.setImageResource(R.drawable.btn_up);
		    }  else {
		    	chg.setImageResource(R.drawable.btn_down);
		    }
		}

	}

	/**
	 * Stores the road, direction and link values so onCreate can rebuild the same screen. The key
	 * "selectedPosition" is written more than once and the last write wins: the list's first
	 * visible row in portrait, otherwise the gallery index from onItemSelected.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		//액티비티가 백그라운드로 갈때 저장
		//데이터를 복원하기 위한 방법 ( 파라미터 보관 )
		 outState.putString("roadNo", roadNo);

		 outState.putString("roadName", roadName);

		 outState.putString("roadIdE", roadIdE);

		 outState.putString("roadIdS", roadIdS);

		 outState.putString("boundEName", boundEName);

		 outState.putString("boundSName", boundSName);

		 outState.putString("linkId", linkId);

		 outState.putString("linkSeq", linkSeq);

		 outState.putString("routeType", routeType);

		 outState.putInt("selectedPosition", position);

			if(screenWidth < screenHeight && list != null){
				outState.putInt("selectedPosition", list.getFirstVisiblePosition());
				Log.d("ttttk","onSaveInstanceState req_selectedPosition : " +list.getFirstVisiblePosition());
			}else{
				outState.putInt("selectedPosition", position);
				Log.d("ttttk","onSaveInstanceState req_selectedPosition : " +position);
			}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared location service if it is running, as the direction button also does.
		if (LocationService.getInstance().isRunning()) {
			LocationService.getInstance().stop();
		}
	}
	private TextView detail;



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Only a successful result for request code 1 is handled; it replaces the CCTV flag and
    	// list and passes them to the gallery adapter.
    	if(resultCode == RESULT_OK) {
    		switch (requestCode) {
    		case 1:
    			cctvData = data.getBooleanExtra("cctvData", false);
    			cctvInfoBeans = data.getParcelableArrayListExtra("cctvInfoBeans");

    			mNewHiwayViewGalleryAdapter.setCCTVData(cctvData);
    			mNewHiwayViewGalleryAdapter.setCCTVInfoBeans(cctvInfoBeans);

    			break;
    		}
    	}
	}



	@Override
	protected void onResume() {
		super.onResume();

		// The favourite state is read again on each resume, so a favourite removed elsewhere
		// re-enables the button.
		dbManager = new FavoriteDBManager(m_context);
		selectListCnt = dbManager.selectRoadFavoriteCount(13, roadIdE, roadIdS, routeType);
		if (favorite != null) {
			if (selectListCnt == 0) {
				//즐겨찾기 미저장 상태
				favorite.setEnabled(true);
				favorite.setPressed(false);
			} else {
				//즐겨찾기 저장 상태
				favorite.setEnabled(false);
				favorite.setPressed(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Body of the worker thread started by ensureUi. The UI preparation is posted to the main
	 * thread and runs alongside getData, which does the network and database work on this thread
	 * before addRecentList saves the road.
	 */
	private Runnable viewList = new Runnable() {
		public void run()
		{

			//페이지 로딩 시작 알림
			handler.post(
				new Runnable() {
					public void run() {
						// Shows the progress layout and hides the list or gallery and the WebView
						// until returnRes shows them again.
						timeCnt = 0;
						SimpleDateFormat mSDF = new SimpleDateFormat("yyyyMMddHHmmss");
						Date dDate = new Date();
						String sTime = mSDF.format(dDate);

						progressLayout.setVisibility(LinearLayout.VISIBLE);
	             		if(screenWidth < screenHeight){
	             			list.setVisibility(View.INVISIBLE);
	         			}else{
	         				GV_gallery.setVisibility(View.INVISIBLE);
	         			}
	         			webView.setVisibility(View.INVISIBLE);
	         			WebSettings wSet = webView.getSettings();
	         			wSet.setJavaScriptEnabled(true);


					}

				});

			//페이지 데이터 로딩
			getData(m_context);
			// The road is written to the recent list after every load, reloads included.
			addRecentList();

		}

	};

	/**
	 * Builds m_value for the current roadId on the worker thread, adds a closing entry in
	 * landscape, assigns icons and hands the result to returnRes on the UI thread; views are only
	 * touched there.
	 */
	protected void getData(Context context) {

			m_value = new ArrayList<HiwayViewValue>();

			// roadId is static and normally set by setPathName; if it is null, the E id is used.
			if (roadId == null) {
				roadId = roadIdE;

			}

			getDBRoadInfo(context, roadId);

			// 가로 화면에서는 마지막 노드를 한 항목 더 추가
			if (screenWidth > screenHeight && m_value != null && m_value.size() > 1) {
				String lastFNodeName = m_value.get(m_value.size() - 1).getFnodeName();
				String lastTNodeName = m_value.get(m_value.size() - 1).getTnodeName();

				HiwayViewValue roadInfoBean = getAddDBRoadInfo(lastFNodeName, lastTNodeName, routeType, m_value.size());

				m_value.add(roadInfoBean);
			}

			// setIcon runs before the UI sees the list, so every counted entry already has its
			// state text and bitmap.
			setIcon(m_value);
			runOnUiThread(returnRes);

	}

	/**
	 * The first argument is stored as the to-node and the second as the from-node; link id,
	 * sequence, length and every traffic field are empty, and the CCTV count is 0.
	 */
	public HiwayViewValue getAddDBRoadInfo(String _tNodeName, String _fNodeName , String _Upline, int _size) {

		HiwayViewValue roadInfoBean = new HiwayViewValue();
		roadInfoBean.setCount(_size);
		roadInfoBean.setBound(_Upline);
		roadInfoBean.setLinkId("");
		roadInfoBean.setFnodeName(_fNodeName);
		roadInfoBean.setTnodeName(_tNodeName);
		roadInfoBean.setLinkSeq("");
		roadInfoBean.setLength("");

		roadInfoBean.setTrafficGrade("");
		roadInfoBean.setSpeedRate("");
		roadInfoBean.setCctvIdList("");
		roadInfoBean.setCctvCnt(0);
		roadInfoBean.setIncidentType("");
		roadInfoBean.setCctvArea("");
		roadInfoBean.setNews_accident("");
		roadInfoBean.setNews_truble("");
		roadInfoBean.setNews_obstacle("");
		roadInfoBean.setNews_info("");
		roadInfoBean.setNews_work("");
		roadInfoBean.setRn_15min("");
		roadInfoBean.setNew_snow_day("");

		roadInfoBean.setOtherRoadPointYN(0);

		return roadInfoBean;

	}


	/**
	 * 서버에서 교통정보를 받아 DB의 구간정보와 결합한다.
	 * @param context
	 * @param _roadId
	 */
	protected void getDBRoadInfo(Context context, String _roadId) {

		// Links come from the local kukdo table in numeric linkSeq order, and each is matched to
		// the server record with the same linkId. A link with no matching record gets empty
		// traffic values, so the output has one entry per database link, in database order.
		ArrayList<HashMap<String, String>> nodeInfo = getAppData(context, _roadId);

		dataHandler = new TrafficJsonDataHandler();
		if(roadId == null){
			roadId = roadIdE;

		}

		// The request blocks this worker thread; the road id is appended to the URL as given.
		dataHandler.makeTrafficDatas(HttpClient.getServerName2(m_context)+"/api/kukDoTrafficStatus.do?type=traffic&os=a&roadId="+_roadId,"searchResult");

		if(dataHandler != null){

			mTrafficDataList = dataHandler.getDatalist();

			// time becomes the displayed update time; the raw value is also kept in timeTemp.
			time = dataHandler.getTimeData();

			Log.d("Koo","time = "+time);

			mTrafficDataListTemp = mTrafficDataList;



			timeTemp = time;
			if(time != null){
				// Characters 8 to 11 are read as hours and minutes, so a value whose ninth to
				// twelfth characters are "0930" becomes "[ 09:30 ]". A non-null value shorter than
				// 12 characters throws here.
				time = "[ "+time.substring(8,10)+":"+time.substring(10,12)+" ]";
			}

			for(int i=0;i<nodeInfo.size();i++){

				TrafficJsonData tempData = null;

				HiwayViewValue value = new HiwayViewValue();

				// Each link scans the whole list; the first record with an equal linkId wins, and
				// later records with the same linkId are ignored.
				for(TrafficJsonData data : mTrafficDataList){

					if(data.linkId.equals(nodeInfo.get(i).get("linkId"))){

						TrafficJsonData temp = new TrafficJsonData();
						temp = data;
						tempData = data;
						break;

					}

				}

				value.setCount(nodeInfo.size());
				value.setBound(routeType);
				value.setLinkId(nodeInfo.get(i).get("linkId"));
				value.setFnodeName(nodeInfo.get(i).get("fnodename"));
				value.setTnodeName(nodeInfo.get(i).get("tnodename"));
				value.setLinkSeq(nodeInfo.get(i).get("linkseq"));
				// Units are appended here, so length and speed hold display text such as "3.2km"
				// and "80km/h".
				value.setLength(nodeInfo.get(i).get("length")+"km");

				 if(tempData != null){

					 value.setTrafficGrade(tempData.trafficGrade);
					 value.setSpeedRate(tempData.speedRate+"km/h");

					// A link counts as having one camera when its record carries a non-empty CCTV
					// id.
					if(!"".equals(tempData.cctvID) && tempData.cctvID != null){
						value.setCctvCnt(1);
						value.setCctvIdList(tempData.cctvID);
						value.setCctvArea(tempData.cctvArea);
					}else{
						value.setCctvCnt(0);
						value.setCctvIdList("");
						value.setCctvArea("");
					}

					value.setIncidentType(tempData.accidentType);


					value.setNews_accident(tempData.news_accident);
					value.setNews_truble(tempData.news_truble);
					value.setNews_obstacle(tempData.news_obstacle);
					value.setNews_info(tempData.news_info);
					value.setNews_work(tempData.news_work);
					value.setRn_15min(tempData.rn_15min);
					value.setNew_snow_day(tempData.new_snow_day);
					value.setOtherRoadPointYN(0);

				}else{

					value.setTrafficGrade("");
					value.setSpeedRate("");
					value.setCctvIdList("");
					value.setCctvCnt(0);
					value.setIncidentType("");
					value.setCctvArea("");

					value.setNews_accident("");
					value.setNews_truble("");
					value.setNews_obstacle("");
					value.setNews_info("");
					value.setNews_work("");
					value.setRn_15min("");
					value.setNew_snow_day("");
					value.setOtherRoadPointYN(0);
				}

				m_value.add(value);
			}

		}

	}



	/**
	 * Does the same join as getDBRoadInfo, but against the trafficStatus endpoint with minjaYN=Y,
	 * and keeps only the links from the one whose linkId equals sublinkID to the end of the road.
	 * It also records each link's roadNo and boundName and replaces the mTrafficDataList field
	 * with this response. If sublinkID matches no link, the result is empty; sublinkID must not be
	 * null.
	 */
	protected ArrayList<HiwayViewValue> getDBRoadInfo2(Context context, String _roadId, String sublinkID) {

		ArrayList<HiwayViewValue> roadInfoBeans = new ArrayList<HiwayViewValue>();

		boolean SubStartYN = false;

		ArrayList<HashMap<String, String>> nodeInfo = getAppData(context, _roadId);

		subdataHandler = new TrafficJsonDataHandler();

		subdataHandler.makeTrafficDatas(HttpClient.getServerName2(m_context)+"/api/trafficStatus.do?type=traffic&os=a&roadId="+_roadId+"&minjaYN=Y","searchResult");

		if(subdataHandler == null)
			return roadInfoBeans = null;

		mTrafficDataList = subdataHandler.getDatalist();

		for(int i=0;i<nodeInfo.size();i++){

			TrafficJsonData tempData = null;

			HiwayViewValue value = new HiwayViewValue();

			for(TrafficJsonData data : mTrafficDataList){

				if(data.linkId.equals(nodeInfo.get(i).get("linkId"))){

					TrafficJsonData temp = new TrafficJsonData();
					temp = data;
					tempData = data;
					break;

				}

			}

			value.setRoadNo(nodeInfo.get(i).get("roadNo"));
			value.setBoundName(nodeInfo.get(i).get("boundName"));

			value.setCount(nodeInfo.size());
			value.setBound(routeType);
			value.setLinkId(nodeInfo.get(i).get("linkId"));
			value.setFnodeName(nodeInfo.get(i).get("fnodename"));
			value.setTnodeName(nodeInfo.get(i).get("tnodename"));
			value.setLinkSeq(nodeInfo.get(i).get("linkseq"));
			value.setLength(nodeInfo.get(i).get("length")+"km");

			 if(tempData != null){

				 value.setTrafficGrade(tempData.trafficGrade);
				 value.setSpeedRate(tempData.speedRate+"km/h");

				if(!"".equals(tempData.cctvID) && tempData.cctvID != null){
					value.setCctvCnt(1);
					value.setCctvIdList(tempData.cctvID);
					value.setCctvArea(tempData.cctvArea);
				}else{
					value.setCctvCnt(0);
					value.setCctvIdList("");
					value.setCctvArea("");
				}

				value.setIncidentType(tempData.accidentType);


				value.setNews_accident(tempData.news_accident);
				value.setNews_truble(tempData.news_truble);
				value.setNews_obstacle(tempData.news_obstacle);
				value.setNews_info(tempData.news_info);
				value.setNews_work(tempData.news_work);
				value.setRn_15min(tempData.rn_15min);
				value.setNew_snow_day(tempData.new_snow_day);
				value.setOtherRoadPointYN(0);
				value.setOtherRoadPointYN(0);
			}else{

				value.setTrafficGrade("");
				value.setSpeedRate("");
				value.setCctvIdList("");
				value.setCctvCnt(0);
				value.setIncidentType("");
				value.setCctvArea("");

				value.setNews_accident("");
				value.setNews_truble("");
				value.setNews_obstacle("");
				value.setNews_info("");
				value.setNews_work("");
				value.setRn_15min("");
				value.setNew_snow_day("");

				value.setOtherRoadPointYN(0);
			}

			// Once the start link is met, SubStartYN stays true, so that link and every later one
			// are kept: for links A, B, C, D and sublinkID C, the result is C, D.
			if(sublinkID.equals(nodeInfo.get(i).get("linkId"))){
				SubStartYN = true;
			}

			if(SubStartYN){
				roadInfoBeans.add(value);
			}

		}

		return roadInfoBeans;

	}

	/**
	 * 데이터 베이스에 도로정보 파싱
	 */
	protected ArrayList<HashMap<String, String>> getAppData(Context context, String _roadId) {

		// Returns one map per link of the road, keyed roadNo, boundName, linkId, fnodename,
		// tnodename, linkseq and length. Any exception is logged and the rows read so far are
		// returned, so a failure shows up as a short or empty list.
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();

			// linkSeq is cast to a number for sorting, so "2" comes before "10"; text ordering
			// would put it after.
			c = db.rawQuery("select roadNo, boundName, linkId, fNodeName, tNodeName, linkSeq, length from kukdo where roadId = ? order by CAST(linkSeq AS NUMBER)", new String[] { String.valueOf(_roadId) });

			int index = 0;
			if ( c != null ) {
				if ( c.moveToFirst() ) {
					while ( !c.isAfterLast() ) {
						HashMap<String, String> result = new HashMap<String, String>();

						String roadNo = c.getString(c.getColumnIndex("roadNo"));
						String boundName = c.getString(c.getColumnIndex("boundName"));
						String vlinkid = c.getString(c.getColumnIndex("linkId"));
						String fnodename = c.getString(c.getColumnIndex("fNodeName"));
						String tnodename = c.getString(c.getColumnIndex("tNodeName"));
						String linkseq = c.getString(c.getColumnIndex("linkSeq"));
						String length = c.getString(c.getColumnIndex("length"));

						result.put("roadNo",roadNo);
						result.put("boundName", boundName);
						result.put("linkId",vlinkid);
						result.put("fnodename",fnodename);
						result.put("tnodename",tnodename);
						result.put("linkseq",linkseq);
						result.put("length",length);

						resultList.add(index++, result);
						c.moveToNext();
					}
				}
				c.close();
			}

		} catch(IndexOutOfBoundsException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {
			// The cursor and the database are closed on every path; the cursor may already have
			// been closed above.
			if ( c != null ) { c.close(); }
			if ( db != null ) { db.close(); }
		}

		return resultList;
	}

	/**
	 * 데이터 베이스에서 연결도로 정보 조회
	 */
	protected JoinRoadInfoBean getJoinRoadAppData(Context context) {

		// Reads the first join-road row for the current roadId and returns it. It returns null
		// when there is no row, or when an IOException is caught before a row is read.
		JoinRoadInfoBean joinRoadInfoBean = new JoinRoadInfoBean();

		SQLiteDatabase db = null;

		boolean result = false;

		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();

			if(roadId == null){
				roadId = roadIdE;

			}

			String sql = "";
			sql += "select * from reportwide_joinroadinfo where roadId=?";

			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(roadId) } );
			if ( c != null ) {
				if ( c.moveToFirst() ) {

					result = true;

					joinRoadInfoBean.setRoadId(c.getString(c.getColumnIndex("roadId")));
					joinRoadInfoBean.setRoadName(c.getString(c.getColumnIndex("roadName")));
					joinRoadInfoBean.setLinkID(c.getString(c.getColumnIndex("linkID")));
					joinRoadInfoBean.setOtherRoadId(c.getString(c.getColumnIndex("otherRoadId")));
					joinRoadInfoBean.setOtherRoadName(c.getString(c.getColumnIndex("otherRoadName")));
					joinRoadInfoBean.setOtherLinkID(c.getString(c.getColumnIndex("otherLinkID")));

				}
				c.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.close();
		}

		if ( !result ) {
			joinRoadInfoBean = null;
		}

		return joinRoadInfoBean;
	}

	/** 노선방향명*/
	static String bound;

	/**
	 * Runs on the UI thread at the end of each load. It first ends the load; if another load was
	 * requested meanwhile, it starts that one and skips drawing this result, since the next load
	 * replaces both the data and the adapter.
	 */
	private Runnable returnRes = new Runnable() {

		public void run() {

			loading = false;
			if (reloadPending) {
				reloadPending = false;
				ensureUi();
				return;
			}

			if ( m_value != null && m_value.size() > 0 ) {
				// In landscape, a second-road header is shown when mOtherRoadYN is set, and the
				// gallery background changes with it.
				if(screenWidth > screenHeight){
					if (mOtherRoadYN) {
						findViewById(R.id.LL_OtherRoadTitle).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.OtherRoadIcon)).setText(otherRoadNo);
						((TextView) findViewById(R.id.OtherTxtTitle)).setText(otherRoadName);
						((TextView) findViewById(R.id.OtherTxtDetail)).setText("(" + otherBoundName + ")");
						GV_gallery.setBackgroundResource(R.drawable.h_bg_all);
					}else{
						findViewById(R.id.LL_OtherRoadTitle).setVisibility(View.INVISIBLE);
						GV_gallery.setBackgroundResource(R.drawable.h_bg_up2);
					}
				}
				//ui 갱신
				if(screenWidth < screenHeight){
					m_adapter.notifyDataSetChanged();
				}else{
					mNewHiwayViewGalleryAdapter.notifyDataSetChanged();
				}

				String now = "";
				String pre = "";
				String tempNode = "";
				// In full mode the portrait list gets a "temp" separator row wherever a link does
				// not join the one before. For S the current from-node is compared with the
				// previous to-node, otherwise the current to-node with the previous from-node; the
				// separator carries the previous entry's compared name.
				for(int i =0; i <m_value.size();i++){
					if(i != 0){
						if(routeType != null && routeType.equals("S")){
							now = m_value.get(i).getFnodeName();
							pre = m_value.get(i-1).getTnodeName();
							tempNode = m_value.get(i-1).getTnodeName();
						}else{
							now = m_value.get(i).getTnodeName();
							pre = m_value.get(i-1).getFnodeName();
							tempNode = m_value.get(i-1).getFnodeName();
						}
					}

					if(i != 0){
						String bound="";
						if(!now.equals(pre)){
						 bound = m_value.get(i).getBound();
							if(trafficGrade.equals("")){
								HiwayViewValue temp = new HiwayViewValue();
								temp.setFnodeName("temp");
								temp.setTnodeName(tempNode);
								if(screenWidth < screenHeight){
									m_adapter.add(temp);
								}
							}
						}
					}

					// Full mode adds every entry to the list or gallery. Filter mode adds only
					// grade 2 and 3 entries, and only in portrait; the gallery gets none.
					if(trafficGrade.equals("")){
			        	if(screenWidth < screenHeight){
			        		m_adapter.add(m_value.get(i));
			        	}else{
			        		mNewHiwayViewGalleryAdapter.add(m_value.get(i));
			        	}
					}else{
						if(m_value.get(i).getTrafficGrade().equals("2") || m_value.get(i).getTrafficGrade().equals("3")){
				        	if(screenWidth < screenHeight){
				        		m_adapter.add(m_value.get(i));
				        	}
						}
					}
				}

				// A closing "last" row names the end node: the last entry's from-node for E,
				// otherwise its to-node. It gets no name when routeType is null.
				if(trafficGrade.equals("")){
					HiwayViewValue last = new HiwayViewValue();
		    		last.setFnodeName("last");
					if(routeType != null){
						last.setTnodeName(routeType.equals("E")?m_value.get(m_value.size()-1).getFnodeName():m_value.get(m_value.size()-1).getTnodeName());
					}
		        	if(screenWidth < screenHeight){
		        		m_adapter.add(last);
		        	}
				}
				// A portrait list left empty, as happens in filter mode when no link is graded 2
				// or 3, gets a single "empty" row saying the whole road flows freely.
				if(screenWidth < screenHeight){
					if(m_adapter.isEmpty()){
						HiwayViewValue empty = new HiwayViewValue();
						empty.setFnodeName("empty");
						empty.setTnodeName("전구간 소통원활");
						m_adapter.add(empty);
					}
				}
			}
			// The saved position is applied even when no data arrived.
			if(screenWidth < screenHeight){
				list.setSelection(position);
			}else{
				GV_gallery.setSelection(position);
			}


     		webView.setVisibility(View.GONE);

			// 갱신 시간 설정
			date.setText(time);
			// 경로 이름 설정
			text.setText(roadName);
			// 경로 방향 설정
			detail.setText("( " + getBoundName() + " )");

			// With stop false the list or gallery stays hidden; with its initial value true it
			// becomes visible. The progress layout is hidden in both cases.
			if(!stop){
				if(screenWidth < screenHeight){
					list.setVisibility(View.GONE);
				}else{
					GV_gallery.setVisibility(View.GONE);
				}
				progressLayout.setVisibility(LinearLayout.GONE);
			}else{
				if(screenWidth < screenHeight){
					list.setVisibility(View.VISIBLE);
				}else{
					GV_gallery.setVisibility(View.VISIBLE);
				}
				progressLayout.setVisibility(LinearLayout.GONE);
			}

			// 기본 경로로 조회한 경우 시작 지점과 일치하는 항목으로 list focus 를 이동하기 위해 검색
			int index = -1;
			// When a starting-point name came in as "detail", the portrait list scrolls so that
			// the first entry whose from-node starts with it sits 170 pixels from the top. This
			// replaces the saved position.
			if ( !(mPath == null || "".equals(mPath) ) ) {
				index = searchPoint(mPath, m_value);
			}

			if(screenWidth < screenHeight){
				m_adapter.notifyDataSetChanged();
			}else{
				mNewHiwayViewGalleryAdapter.notifyDataSetChanged();
				mNewHiwayViewGalleryAdapter.setRoadId(roadId);
			}

			if ( index != -1 ) {

		    	if(screenWidth < screenHeight){
					list.setSelectionFromTop(index, 170);
		    	}
			}

		}

	};


	/**
	 * Sets each entry's state text and icon from its traffic grade: empty or 0 is no information,
	 * 1 smooth, 2 slow, 3 congested, and anything else no information. The first entry's bound
	 * picks the drawable set: for E the variants ending in 2 are the default, otherwise the plain
	 * ones, and route numbers 50, 60 and 100 use the other set. Only the first count entries are
	 * processed, so the extra landscape entry gets no icon. A grade that is not an integer throws
	 * NumberFormatException; the return value is 0.
	 */
	public int setIcon(ArrayList<HiwayViewValue> m_value) {

		HiwayViewValue val = new HiwayViewValue();
		//HiwayViewValue이 ArrayList 없으면


		if(m_value.size()>0){
			val = m_value.get(0);
			count = val.getCount();

		}
		// An empty list returns here, before any entry is read.
		if (m_value.size() == 0) {
			return 0;
		}
		Log.d("kkkk", "m_value = "+m_value.get(0).getBound());
		String bound = m_value.get(0).getBound();

		if (m_value == null || bound == null || !bound.equals("E")) {
			for (int i = 0; i < count; i++) {

				HiwayViewValue bean = m_value.get(i);

				int traf;
				String cgc;
				Bitmap bm;

				if(bean.getTrafficGrade().equals("")){
					traf = 0;
				}else{
					traf = Integer.parseInt(bean.getTrafficGrade());
				}

		    	switch(traf){
				case 0:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n2);
					}
					cgc = "정보없음";
					break;
				case 1:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_g);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_g2);
					}
					cgc = "원활";
					break;
				case 2:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_y);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_y2);
					}
					cgc = "서행";
					break;
				case 3:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_r);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_r2);
					}
					cgc = "정체";
					break;
				default:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n2);
					}
					cgc = "정보없음";
					break;
				}

		    	bean.setState(cgc);
		    	bean.setIcon(bm);

			}
		} else {
			for (int i = 0; i < count; i++) {

				HiwayViewValue bean = m_value.get(i);

				int traf;
				String cgc;
				Bitmap bm;

				if(bean.getTrafficGrade().equals("")){
					traf = 0;
				}else{
					traf = Integer.parseInt(bean.getTrafficGrade());
				}

		    	switch(traf){
				case 0:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n2);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n);
					}
					cgc = "정보없음";
					break;
				case 1:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_g2);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_g);
					}
					cgc = "원활";
					break;
				case 2:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_y2);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_y);
					}
					cgc = "서행";
					break;
				case 3:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_r2);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_r);
					}
					cgc = "정체";
					break;
				default:
					bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n2);
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
						bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.and1_2_02_n);

					}
					cgc = "정보없음";
					break;
				}

		    	bean.setState(cgc);
		    	bean.setIcon(bm);

			}

		}

		return 0;
    }


	/**
	 * 데이터 갱신
	 */
	private void ensureUi() {

		// Starts a load unless one is running; if one is, it only records the request for
		// returnRes to replay. Each load gets a new empty m_value and a new adapter bound to it,
		// so old rows disappear before the worker starts. This runs on the UI thread, the same
		// thread on which returnRes clears the flags.
		if (loading) {
			reloadPending = true;
			return;
		}
		loading = true;

		m_value = new ArrayList<HiwayViewValue>();

		if(screenWidth < screenHeight){
			m_adapter = new KukdoViewAdapter(this, R.layout.hwviewlist, fileID, m_value, roadName, roadIdE, roadIdS, mPath, routeType);
			ListView pr = getListView();
			pr.setAdapter(m_adapter);
			pr.setSmoothScrollbarEnabled(true);
		}else{
	    	DisplayMetrics metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) GV_gallery.getLayoutParams();

			// The gallery is shifted left by half the screen width plus a fixed offset: 270 pixels
			// when the window width is 800, else 480. An 800-pixel-wide display gives a left
			// margin of -(400 + 270) = -670.
			if(screenWidth == 800){
		    	mlp.setMargins(-((metrics.widthPixels/2)+260+10),mlp.topMargin,mlp.rightMargin,mlp.bottomMargin);
			}else{
		    	mlp.setMargins(-((metrics.widthPixels/2)+320+160),mlp.topMargin,mlp.rightMargin,mlp.bottomMargin);
			}

			GV_gallery.scrollTo(0, 0);

			mNewHiwayViewGalleryAdapter = new HiwayViewGalleryAdapter(this, R.layout.hwviewlist,m_value,routeType);
			GV_gallery.setAdapter(mNewHiwayViewGalleryAdapter);
			GV_gallery.setOnItemSelectedListener(this);
			GV_gallery.setUnselectedAlpha(1);

			mNewHiwayViewGalleryAdapter.setCCTVData(cctvData);
		}

		// The worker runs viewList, which hands its result back to the UI thread through
		// returnRes.
		thread = new Thread(null, viewList, "Background");
		thread.start();
	}

	/**
	 * 기본구간에서 고속도로 정보 시작 포인트 검색
	 * @param path	기본 구간 시작 지점 이름
	 * @param list	ArrayList through comparing with path
	 */
	private int searchPoint(String path, ArrayList<HiwayViewValue> list) {

		// Returns the index of the first entry whose trimmed from-node starts with path. A null
		// list, an empty list, a null or empty path, or no match all give -1; path "AB" matches
		// from-node " ABC ".
		int position = -1;

		if ( list != null && list.size() > 0 ) {
			for(int i=0; i<list.size(); i++) {
				String fnodeName = list.get(i).getFnodeName().trim();
        	    // fnodename 이 path 로 시작하는 첫 항목의 위치를 반환
				if ( path != null && !"".equals(path) && fnodeName.startsWith(path) ) {
					return i;
				}
			}
		}
		return position;
	}

	/**
	 * 경로구분 값을 설정한다.
	 */
	private void setRouteFlag() {
		// Flips the direction flag; callers then run setPathName or setRouteType so routeType
		// follows it.
		if (routeFlag()) {
			routeFlag = false;
		}
		else {
			routeFlag = true;
		}
	}

	/**
	 * Rebuilds routeType from routeFlag: "E" when it is true, "S" otherwise.
	 */
	private void setRouteType(){
		if (routeFlag()) {
			routeType = "E";
		}
		else {
			routeType = "S";
		}
	}

	/**
	 * 경로구분 값을 리턴한다.
	 * @return boolean
	 */
	private boolean routeFlag() {
		return routeFlag;
	}

	/**
	 * Applies the direction: routeType and roadId follow routeFlag, and fileID is rebuilt from the
	 * new roadId for the next ensureUi call to pass to the adapter. roadNo must not be null here.
	 */
	private void setPathName() {
		if (routeFlag()) {
			routeType = "E";
			roadId = roadIdE;
			if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")){
				roadId = roadIdE;

			}
		}
		else {
			routeType = "S";
			roadId = roadIdS;

			if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")){
				roadId = roadIdS;
			}
		}

		fileID = roadId + ".xml";
	}

	/**
	 * Refreshes the static bound from routeFlag before returning it, so the text matches the
	 * current direction.
	 */
	public String getBoundName() {
		// 경로 방향 명칭 설정
		setBoundName();
		return bound;
	}

	private void setBoundName() {

		if (routeFlag()) {
			bound = boundEName;
		}
		else {
			bound = boundSName;
		}


	}

	/**
	 * 최근 조회한 국도 정보를 저장한다 (최대 3건).
	 * roadNo, roadName, roadIdE, roadIdS, boundEName, boundSName, upLine
	 */
	public void addRecentList() {
		// Keeps a newest-first JSON array under RECENT_KUKDOINFO: the current road goes first,
		// then stored entries with a different roadNo until three are held. For stored roads 10,
		// 3, 7 and a view of road 3, the result is 3, 10, 7. It runs on the worker thread, so the
		// blocking commit stays off the UI thread.
		SharedPreferences pref = getSharedPreferences("ValleVel", Context.MODE_PRIVATE);

		// 최근 조회 국도 정보에 RoadNo, roadName, roadIdE, roadIdS, boundEName, boundSName, UpLine 7개 정보만 저장
		JsonArray recentRoadInfos = new JsonArray();
		JsonObject inRoadInfoObj = new JsonObject();

		inRoadInfoObj.addProperty("roadNo",roadNo);
		inRoadInfoObj.addProperty("roadName",roadName);
		inRoadInfoObj.addProperty("roadIdE",roadIdE);
		inRoadInfoObj.addProperty("roadIdS", roadIdS);
		inRoadInfoObj.addProperty("boundEName",boundEName);
		inRoadInfoObj.addProperty("boundSName", boundSName);
		inRoadInfoObj.addProperty("upLine", routeType);

		recentRoadInfos.add(inRoadInfoObj);

		if (pref.contains("RECENT_KUKDOINFO")) {
			String jsonValue = pref.getString("RECENT_KUKDOINFO", "");
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonValue);
			JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
		    JsonObject roadInfoObj;

			for(int i=0; i<tmp_recentRoadInfos.size(); i++) {

				roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();

				// Entries are matched by roadNo only, so both directions of a road share one
				// entry, which holds the direction viewed last.
				if ( !roadInfoObj.get("roadNo").getAsString().equals(roadNo) ) {
					recentRoadInfos.add(roadInfoObj);
				}

				if ( recentRoadInfos.size() == 3) {
					break;
				}
			}
		}


		String jsonRecentData = recentRoadInfos.toString();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("RECENT_KUKDOINFO", jsonRecentData);
		editor.commit();


	}

	/**
	 * Records the gallery's selected index for onSaveInstanceState and returnRes; -1 is ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int _position, long id) {

		Log.d("ttttk","onItemSelected : " +position);

		if(_position != -1){
			position = _position;
		}


	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Opens the event screen for this road. roadId is the S id only when routeType is "S";
	 * otherwise, including when routeType is null, it is the E id.
	 */
	private class MenuNewsOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(KukdoViewListActivity.this, HiwayEventActivity.class);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("roadId", "S".equals(routeType) ? roadIdS : roadIdE);
			intent.putExtra("roadName", roadName);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("menutab", true);
			startActivity(intent);
		}
	}

	/**
	 * Opens the CCTV screen from the first CCTV entry found for the fixed id H0012 and file
	 * H0012.xml, and passes along this screen's road ids, names and direction.
	 */
	private class MenuCctvOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			CctvData data = XMLGlobal.getFirstKukdoCctvData("H0012", KukdoViewListActivity.this);

			Intent intent = new Intent(KukdoViewListActivity.this, KukdoCCTVActivity.class);
			intent.putExtra("roadIdE", roadIdE);
			intent.putExtra("roadIdS", roadIdS);
			intent.putExtra("roadNo", data.roadNo);
			intent.putExtra("boundName", routeType.equals("S") ? boundSName : boundEName);
			intent.putExtra("roadName", roadName);
			intent.putExtra("imgUrl", "");
			intent.putExtra("streamUrl", data.streamUrl);
			intent.putExtra("cctvId", data.cctvId);
			intent.putExtra("fileId", "H0012.xml");
			intent.putExtra("position", "1");
			intent.putExtra("boundEName", boundEName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("menutab", true);
			intent.putExtra("tab_cctv_log", true);

			// For route numbers 1 and 551, the stream URL is replaced by the first URL of the
			// first entry that has a camera; j stays 0.
			if (data.roadNo.equals("1") || data.roadNo.equals("551")) {
				int j=0;
				for( int i=0; i<data.value.size(); i++) {
					if ( data.value.get(i).getCctvCnt() != 0 ) {
						intent.putExtra("streamUrl", data.value.get(i).getStreamUrlList(j));
						break;
					}
				}
			}

			startActivity(intent);
		}
	}

	/**
	 * Opens the gas-station screen with this road's ids, names and direction.
	 */
	private class MenuOilOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(KukdoViewListActivity.this, HiwayGasInfoActivity.class);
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
