/*
 * Shows live traffic for one highway direction as rows of road links: a vertical list when the
 * screen is taller than wide, and a horizontal gallery otherwise. onCreate reads the road and
 * direction from the launching Intent into mostly static fields, wires the buttons, and calls
 * ensureUi. ensureUi builds empty adapters and starts a background thread that runs viewList. That
 * thread reads link rows from the local highway SQLite database, fetches traffic status through
 * TrafficJsonDataHandler, merges the two by link id in getData, stores the road in a recent list,
 * and posts returnRes to the UI thread to fill the adapter. The loading and reloadPending flags
 * serialise these loads, so a request arriving during a load runs once the current one is shown.
 */
package com.vallevel.android.info.detail;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.vallevel.android.broadcast.HiwayCCTVActivity;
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
import com.vallevel.android.json.VDSJsonData;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.util.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnItemSelectedListener so the gallery can report its current item into position,
 * which is then saved across recreation.
 */
public class HiwayViewListActivity extends ListActivity implements AdapterView.OnItemSelectedListener {


	private static final String TAG = HiwayViewListActivity.class.getSimpleName();

	/**
	 * Rows for the current direction, rebuilt by getData on the background thread and read by
	 * returnRes on the UI thread. getData assigns a new list, so the rows reach the adapters only
	 * through the add calls in returnRes.
	 */
	private ArrayList<HiwayViewValue> m_value = null;

	/**
	 * Traffic-volume rows. getDBRoadInfo clears and refills this list in place instead of
	 * replacing it, so the instance created in ensureUi and passed to the portrait adapter
	 * constructor is the one that receives the data.
	 */
	private ArrayList<VDSJsonData> m_vds_value = null;
	/** 교통량 데이터를 목록에 표시하는 adapter */
	private HiwayViewAdapter m_adapter;

	/**
	 * Landscape counterpart of m_adapter, recreated by each ensureUi call and only assigned when
	 * the screen is wider than tall.
	 */
	private HiwayViewGalleryAdapter mNewHiwayViewGalleryAdapter;

	/**
	 * Set to this activity in onCreate and used as the context for the database, favourite and
	 * network helpers.
	 */
	private Context m_context;
	/** 고속도로 명   */
	private static String roadName;
	/** 정체구간만 보기 전환 버튼 */
	private ImageView grade;
	/** 즐겨찾기 db를 주고받기 위한 클래스 */
	FavoriteDBManager dbManager;
	/** 상행,하행을 변경하기 위한 버튼 */
	private ImageView chg;
	/** 날짜시간표시를 위한 TextView */
	private TextView date;

	private TextView detail;

	private ImageView favorite;
	/** 데이터를 새로고침 하기 위한 버튼 */
	private ImageView refresh;

	/**
	 * Portrait-only button that opens HiwayInfoActivity and then finishes this screen.
	 */
	ImageButton nosun;
	/** 현재 방향 이름 */
	static String bound;
	/** E 방향 이름 */
	private static String boundEName;
	/** S 방향 이름 */
	private static String boundSName;
	/** 현재 조회중인 도로 코드 */
	private static String roadId;
	/** E 방향 도로 코드 */
	private static String roadIdE;
	/** S 방향 도로 코드 */
	private static String roadIdS;

	/**
	 * Becomes "E" or "S" once setPathName has run. Because it is static, it keeps its value into
	 * the next instance of this activity until onCreate overwrites it from the Intent or saved
	 * state.
	 */
	public static String routeType = null;
	/** 고속도로 번호 */
	static String roadNo;
	/** 선택된 링크 순번 */
	static String linkSeq = "";
	/** CCTV 팝업 시 노드명 */
	static String nodeName = "";
	/** 현재 위치 노드명 */
	static String mLocName = "";

	private static String nowName = "";
	/** 도로 데이터 파일명 */
	private static String fileID = "";
	/** 비어 있으면 전구간, "2"이면 서행/정체 구간만 표시한다. */
	static String trafficGrade = "";

	private HiwayViewGallery GV_gallery;

	/** 로딩 표시를 위한 handler */
	Handler mHandler;
	/**
	 * Traffic rows last fetched. getDBRoadInfo2 overwrites it with the linked road's rows, so
	 * after a join load it no longer holds the main road's data.
	 */
	private List<TrafficJsonData> mTrafficDataList ;
	/**
	 * Reference to the main road's traffic list, taken in getDBRoadInfo before getDBRoadInfo2 can
	 * reassign mTrafficDataList.
	 */
	private List<TrafficJsonData> mTrafficDataListTemp ;
	/**
	 * Traffic-volume rows from the data handler, fetched only when the road id is listed in
	 * vdsRoadList.
	 */
	private List<VDSJsonData > mVdsDataList;

	/** 프로그래스 바 레이아웃 */
	private LinearLayout progressLayout;

	private ListView listView;

	/** 현재 선택된 메뉴 액션 */
	private String mAction;

	/** 현재 위치 노드의 인덱스 */
	private int mSelectIndex;

	/**제목를 표시하기 위한 텍스트 */
	private TextView text;

	public TextView tvRoute;

	float rseDistance;

	private SidebarLayout sidebar;

	/**
	 * True selects direction E and roadIdE, false selects direction S and roadIdS. Each direction
	 * button press flips it.
	 */
	boolean routeFlag = false;

	private int count = 0;

	private String linkId = "";

	private String title = "";

	/** 즐겨찾기 등록 건수 */
	private int selectListCnt = 0;
	/** 조회 시각 */
	private String time = "";

	private int currentSeq = -1;

	private String jclinkSeq = "";

	/**
	 * Row to reselect after a reload or recreation. onSaveInstanceState saves it, onCreate
	 * restores it, and gallery selection updates it.
	 */
	private int position = 0;

	/** 데이터 조회 스레드 */
	private Thread thread = null;

	/** 조회 결과가 아직 화면에 반영되지 않았는지 여부 (UI 스레드에서만 사용) */
	private boolean loading = false;

	/** 조회 중에 들어온 재조회 요청 여부 (UI 스레드에서만 사용) */
	private boolean reloadPending = false;

	/**
	 * Created on the UI thread, so runnables that viewList posts to it run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Node-name prefix from the "detail" extra. When set, returnRes scrolls to the first row whose
	 * from-node starts with it.
	 */
	private String mPath =null;

	private double firstLat =-1,firstlng=-1;

	int timeCnt =0;
	boolean stop = true;

	RseData rseData = new RseData(); 

	List<String> rseDataList = new ArrayList<String>();

	String rseId="";
	/** 스크린 높이 */
	int screenHeight = 0;
	/** 스크린 넓이 */
	int screenWidth = 0;

	public MainRelativeLayout mainLayout = null;

	private boolean cctvData = false; //CCTV 팝업 여부
	private ArrayList<CCTVJsonData> cctvInfoBeans = null; //CCTV 팝업 리스트

	private boolean mOtherRoadYN = false; //연계도로 리스트 존재 여부
	private String  otherRoadNo = ""; //연계도로번호
	private String  otherRoadName = "";//연계도로명
	private String  otherBoundName = "";//연계도로 방향
	
	private boolean startFalg = false;

	private boolean isSidebar = false;

	/**
	 * Each fetch replaces these handlers: dataHandler for the road being shown, subdataHandler for
	 * the linked road.
	 */
	private TrafficJsonDataHandler dataHandler = null;
	private TrafficJsonDataHandler subdataHandler = null;
	
	/**
	 * Raw time string from the data handler, kept before time is reformatted for display.
	 */
	private String timeTemp = "";
	
