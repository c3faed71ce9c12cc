/*
 * Shows the traffic incidents on one road as a list, sorted so the most recently raised come
 * first, for a screen opened from a push notification. onCreate reads the road, direction, section
 * bounds and incident types from the intent, then posts QUERY to mHandler. QUERY fetches the
 * road's incidents on a worker thread and filters them into a fresh newsList. The filter is
 * setPushDataList for the Seoul ring expressway and setPushNoAroundSeoul for every other road. The
 * handler then shows the result through NewsAdapter, which blinks a marker on the first row. The
 * direction and refresh buttons re-run QUERY, and the favorite button stores the road through
 * FavoriteDBManager.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Popup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity both drives the UI and handles clicks on the four toolbar buttons registered in
 * init.
 */
public class UnexpectedPushActivity extends Activity implements OnClickListener{
	private final String TAG = getClass().getSimpleName();

	/**
	 * Holds the items of the query in progress, and after SHOW the items on screen. It stays null
	 * when the screen opened offline, which onNewIntent checks for.
	 */
	private ArrayList<NewsItem> newsList;
	public  MainRelativeLayout mainLayout = null;
	private NewsAdapter adapter;
	/**
	 * The base context, used only to look up the title string. mContext is the activity itself and
	 * is set only when the device is online.
	 */
	private Context m_context;
	private Context mContext;

	private AMZLogEventAPI 	amzLog;
	
	/**
	 * what codes for mHandler. QUERY starts a fetch, and the worker thread reports back with the
	 * other four codes.
	 */
	protected static final int SHOW = 0;
	protected static final int QUERY = 1;
	protected static final int SHOW_PROGRESS = 2;
	protected static final int DISMISS_PROGRESS = 3;
	protected static final int ALERT = 4;
	private ProgressBar mProgressBar;

