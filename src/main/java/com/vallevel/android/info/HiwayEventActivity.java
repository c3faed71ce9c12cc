/*
 * Shows the traffic incident messages for one highway road in one travel direction, with a
 * direction toggle, a favorite button, a refresh button and optional bottom menu links. onCreate
 * reads the road identifiers from the launching intent, wires the buttons and starts a background
 * thread running viewList. viewList shows a progress view, arms a timeout handler and then calls
 * getData and addRecentList. getData resets the shared parallel lists in init, fills them from the
 * JSON event feed in getJsonData, wraps each row text in an Event and posts returnRes to bind the
 * adapter. The direction code routeType decides which road id is queried, which bound name is
 * shown and which rows are kept, and it is copied to HiwayViewListActivity on pause so the choice
 * carries over between the two screens.
 */
package com.vallevel.android.info;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.SidebarLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.common.xml.XMLUtil;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.json.EventJsonData;
import com.vallevel.android.json.EventJsonDataHandler;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class HiwayEventActivity extends ListActivity{
	
	private MainRelativeLayout mainLayout;
	private SidebarLayout sidebar;
	private LinearLayout progressLayout;
	
	private WebView webView;
	private List<Event> events;
	private EventJsonDataHandler dataHandler = null;
	public FrameLayout ttslayout;
	private List<EventJsonData> mEventDataList;
	private boolean isXmlAction = false;
	
	/**
	 * Request URL prefix ending in "roadId="; setPathName rebuilds it on every init and
	 * getJsonData appends the current roadId to it.
	 */
	private static String path = "";
	
	/** 공통변수 **/
	private String bound;
	private String reNew;
	private HashMap<String, ArrayList<String>> hashMap;
	
	private static String programID = "P310";
	private static String fileID = "EVENT.xml"; 
	private static String MAC_ADDRESS = "";
	private static String xmlActionPath;
	
	/**
	 * Direction code: "E" selects the E road id and bound name, anything else the S ones; event
	 * rows whose own route type is "1" are shown in either direction.
	 */
	private String routeType = "";
	/**
	 * These road fields are static, so every instance of this activity shares them and they keep
	 * their values until the next onCreate or setRouteName overwrites them.
	 */
	private static String roadId;
	private static String roadNo;
	private static String roadName;
	private static String boundSName;
	private static String boundEName;
	/**
	 * Per-direction road ids from the intent; setRouteName copies one of them into roadId
	 * according to routeType.
	 */
	private String roadIdE;
	private String roadIdS;
	
	private Handler handler = new Handler();
	private ListAdapter adapter;
	private ListView listView;
	private ImageView favorite;
	private ImageView chg;
	private ImageView refresh;
	private TextView text;
	private TextView detail;
	static private final String TAG = "HiwayEventActivity";
	
	/**
	 * Count of saved favorites matching this road number and direction, refreshed on each favorite
	 * tap; a new favorite is inserted only when it is zero.
	 */
	private int selectListCnt = 0;
	public boolean chkloading = false; 
	
	/** 필요변수 **/
	private ArrayList<String> eventSeqList; // 사고번호
	private ArrayList<String> routeTypeList; // 노선 구분
	private ArrayList<String> boundSList;
	private ArrayList<String> reNewList; // 최신 교통정보여부
	private ArrayList<String> weatherList; // 기상정보
	private ArrayList<String> milePostNameList; // 킬로미터 , 구간
	private ArrayList<String> contentsList; // 내용
	private ArrayList<String> raiseTimeList; // 발생시간
	private ArrayList<String> incidentTypeList; // 돌발유형
	private ArrayList<String> regionNameList; // 구간명
	/**
	 * Display rows in final order, built by getJsonData; iList and tList hold the route type and
	 * incident type at the same positions, and the adapter reads all three by row position.
	 */
	private ArrayList<String> cList; // 소통 결과값 시작 부분
	private ArrayList<String> iList; // 구분 결과값 시작 부분
	/**
	 * Holding lists for rows that match the current direction; after the loop they are appended to
	 * cList, iList and tList so every route type "1" row comes first.
	 */
	private ArrayList<String> cTempList; // 소통 결과값 시작 부분
	private ArrayList<String> iTempList; // 구분 결과값 시작 부분
	private ArrayList<String> tList; // 돌발유형, cList 순서
	private ArrayList<String> tTempList; // 돌발유형, cTempList 순서
	FavoriteDBManager dbManager;
	private ArrayList<String> mStrList = new ArrayList<String>();
	private StringBuffer buf = new StringBuffer();
	
	
	private Boolean ttsPlayFlag = false;
	private Thread thread = null;
	ProgressDialog progressDialog;
	Handler mHandler;
	/**
	 * Number of timeout messages handled since viewList last reset it; the network error dialog
	 * appears when it reaches 2.
	 */
	int timeCnt=0;
	private boolean isSidebar = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Set before the content is built so the screen stays on while this activity is in front.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        Log.i(TAG, "oncreate()");
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainLayout = new MainRelativeLayout(this);
        LinearLayout infoLayout = (LinearLayout) inflater.inflate(R.layout.hwnewsmain, null);
        
        Intent intent = getIntent();
        
        final boolean menutab = intent.getBooleanExtra("menutab", false);
        
        // Without the menu tab the menubar is switched off and the content uses layout variant 2;
        // with it the variant is 3 and the bottom menu buttons are wired further down.
        if(!menutab)
        {
	        mainLayout.setEnabledMenubar(false);
	        mainLayout.setCustomContentView(infoLayout, 1, 2, 2, intent.getStringExtra("roadName"));
        }else
        {
        	mainLayout.setCustomContentView(infoLayout, 1, 2, 3, intent.getStringExtra("roadName"));
        }
        mainLayout.setTitle(R.string.titleHiwayNews);
        
        /** webView **/
		webView = new WebView(this);
		// The web view sits in the root layout; viewList makes it invisible while loading and
		// returnRes sets it to GONE once the list is shown.
		mainLayout.addView(webView);
        
        setContentView(mainLayout);
                
        // Base context reused for the favorite database and the toast.
        mContext = getBaseContext();
        ConnectManager connectManager = new ConnectManager(HiwayEventActivity.this);

        // When offline only the connection dialog is shown, and the whole road setup, including
        // the loading thread, is skipped.
        if (!connectManager.isConnected()) {
        	// NET NOT CONNECTION
    		ConnectAlertDialog con = new ConnectAlertDialog(HiwayEventActivity.this, ConnectAlertDialog.NETWORK_MESSAGE);
    		con.show();
        }
        else
        {
            // AceCounter LogEventActivity
            AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(HiwayEventActivity.this);
            // Page view logging through the analytics library, done only when a connection is
            // present.
            amzLog.setPageName(getString(R.string.eventLog));
            amzLog.onViewPages(HiwayEventActivity.this);
        
        roadName = intent.getStringExtra("roadName");
        roadId = intent.getStringExtra("roadId");
        roadIdE = intent.getStringExtra("roadIdE");
        roadIdS = intent.getStringExtra("roadIdS");
        // Roads H0103 and H0104 always use road number "10"; other roads take roadNo from the
        // intent and derive it below when it is missing. This needs the roadIdE extra to be
        // present.
        if(!roadIdE.equals("H0103") && !roadIdE.equals("H0104")){
        	roadNo = intent.getStringExtra("roadNo");
        }
        else
        {
        	roadNo = "10";
        }
        boundSName = intent.getStringExtra("boundSName");
        boundEName = intent.getStringExtra("boundEName");
        // If either bound name is missing, both are looked up again from the two road ids through
        // Global.getInfoExtra.
        if(boundEName == null || boundSName == null){
        	boundEName = Global.getInfoExtra(roadIdE, HiwayEventActivity.this);
        	boundSName = Global.getInfoExtra(roadIdS, HiwayEventActivity.this);
        }
         // Without a roadId extra the E-direction id is used.
         if(roadId ==  null)
        	roadId = intent.getStringExtra("roadIdE");
        

        // Characters 1 to 3 of the road id feed the lookup; for an id such as "H0501" that
        // substring is "050".
        if(roadNo == null){
        	roadNo = Global.getIconRoadNumber(roadId.substring(1, 4));
        }
        Log.d("Koo", "roadId = " + roadId);

        // Road ids containing N or C, and H0656, get a dialog saying the route has no incident
        // information, and the activity closes when it is confirmed; the setup below still runs
        // while the dialog is up.
        if(roadId.matches(".*N.*")){
        	new AlertDialog.Builder(HiwayEventActivity.this)
            .setMessage("돌발정보를 제공하지 않는  노선입니다.")
	            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	mHandler.removeMessages(0);
	                    dialog.dismiss();
	                    finish();
	                }
	            })
	            .show();
        }else if(roadId.matches(".*C.*")){
        	new AlertDialog.Builder(HiwayEventActivity.this)
            .setMessage("돌발정보를 제공하지 않는 노선입니다.")
	            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	mHandler.removeMessages(0);
	                    dialog.dismiss();
	                    finish();
	                }
	            })
	            .show();
        }else if(roadId.equals("H0656")){
        	new AlertDialog.Builder(HiwayEventActivity.this)
            .setMessage("돌발정보를 제공하지 않는 노선입니다.")
	            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	mHandler.removeMessages(0);
	                    dialog.dismiss();
	                    finish();
	                }
	            })
	            .show();
        }
        
        // The direction last published by this screen or HiwayViewListActivity takes priority over
        // the routeFlag extra.
        routeType = HiwayViewListActivity.routeType;
        if(routeType ==  null){
        	routeType = intent.getStringExtra("routeFlag");
        }
        
        text = (TextView) findViewById(R.id.txt_title);
        // Road names longer than 8 characters drop to text size 11.
        if(roadName.length() >8)
        {
        	text.setTextSize(11);
        }
        text.setText(roadName);
        
        detail = (TextView) findViewById(R.id.txt_detail);
        detail.setText("( " + getBoundName() + " )");
        
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        
        listView = (ListView)findViewById( android.R.id.list );
        
        // Road number badge: road 330 uses dark blue text on icon_road2, every other road white
        // text on icon_road.
        TextView img = (TextView) findViewById(R.id.img);
        img.setText(Global.getIconRoadNumber(roadNo));
        
        // background icon img
        Drawable noD;
        if(roadNo.equals("330"))
        {
        	img.setTextColor(Color.parseColor("#000080"));
        	noD = getResources().getDrawable(R.drawable.icon_road2);
        }
        else
        {
        	img.setTextColor(Color.WHITE);
        	noD =  getResources().getDrawable(R.drawable.icon_road);
        }
    	img.setBackgroundDrawable(noD);
        
        dbManager = new FavoriteDBManager(mContext);
        chg = (ImageView) findViewById(R.id.chg);
        // Roads 50, 60 and 100 use the opposite arrow to other roads for the same direction; this
        // first image is replaced by the routeType-based one at the end of onCreate.
        if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100"))
        	chg.setImageResource(R.drawable.btn_up);
        else
        	chg.setImageResource(R.drawable.btn_down);
        chg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the direction, swaps the arrow to match, sends a timeout message and
				// reloads the list for the new direction; when getData returns null the old
				// adapter stays in place.
				if(routeType.equals("E")){
					routeType = "S";
					if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100"))
						chg.setImageResource(R.drawable.btn_up);
					else
						chg.setImageResource(R.drawable.btn_down);
				}else{
					routeType = "E";
					if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100"))
						chg.setImageResource(R.drawable.btn_down);
					else
						chg.setImageResource(R.drawable.btn_up);
				}
				mHandler.sendEmptyMessage(0);
				List<Event> events = getData();
				if(events == null) return;
		        ListAdapter adapter = new EventListAdapter(getBaseContext(), events, R.layout.hwnewslist, new String[] {"value"}, new int[] {R.id.TextView01});
		        setListAdapter(adapter);
				detail.setText("( "+getBoundName()+" )");
			}
		});
        
        favorite = (ImageView) findViewById(R.id.favorite);
        favorite.setImageResource(R.drawable.item_bookmark);
        favorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// roadId is set for the current direction first so the saved event id belongs
					// to the direction on screen.
					setRouteName();
					selectListCnt = dbManager.selectNewsFavoriteCount(1, roadNo, routeType);
					if(selectListCnt == 0){
						String _roadId = "";
						
						// An empty or four-character road id is saved with an empty event id; any
						// other id is converted through Global.getEventId.
						if(roadId.equals("") || roadId== null || roadId.length() == 4){
							
						}else{
							_roadId = Global.getEventId(roadId);
						}
						
						dbManager.insertRoadFavorite(1, getString(R.string.titleHiwayNews), _roadId, "", "", roadNo, roadName, boundEName, boundSName, routeType, "", "", "", "", "");
						// The button is disabled after saving so the same favorite cannot be added
						// again from this screen.
						favorite.setEnabled(false);
						favorite.setPressed(true);
						Toast.makeText(mContext, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
					}
			}
		});
        refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setImageResource(R.drawable.item_refresh);
        refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads for the current direction without changing it and rebinds the list; on a
				// null result nothing changes.
				List<Event> events = getData();
				if(events == null) return;
		        ListAdapter adapter = new EventListAdapter(getBaseContext(), events, R.layout.hwnewslist, new String[] {"value"}, new int[] {R.id.TextView01});
		        setListAdapter(adapter);
				detail.setText("( "+getBoundName()+" )");
			}
		});
        nosun = (ImageButton) findViewById(R.id.BtnListOn);

        nosun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // A negative request code means no result is delivered, so this works as a plain
		        // start of the info screen followed by closing this one.
		        Intent intent = new Intent(HiwayEventActivity.this, HiwayInfoActivity.class);
		        intent.putExtra("param", 0);
		        intent.setAction("info");
				startActivityForResult(intent, -1);
				finish();
			}
		});
        /** Thread **/
        thread = new Thread(null, viewList , "Background");
        // The loading work in viewList runs on its own thread; every UI change it makes is posted
        // back to the main thread.
        thread.start();
        }
        if(menutab)
        {
        	// The bottom menu links exist only in the menu tab layout.
        	findViewById(R.id.imgMenuOil).setOnClickListener(new MenuOilOnClickListener());
        	findViewById(R.id.imgMenuCctv).setOnClickListener(new MenuCctvOnClickListener());
        	findViewById(R.id.imgMenuInfo).setOnClickListener(new MenuInfoOnClickListener());
        }
        
        // 오프라인이면 버튼이 초기화되지 않음
        if(chg != null){
        // For routeType "E", road 50 shows btn_down and road 10 shows btn_up; for any other
        // direction the images are swapped.
        if(routeType.equals("E")){
    		if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100"))
    			chg.setImageResource(R.drawable.btn_down);
    		else
    			chg.setImageResource(R.drawable.btn_up);
    		
    	}else{
    		if(roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100"))
    			chg.setImageResource(R.drawable.btn_up);
    		else
    			chg.setImageResource(R.drawable.btn_down);
    	}
        }
    }
    ImageButton nosun;
    
    Thread okthread;
    /**
     * Runs on the background thread: first queues the UI setup on the main thread, then loads the
     * data and saves the road to the recent list. returnRes is queued later on the same main
     * looper, so the setup runs before the list is shown.
     */
    private Runnable viewList = new Runnable() {
        public void run() {
			handler.post(new Runnable() {
	        	public void run() {
	        		timeCnt=0;
	        		// Timeout watchdog: each message bumps timeCnt and schedules the next one
	        		// 20000 ms later. The first send below makes timeCnt 1, so if returnRes has
	        		// not removed the pending message within about 20 seconds, the second message
	        		// makes it 2 and the network error dialog appears.
	        		mHandler = new Handler(){
	        			public void handleMessage(android.os.Message msg) {
	        				timeCnt++;
	        				mHandler.sendEmptyMessageDelayed(0, 20000);
							if(timeCnt ==2){
								new AlertDialog.Builder(HiwayEventActivity.this)
						        .setMessage(R.string.networkError)
			    	            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
			    	                public void onClick(DialogInterface dialog, int which) {
			    	                	mHandler.removeMessages(0);
			    	                	dialog.dismiss();
			    	                    finish();
			    	                }
			    	            })
			    	            .show();
			                }
						};
					};
					mHandler.sendEmptyMessage(0);
					
					// Loading state: progress visible, list and web view hidden, direction and
					// refresh buttons disabled until returnRes restores them.
					progressLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
					webView.setVisibility(View.INVISIBLE);
					webView.getSettings().setJavaScriptEnabled(true);
					
	        		chg.setEnabled(false);
					chg.setPressed(true);
					refresh.setEnabled(false);
					refresh.setPressed(true);
	        	}
	        });
			
			events = getData();
			// Runs after every load attempt from this thread, including one where getData returned
			// null.
			addRecentList();
        }};
        
    
    /** FUNCTION **/
    // FUNCTION : 글자치환
    private String resetString(String input) {

		String[] filter = new String[] {"\\\"", "\\=", "\\>", "\\*"};
		int len = input.length();
		
		int a = 0;
		int b = 0;
		
		/** (...) replace **/
		String temp = "";
		
		while(true){
			a = input.indexOf("(");
			b = input.indexOf(")");
	        if(a != -1) {
	        	temp = input.substring(0,a) + input.substring(b+1, input.length());
	        	input = temp;
	        }
			
			if(a == -1)
				break;
		}
		/** [...] replace **/
		while(true){
			a = input.indexOf("[");
			b = input.indexOf("]");
	        if(a != -1) {
	        	temp = input.substring(0,a) + input.substring(b+1, input.length());
	        	input = temp;
	        }
			
			if(a == -1)
				break;
		}
		
		for(int i = 0 ; i < filter.length ; i++){
			input = input.replaceAll(filter[i], " ");
		}
		input = input.replaceAll("\\/", " ");
		
		input = input.replaceAll("m", "m ");
		input = input.replaceAll("\\.", "\n");				//줄바꿈 추가.
		
		String[] temps = input.split(" ");
		
		StringBuilder sb = new StringBuilder();
		
		for(int x=0, tempsLength=temps.length; x<tempsLength; x++)
		{
        	String tps[] = temps[x].split("-");

        	if(tps.length == 2)
        	{
        		sb.append(tps[0]).append("부터 ").append(tps[1]).append("까지");
        	}
        	else
        	{
        		sb.append(tps[0]).append(" ");
        	}
        }

		return sb.toString();
	}
    
    /**
     * Fresh lists on each load, so repeated loads never add to earlier results; the request path,
     * the road id for the current direction and the bound name are then recomputed.
     */
    private void init(){
    	reNewList = new ArrayList<String>();
    	eventSeqList = new ArrayList<String>();
    	regionNameList = new ArrayList<String>();
    	routeTypeList = new ArrayList<String>();
    	boundSList = new ArrayList<String>();
    	milePostNameList = new ArrayList<String>();
    	contentsList = new ArrayList<String>();
    	raiseTimeList = new ArrayList<String>();
    	incidentTypeList = new ArrayList<String>();
    	weatherList = new ArrayList<String>();
    	cList = new ArrayList<String>();
    	iList = new ArrayList<String>();
    	cTempList = new ArrayList<String>();
    	iTempList = new ArrayList<String>();
    	tList = new ArrayList<String>();
    	tTempList = new ArrayList<String>();
    	
    	setPathName();
    	
    	setRouteName();
    	setBoundName();
    }

	/**
	 * Returns the rows for the current direction, or null when getJsonData reports failure or
	 * anything throws. On success it also stores the adapter in the field and runs returnRes; on
	 * null no rows are bound and the timeout handler keeps running, which leads to the network
	 * error dialog.
	 */
	private List<Event> getData() {
	    List<Event> events = new ArrayList<Event>();
	    
	    try {
	    	init();
    		if (getJsonData(this.getApplicationContext())!=0) {
    			return null;
    		}
    		Thread.sleep(100);
        } catch (InterruptedException e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    		return null;
    	} catch (Exception e) {
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
    		return null;
    	}
        // One Event per display row, in cList order, so each row position matches the iList and
        // tList entries the adapter reads.
        int size = cList.size();
        for(int i = 0 ; i < size ; i++){
        	String contents =  cList.get(i);
        	Event event = new Event(contents);
	        events.add(event);
	    }
        
        adapter = new EventListAdapter(mContext, events, R.layout.hwnewslist, new String[] {"value"}, new int[] {R.id.TextView01});
        
    	// Called from the main thread, as the button handlers and onResume do, returnRes runs at
    	// once; from viewList's thread it is queued on the main looper.
    	runOnUiThread(returnRes);
        
		return events;
	}
    
    /** xml 파싱 **/
    private int getXMLData(InputStream input){
    	int result = 0;
    	hashMap = new HashMap<String, ArrayList<String>>();
		
        try {
        
            XMLUtil xmlUtil = new XMLUtil();
            xmlUtil.setParserInput(input);
            hashMap = xmlUtil.processDocument("roadId", "item", roadId);

            Set<String> name = hashMap.keySet();
            Iterator<String> iter = name.iterator();
            
            while(iter.hasNext()){
            	String key = iter.next();
            	if(key.equals("reNew")){
            		reNewList = hashMap.get(key);
            	}else if(key.equals("eventSeq")){
            		eventSeqList = hashMap.get(key);
            	}else if(key.equals("weather")){
            		weatherList = hashMap.get(key);
            	}else if(key.equals("routeType")){
            		routeTypeList = hashMap.get(key);
            	}else if(key.equals("boundSName")){
            		boundSList = hashMap.get(key);
            	}else if(key.equals("milePostName")){
            		milePostNameList = hashMap.get(key);
            	}else if(key.equals("contents")){
            		contentsList = hashMap.get(key);
            	}else if(key.equals("raiseTime")){
            		raiseTimeList = hashMap.get(key);
            	}else if(key.equals("incidentType")){
            		incidentTypeList = hashMap.get(key);
            	}else if(key.equals("regionName")){
            		regionNameList = hashMap.get(key);
            	}
            }
            int size = eventSeqList.size();
            String ctext = "";
            for(int i = 0 ; i < size ; i++){
            	String regionName = regionNameList.get(i);
        		String milePostName = milePostNameList.get(i);
            	String contents = contentsList.get(i);
            	String raiseTime = raiseTimeList.get(i);
            	String weather = weatherList.get(i);
            	String routeT = routeTypeList.get(i);
            	String incidentType = incidentTypeList.get(i);
            	
            	if(!raiseTime.equals("")){
            		raiseTime = "[" + raiseTime + "]";
            	}
            	ctext = milePostName + " " + contents + raiseTime;
            	
            	if(routeT.equals("1")){
    				cList.add(ctext);
    	            iList.add(routeT);
            	}else if(routeT.equals(routeType)){
            		cTempList.add(ctext);
    	            iTempList.add(routeT);
            	}else{
            		continue;
            	}
            }
            for(int i=0;i<cTempList.size();i++){
	            cList.add(cTempList.get(i));
	            iList.add(iTempList.get(i));
            }
            result = 0;
        }catch(XmlPullParserException e) { 
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(e));    //파싱 예외 
    		result = 1;
        } catch(IOException ie) { 
    		LogManager.getInstance().d(TAG, Log.getStackTraceString(ie));
    		result = 1;   //IO 예외 
        }
        
        return result;
    }
    
    /** 문자열 널처리 **/
    public String nullToEmptyString(String str){
    	if(str == null || str.equals("null") || str.equals("")){
    		return "";
    	}
    	return str.trim();
    }
    
    /** JSON FormatData Parsing **/
    protected int getJsonData(Context context){
    	int result = 0;
    	dataHandler = new EventJsonDataHandler();
    	
    	// Falls back to the E-direction id when no road id is set.
    	if(roadId==null)
    		roadId = roadIdE;
    	// The full request URL is path plus the road id, and "eventList" names the array to read
    	// from the response.
    	dataHandler.makeEventDatas(path+roadId, "eventList");
    	if(dataHandler != null){
    		mEventDataList = dataHandler.getDatalist();
    		
			// Each event field goes into its own list, so index i in every list describes the same
			// event.
			for (EventJsonData jsonitem : mEventDataList) {
				eventSeqList.add(jsonitem.getEventSeq());
				weatherList.add(jsonitem.getWeather());
				routeTypeList.add(jsonitem.getRouteType());
				boundSList.add(jsonitem.getBoundSName());
				milePostNameList.add(jsonitem.getMilePostName());
				contentsList.add(jsonitem.getContents());
				raiseTimeList.add(jsonitem.getRaiseTime());
				incidentTypeList.add(jsonitem.getIncidentType());
				regionNameList.add(jsonitem.getRegionName());
			}
			
			int size = eventSeqList.size();
	        String ctext = "";
	        for(int i = 0; i < size; i++){
	        	String regionName = regionNameList.get(i);
	    		String milePostName = milePostNameList.get(i);
	        	String contents = contentsList.get(i);
	        	String raiseTime = raiseTimeList.get(i);
	        	String weather = weatherList.get(i);
	        	String routeT = routeTypeList.get(i);
	        	String incidentType = incidentTypeList.get(i);
	        	
				// Example: mile post "10km", contents "lane closed" and raise time "R" give "10km
				// lane closed[R]"; an empty raise time adds no brackets.
				if (!raiseTime.equals("")) {
					raiseTime = "[" + raiseTime + "]";
				}
				
				ctext = milePostName + " " + contents + raiseTime;
				// Route type "1" rows are kept whatever the direction, rows matching routeType are
				// held back and appended after them, and all others are dropped. With types 1, E,
				// S, 1 and routeType "E", the order becomes event 0, event 3, event 1.
				if (routeT.equals("1")) {
					cList.add(ctext);
					// iList and tList stay parallel to cList. The adapter reads them by list position
					// to tint "1" rows and to pick the row's icon.
					iList.add(routeT);
					tList.add(incidentType);
				} else if (routeT.equals(routeType)) {
					cTempList.add(ctext);
					iTempList.add(routeT);
					tTempList.add(incidentType);
				} else {
					continue;
				}
	        }
	        for(int i=0;i<cTempList.size();i++){
	            cList.add(cTempList.get(i));
	            iList.add(iTempList.get(i));
	            tList.add(tTempList.get(i));
	        }
	        result = 0;
    	}else{
    		result = 1;
    	}
		return result;
	}
	
	/**
	 * Points roadId at the id for the current direction; any value other than "E" selects the S
	 * id.
	 */
	private void setRouteName() {
		if(routeType.equals("E")){
        	  roadId = roadIdE;
          } else{
        	  roadId = roadIdS;
          }
	}
	
	/**
	 * Recomputes bound from routeType before returning it, so the header text follows the current
	 * direction.
	 */
	private String getBoundName() {
		setBoundName();
    	return bound;
    }

	private void setBoundName() {
		if(routeType.equals("E")){
    		  bound = boundEName;
    	  } else{
    		  bound = boundSName;
    	  }
    }
	
	private void setBoundName(String routeType, String boundName) {
		if("E".equals(routeType)){
    		  boundEName = boundName;
    	  } else if("S".equals(routeType)){
    		  boundSName = boundName;
    	  }
    }
	
	/**
	 * Recomputed on every init, so each load uses the server name HttpClient.getServerName2 gives
	 * at that time.
	 */
	private void setPathName() {
		path = HttpClient.getServerName2(this)+"/api/eventLite.do?roadId=";
        Log.d("Koo", "new path = " + path);
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    }
    
    @Override
	public void onStop() {
		super.onStop();
	}

    /**
     * Clears queued UI posts and the pending timeout message so neither the loading setup nor the
     * network error dialog fires after the activity is gone.
     */
    @Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if(mHandler!=null)
			mHandler.removeMessages(0);
		super.onDestroy();
	}
    private Context mContext;
    
    /**
     * Keeps up to three recent roads in the "RECENT_NEWSINFO" preference as a JSON array, newest
     * first, one entry per road number. The current road goes first, then stored entries with
     * other road numbers are copied in order until the array holds three. Example: stored roads
     * 10, 50, 60, 100 and current road 50 give current, 10, 60.
     */
    public void addRecentList()
    {
    	SharedPreferences pref = getSharedPreferences("ValleVel",Context.MODE_PRIVATE);
    	
    	JsonArray recentRoadInfos = new JsonArray();
		
		//처음선택했으므로 일단 넣고 생각하자. 
		JsonObject inRoadInfoObj = new JsonObject();
		inRoadInfoObj.addProperty("roadNo", roadNo);
		inRoadInfoObj.addProperty("roadName", roadName);
		inRoadInfoObj.addProperty("roadIdE", roadIdE);
		inRoadInfoObj.addProperty("roadIdS", roadIdS);
		inRoadInfoObj.addProperty("boundEName", boundEName);
		inRoadInfoObj.addProperty("boundSName", boundSName);
		// The direction is saved under the key upLine.
		inRoadInfoObj.addProperty("upLine", routeType);
		
		recentRoadInfos.add(inRoadInfoObj);
		
		if(pref.contains("RECENT_NEWSINFO"))
		{
			String jsonValue;
			
			jsonValue = pref.getString("RECENT_NEWSINFO", "");
			
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElem = jsonParser.parse(jsonValue);
			JsonArray tmp_recentRoadInfos = rootElem.getAsJsonArray();
			
			for(int i=0; i<tmp_recentRoadInfos.size(); i++)
			{
				JsonObject roadInfoObj = tmp_recentRoadInfos.get(i).getAsJsonObject();
				
				// Entries for the same road number are skipped, so revisiting a road moves it to
				// the front instead of listing it twice.
				if(!roadInfoObj.get("roadNo").getAsString().equals(roadNo))
				{
					recentRoadInfos.add(roadInfoObj);
				}
				
				if(recentRoadInfos.size() == 3)
				{
					break;
				}
			}
		}
		String jsonRecentData = recentRoadInfos.toString();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("RECENT_NEWSINFO", jsonRecentData);
		editor.commit();
    }
    
    /**
     * Row model for SimpleAdapter: the map itself stays empty, and get answers only the "value"
     * key with the row text, so binding "value" to TextView01 shows the text and any other key
     * gives null.
     */
    private class Event extends HashMap<String, String> {
        private static final long serialVersionUID = 1L;

        public final static String KEY_VALUE = "value";
        
        public String value;
        
        public Event(String value) {
            this.value = value;
        }

        public String get( Object k ) {
            String key = (String)k;
            
            return KEY_VALUE.equals(key) ? value : null;
        }
    }
    
    /**
     * Adds row colors and icons to SimpleAdapter; its positions follow cList order, so iList and
     * tList are read with the same position.
     */
    private class EventListAdapter extends SimpleAdapter {
        private String[] colors = new String[] { "#FFFFFF", "#d2f8fc" };
        private List<Event> events;

        @SuppressWarnings("unchecked")
		public EventListAdapter(Context context, List<? extends Map<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            
            this.events = (List<Event>)data;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Even rows are white and odd rows light cyan, for example position 3 gives 3 % 2 = 1
            // and #d2f8fc; route type "1" rows are then painted #FFEFD5 instead.
            int colorPos = position % colors.length;
            view.setBackgroundColor(Color.parseColor(colors[colorPos]));
            
            String rf = iList.get(position);
            if(rf.equals("1")){
            	view.setBackgroundColor(Color.parseColor("#FFEFD5"));
            }
    		ImageView iv=(ImageView)view.findViewById(R.id.imageview);

    		// Incident type picks the icon: accident, work, traffic increase and promotion have
    		// their own images, and every other type, including unknown ones, uses the generic
    		// icon.
    		if(tList.get(position).equals("사고")){
    			iv.setImageResource(R.drawable.img_tnews_icon_accident);
    		} else if(tList.get(position).equals("고장")){
    			iv.setImageResource(R.drawable.img_tnews_icon_etc);
    		} else if(tList.get(position).equals("장애물")){
    			iv.setImageResource(R.drawable.img_tnews_icon_etc);
    		} else if(tList.get(position).equals("작업")){
    			iv.setImageResource(R.drawable.img_tnews_icon_work);
    		} else if(tList.get(position).equals("차량증가")){
    			iv.setImageResource(R.drawable.img_tnews_icon_tjam);
    		} else if(tList.get(position).equals("어는비")){
    			iv.setImageResource(R.drawable.img_tnews_icon_etc);
    		} else if(tList.get(position).equals("홍보")){
    			iv.setImageResource(R.drawable.img_tnews_icon_ad);
    		} else if(tList.get(position).equals("기타")){
    			iv.setImageResource(R.drawable.img_tnews_icon_etc);
    		}else{
    			iv.setImageResource(R.drawable.img_tnews_icon_etc);
    		}
    		
            return view;
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reloads on resume only once the first load has created mHandler and the loading thread
		// is no longer running, so a resume during the first load starts no second one.
		if(mHandler!=null && (thread == null || !thread.isAlive())){
			mHandler.sendEmptyMessage(0);
			List<Event> events = getData();
			if(events == null) return;
	        ListAdapter adapter = new EventListAdapter(getBaseContext(), events, R.layout.hwnewslist, new String[] {"value"}, new int[] {R.id.TextView01});
	        setListAdapter(adapter);
			detail.setText("( "+getBoundName()+" )");
		}
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        // Publishes the current direction to HiwayViewListActivity, which onCreate reads before
        // the routeFlag extra on the next launch.
        HiwayViewListActivity.routeType = routeType;
        
    }
    
    // 조회한 목록을 화면에 표시
  	private Runnable returnRes = new Runnable() {

  		// Runs on the main thread after a successful load: stops the timeout, binds the adapter
  		// built in getData and restores the controls hidden or disabled by viewList.
  		public void run() {
  			if(mHandler!=null)
  				mHandler.removeMessages(0);
  			
  			setListAdapter(adapter);
  			webView.setVisibility(View.GONE);
  			detail.setText("( "+getBoundName()+" )");
  			chg.setEnabled(true);
			chg.setPressed(false);
			refresh.setEnabled(true);
			refresh.setPressed(false);
			listView.setVisibility( View.VISIBLE );
			progressLayout.setVisibility(View.GONE);
  		}
  	};
  	
	/**
	 * Opens the CCTV screen for the first camera found on the road id of the current direction,
	 * passing both directions' ids and names along.
	 */
	private class MenuCctvOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			String road_id;
			
			if(routeType.equals("S"))
			{
				road_id = roadIdS;
			}
			else
			{
				road_id = roadIdE;
			}
			
			CctvData data = XMLGlobal.getFirstCctvData(road_id, HiwayEventActivity.this);
        	Intent intent = new Intent(HiwayEventActivity.this, HiwayCCTVActivity.class);
        	intent.putExtra("roadIdE", roadIdE);
        	intent.putExtra("roadIdS", roadIdS);
        	intent.putExtra("boundSName", boundSName);
        	intent.putExtra("boundEName", boundEName);
        	intent.putExtra("boundName", routeType.equals("S")?boundSName:boundEName);
        	intent.putExtra("routeFlag", routeType);
        	
        	intent.putExtra("roadNo", data.roadNo);
        	intent.putExtra("roadName", roadName);
        	intent.putExtra("imgUrl", "");
        	intent.putExtra("streamUrl", data.streamUrl);
        	intent.putExtra("cctvId", data.cctvId);
        	intent.putExtra("position", "1");
			intent.putExtra("menutab", true);
			intent.putExtra("tab_cctv_log", true);
			
        	// For road numbers 1 and 551 the stream URL is replaced by stream j, which is 0, of
        	// the first entry whose camera count is not zero; if no entry has cameras the first
        	// stream URL stays.
        	if (data.roadNo.equals("1") || data.roadNo.equals("551")) {
				int j = 0;
				for (int i = 0; i < data.value.size(); i++) {
					if (data.value.get(i).getCctvCnt() != 0) {
						intent.putExtra("streamUrl", data.value.get(i).getStreamUrlList(j));
						break;
					}
				}
			}
        	
    		startActivity(intent);
		}
		
	}
  	
	/**
	 * Opens the road's detail list with the same road ids, names and direction, inside the menu
	 * tab layout.
	 */
	private class MenuInfoOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
        	Intent intent = new Intent(HiwayEventActivity.this, HiwayViewListActivity.class);
        	intent.putExtra("routeFlag", routeType);
        	intent.putExtra("roadNo", roadNo);
        	intent.putExtra("roadIdE", roadIdE);
        	intent.putExtra("roadIdS", roadIdS);
        	
        	intent.putExtra("roadName", roadName);
        	intent.putExtra("boundSName", boundSName);
        	intent.putExtra("boundEName", boundEName);
        	intent.putExtra("menutab", true);
    		
        	startActivity(intent);
		}
		
	}
	/**
	 * Opens the gas information screen for this road and direction, inside the menu tab layout.
	 */
	private class MenuOilOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
        	Intent intent = new Intent(HiwayEventActivity.this, HiwayGasInfoActivity.class);
			intent.putExtra("routeFlag", routeType);
			intent.putExtra("roadName", roadName);
			intent.putExtra("boundSName", boundSName);
			intent.putExtra("boundEName", boundEName);
        	intent.putExtra("roadIdE", roadIdE);
        	intent.putExtra("roadIdS", roadIdS);
        	intent.putExtra("menutab", true);
    		
    		startActivity(intent);
		}
		
	}
}