	/** 고속도로 데이터 조회 루틴 */
	private Runnable viewList = new Runnable() {

		@Override
		public void run() {			
			// This runs on the UI thread while the background thread continues. The progress
			// layout is queued to appear as loading starts, but not necessarily before getData
			// begins.
			handler.post (new Runnable (){
				public void run(){
					timeCnt =0;
					// Created inside the posted runnable, so it is bound to the main looper. Its
					// empty message hides the list or gallery and shows the progress layout.
					mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							
							progressLayout.setVisibility(View.VISIBLE);

							if(screenWidth < screenHeight){
								listView.setVisibility(View.INVISIBLE);
							}else{
								GV_gallery.setVisibility(View.INVISIBLE);
							}
						}
					};
					
					mHandler.sendEmptyMessage(0);
					SimpleDateFormat mSDF = new SimpleDateFormat("yyyyMMddHHmmss");
					Date dDate= new Date();
					@SuppressWarnings("unused")
					String mNowTime = mSDF.format(dDate);
				}
			});
			// Database and network work happens here on the background thread. getData ends by
			// posting returnRes back to the UI thread.
			getData(m_context);
			// Runs after getData, so the stored recent entry uses roadNo and routeType as they are
			// at the end of this load.
			addRecentList();
		}

	};


	/**
	 * Applies a finished load to the views. It must run on the UI thread because it touches
	 * adapters, views and the loading flags.
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {

			// With no rows, the adapters stay empty while the title, time and visibility steps
			// below still run.
			if (m_value != null && m_value.size() > 0) {	
				
				// Landscape only: shows the linked-road header when there is one, and picks a
				// gallery background by exact screen width, with 1803 and wider using separate
				// drawables.
				if(screenWidth > screenHeight){
					
					if(mOtherRoadYN){
						findViewById(R.id.LL_OtherRoadTitle).setVisibility(View.VISIBLE);
						TextView OtherRoadIcon = (TextView) findViewById(R.id.OtherRoadIcon);
						OtherRoadIcon.setText(otherRoadNo);
						TextView OtherTxtTitle = (TextView) findViewById(R.id.OtherTxtTitle);
						OtherTxtTitle.setText(otherRoadName);
						TextView OtherTxtDetail = (TextView) findViewById(R.id.OtherTxtDetail);
						OtherTxtDetail.setText("(" + otherBoundName + ")");
						
						if(screenWidth >= 1803){
							GV_gallery.setBackgroundResource(R.drawable.h_bg_all_xx);
						}else{
							GV_gallery.setBackgroundResource(R.drawable.h_bg_all);
						}
					}else{
						findViewById(R.id.LL_OtherRoadTitle).setVisibility(View.INVISIBLE);
						
						if(screenWidth == 1803){
							GV_gallery.setBackgroundResource(R.drawable.h_bg_up2_xx);
						}else if(screenWidth > 1803){
							GV_gallery.setBackgroundResource(R.drawable.h_bg_up2_xh);
						}else{
							GV_gallery.setBackgroundResource(R.drawable.h_bg_up2);
						}
					}
				}
				
				if(screenWidth < screenHeight) {
					m_adapter.notifyDataSetChanged();
				} else {
					mNewHiwayViewGalleryAdapter.notifyDataSetChanged();
				}
				
				String currentNode = "";
				String preNode = "";
				String tempNode = "";
				String route = routeType;

				// Walks the rows in order and appends each to the adapter. In the full view it
				// inserts a separator row whose from-node is "temp" wherever a row does not
				// continue from the one before.
				for (int i = 0; i < m_value.size(); i++) {
					if (i != 0) {

						// For direction S, a row continues the previous one when its from-node
						// equals the previous to-node. For E, the to-node is compared with the
						// previous from-node instead. Example with S: previous to-node B and
						// current from-node C differ, so a separator carrying B goes in before
						// this row.
						if (route != null && route.equals("S") ) {

							currentNode = m_value.get(i).getFnodeName();
							preNode = m_value.get(i - 1).getTnodeName();
							tempNode = m_value.get(i - 1).getTnodeName();

						} else {

							currentNode = m_value.get(i).getTnodeName();
							preNode = m_value.get(i - 1).getFnodeName();
							tempNode = m_value.get(i - 1).getFnodeName();
						}

					}

					// 앞 구간과 이어지지 않으면 구분 항목을 넣는다
					if (i != 0 && !currentNode.equals(preNode)  ) {

						String bound = m_value.get(i).getBound();

						// Separators are added only in the full view and only to the portrait
						// list.
						if (trafficGrade.equals("")) {

							HiwayViewValue h = new HiwayViewValue();

							h.setFnodeName("temp");

							h.setTnodeName(tempNode);

							if(screenWidth < screenHeight){
								m_adapter.add(h);
							}

						}

					}

					// The full view adds every row. The congestion view (trafficGrade "2") keeps
					// only rows graded "2" or "3", and in landscape it adds none.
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

				// In the full view the list ends with a row marked "last" that carries the end
				// node. For E this is the last row's from-node, otherwise its to-node, matching
				// the comparison direction used above.
				if (trafficGrade.equals("")) {
					String lastStr = routeType;

					if (lastStr != null && !lastStr.equals("")) {

						HiwayViewValue h = new HiwayViewValue();

						h.setFnodeName("last");

						if (lastStr.equals("E" ) ) {
							lastStr = m_value.get(m_value.size() - 1).getFnodeName();
						} else {
							lastStr = m_value.get(m_value.size() - 1).getTnodeName();
						}

						h.setTnodeName(lastStr);

						if(screenWidth < screenHeight){
							m_adapter.add(h);
						}
					}
				}

				// If nothing was added, for example when the congestion filter excluded every row,
				// a single "empty" placeholder row is shown instead.
				if(screenWidth < screenHeight){
					if (m_adapter.isEmpty()) {
						HiwayViewValue h = new HiwayViewValue();

						h.setFnodeName("empty");
						h.setTnodeName("\uc804\uad6c\uac04 \uc18c\ud1b5\uc6d0\ud65c");

						m_adapter.add(h);
					}
				}

			}

			// 하이라이트 된 리스트 
			if(screenWidth < screenHeight){
				// Without a link to highlight, this restores the saved position. Otherwise it
				// selects two rows before the index setIcon matched to the current location name,
				// so that row appears a little below the top.
				if(linkSeq == null || linkSeq.equals("") ){
					listView.setSelection(position);
				}else{
					Log.d("Koo", "fffffffffffff");
					listView.setSelection(mSelectIndex-2);
				}				
			}else{
				GV_gallery.setSelection(position);
			}
			// time was formatted by getDBRoadInfo. getBoundName recomputes the direction name from
			// routeFlag.
			date.setText(time);	
			text.setText(roadName);
			detail.setText("( " +getBoundName()+" )");

			if (!stop) {
				if(screenWidth < screenHeight){
					listView.setVisibility(View.GONE);
				}else{
					GV_gallery.setVisibility(View.GONE);
				}

				progressLayout.setVisibility(View.GONE);
			}else{
				if(screenWidth < screenHeight){
					listView.setVisibility(View.VISIBLE);
				}else{
					GV_gallery.setVisibility(View.VISIBLE);
				}

				progressLayout.setVisibility(View.GONE);
			}

			// This local shadows the position field and only carries the searchPoint result.
			int position = -1;


			if(mPath!=null && !"".equals(mPath)){
				position = searchPoint(mPath, m_value);
			}

			if(screenWidth < screenHeight){
				m_adapter.notifyDataSetChanged();
			}else{
				mNewHiwayViewGalleryAdapter.notifyDataSetChanged();
				mNewHiwayViewGalleryAdapter.setRoadId(roadId);
			}
			
			// searchPoint returns an index into m_value. In portrait, the list is scrolled so that
			// index sits 170 pixels below its top.
			if (position != -1) {
				// 발견된 Position으로 이동한다.
				if(screenWidth < screenHeight){
					listView.setSelectionFromTop(position, 170);
				}				
			}

			// Clearing the flag only after the views are updated is what lets ensureUi start a new
			// load. A request made during this load is replayed exactly once here.
			loading = false;
			if (reloadPending) {
				reloadPending = false;
				ensureUi();
			}
		}

	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while this activity is shown; the flag is set before super.onCreate.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		// trafficGrade is static, so it is reset to the full view for every new instance.
		trafficGrade = "";

		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mainLayout = new MainRelativeLayout(this);

		LinearLayout infoLayout = (LinearLayout) inflater.inflate( R.layout.hwviewmain, null);   

		Intent intent = getIntent();
		boolean menutab = intent.getBooleanExtra("menutab", false);

		m_context = this;

		// Orientation is decided once here by comparing width and height. Every later branch tests
		// these same two values.
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();

		if(screenWidth < screenHeight){
			// Without menutab the menu bar is disabled. Otherwise the two calls differ only in the
			// number passed to setCustomContentView.
			if(!menutab) {
				mainLayout.setEnabledMenubar(false);
				mainLayout.setCustomContentView(infoLayout, 0, 0, 2, intent.getStringExtra("roadName"));	
			} else {
				mainLayout.setCustomContentView(infoLayout, 0, 0, 3, intent.getStringExtra("roadName"));	
			}

			title =AppManager.getResString(m_context, R.string.titleHiwayView);
			mainLayout.setTitle(title);

		}else{	

			mainLayout.setEnabledMenubar(false);	
			mainLayout.setEnabledTitlebar(false);	
			mainLayout.setCustomContentView(infoLayout, 0, 0, 0, intent.getStringExtra("roadName"));	
		}

		setContentView(mainLayout);

		//네트워크 연결상태 체크	
		ConnectManager con = new ConnectManager(this);
		// Without a connection, only the alert dialog is shown and onCreate returns before the
		// road extras are read, so ensureUi never runs and no load starts.
		if ((con != null) && (con.isConnected() == true)) {

			//화면 방향에 따라 로그 페이지 구분
			if(screenWidth < screenHeight){
				AMZLogEventAPI amazonLog = AMZLogEventAPI.getInstance(this);
				amazonLog.setPageName(getString(R.string.trafficLog));
				amazonLog.onViewPages(this);
			}else{
				AMZLogEventAPI amazonLog = AMZLogEventAPI.getInstance(this);
				amazonLog.setPageName(getString(R.string.trafficLandLog));
				amazonLog.onViewPages(this);
			}


			// mAction defaults to "info". The congestion toggle below is wired only when it is
			// "info" or "sidebar".
			if (intent.getAction()!=null) {
				this.mAction = intent.getAction();
			}else{
				this.mAction = "info";
			}

			roadName =  intent.getStringExtra("roadName");
			roadIdE =  intent.getStringExtra("roadIdE");
			roadIdS =  intent.getStringExtra("roadIdS");

			// Starts on the E road id; setPathName later picks the id that matches routeFlag.
			roadId = roadIdE;

			// These two road ids show road number 10 regardless of the roadNo extra.
			if(roadIdE.equals("H0103") || roadIdE.equals("H0104") ) {
				roadNo = "10";
			} else {
				roadNo = intent.getStringExtra("roadNo");
			}

			boundEName = intent.getStringExtra("boundEName");
			boundSName = intent.getStringExtra("boundSName");

			// If either direction name is missing from the Intent, both are looked up by road id
			// through Global.getInfoExtra.
			if( boundEName == null || boundSName == null ) {
				boundEName = Global.getInfoExtra(roadIdE, this);
				boundSName = Global.getInfoExtra(roadIdS, this);
			}


			linkId = intent.getStringExtra("linkId");
			linkSeq = intent.getStringExtra("linkSeq");

			nodeName = intent.getStringExtra("nodeName");

			jclinkSeq = intent.getStringExtra("jclinkSeq");

			mLocName = intent.getStringExtra("loc_name");
			routeType = intent.getStringExtra("routeFlag");
			mPath = intent.getStringExtra("detail");

			// Saved state, when present, overrides the Intent values read above, including the
			// selected position.
			if (savedInstanceState != null) {
				roadNo = savedInstanceState.getString("roadNo");
				roadName = savedInstanceState.getString("roadName");
				roadIdE = savedInstanceState.getString("roadIdE");
				roadIdS =  savedInstanceState.getString("roadIdS");
				boundEName = savedInstanceState.getString("boundEName");
				boundSName = savedInstanceState.getString("boundSName");
				linkId = savedInstanceState.getString("linkId");
				linkSeq = savedInstanceState.getString("linkSeq");
				nodeName = savedInstanceState.getString("nodeName");
				routeType = savedInstanceState.getString("routeType");
				
				position = savedInstanceState.getInt("selectedPosition");
			}

			Log.d("Koo", "routeType = " + routeType);
			// Only "E" selects direction E; null or any other value means S.
			if (routeType == null) {
				routeFlag = false;
			} else if (routeType.equals("E")) {
				routeFlag = true;
			} else {
				routeFlag = false;
			}


			// Null extras become empty strings, so later equals calls and the linkSeq check in
			// returnRes can run.
			if (linkId == null)
				linkId = "";
			if (linkSeq == null)
				linkSeq = "";
			if (nodeName == null)
				nodeName = "";

			// A non-null jclinkSeq replaces linkSeq, even one restored from saved state.
			if (jclinkSeq != null)
				linkSeq = jclinkSeq;
			//즐겨찾기 db
			dbManager= new FavoriteDBManager(m_context);

			text = (TextView) findViewById(R.id.txt_title);

			text.setText(roadName);			
			// Shrinks the title for long names: exactly 10 characters gives size 12, and 11 or
			// more gives size 11.
			if (roadName.length() == 10) {
				text.setTextSize(12);
			} else if (roadName.length() >= 11) {
				text.setTextSize(11);
			}

			detail = (TextView) findViewById(R.id.txt_detail );

			detail.setText("( "+getBoundName()+" )" );

			progressLayout = (LinearLayout) this.findViewById(R.id.progressLayout);

			TextView img;
			if(screenWidth < screenHeight){
				img = (TextView) findViewById(R.id.img);
				date = (TextView) findViewById(R.id.col_time);

			}else{
				img = (TextView) findViewById(R.id.roadIcon);
				date = (TextView) findViewById(R.id.txt_SearchTime);
				chg = (ImageView) findViewById(R.id.chg);
			}


			// Strips leading zeros from the road number. Example: "050" becomes "50" when i
			// reaches 1.
			for(int i = 0; i < roadNo.length(); i++) { // 앞에 0값 제거
				if(roadNo.charAt(i) != '0') {
					roadNo = roadNo.substring(i, roadNo.length());
					break;
				}
			}

			img.setText(roadNo);

			// Road 330 gets a different icon background and text colour from all other roads.
			if( roadNo.equals("330") ) {
				img.setTextColor(Color.parseColor("#000080"));
				img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_road2));

			} else {
				img.setTextColor(Color.WHITE);
				img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_road));
			}

			if(screenWidth < screenHeight){
				
				listView = (ListView) findViewById(android.R.id.list);
				listView.setItemsCanFocus(true);

				chg = (ImageView) findViewById(R.id.chg);

				// Sets the initial arrow before routeType is settled; the block at the end of
				// onCreate sets it again from routeType. Roads 50, 60 and 100 use the reversed
				// pair of images.
				if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

					chg.setImageResource(R.drawable.btn_up);

				}else{
					chg.setImageResource(R.drawable.btn_down);

				}

				//방향버튼 이벤트: 해당 방향의 데이터를 다시 조회한다
				chg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Stops location tracking before switching direction.
						if(LocationService.getInstance().isRunning()){
							LocationService.getInstance().stop();
						}

						mAction ="info";

						// The order is needed: flip routeFlag, then setPathName picks roadId and
						// fileID for the new direction, then ensureUi starts a load that uses
						// them.
						setRouteFlag();

						setPathName();

						ensureUi();

						// Sets routeType from the flipped flag, the same value setPathName has
						// just set.
						setRouteType(); //상행하행

						// Re-checks whether this road pair and direction is already a favourite,
						// and shows the button pressed and disabled if so.
						selectListCnt=dbManager.selectRoadFavoriteCount(0, roadIdE, roadIdS, routeType);
						if (selectListCnt == 0) {
							favorite.setEnabled(true);
							favorite.setPressed(false);
						} else {
							favorite.setEnabled(false);
							favorite.setPressed(true);
						}

						// Direction E shows btn_up on most roads and btn_down on roads 50, 60 and
						// 100. Direction S is the reverse.
						if(routeType.equals("E")){
							if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

								chg.setImageResource(R.drawable.btn_down);

							}else{
								chg.setImageResource(R.drawable.btn_up);

							}
						}else{
							if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

								chg.setImageResource(R.drawable.btn_up);

							}else{
								chg.setImageResource(R.drawable.btn_down);

							}
						}
					}
				});

				// 새로고침 버튼 눌렀을때
				refresh = (ImageView) findViewById(R.id.refresh);
				refresh.setImageResource(R.drawable.item_refresh);
				refresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ensureUi();
					}
				});

				/** 즐겨찾기 추가 */
				favorite = (ImageView) findViewById(R.id.favorite);	
				favorite.setImageResource(R.drawable.item_bookmark);
				
				favorite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Refreshes routeType so the favourite is counted and stored with the
						// direction currently shown.
						setRouteType();//상행하행
						
						selectListCnt = dbManager.selectRoadFavoriteCount(0, roadIdE, roadIdS, routeType);
						Log.d("Koo", "title = " + title + ", roadIdE = " + roadIdE + ", roadIdS = " + roadIdS + ", boundEName = " + boundEName + ", boundSName = " + boundSName + ",routeType = " + routeType);
						// Inserts only when no matching favourite exists, then disables the button
						// so the same favourite cannot be added twice from this screen.
						if(selectListCnt == 0){
							dbManager.insertRoadFavorite(0, title, "", roadIdE,roadIdS, roadNo, roadName, boundEName, boundSName, routeType
									, "", "", "", "", "");
							favorite.setEnabled(false);
							favorite.setPressed(true);
							Toast.makeText(m_context, R.string.addFavorite2,
									Toast.LENGTH_SHORT).show();
						}
					}
				});



				//전체 노선 목록 버튼
				nosun = (ImageButton) findViewById(R.id.BtnListOn);
				nosun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								HiwayViewListActivity.this,
								HiwayInfoActivity.class);
						intent.putExtra("param", 0);
						intent.setAction("info");

						// Activity.RESULT_OK is -1, and a negative request code starts the
						// activity without asking for a result. This screen then finishes.
						startActivityForResult(intent, Activity.RESULT_OK);

						finish();
					}

				});



				//전구간 / 정체구간 보기 전환
				if (mAction.equals("info") || mAction.equals("sidebar")) {
					grade = (ImageView) findViewById(R.id.grade);
					grade.setImageResource(R.drawable.icon_traffic);
					grade.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The == test compares references. It holds because every empty
							// assignment to trafficGrade in this class uses the literal "", which
							// Java interns. Setting "2" switches to congested rows only, and
							// ensureUi reloads so returnRes applies the filter.
							if (trafficGrade == "") {
								trafficGrade = "2";

								grade.setImageResource(R.drawable.icon_traffic_t);

								// 접근성 설명
								grade.setContentDescription("\uc804\uad6c\uac04 \ubcf4\uae30");
							} else {
								trafficGrade = "";
								grade.setImageResource(R.drawable.icon_traffic);

								// 접근성 설명
								grade.setContentDescription("\uc815\uccb4\uad6c\uac04\ub9cc \ubcf4\uae30");
							}


							ensureUi();


						}
					});
				}

				// 하단 메뉴 탭 버튼
				if (menutab) {
					
					// These tab buttons open other screens for the same road and direction.
					findViewById(R.id.imgMenuOil).setOnClickListener(new MenuOilOnClickListener());
					findViewById(R.id.imgMenuInfoFast).setOnClickListener(new MenuNewsOnClickListener());
					findViewById(R.id.imgMenuCctv).setOnClickListener(new MenuCctvOnClickListener());
				}
			
			}else{

				// In landscape, chg was found earlier and only the direction button is wired here.
				// Its handler does not refresh the favourite state.
				GV_gallery = (HiwayViewGallery) findViewById(R.id.GV_gallery);

				if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
					chg.setImageResource(R.drawable.btn_up);

				}else{
					chg.setImageResource(R.drawable.btn_down);

				}

				chg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(LocationService.getInstance().isRunning()){
							LocationService.getInstance().stop();
						}

						mAction ="info";

						setRouteFlag();

						setPathName();

						ensureUi();

						setRouteType(); //상행하행
						if(routeType.equals("E")){
							if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

								chg.setImageResource(R.drawable.btn_down);

							}else{
								chg.setImageResource(R.drawable.btn_up);

							}
						}else{
							if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

								chg.setImageResource(R.drawable.btn_up);

							}else{
								chg.setImageResource(R.drawable.btn_down);

							}
						}
					}
				});
			}

		} else {
			//네트워크 미접속 시 안내메세지 창 
			ConnectAlertDialog con2 = new ConnectAlertDialog(this,ConnectAlertDialog.NETWORK_MESSAGE);
			con2.show();
			return;
		}


		// Sets routeType, roadId and fileID from routeFlag before the first load.
		setPathName();

		// Both extras default to 0 when missing.
		firstLat = intent.getDoubleExtra("lat", 0);
		firstlng = intent.getDoubleExtra("lng", 0);

		// 새로 UI 그리기
		ensureUi();
		// Sets the final arrow image now that setPathName has fixed routeType, using the same rule
		// as the direction button.
		if(routeType.equals("E")){
			if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

				chg.setImageResource(R.drawable.btn_down);

			}else{
				chg.setImageResource(R.drawable.btn_up);

			}
		}else{
			if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

				chg.setImageResource(R.drawable.btn_up);

			}else{
				chg.setImageResource(R.drawable.btn_down);

			}

		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Saves the road and direction fields that onCreate restores when the bundle is present.
		outState.putString("roadNo", roadNo);
		outState.putString("roadName", roadName);
		outState.putString("roadIdE", roadIdE);
		outState.putString("roadIdS", roadIdS);
		outState.putString("boundEName", boundEName);
		outState.putString("boundSName", boundSName);
		outState.putString("linkId", linkId);
		outState.putString("linkSeq", linkSeq);
		outState.putString("routeType", routeType);

		// This value is overwritten just below: portrait saves the first visible list row, and
		// landscape saves the gallery position.
		outState.putInt("selectedPosition", position);

		
		if( screenWidth <screenHeight && listView != null) {
			outState.putInt("selectedPosition", listView.getFirstVisiblePosition());
		} else {
			outState.putInt("selectedPosition", position);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops location tracking if it is running, then calls setHandlerMsgDelete on the portrait
		// adapter if one was created.
		if(LocationService.getInstance().isRunning()){
			LocationService.getInstance().stop();
		}
		
		if(m_adapter != null){
			m_adapter.setHandlerMsgDelete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1 with RESULT_OK is handled. It passes the CCTV popup flag and list to
		// the gallery adapter.
		if(resultCode == RESULT_OK && requestCode == 1)
		{
			cctvData = data.getBooleanExtra("cctvData", false);
			cctvInfoBeans = data.getParcelableArrayListExtra("cctvInfoBeans");
			
			mNewHiwayViewGalleryAdapter.setCCTVData(cctvData);
			mNewHiwayViewGalleryAdapter.setCCTVInfoBeans(cctvInfoBeans);
			
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// A new FavoriteDBManager is made on every resume, and the favourite button state is
		// recomputed in case favourites changed while away. favorite is only set in portrait,
		// hence the null check.
		dbManager= new FavoriteDBManager(m_context);

		//즐겨찾기 중복체크 
		selectListCnt=dbManager.selectRoadFavoriteCount(0, roadIdE, roadIdS, routeType);
		if (favorite != null) {
			if (selectListCnt == 0) {
				favorite.setEnabled(true);
				favorite.setPressed(false);
			} else {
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
	 * Runs on the background thread started by ensureUi and finishes by handing the rows to
	 * returnRes.
	 */
	protected void getData(Context context) {

		// A fresh list for each load; the adapters receive its rows later, in returnRes.
		m_value = new ArrayList<HiwayViewValue>();

		JoinRoadInfoBean joinRoadInfoBean =  getJoinRoadAppData(m_context);

		String linkID = "";
		// linkID is the main-road link where the linked road joins, or empty when the road has no
		// join row.
		if (joinRoadInfoBean != null) {
			mOtherRoadYN = false;
			linkID = joinRoadInfoBean.getLinkID();
		} else {
			mOtherRoadYN = false;
		}
				
		if(screenWidth > screenHeight ){
			mNewHiwayViewGalleryAdapter.setSubItemYN(mOtherRoadYN);
		}

		// An unset roadId falls back to the E id.
		if(roadId == null) roadId = roadIdE ;

		getDBRoadInfo(context, roadId, linkID);

		// Landscape appends one padding row, built from the last row, when there are at least two
		// rows.
		if( screenWidth > screenHeight) {
			if( !(m_value == null || m_value.size() <= 1) ) {
				String _fNodeName = m_value.get(m_value.size()-1).getFnodeName();
				String _tNodeName = m_value.get(m_value.size()-1).getTnodeName();
				HiwayViewValue _val = getAddDBRoadInfo(_fNodeName, _tNodeName, routeType, m_value.size());
				m_value.add(_val);
			}
		}

		// The linked road's rows, from its join link onward, are matched to main rows starting at
		// the one getDBRoadInfo flagged.
		if (mOtherRoadYN) { //연계 도로가 있을경우

			String OtherRoadId = joinRoadInfoBean.getOtherRoadId();
			String _subLinkID = joinRoadInfoBean.getOtherLinkID();

			ArrayList<HiwayViewValue> mOtherRoadInfoBeans = getDBRoadInfo2(context, OtherRoadId, _subLinkID);


			if( screenWidth > screenHeight) {
				if( !(mOtherRoadInfoBeans == null || mOtherRoadInfoBeans.size() <= 1) ) {
					String _fNodeName = mOtherRoadInfoBeans.get(mOtherRoadInfoBeans.size()-1).getFnodeName();
					String _tNodeName = mOtherRoadInfoBeans.get(mOtherRoadInfoBeans.size()-1).getTnodeName();
					HiwayViewValue _val = getAddDBRoadInfo(_fNodeName, _tNodeName, routeType, m_value.size());
					mOtherRoadInfoBeans.add(_val);
				}
			}

			boolean YN = false; //연계도로 표기 시작을 체크하기 위한 Flag
			int otherIdx = 0; 
			
			// From the first main row flagged as the join point, each following main row takes the
			// next linked-road row, and copying stops when the linked rows run out. Example: three
			// linked rows with the flag on row 5 fill rows 5, 6 and 7; row 7 gets the end flag,
			// and row 8 stops the copy.
			for (int i = 0; i < m_value.size(); i++) {
				
				if( m_value.get(i).getOtherRoadPointYN() == 1 ) YN = true;
	
				if( YN ){
					if( mOtherRoadInfoBeans.size() > otherIdx ){
						
						m_value.get(i).setOtherRoadName(joinRoadInfoBean.getOtherRoadName());
						m_value.get(i).setOtherRoadNo (mOtherRoadInfoBeans.get(otherIdx).getRoadNo());
						m_value.get(i).setOtherBoundName(mOtherRoadInfoBeans.get(otherIdx).getBoundName());
						m_value.get(i).setOtherLinkId(mOtherRoadInfoBeans.get(otherIdx).getLinkId());
						m_value.get(i).setOtherLinkSeq(mOtherRoadInfoBeans.get(otherIdx).getLinkSeq());
						m_value.get(i).setOtherFNodeName(mOtherRoadInfoBeans.get(otherIdx).getFnodeName());
						m_value.get(i).setOtherTNodeName(mOtherRoadInfoBeans.get(otherIdx).getTnodeName());
						m_value.get(i).setOtherLength(mOtherRoadInfoBeans.get(otherIdx).getLength());
						m_value.get(i).setOtherSpeedRate(mOtherRoadInfoBeans.get(otherIdx).getSpeedRate());
						m_value.get(i).setOtherTrafficGrade(mOtherRoadInfoBeans.get(otherIdx).getTrafficGrade());
						m_value.get(i).setOtherRoadPointYN(1);
						
						if( mOtherRoadInfoBeans.size() - 1 == otherIdx ) m_value.get(i).setOtherEndRoadPointYN(1); 
						otherIdx++;
						
					} else {
						YN = false;
					}
				}

			}

			// Header values for the landscape linked-road title are taken from the first linked
			// row, or cleared when there is none.
			if( screenWidth > screenHeight) {
				if (mOtherRoadYN) {
					if( mOtherRoadInfoBeans.size() > 0 ){
						otherRoadNo    = mOtherRoadInfoBeans.get(0).getRoadNo();
						otherRoadName  = joinRoadInfoBean.getOtherRoadName();
						otherBoundName = mOtherRoadInfoBeans.get(0).getBoundName();
					} else {
						otherRoadNo    = "";
						otherRoadName  = "";
						otherBoundName = "";
					}
				} else {
					otherRoadNo = "";
					otherRoadName = "";
					otherBoundName = "";
				}
			}
		}

		// Icons and state text are set here, before the UI thread sees the rows.
		setIcon(m_value);

		// Hands off to the UI thread; returnRes is what clears loading.
		runOnUiThread(returnRes);
	}

	/**
	 * Builds a blank row with no traffic, CCTV or incident data, so setIcon gives it grade 0. The
	 * first parameter becomes the to-node and the second the from-node. getData passes the last
	 * row's from-node and then its to-node, so the padding row has the two exchanged.
	 */
	public HiwayViewValue getAddDBRoadInfo(String _tNodeName, String _fNodeName, String _Upline, int _size) {
		HiwayViewValue bean = new HiwayViewValue();
		bean.setCount( _size );
		bean.setBound( _Upline );
		bean.setLinkId("");
		bean.setFnodeName(_fNodeName);
		bean.setTnodeName(_tNodeName);
		bean.setLinkSeq("");
		bean.setLength("");
		bean.setTrafficGrade("");
		bean.setSpeedRate("");
		bean.setCctvIdList("");
		bean.setCctvCnt(0);
		bean.setIncidentType("");
		bean.setCctvArea("");
		bean.setNews_accident("");
		bean.setNews_truble("");
		bean.setNews_obstacle("");
		bean.setNews_info("");
		bean.setNews_work("");
		bean.setRn_15min("");
		bean.setNew_snow_day("");
		bean.setOtherRoadPointYN(0);
		return bean;
	}

	/**
	 * Fills m_value for one road id. Link rows come from getAppData2 in linkSeq order, and each is
	 * matched by link id against the traffic list from the data handler. A link with no traffic
	 * entry gets an empty grade and speed.
	 */
	protected void getDBRoadInfo(Context context, String _roadId, String mainlinkID) {
		
		ArrayList<HashMap<String, String>>  nodeInfo = getAppData2(context, _roadId);

		//교통량(VDS) 데이터 보유 여부
		boolean bVds = false;
		// Traffic-volume data is requested only when vdsRoadList has a row for this road id.
		ArrayList<HashMap<String, String>>  vdsInfo = getAppVdsData(context, _roadId);
		if(vdsInfo.size() >0) {
			bVds = true;
		}
		//교통량 데이터 초기화
		if(mVdsDataList != null) {
			mVdsDataList.clear();
		}
		dataHandler = new TrafficJsonDataHandler();
		if(roadId == null) roadId = roadIdE ;
		// Requests traffic status for _roadId through the handler, using a URL built from the
		// server name and the road id.
		dataHandler.makeTrafficDatas(HttpClient.getServerName2(m_context)+ "/api/trafficStatus.do?type=traffic&os=a&roadId=" + _roadId +"&minjaYN=Y", "searchResult");
		//교통량 데이터를 가져오는 용도
		if(bVds) {
			dataHandler.makeTrafficVdsDatas(HttpClient.getServerName2(m_context)+ "/api/trafficVdsStatus.do?roadId=" + _roadId, "searchResult");
		}
		if (dataHandler != null) {
			//데이터 핸들러로 부터 불러온 데이터를 이용하여 데이터 구조를 생성한다.
			mTrafficDataList = dataHandler.getDatalist();
			//교통량 리스트
			if(bVds) {
				mVdsDataList = dataHandler.getVdsDatalist();
			}

			if(bVds) {
				// m_vds_value is the list created in ensureUi; it is cleared and refilled rather
				// than replaced.
				m_vds_value.clear();
				for(VDSJsonData itm : mVdsDataList) {
					m_vds_value.add(itm);
				}
			} else {
				if(m_vds_value != null) {
					m_vds_value.clear();
				} else {
					m_vds_value = new ArrayList<VDSJsonData>();
				}
			}

			time = dataHandler.getTimeData();

			mTrafficDataListTemp = mTrafficDataList;

			timeTemp = time;

			Log.d("Koo", "time = " + time);

			// Keeps characters 8 to 11 as two pairs joined by a colon, so the string needs at
			// least 12 characters. Example: a time whose characters 8 to 11 are 1435 becomes "[
			// 14:35 ]".
			if(time != null) time = "[ " + time.substring(8, 10) + ":" + time.substring(10, 12) + " ]";

			Log.d("Koo", "nodeInfo = " + nodeInfo.size());
			for (int i = 0; i < nodeInfo.size(); i++) {
				TrafficJsonData tempData = null;
				HiwayViewValue value = new HiwayViewValue();
				// A linear search in which the first traffic entry with the same link id wins.
				for (TrafficJsonData data : mTrafficDataList) {
					if (data.linkId.equals(nodeInfo.get(i).get("linkId")) ) {
						tempData =  new TrafficJsonData();			
						tempData = data;
						break;
					}
				}

				// count holds the number of database rows, taken before duplicate links are
				// dropped below.
				value.setCount(nodeInfo.size());
				value.setBound(routeType);
				value.setRoadNo(  nodeInfo.get(i).get("roadNo") );
				value.setLinkId(  nodeInfo.get(i).get("linkId") );
				value.setFnodeName(  nodeInfo.get(i).get("fnodename") );
				value.setTnodeName(  nodeInfo.get(i).get("tnodename") );
				value.setLinkSeq(nodeInfo.get(i).get("linkseq"));
				value.setLength(    nodeInfo.get(i).get("length")   + "km"   );
				
				value.setRoadId ( nodeInfo.get(i).get("roadID")        );
				value.setShotcutName ( nodeInfo.get(i).get("shotcutName") );
				value.setJCName ( nodeInfo.get(i).get("JCName") );
				value.setOtherRoadId ( nodeInfo.get(i).get("otherRoadId") );
				value.setOtherShotcutName ( nodeInfo.get(i).get("otherShotcutName") );
				
				value.setOtherRoadId2 ( nodeInfo.get(i).get("otherRoadId2") );
				value.setOtherShotcutName2 ( nodeInfo.get(i).get("otherShotcutName2") );
				
				if(tempData != null){
					value.setTrafficGrade(tempData.trafficGrade);
					value.setSpeedRate(tempData.speedRate + "km/h");

					// A non-empty CCTV id counts as exactly one camera.
					if (!"".equals(tempData.cctvID) && tempData.cctvID != null) {
						value.setCctvCnt( 1 );
						value.setCctvIdList( tempData.cctvID );
						value.setCctvArea( tempData.cctvArea );
					} else {
						value.setCctvCnt( 0 );
						value.setCctvIdList( "" );
						value.setCctvArea( "" );
					}

					//장애 정보 셋팅
					value.setIncidentType(tempData.accidentType);
					value.setNews_accident( tempData.news_accident );
					value.setNews_truble( tempData.news_truble );
					value.setNews_obstacle( tempData.news_obstacle );
					value.setNews_info( tempData.news_info );
					value.setNews_work( tempData.news_work );
					value.setRn_15min( tempData.rn_15min );
					value.setNew_snow_day( tempData.new_snow_day ); 
					value.setOtherRoadPointYN(0);
					
					//연계지점
					if( mainlinkID.equals( nodeInfo.get(i).get("linkId") ) ) {
						value.setOtherRoadPointYN(1);
					}
					
				} else {
					value.setTrafficGrade("");
					value.setSpeedRate( "" );
					value.setCctvIdList( "" );
					value.setCctvCnt( 0 );
					value.setIncidentType("");
					value.setCctvArea( "" );
					value.setNews_accident("");
					value.setNews_truble("");
					value.setNews_obstacle("");
					value.setNews_info("");
					value.setNews_work("");
					value.setRn_15min("");
					value.setNew_snow_day("");
					value.setOtherRoadPointYN(0);
				}

				// A row whose link id equals the previous row's is skipped, so links repeated by
				// the junction joins in getAppData2 appear once when the repeats are adjacent.
				if (i > 0) {
					//앞 항목과 같은 링크는 건너뛴다.
					if (!nodeInfo.get(i).get("linkId").equals( nodeInfo.get(i - 1).get("linkId") )) {
						Log.e("totalsss", "totalsss" +  nodeInfo.get(i).get("linkId") + nodeInfo.get(i-1).get("linkId") );
						m_value.add(value);
					}
				} else {
					m_value.add(value);
				}

			}
		}

	}

	/**
	 * Builds linked-road rows the same way as getDBRoadInfo but from getAppData, without junction
	 * columns. It keeps only the rows from the first link equal to sublinkID onward and returns an
	 * empty list if that link is absent. It also overwrites mTrafficDataList.
	 */
	protected ArrayList<HiwayViewValue> getDBRoadInfo2(Context context, String _roadId, String sublinkID) {
		
		boolean SubStartYN = false;
		ArrayList<HiwayViewValue>  roadInfoBeans;
		roadInfoBeans = new ArrayList<HiwayViewValue>();
		
		ArrayList<HashMap<String, String>>  nodeInfo = getAppData(context, _roadId);

		//실시간 정보를 받아오는 부분
		subdataHandler = new TrafficJsonDataHandler();		
		subdataHandler.makeTrafficDatas(HttpClient.getServerName2(m_context)+ "/api/trafficStatus.do?type=traffic&os=a&roadId=" + _roadId +"&minjaYN=Y", "searchResult");

		if (subdataHandler == null) {
			
			roadInfoBeans = null;

		} else  {
			
			mTrafficDataList = subdataHandler.getDatalist();

			for (int i = 0; i < nodeInfo.size(); i++) {
				TrafficJsonData tempData = null;
				HiwayViewValue value = new HiwayViewValue();
				for (TrafficJsonData data : mTrafficDataList) {
					if (data.linkId.equals(nodeInfo.get(i).get("linkId")) ) {
						tempData =  new TrafficJsonData();			
						tempData = data;
						break;
					}
				}

				value.setRoadNo( nodeInfo.get(i).get("roadNo") );
				value.setBoundName( nodeInfo.get(i).get("boundName") );
				value.setCount(nodeInfo.size());
				value.setBound(routeType);
				value.setLinkId(nodeInfo.get(i).get("linkId"));
				value.setFnodeName(nodeInfo.get(i).get("fnodename"));
				value.setTnodeName(nodeInfo.get(i).get("tnodename"));
				value.setLinkSeq(nodeInfo.get(i).get("linkseq"));
				value.setLength(nodeInfo.get(i).get("length")	+ "km"	);

				if(tempData != null){
					value.setTrafficGrade(tempData.trafficGrade);
					value.setSpeedRate(tempData.speedRate + "km/h");

					if (!"".equals(tempData.cctvID) && tempData.cctvID != null) {
						value.setCctvCnt( 1 );
						value.setCctvIdList( tempData.cctvID );
						value.setCctvArea( tempData.cctvArea );
					} else {
						value.setCctvCnt( 0 );
						value.setCctvIdList( "" );
						value.setCctvArea( "" );
					}

					//장애 정보 셋팅
					value.setIncidentType(tempData.accidentType);
					value.setNews_accident( tempData.news_accident );
					value.setNews_truble( tempData.news_truble );
					value.setNews_obstacle( tempData.news_obstacle );
					value.setNews_info( tempData.news_info );
					value.setNews_work( tempData.news_work );
					value.setRn_15min( tempData.rn_15min );
					value.setNew_snow_day( tempData.new_snow_day );
					value.setOtherRoadPointYN(0);
					value.setOtherRoadPointYN(0);
					
				} else {
					value.setTrafficGrade("");
					value.setSpeedRate( "" );
					value.setCctvIdList( "" );
					value.setCctvCnt( 0 );
					value.setIncidentType("");
					value.setCctvArea( "" );
					value.setNews_accident("");
					value.setNews_truble("");
					value.setNews_obstacle("");
					value.setNews_info("");
					value.setNews_work("");
					value.setRn_15min("");
					value.setNew_snow_day("");
					value.setOtherRoadPointYN(0);
				}
				
				// Once the join link is seen, that row and every later row are kept.
				if( sublinkID.equals(nodeInfo.get(i).get("linkId") ) ) SubStartYN = true;
				if( SubStartYN ) {
					roadInfoBeans.add(value);
				}
			}
		}
		
		return  roadInfoBeans;
		
	}

	
	/**
	 * Reads every express row for a road id, ordered by linkSeq as a number, storing vlinkId under
	 * the key linkId. Returns an empty list when no rows match or the query fails; the error is
	 * logged.
	 */
	protected ArrayList<HashMap<String, String>> getAppData(Context context, String _roadId) {
		
		ArrayList<HashMap<String, String>>  resultList = new ArrayList<HashMap<String, String>>();		
		
		SQLiteDatabase db = null;
		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();

			String sql = "";
			sql  += "select roadNo, boundName, vlinkId, fNodeName, tNodeName, linkSeq, length from express where roadId = ? order by CAST(linkSeq AS NUMBER)";

			Cursor c = db.rawQuery(sql, new String[] { _roadId });

			HashMap<String, String> result;
			if (c != null) {
				if (c.moveToFirst()) {

					int count = 0;

					do {
						result  = new HashMap<String, String>();
						String roadno = c.getString(c.getColumnIndex("roadNo") );
						String boundName = c.getString(c.getColumnIndex("boundName") );
						String vlinkid = c.getString(c.getColumnIndex("vlinkId") );
						String fnodename = c.getString(c.getColumnIndex("fNodeName") );
						String tnodename = c.getString(c.getColumnIndex("tNodeName") );
						String linkseq = c.getString(c.getColumnIndex("linkSeq") );
						String length = c.getString(c.getColumnIndex("length") );

						result.put("roadNo", roadno);
						result.put("boundName", boundName);
						result.put("linkId", vlinkid);
						result.put("fnodename", fnodename);
						result.put("tnodename", tnodename);
						result.put("linkseq", linkseq);
						result.put("length", length);


						resultList.add(count, result);
						count++;
					} while (c.moveToNext());

				}

				c.close();

			}

		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {

			// The database is closed on every path, including after an exception.
			if (db != null) {

				db.close();
			}
		}

		return resultList;
	}

	/**
	 * Works like getAppData but left-joins junction info. Each link also carries roadId,
	 * shotcutName, JCName, otherRoadId and otherShotcutName, plus otherRoadId2 and
	 * otherShotcutName2 for links that match more than one junction row.
	 */
	protected ArrayList<HashMap<String, String>> getAppData2(Context context, String _roadId) {
		
		ArrayList<HashMap<String, String>>  resultList = new ArrayList<HashMap<String, String>>();		
		
		SQLiteDatabase db = null;	
		
		// The fifth character of the road id must be a digit. Its parity decides which node of a
		// link is compared with the junction name. Example: H0103 gives 3, which is odd, so the
		// join uses tNodeName.
		String lastRoadIDChar = _roadId.substring(4,5);
		String nodeSelect     = "";
		
		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();
			
			try{
				int lastRoadIDInt     = Integer.parseInt(lastRoadIDChar);
				int tlastRoadIDInt    = 0;
				if( lastRoadIDInt % 2 == 1 ) { //홀수면 tNodeName 으로 조인
					tlastRoadIDInt = lastRoadIDInt + 1;
					nodeSelect = "A.tNodeName=B.JCName ";
				} else {  //짝수면 fNodeName 으로 조인
					tlastRoadIDInt = lastRoadIDInt - 1;
					nodeSelect = "A.fNodeName=B.JCName ";
					
				}
				
			} catch(Exception e){
			}

			String sql = "";
			sql += "select * from  ";
			// C is the road's links left-joined with this road's junction rows, so a link that
			// matches two junction rows yields two rows.
			sql += "(select * from (select  roadNo, boundName, vlinkId, fNodeName, tNodeName, linkSeq, length  from express where roadId=? order by CAST(linkSeq AS NUMBER))  A ";
			sql += "left outer join ";
			sql	+= "(select * from report_JCInfo where roadId=?) B ";
			sql += "on "+nodeSelect+") C ";
			sql += "left outer join ";
			// D lists the linkSeq values that matched more than one junction row, with the
			// junction columns renamed. Under GROUP BY, SQLite takes these bare columns from one
			// of the grouped rows.
			sql	+= "(select linkSeq as olinkSeq, otherRoadId as otherRoadId2, otherShotcutName as otherShotcutName2  from ";
			sql	+= "(select  roadNo, boundName, vlinkId, fNodeName, tNodeName, linkSeq, length  from express where roadId=? order by CAST(linkSeq AS NUMBER))  A ";
			sql += "left outer join ";
			sql	+= "(select * from report_JCInfo where roadId=?) B ";
			sql += "on "+nodeSelect+" ";
			sql	+= "group by linkSeq having count(linkSeq) > 1) D ";
			sql	+= "on C.linkSeq = D.olinkSeq";
			
			
			Log.d("bungi", "###bungi sql:"+sql);

			// All four placeholders take the same road id.
			Cursor c = db.rawQuery(sql, new String[] { _roadId, _roadId, _roadId, _roadId });

			HashMap<String, String> result;
			if (c != null) {
				if (c.moveToFirst()) {

					int count = 0;

					do {
						result  = new HashMap<String, String>();
						String roadno = c.getString(c.getColumnIndex("roadNo") );
						String boundName = c.getString(c.getColumnIndex("boundName") );
						String vlinkid = c.getString(c.getColumnIndex("vlinkId") );
						String fnodename = c.getString(c.getColumnIndex("fNodeName") );
						String tnodename = c.getString(c.getColumnIndex("tNodeName") );
						String linkseq = c.getString(c.getColumnIndex("linkSeq") );
						String length = c.getString(c.getColumnIndex("length") );
						
						// The junction columns are null for links with no matching junction row,
						// because both joins are outer joins.
						String roadId = c.getString(c.getColumnIndex("roadId") );
						String shotcutName = c.getString(c.getColumnIndex("shotcutName") );
						String JCName = c.getString(c.getColumnIndex("JCName") );
						
						String otherRoadId = c.getString(c.getColumnIndex("otherRoadId") );
						String otherShotcutName = c.getString(c.getColumnIndex("otherShotcutName") );
						
						String otherRoadId2 = c.getString(c.getColumnIndex("otherRoadId2") );
						String otherShotcutName2 = c.getString(c.getColumnIndex("otherShotcutName2") );

						result.put("roadNo", roadno);
						result.put("boundName", boundName);
						result.put("linkId", vlinkid);
						result.put("fnodename", fnodename);
						result.put("tnodename", tnodename);
						result.put("linkseq", linkseq);
						result.put("length", length);
						result.put("roadId", roadId);
						result.put("shotcutName", shotcutName);
						result.put("JCName", JCName);
						result.put("otherRoadId", otherRoadId);
						result.put("otherShotcutName", otherShotcutName);
						
						result.put("otherRoadId2", otherRoadId2);
						result.put("otherShotcutName2", otherShotcutName2);
						


						resultList.add(count, result);
						count++;
					} while (c.moveToNext());

				}

				c.close();

			}

		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {

			if (db != null) {
				db.close();
			}
		}

		return resultList;
	}
	
	//교통량 vds 데이터를 갖고 있는 roadId 리스트를 반환하는 함수
	protected ArrayList<HashMap<String, String>> getAppVdsData(Context context, String _roadId) {
		ArrayList<HashMap<String, String>>  resultList = new ArrayList<HashMap<String, String>>();		

		SQLiteDatabase db = null;
		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();

			String sql = "";

			// getDBRoadInfo only uses the size of the result: one or more rows means
			// traffic-volume data exists for this road.
			sql  += "select roadId from vdsRoadList where roadId = ?";

			Cursor c = db.rawQuery(sql, new String[] { _roadId });

			HashMap<String, String> result;
			if (c != null) {
				if (c.moveToFirst()) {

					int count = 0;

					do {
						result  = new HashMap<String, String>();
						String roadId = c.getString(c.getColumnIndex("roadId") );

						result.put("roadId", roadId);

						resultList.add(count, result);
						count++;
					} while (c.moveToNext());
				}
				c.close();
			}
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {

			if (db != null) {
				db.close();
			}
		}

		return resultList;
	}

	/**
	 * Reads the first reportwide_joinroadinfo row for roadId. Returns null when there is no row or
	 * the query throws before a row is read.
	 */
	protected JoinRoadInfoBean getJoinRoadAppData(Context context) {
		
		JoinRoadInfoBean joinRoadInfoBean = new JoinRoadInfoBean(); 
		
		
		SQLiteDatabase db = null;	
		boolean result = false;
		
		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();
			
			// Same fallback as getData: an unset roadId becomes the E id.
			if(roadId == null) roadId = roadIdE ;
			String sql = "";
			sql += "select * from reportwide_joinroadinfo where roadId=?";
			Cursor c = db.rawQuery(sql, new String[] { roadId });

			
			if (c != null) {
				if (c.moveToFirst()) {

					joinRoadInfoBean.setRoadId(c.getString(c.getColumnIndex("roadId") ));
					joinRoadInfoBean.setRoadName(c.getString(c.getColumnIndex("roadName") ));
					joinRoadInfoBean.setLinkID(c.getString(c.getColumnIndex("linkID") ));
					joinRoadInfoBean.setOtherRoadId(c.getString(c.getColumnIndex("otherRoadId") ));
					joinRoadInfoBean.setOtherRoadName(c.getString(c.getColumnIndex("otherRoadName") ));
					joinRoadInfoBean.setOtherLinkID(c.getString(c.getColumnIndex("otherLinkID") ));
					
					result = true;
				}
				c.close();
			}
		} catch (SQLException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} finally {

			if (db != null) {
				db.close();
			}
		}

		if( !result ) joinRoadInfoBean = null;

		return joinRoadInfoBean;
		
	}

	/** 구간별 소통 상태에 맞는 아이콘과 상태 문자열을 설정한다. */
	public int setIcon( ArrayList<HiwayViewValue> m_value ) {
		HiwayViewValue bean = new HiwayViewValue();
		if (m_value == null || m_value.size() <= 0)
			return 0;

		count = m_value.size();
		// Only the first row's bound is read. A null or empty bound leaves every row's icon and
		// state unset.
		String bound = m_value.get(0).getBound();
		if (bound == null || bound.equals(""))
			return 0;

		// E 방향은 기본이 "2" 아이콘, 50/60/100번 도로는 반대
		boolean upLine = m_value.get(0).getBound().equals("E");

		for (int i = 0; i < count; i++) {
			HiwayViewValue bean3 = m_value.get(i);

			// The last row whose to-node equals the current location name sets mSelectIndex. When
			// no row matches, mSelectIndex keeps its previous value.
			if (bean3.getTnodeName().equals(mLocName)) {
				mSelectIndex = i;
			}

			int trafficGrade;
			// An empty grade is treated as 0, so it falls to the no-information case.
			if (bean3.getTrafficGrade().equals("")) {				
				trafficGrade = 0;
			} else {
				trafficGrade = Integer.parseInt( bean3.getTrafficGrade() );
			}

			// useSecond is true for E and false for S, inverted on roads 50, 60 and 100; it picks
			// the images whose names end in 2. Example: E on road 60 gives false and the plain
			// images.
			boolean useSecond = upLine;
			if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
				useSecond = !useSecond;
			}

			int imgResId;
			String trafficDesc;
			switch (trafficGrade) {
			case 1: //원활
				imgResId = useSecond ? R.drawable.and1_2_02_g2 : R.drawable.and1_2_02_g;
				trafficDesc = "\uc6d0\ud65c";
				break;
			case 2: //서행
				imgResId = useSecond ? R.drawable.and1_2_02_y2 : R.drawable.and1_2_02_y;
				trafficDesc = "\uc11c\ud589";
				break;
			case 3: //정체
				imgResId = useSecond ? R.drawable.and1_2_02_r2 : R.drawable.and1_2_02_r;
				trafficDesc = "\uc815\uccb4";	
				break;
			case 0: //정보없음
			default:
				imgResId = useSecond ? R.drawable.and1_2_02_n2 : R.drawable.and1_2_02_n;
				trafficDesc = "\uc815\ubcf4\uc5c6\uc74c";
				break;
			}

			bean3.setState(trafficDesc);
			bean3.setIcon(BitmapFactory.decodeResource(getResources(),imgResId));
		}
		
		// Always returns 0, and getData ignores the result.
		return 0;
	}


	/**
	 * Every call made while no load is pending creates fresh lists and adapters and then starts
	 * another background load. A call during a load runs once that load's rows are shown. Earlier
	 * rows are not reused.
	 */
	private void ensureUi() {		

		if (loading) {
			reloadPending = true;
			return;
		}
		loading = true;

		// New lists are made each time. The adapters are built on them, and returnRes then adds
		// rows through the adapter.
		m_value = new ArrayList<HiwayViewValue>();
		m_vds_value = new ArrayList<VDSJsonData>();

		if(screenWidth < screenHeight){

			m_adapter = new HiwayViewAdapter(
					this, R.layout.hwviewlist, fileID, m_value, m_vds_value, roadName, roadIdE,roadIdS, mPath,
					routeType, roadId, boundEName, boundSName);

			ListView listView = getListView();
			listView.setAdapter(m_adapter);
			
			listView.setSmoothScrollbarEnabled(true);

		}else{

			DisplayMetrics metrics = new DisplayMetrics();		
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			ViewGroup.MarginLayoutParams mlp =  (ViewGroup.MarginLayoutParams )GV_gallery.getLayoutParams(); 

			// The gallery's left margin is minus half the display width minus a width-dependent
			// offset, with 800 and 1803-or-wider using their own offsets. Example at width 800
			// with widthPixels also 800: -(400 + 260 + 10) = -670.
			if(screenWidth == 800){
				mlp.setMargins(-((metrics.widthPixels/2) + 260 + 10), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			} else if(screenWidth >= 1803){
				mlp.setMargins(-( (metrics.widthPixels/2) + 320 + 335) , 0,   mlp.rightMargin, -122); 
			} else {
				mlp.setMargins(-((metrics.widthPixels/2) + 320 + 160), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin); 
			}

			int orientation = getResources().getConfiguration().orientation;

			GV_gallery.scrollTo(0, 0);

			mNewHiwayViewGalleryAdapter = new HiwayViewGalleryAdapter(this, R.layout.hwviewlist, m_value, routeType);
			GV_gallery.setAdapter(mNewHiwayViewGalleryAdapter);
			GV_gallery.setOnItemSelectedListener(this);
			GV_gallery.setUnselectedAlpha(1.0f);
			
			mNewHiwayViewGalleryAdapter.setCCTVData(cctvData);
		}

		// Each load runs on a new thread. loading stays true until returnRes clears it on the UI
		// thread.
		thread = new Thread(null, viewList, "Background");
		thread.start();

	}



	/**
	 * Returns the index of the first row whose trimmed from-node starts with path, or -1 when path
	 * is null or empty or nothing matches.
	 */
	private int searchPoint(String path, ArrayList<HiwayViewValue> list) {

		int position = -1;
		String str = "";
		int i =0;
		if (list != null && list.size() > 0) {
			for (i = 0; i < list.size(); i++) {

				str = list.get(i).getFnodeName().trim();

				if(path!=null&&!"".equals(path)&&str.startsWith(path)){
					position = i;
					return position;
				}
			}
		}
		return position;
	}

	/**
	 * Flips routeFlag; callers then call setPathName so roadId follows the new direction.
	 */
	private void setRouteFlag() {

		if (isRouteFlag()) {
			routeFlag = false;
		} else {
			routeFlag = true;
		}

	}

	private void setRouteType() {
		if (isRouteFlag()) {
			routeType = "E";
		} else {
			routeType = "S";
		}
	}

	private boolean isRouteFlag() {

		return this.routeFlag;
	}

	/**
	 * Maps routeFlag to routeType and roadId: true gives E and roadIdE, false gives S and roadIdS.
	 * fileID is the chosen id plus .xml and is passed to the portrait adapter in ensureUi.
	 */
	private void setPathName() {
		if (isRouteFlag()) {
			routeType = "E";
			roadId = roadIdE;

			if(roadNo != null){
				if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
					roadId = roadIdE;

				}
			}

		} else {
			routeType = "S";
			roadId = roadIdS;

			if(roadNo != null){
				if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {
					roadId = roadIdS;
				}

			}
		}

		fileID = roadId + ".xml";
	}


	/**
	 * Recomputes bound from routeFlag on every call, so it always follows the direction button.
	 */
	public String getBoundName() {
		setBoundName();
		return bound;
	}


	private void setBoundName() {
		if (isRouteFlag()) {
			bound = boundEName;
		} else {
			bound = boundSName;
		}
	}

	/**
	 * Called from the background thread after each load.
	 */
	public void addRecentList(){
		// 최근 조회한 고속도로 정보를 저장한다
		SharedPreferences pref;			

		pref = getSharedPreferences("ValleVel", Activity.MODE_PRIVATE);
		// Rebuilds the stored list with the current road first.
		JsonArray recentRoadInfos = new JsonArray();
		JsonObject inRoadInfoObj = new JsonObject();

		inRoadInfoObj.addProperty("roadNo", 	roadNo);
		inRoadInfoObj.addProperty("roadName",   roadName);
		inRoadInfoObj.addProperty("roadIdE", 	roadIdE);
		inRoadInfoObj.addProperty("roadIdS", 	roadIdS);
		inRoadInfoObj.addProperty("boundEName", boundEName);
		inRoadInfoObj.addProperty("boundSName", boundSName);

		// 상행 하행 구분
		inRoadInfoObj.addProperty("upLine", 	routeType);
		recentRoadInfos.add(inRoadInfoObj);

		if(pref.contains("RECENT_ROADINFO")){
			String jsonValue = pref.getString("RECENT_ROADINFO",""); 

			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonValue); 
			JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray() ;            

			//중복 된 데이터를 배제하고 3개까지 채운다
			for(int i=0;i < tmp_recentRoadInfos.size();i++){
				// Earlier entries follow in their stored order, skipping any with the same roadNo,
				// until three are held. Example: stored A, B, C with current B gives B, A, C.
				// Entries are matched only by roadNo, so both directions of a road share one
				// entry.
				JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject() ; 
				if(roadInfoObj.get("roadNo").getAsString().equals(roadNo)){
					continue;
				} else {
					recentRoadInfos.add(roadInfoObj);
				}
				
				if(recentRoadInfos.size()==3){
					break;
				}
			}
		}
		String jsonRecentData = recentRoadInfos.toString(); 
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("RECENT_ROADINFO", jsonRecentData);
		// commit writes synchronously; this method already runs on the background thread.
		editor.commit();
	}

    /**
     * Starts HiwayGasInfoActivity with the current road, both direction ids and names, routeType
     * and menutab set.
     */
    private class MenuOilOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HiwayViewListActivity.this, HiwayGasInfoActivity.class);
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
     * Starts HiwayEventActivity with the same road context, plus the roadId currently shown.
     */
    private class MenuNewsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HiwayViewListActivity.this, HiwayEventActivity.class);
            intent.putExtra("roadIdE", roadIdE);
            intent.putExtra("roadIdS", roadIdS);
            intent.putExtra("roadId", roadId);
            intent.putExtra("roadName", roadName);
            intent.putExtra("routeFlag", routeType);
            intent.putExtra("boundEName", boundEName);
            intent.putExtra("boundSName", boundSName);
            intent.putExtra("menutab", true);
            startActivity(intent);
        }
    }

    /**
     * Opens HiwayCCTVActivity for the first camera that XMLGlobal returns for the roadId currently
     * shown.
     */
    private class MenuCctvOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CctvData cctvData = XMLGlobal.getFirstCctvData(roadId, HiwayViewListActivity.this);
            Intent intent1 = new Intent(HiwayViewListActivity.this, HiwayCCTVActivity.class);

            intent1.putExtra("roadIdE", roadIdE);
            intent1.putExtra("roadIdS", roadIdS);

            intent1.putExtra("roadNo", cctvData.roadNo);

            String boundName = "";
            if (routeType.equals("S")) boundName = boundSName;
            else boundName = boundEName;

            intent1.putExtra("boundName", boundName);

            intent1.putExtra("roadName", roadName);
            intent1.putExtra("imgUrl", "");
            intent1.putExtra("streamUrl", cctvData.streamUrl);
            intent1.putExtra("cctvId", cctvData.cctvId);
            intent1.putExtra("fileId", roadId + ".xml");
            intent1.putExtra("position", "1");

            intent1.putExtra("boundEName", boundEName);
            intent1.putExtra("boundSName", boundSName);
            intent1.putExtra("routeFlag", routeType);
            intent1.putExtra("menutab", true);

            //cctv 로그 구분
            intent1.putExtra("tab_cctv_log", true);	

            // For roads 1 and 551, the stream URL is replaced by entry 0 of the first row whose
            // camera count is non-zero; j stays 0.
            if(cctvData.roadNo.equals("1") || cctvData.roadNo.equals("551")){
                int j = 0 ; 

                for(int i=0; i<cctvData.value.size(); i++){

                    if(cctvData.value.get(i).getCctvCnt() != 0){
                        intent1.putExtra("streamUrl", cctvData.value.get(i).getStreamUrlList(j));
                        break;

                    }
                }
            }

            startActivity(intent1);
        }
    }

	/**
	 * Stores the gallery selection in position so returnRes and onSaveInstanceState can restore
	 * it. A value of -1 is ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Log.d("ttttk","onItemSelected : " + position);

		if(arg2 != -1) {
			position = arg2;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