	private String roadName = "";
	private String boundName = "";
	/**
	 * Bounds of the link-sequence section to show, inclusive. They default to 1 and 999 when the
	 * intent lacks them, and fSeq may be greater than tSeq.
	 */
	private int fSeq;
	private int tSeq;
	private String roadIdS, roadIdE;
	private String boundEName, boundSName;
	/**
	 * isStart picks roadIdE over roadIdS for the query, and on the ring road it also picks which
	 * side of the section bounds is kept.
	 */
	private boolean isStart, isTotal, isVoice;
	/**
	 * Semicolon-joined incident type codes, or "99" for all types. An incident is kept when this
	 * string contains its type code.
	 */
	private String type;
	private String voice;
	private String roadNo;
	private String title = "";
	private int min = 0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so the window flag is in place before any content is attached.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);		

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mainLayout = new MainRelativeLayout(this);		
		
		
		RelativeLayout infoLayout = (RelativeLayout)inflater.inflate(R.layout.activity_trafficnews, null);		
		m_context = UnexpectedPushActivity.this.getBaseContext();
		mainLayout.setEnabledMenubar(false);
		// The inflated incident layout becomes the content area of the custom frame, with the menu
		// bar turned off.
		mainLayout.setCustomContentView(infoLayout, 0, -1, 1);			
		
		title = AppManager.getResString(m_context, R.string.titleTrafficNewsNotify);
		mainLayout.setTitle(title);		
		setContentView(mainLayout);
		
		mRoadNumber = (TextView) findViewById(R.id.new_traffic_number);
		
		
		ConnectManager connectManager = new ConnectManager(this);
		// Offline, none of the views, extras or lists below are set up, and the method returns
		// before QUERY is posted.
		if(connectManager.isConnected()){
			mContext = this;
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
					
					roadIdE = getIntent().getStringExtra("roadIdE");
					roadIdS = getIntent().getStringExtra("roadIdS");
					roadName = getIntent().getStringExtra("roadName");
					boundSName = getIntent().getStringExtra("boundSName");
					boundEName = getIntent().getStringExtra("boundEName");
					roadNo = getIntent().getStringExtra("roadNo");
					isStart = getIntent().getBooleanExtra("isStart", false);
					fSeq = getIntent().getIntExtra("fSeq", 1);
					tSeq = getIntent().getIntExtra("tSeq", 999);
					type = getIntent().getStringExtra("type");
					
					mNumber = getIntent().getStringExtra("roadNumber");
					mWay = getIntent().getStringExtra("roadWay");
					
					
					mRoadNumber.setText(mNumber);
					Log.d("NewsLog","Number = " + mNumber + ", mWay = " + mWay);
					
					
			Log.d("NewsLog", "TrafficNewsActivity isStart = "+isStart+", roadIdE = "+roadIdE+", roadIdS = "+roadIdS+", roadName = "+roadName+", boundEName = "+boundEName);
			
			// Must run before the mWayChange background is set below, because init looks that
			// button up.
			init();
			
			
				// "99" selects every type; "98" is expanded into the individual type codes
				mTypeValue = type.split(";");
				// For example, "03;98;" becomes "03;01;02;05;…;24;", and any "99" token turns the
				// whole string into "99". The expansion replaces the text inside type, so the loop
				// still walks the original tokens.
				for(int i =0; i < mTypeValue.length; i++){
					String value = mTypeValue[i];
					if(value.equals("99")){
						type = "99";
					} else if(value.equals("98")){
						type = type.replace("98", mReplace98);
					}
				}
			
			Log.d("NewsLog"," TrafficNewsActivity roadNo = " + roadNo + ", fSeq = " + fSeq +", tSeq = "+ tSeq+", type = "+type);
			
			TextView tv = (TextView) findViewById(R.id.testtext);
			tv.setText("fSeq = " + fSeq + " , tSeq = " + tSeq);
			
			// The icon shows which direction is queried: icon_opposite_2 for isStart,
			// icon_opposite_1 otherwise. onClick uses the same pairing.
			if(isStart){
				mWayChange.setBackgroundResource(R.drawable.icon_opposite_2);
			} else {
				mWayChange.setBackgroundResource(R.drawable.icon_opposite_1);
				
			}
			newsList =  new ArrayList<NewsItem>();
			amzLog = AMZLogEventAPI.getInstance(UnexpectedPushActivity.this);
			amzLog.setPageName(getString(R.string.pushNewsLog));
			amzLog.onViewPages(UnexpectedPushActivity.this);
			// These two buttons only swap their own selected and normal backgrounds. They do not
			// re-query or filter.
			findViewById(R.id.button8).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(R.drawable.break_menu_01_s);
					findViewById(R.id.button9).setBackgroundResource(R.drawable.break_menu_02_n);
				}
			});
			findViewById(R.id.button9).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(R.drawable.break_menu_02_s);
					findViewById(R.id.button8).setBackgroundResource(R.drawable.break_menu_01_n);
				}
			});
			
		}else {
			ConnectAlertDialog con = new ConnectAlertDialog(UnexpectedPushActivity.this,ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
			return;
		}
		// Only reached when online, so the first fetch starts after every field above has been
		// set.
		mHandler.sendEmptyMessage(QUERY);
	}
	
	private void init() {
		// Uses mContext, so it is valid only on the online path of onCreate, where mContext is set
		// before init is called.
		dbManager = new FavoriteDBManager(mContext);
		
		mWayChange = (Button)findViewById(R.id.new_traff_change);
		mNumberList = (Button)findViewById(R.id.new_traff_numberlist);
		mRefresh = (Button)findViewById(R.id.new_traff_refresh);
		mfavorite = (Button)findViewById(R.id.new_traff_favorite);
		mWayChange.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mfavorite.setOnClickListener(this);
		mNumberList.setOnClickListener(this);
	}

	/**
	 * On a new push the running screen is reused. The extras are read again and the query re-runs.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Opened offline, the screen set nothing up: it is built again for this intent.
		if (newsList == null) {
			setIntent(intent);
			recreate();
			return;
		}
		
		roadIdE = intent.getStringExtra("roadIdE");
		roadIdS = intent.getStringExtra("roadIdS");
		roadName = intent.getStringExtra("roadName");
		boundSName = intent.getStringExtra("boundSName");
		boundEName = intent.getStringExtra("boundEName");
		roadNo = intent.getStringExtra("roadNo");
		isStart = intent.getBooleanExtra("isStart", false);
		fSeq = intent.getIntExtra("fSeq", 1);
		tSeq = intent.getIntExtra("tSeq", 999);
		// type is used here exactly as sent. The 99/98 expansion that onCreate applies is not
		// repeated.
		type = intent.getStringExtra("type");
		mNumber = intent.getStringExtra("roadNumber");
		mWay = intent.getStringExtra("roadWay");
		mRoadNumber.setText(mNumber);
		
		// The page name for analytics depends on whether the end road id starts with "H".
		if(roadIdE!=null&&roadIdE.length()>0){
			if(roadIdE.substring(0,1).equals("H")){//고속도로일때
				amzLog.setPageName("교통속보_로드플러스");
				amzLog.onViewPages(UnexpectedPushActivity.this);			
			} else {//국도일때
				amzLog.setPageName("교통속보_국도_로드플러스");
				amzLog.onViewPages(UnexpectedPushActivity.this);	
			}
		} 
		Log.d("NewsLog", "TrafficNewsActivity isStart = "+isStart+", roadIdE = "+roadIdE+", roadIdS = "+roadIdS+", roadName = "+roadName+", boundEName = "+boundEName);
		Log.d("NewsLog"," TrafficNewsActivity roadNo = " + roadNo + ", fSeq = " + fSeq +", tSeq = "+ tSeq+", type = "+type);
		mHandler.sendEmptyMessage(QUERY);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Filter for roads other than the ring road. It keeps an incident when seq lies between fSeq
	 * and tSeq inclusive, whichever bound is larger, and ignores isStart. For example, with fSeq
	 * 12 and tSeq 4, seq 4 through 12 are kept. With type "99" every incident type passes;
	 * otherwise only those with checkType set.
	 */
	private void setPushNoAroundSeoul(int seq, double y, double x, String contents, 
			String milepos, String tpcd, String tm, int minNumber, boolean checkType){
		if(type.equals("99")){
			if(fSeq > tSeq){
				if(seq <= fSeq && seq >= tSeq){
					NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
					newsList.add(item);
				}
			} else if(fSeq <= tSeq){
				if(seq >= fSeq && seq <= tSeq){
					NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
					newsList.add(item);
				}
			}
		}else{
			// The same range test as the "99" branch, applied only to incidents whose type code is
			// in type.
			if(checkType){
				if(fSeq > tSeq){
					if(seq <= fSeq && seq >= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					}
				} else if(fSeq <= tSeq){
					if(seq >= fSeq && seq <= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					}
				}
			}
		}
	}
	
	/**
	 * Filter for the ring road, where link sequences wrap around, so the kept span depends on
	 * direction. With fSeq > tSeq, isStart keeps seq <= tSeq or seq >= fSeq, and !isStart keeps
	 * tSeq <= seq <= fSeq. With fSeq <= tSeq the roles swap. For example, fSeq 10 and tSeq 3 with
	 * isStart keeps seq 2 and 11 but drops 5.
	 */
	private void setPushDataList(int seq, double y, double x, String contents, 
			String milepos, String tpcd, String tm, int minNumber, boolean typeCheck){
		Log.d("NewsLog", "setPushDataList seq = "+ seq + " , isStart = " + isStart);
		if(type.equals("99")){
			if(fSeq > tSeq){
				// For fSeq > tSeq, the two tests reduce to seq <= tSeq and seq >= fSeq, the span
				// that wraps past the end of the ring.
				if(isStart){
					if(seq <= fSeq && seq <= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					} else if(seq >= fSeq && seq >= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					}
				}else{
					if(seq <= fSeq && tSeq <= seq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					}
				}
			} else if(fSeq <= tSeq){
				// With isStart, both tests here reduce to fSeq <= seq <= tSeq, so that whole span
				// is kept.
				if(isStart){
					if(fSeq <= seq && seq <= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					} else if(seq >= fSeq && seq <= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					}
				}else{
					// The wrap-around span for fSeq <= tSeq: seq <= fSeq or seq >= tSeq.
					if(seq <= fSeq && seq <= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					} else if(seq >= fSeq && seq >= tSeq){
						NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
						newsList.add(item);
					}
				}
			}
		}else{
			// Repeats the "99" branch exactly, but only for incidents whose type code was found in
			// type.
			if(typeCheck){
				if(fSeq > tSeq){
					if(isStart){
						if(seq <= fSeq && seq <= tSeq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						} else if(seq >= fSeq && seq >= tSeq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						}
					}else{
						if(seq <= fSeq && tSeq <= seq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						}
					}
				} else if(fSeq <= tSeq){
					if(isStart){
						if(fSeq <= seq && seq <= tSeq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						} else if(seq >= fSeq && seq <= tSeq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						}
					}else{
						if(seq <= fSeq && seq <= tSeq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						} else if(seq >= fSeq && seq >= tSeq){
							NewsItem item = new NewsItem(y, x, contents, milepos, tpcd, tm, minNumber, seq);
							newsList.add(item);
						}
					}
				}
			}
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the blink loop so its delayed messages stop touching the adapter's row icon after
		// the screen is gone.
		AMZLogEventAPI.onTerminate();
		if(adapter!=null){
			adapter.onHandlerMessageRemove();
		}		
	}
	
	/**
	 * Toolbar buttons looked up in init, and the road-number label with the number and direction
	 * text taken from the intent or the server.
	 */
	private Button mWayChange, mRefresh, mfavorite, mNumberList;
	private TextView mRoadNumber;
	private String mNumber, mWay;
	
	/**
	 * Runs on the main thread. It starts the fetch for QUERY and applies every UI change the
	 * worker thread asks for.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW:				
				// roadName and mWay may have been replaced by the server's ROAD_NM and BOUND_NM
				// during the query.
				if(roadName != null){					
					((TextView)findViewById(R.id.textView2)).setText(roadName + '\n' + "("+mWay+")");
				}else {
					((TextView)findViewById(R.id.textView2)).setText("");
				}
				Log.d("NewsLog", "newsList = "+ newsList.size());
				// Sorted ascending by minNumber, so the item with the smallest time difference is
				// row 0 and gets the blinking marker.
				Collections.sort(newsList, comperator);
				
				// The adapter takes the newsList object current at this moment. A later QUERY
				// replaces the field, so it does not change the list this adapter shows.
				adapter = new NewsAdapter(getBaseContext(), R.layout.news_new_item, newsList);
				((ListView)findViewById(R.id.listView1)).setAdapter(adapter);
				
				// A screen left while its query ran has no window left to show the popup on.
				if(newsList.size()==0 && !isFinishing()){
					Popup pop = new Popup(mContext);
					pop.setTitleVisible(View.GONE);
					pop.setMiddleText(getString(R.string.dialog_message2));
					pop.setIconVisibile(View.GONE);
					pop.setCancelable(true);
					// The right button closes this screen and returns to the main activity,
					// clearing the activities above it.
					pop.setRightOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
							Intent i = new Intent(UnexpectedPushActivity.this, VallevelNewMainActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					});
					// The left button opens the sorted event screen without its menu tab and
					// leaves this screen on the stack.
					pop.setLeftOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(UnexpectedPushActivity.this,HiwaySortEventActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("menutab", false);
							startActivity(i);
						}
					});
					pop.setCanceledOnTouchOutside(false);
					pop.show();
				}
				
				break;
			case QUERY:				
				// Network and parsing run off the main thread. All UI work goes back through
				// mHandler messages.
				new Thread(new Runnable() {					
					@Override
					public void run() {
						BufferedReader br = null;
						try{
							mHandler.sendEmptyMessage(SHOW_PROGRESS);
							// A new list: the one shown stays as it is until SHOW puts this one up.
							newsList = new ArrayList<NewsItem>();
							
							String urlStr = "";
							// The query uses the end-direction road id when isStart is set and the
							// start-direction id otherwise. String.valueOf turns a null id into
							// the text "null".
							if(isStart){
								urlStr = "http://incident.example/getIncidentInfoByRoadId.do?resultType=json&roadId="+URLEncoder.encode(String.valueOf(roadIdE), "utf-8");
							} else {
								urlStr = "http://incident.example/getIncidentInfoByRoadId.do?resultType=json&roadId="+URLEncoder.encode(String.valueOf(roadIdS), "utf-8");
							}
							Log.d("NewsLog", "urlStr = "+urlStr);
							
								URL url = new URL(urlStr);
								HttpURLConnection con = (HttpURLConnection) url.openConnection();
								
								br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								char[] buff = new char[2048];
								int received = -1;
								StringBuffer sb = new StringBuffer();
								// Reads the whole body into memory in 2048-char chunks before
								// parsing it as one JSON object.
								while((received = br.read(buff))!=-1){
									sb.append(new String(buff, 0, received));
								}
								JSONObject json = new JSONObject(sb.toString());
								
								
							
							
							// When the server names the road, its road name, direction and road
							// number replace the values from the intent. They are later used by
							// SHOW, by the ring-road test and by setFavoriteSave.
							if(json.getString("ROAD_NM").length()>0){
								roadName = json.getString("ROAD_NM");
								mWay = json.getString("BOUND_NM");
								roadNo = json.getString("ROAD_NO");
							}
							JSONArray array = json.getJSONArray("incidentInfo");
							Log.d("NewsLog", "fseq = "+ fSeq + ", tSeq = " + tSeq + ", array = "+array.length());
							for(int i=0; i<array.length(); i++){
								boolean checkType = false;
								json = array.getJSONObject(i);
								
								String contents = json.getString("MSG");
								int seq = json.getInt("LINK_SEQ");
								String inci_id = json.getString("INCI_ID");
								// Characters 8 to 11 of INCI_ID are taken as an HHmm time. An ID
								// shorter than 12 characters throws, which lands in the generic
								// catch below and shows the alert.
								String inic_id_sub = inci_id.substring(8, 12);
								double Ypoint = json.getDouble("Y");
								double Xpoint = json.getDouble("X");
								String milepos = json.getString("MILEPOS");
								String tpcd = json.getString("INCI_TP_CD");
								String raise_tm = json.getString("RAISE_TM");
								
  							   SimpleDateFormat simple = new SimpleDateFormat("HHmm");
                                 Date date = new Date(System.currentTimeMillis());
                                 String time = simple.format(date);
                                 
								// A plain substring test on the joined code list. For example,
								// type "01;03;" with tpcd "03" sets checkType.
								if(type.contains(tpcd)){
									checkType = true;
								}
								Log.d("NewsLog","seq = " + seq + ", type = "+ type+", tpcd = "+tpcd+", checkType = "+checkType);
								
								// Both times are compared as HHmm integers. For example, now
								// "1430" and ID time "1405" give 25, which then orders the list.
								int minNumber = Math.abs(Integer.parseInt(time) - Integer.parseInt(inic_id_sub));
								
								Log.d("NewsLog","inic_id_sub = " + inic_id_sub +" time = "+ time +", minNumber = "+minNumber);
								
								// The ring road needs direction-aware wrap-around filtering. Every
								// other road uses a plain range.
								if(roadName.equals("서울외곽순환고속도로")){
									setPushDataList(seq, Ypoint, Xpoint, contents, milepos, tpcd, 
											raise_tm, minNumber, checkType);
								} else {
									setPushNoAroundSeoul(seq, Ypoint, Xpoint, contents, milepos, tpcd, 
											raise_tm, minNumber, checkType);
								}								
							}
							
							newsList.size();
							// SHOW and DISMISS_PROGRESS are only sent when the whole loop finishes
							// without an exception.
							mHandler.sendEmptyMessage(SHOW);
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
						}catch(JSONException e){
							Log.d("NewsLog", "JSONException e.getMessage = "+ e.getMessage());
							LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							
						}catch (NullPointerException e) {
							// A JSONException or NullPointerException is only logged. No SHOW,
							// DISMISS_PROGRESS or ALERT follows, so the progress bar stays visible
							// and the old list stays shown.
							LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
						}catch (Exception e) {
							// Any other failure, such as I/O, a bad number or a short INCI_ID,
							// hides the progress bar and shows the no-information alert.
							LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							mHandler.sendEmptyMessage(DISMISS_PROGRESS);
							mHandler.sendEmptyMessage(ALERT);
						}finally{
							if (br != null) {
								try {
									br.close();
								} catch (IOException e) {
									LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
								}
							}
						}
						
					}
				}).start();
				break;
			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case DISMISS_PROGRESS:
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			case ALERT:
				// Skipped while finishing, since the dialog would need a live window.
				if (isFinishing()) break;
				new AlertDialog.Builder(UnexpectedPushActivity.this)
		         .setTitle("알림")
		         .setMessage("해당 정보가 없습니다.")
		         .setPositiveButton("확인", null)
		         .create().show();
				break;
			}
		}
	};
	
	/**
	 * Orders by minNumber ascending. Collections.sort is stable, so items with equal minNumber
	 * keep the server's order.
	 */
	Comparator<NewsItem> comperator = new Comparator<NewsItem>() {

		@Override
		public int compare(NewsItem lhs, NewsItem rhs) {
			return lhs.minNumber < rhs.minNumber ? -1: lhs.minNumber > rhs.minNumber ? 1: 0;
		}
	};
	
	/**
	 * One incident row. latitude is taken from the server's Y and longitude from its X, type holds
	 * INCI_TP_CD and time holds RAISE_TM.
	 */
	class NewsItem{
		double latitude;
		double longitude;
		String msg;
		String milePos;
		String type;
		String time;
		/**
		 * The HHmm difference computed in QUERY, used only for sorting.
		 */
		int minNumber;
		int seq;
		
		public NewsItem(double latitude, double longitude, String msg,
				String milePos, String type, String time, int minNumber, int seq) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
			this.msg = msg;
			this.milePos = milePos;
			this.type = type;
			this.time = time;
			this.minNumber = minNumber;
			this.seq = seq;
		}
		
		
	}
	
	/**
	 * Renders newsList rows. Rows alternate between two background colors, show the milepost,
	 * message and link sequence, and pick an icon by type code.
	 */
	class NewsAdapter extends ArrayAdapter<NewsItem>{
		private ArrayList<NewsItem> adapterList; 
		/**
		 * Row colors alternate by position: even rows white, odd rows light blue.
		 */
		private String[] colors = {"#FFFFFF", "#d2f8fc"};
		/**
		 * Overwritten on every getView call. mIconView keeps the icon of the last row 0 bound,
		 * which the blink handler then repaints.
		 */
		private ImageView mIcon;
		private View mIconView;
		public NewsAdapter(Context context, int textViewResourceId, ArrayList<NewsItem> objects) {
			super(context, textViewResourceId, objects);
			adapterList = objects;			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so every view below is reset on each call.
			if(convertView==null){
				convertView = View.inflate(UnexpectedPushActivity.this.getBaseContext(), R.layout.news_new_item, null);
			}
			RelativeLayout mainLayout = (RelativeLayout) convertView.findViewById(R.id.new_traff_adapter_layout);
			mIcon = (ImageView) convertView.findViewById(R.id.news_icon);
			
			int colorPos = position % colors.length;
			mainLayout.setBackgroundColor(Color.parseColor(colors[colorPos]));
			
			NewsItem item = adapterList.get(position);
			
			((TextView)convertView.findViewById(R.id.textView1)).setText(item.milePos + " "+ item.msg);
			((TextView)convertView.findViewById(R.id.new_traffic_tv)).setText(String.valueOf(item.seq));
			
			// the first row gets a blinking "new" icon
			if(position== 0){
				// Only the row-0 icon blinks. Clearing both codes before sending 1 means rebinding
				// row 0 restarts the loop instead of adding a second one.
				mIconView = mIcon;
				mIcon.setVisibility(View.VISIBLE);
				mIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_new_gray));
				mHanler.removeMessages(0);
				mHanler.removeMessages(1);
				mHanler.sendEmptyMessageDelayed(1, 1000);
			}else {
				mIcon.setVisibility(View.GONE);
			}
			// Codes "00", "03" and "04" get their own icons. Every other code, including "01",
			// "02" and "20", gets the generic icon.
			if(item.type.equals("00")){
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_accident);
			}else if(item.type.equals("01")){
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_etc);
			}else if(item.type.equals("02")){
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_etc);
			}else if(item.type.equals("03")){
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_work);
			}else if(item.type.equals("04")){
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_tjam);
			}else if(item.type.equals("20")){
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_etc);
			}else {
				convertView.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.img_tnews_icon_etc);
			}
	
			item.msg.equals("전구간 소통원활");
			
			return convertView;
		}

		/**
		 * A two-state loop: 1 paints the icon red and schedules 0 a second later, and 0 paints it
		 * gray and schedules 1. It repeats until both codes are removed.
		 */
		private Handler mHanler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case 0:
					mIconView.findViewById(R.id.news_icon).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_new_gray));
					mHanler.sendEmptyMessageDelayed(1, 1000);
					break;
				case 1:
					mIconView.findViewById(R.id.news_icon).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_new_red));
					mHanler.sendEmptyMessageDelayed(0, 1000);
					break;
				}
			}
		};
		
		/**
		 * Cancels the pending blink messages. It is called before each re-query and in onDestroy.
		 */
		public void onHandlerMessageRemove(){
			if(mHandler!= null){
				mHanler.removeMessages(0);
				mHanler.removeMessages(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.new_traff_change:
			// Flipping isStart switches the road id queried and, on the ring road, which side of
			// the section is kept.
			isStart = isStart ? false : true;
			if(isStart){
				mWayChange.setBackgroundResource(R.drawable.icon_opposite_2);
			}else {
				mWayChange.setBackgroundResource(R.drawable.icon_opposite_1);
			}

			// The blink is stopped before the query so the old adapter's loop does not keep
			// running while the new list is built.
			if(adapter!=null){
	    		adapter.onHandlerMessageRemove();
	    	}
			mHandler.sendEmptyMessage(QUERY);
			break;
		case R.id.new_traff_refresh:
			if(adapter!=null){
				adapter.onHandlerMessageRemove();
			}
			mHandler.sendEmptyMessage(QUERY);
			break;
		case R.id.new_traff_favorite:
			setFavoriteSave();
			break;
		case R.id.new_traff_numberlist:
			// Opens the road-number list screen with param 0 and the "info" action.
			Intent intent = new Intent(UnexpectedPushActivity.this, HiwayInfoActivity.class);
			intent.putExtra("param", 0);
			intent.setAction("info");
			startActivity(intent);
			break;
		}
	}
	
	private FavoriteDBManager dbManager;
	private String mTest;
	/**
	 * Type codes that a "98" token in the intent's type expands to.
	 */
	private String mReplace98 = "01;02;05;06;07;08;09;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;";
	private String[] mTypeValue;
	
	/**
	 * Saves the current road and direction as a favorite unless one with the same road number and
	 * direction code already exists. The direction's bound name is set to mWay and the other one
	 * is cleared, which also changes the activity's fields.
	 */
	private void setFavoriteSave() {
		String routeType, roadId;
		if(isStart){
			routeType = "E";
			roadId = roadIdE;
			boundEName = mWay;
			boundSName = "";
		}else{
			routeType = "S";
			roadId = roadIdS;
			boundSName = mWay;
			boundEName = "";
		}
		// Duplicates are checked by road number and E/S code, not by road id.
		int selectListCnt = dbManager.selectNewsFavoriteCount(1, roadNo, routeType);
		
		if(selectListCnt==0){
			String _roadId = "";
			// A road id of exactly four characters, or a null or empty one, is stored as an empty
			// id. Any other id is converted with Global.getEventId first.
			if(roadId != null && !roadId.equals("") && roadId.length() !=4){
				_roadId = Global.getEventId(roadId);
			}
			dbManager.insertRoadFavorite(1, "교통정보", _roadId, "", "", roadNo, roadName, boundEName, boundSName, routeType, "", "", "", "", "");
			Toast.makeText(mContext, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
		}else{
			// A different toast is shown when the favorite already exists, and nothing is written.
			Toast.makeText(mContext, R.string.toast_message_3, Toast.LENGTH_SHORT).show();
		}
		
	}
}
