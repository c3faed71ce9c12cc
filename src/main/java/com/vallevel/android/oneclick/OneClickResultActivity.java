/*
 * Shows the route between two chosen places as a list of road segments with congestion grades,
 * plus a second list of incidents on those roads. Each load starts a new thread that runs
 * viewList, which shows the progress bar through handler and calls getData. getData fetches the
 * segment list and the CCTV list, then posts returnRes so that mUIHandler calls startUi on the
 * main thread. startUi writes the route summary and, in incident mode, sends REQUEST to
 * accHandler; its worker thread downloads the incident feed and sends SHOW back, which sorts the
 * incidents into route order for listView2. btnType, isFirstTab, mRoadNameTotal and
 * mTotalRouteName are shared between the background threads and the main thread.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.json.OneClickCCTVData;
import com.vallevel.android.json.OneClickCCTVDataList;
import com.vallevel.android.json.OneClickCCTVHandler;
import com.vallevel.android.json.OneClickInfoData;
import com.vallevel.android.json.OneClickInfoHandler;
import com.vallevel.android.json.OneClickInfoListData;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.UtilManager;
import com.vallevel.android.util.WordTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 이동시간 목록화면 Class */
public class OneClickResultActivity extends Activity {
	
	/** LOG tag */
	private static final String TAG = OneClickResultActivity.class.getSimpleName();
	/** 출발지 값 */
	private CityData mStartData;
	/** 도착지 값 */
	private CityData mGoalData;
	/** data 값 */
	private OneClickInfoData mData;
	/** context 값 */
	private Context m_context;
	/** TITLE Name 값 */
	private String title = "";
	/** 주행 경로 리스트 */
	private List<OneClickInfoListData> mListData;
	/** 주행 경로 리스트(루트이름 포함) */
	private List<OneClickInfoListData> mListDataTitleName;
	/**
	 * Camera groups from the cctvList request. getData fills this after the segment fetch, and the
	 * camera button in ListViewAdapter reads it to build the list it passes to the camera screen.
	 */
	private List<OneClickCCTVData> mCCTVList;
	/** 리스트 절대 위치값 */
	private int position = 0;
	/** 등록된 즐겨찾기 카운트 */
	private int selectListCnt = 0;
	/** 출발지 값 */
	private static String mStartName;
	/** 경유지 값 */
	private static String mRouteName;
	/** 도착지 값 */
	private static String mGoalName;

	/**
	 * Recreated in onResume; the favorite button uses it to count and insert saved routes.
	 */
	FavoriteDBManager dbManager;
	Handler mHandler;

	private final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private Button mDetailMap, btnDetail, btnTruble, btnAccident;
	private TextView mTxt01;
	private TextView mTxt02;
	private TextView mTxtTime;
	private TextView mRouteTime;
	private WordTextView mTxtInfo;
	private ListView listView;
	/** 데이터 Adapter */
	private ListAdapter adapter;
	/** 데이터 Adapter */
	private ListViewAdapter mAdapter;
	/** 즐겨찾기 이미지 */
	private ImageView favorite;
	/** 새로고침 이미지 */
	private ImageView refresh;
	/** progress bar */
	private LinearLayout progressLayout;
	private TextView mSmooth;
	private ListView listView2;
	/**
	 * True for the first route tab; getData sends searchType T when true and D when false.
	 */
	private boolean isFirstTab = true;
	/** 이동시간 하단 마지막 날짜 시간 출력 */
	private TextView date;
	/**
	 * Current list mode: detail, truble or acc. getData filters segments only in truble mode, and
	 * startUi requests incidents only in acc mode.
	 */
	private String btnType = "detail";
	/**
	 * Message codes for accHandler: SHOW carries a parsed incident list and REQUEST starts the
	 * download. mUIHandler ignores the code and calls startUi for any message.
	 */
	private final int SHOW = 0;
	private final int REQUEST = 1;
    /**
     * Built while the activity is constructed on the main thread, so viewList's post to it changes
     * the progress bar there.
     */
    private Handler handler = new Handler();
    /**
     * A segment row's arrow is shown only when this equals the row's fnodeName; while it is null
     * every arrow stays hidden.
     */
    private String mPath = null;
    private ImageView mArrow = null;
    private LocationService LocService = LocationService.getInstance();
    private int gpsRequestCount = 0 ;
    private boolean isLocation = false;
    private boolean isLocationImg =false;
    /**
     * Road names collected by getData, one per header row, each followed by a comma; two roads
     * give "A,B,". It is emptied before each reload because getData appends to it, and it is
     * URL-encoded into the incident request.
     */
    private String mRoadNameTotal = "";
    private int mRouteIndex;
    int timeCnt = 0;

	private LinearLayout layout;
	private ImageView location;
	private boolean beTryNetworkProvider;
	
	/**
	 * Builds the screen, reads the start and goal places and wires the buttons; the final
	 * _setTabSelected(0) starts the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Keep the screen on (화면 계속 켜기)
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "oncreate()");
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout goes inside MainRelativeLayout with its menu bar turned off, and
		// that wrapper becomes the content view that the findViewById calls below search.
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		LinearLayout mView = (LinearLayout) mInflater.inflate(R.layout.oneclick_result, null);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(mView, 12, -1, 2);
		m_context = getBaseContext();
		// mOrderChange, mTempArray and mTotalRouteName are created here, before any load thread
		// can use them.
		mOrderChange = new ArrayList<SortEventItem>();
		title = AppManager.getResString(m_context, R.string.titleOneClick);
		mainLayout.setTitle(title);
		mTempArray = new ArrayList<OneClickInfoListData>();
		mTotalRouteName = new ArrayList<RouteItem>();
		setContentView(mainLayout);

		/** Network Connect Helper */
		ConnectManager mTransfer = new ConnectManager(this);
		mListData = new ArrayList<OneClickInfoListData>();
		mListDataTitleName = new ArrayList<OneClickInfoListData>();

		// Without a connection, only the network dialog is shown, and onCreate returns before any
		// view is looked up or any load starts.
		if (!mTransfer.isConnected()) {
			
			ConnectAlertDialog Dialog = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			Dialog.show();
			return;
			
		} else {
			/** AMZ Analytics 사용자 활동 Log 추가 */
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			amzLog.setPageName(getString(R.string.oneclickresultLog));
			amzLog.onViewPages(this);
			
			Intent mIntent = getIntent();
			// The start and goal CityData objects come from the starting Intent. Their param
			// names, with every "IC" removed, go into the static names that getData puts into the
			// request URLs; for example, "XIC" becomes "X".
			mStartData = (CityData) mIntent.getSerializableExtra("start");
			mGoalData = (CityData) mIntent.getSerializableExtra("goal");
			mStartName = mStartData.cityStartName_param;
			mGoalName = mGoalData.cityEndName_param;
			if(mStartName.contains("IC")) {
				mStartName = mStartName.replace("IC", "");
			}
			if(mGoalName.contains("IC")) {
				mGoalName = mGoalName.replace("IC", "");
			}
			dbManager = new FavoriteDBManager(m_context);

			progressLayout = (LinearLayout) findViewById(R.id.one_progressLayout);
			mSmooth = (TextView) findViewById(R.id.oneclick_smooth_text);
			listView = (ListView) findViewById(R.id.one_list);
			listView2 = (ListView) findViewById(R.id.one_list2);
			mArrayList = new ArrayList<SortEventItem>();
			mOrderChange = new ArrayList<SortEventItem>();
			refresh = (ImageView) findViewById(R.id.one_refresh);
			refresh.setImageResource(R.drawable.item_refresh);
			refresh.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Reloads the current tab and mode; mRoadNameTotal is emptied first because
					// getData appends to it.
					mRoadNameTotal = "";
					Thread oneClickThread = new Thread(null, viewList, "Background");
					oneClickThread.start();
				
				}
			});
			
			favorite = (ImageView) findViewById(R.id.one_favorite);
			favorite.setImageResource(R.drawable.item_bookmark);
			favorite.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
						
					// The route counts as saved when a type-12 favorite with this title and the
					// same start and goal names exists. Only a count of zero inserts an entry and
					// shows the toast, and the count also decides in onResume whether the star is
					// enabled.
					selectListCnt = dbManager.selectOneClickFavoriteCount(12, getString(R.string.titleOneClick),
							mStartData.mStartName, mGoalData.mEndName);

					if (selectListCnt == 0) {
						dbManager.insertRoadFavorite(12, getString(R.string.titleOneClick), "", "", "", "", "",
								"", "", "", mStartData.mStartName, mRouteName, mGoalData.mEndName, "", "");
						Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		//show the info
		TextView serviceNm = (TextView) findViewById(R.id.one_txt_title);
		// Title is the start name, a double arrow, then the goal name.
		serviceNm.setText(mStartData.mStartName + " " + '\u21D2' + " " + mGoalData.mEndName);
		mTxt01 = (TextView) findViewById(R.id.one_tab01);
		mTxt02 = (TextView) findViewById(R.id.one_tab02);
		mTxtTime = (TextView) findViewById(R.id.txtRoute);
		mRouteTime = (TextView) findViewById(R.id.onclick_route_Time);
		mTxtInfo = (WordTextView) findViewById(R.id.txtRouteInfo);
		
		btnDetail = (Button) findViewById(R.id.btndetail);
		btnTruble = (Button) findViewById(R.id.btntruble);
		btnAccident = (Button) findViewById(R.id.btnaccident);
		mDetailMap = (Button) findViewById(R.id.btndetail_map);
		
		mDetailMap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the map screen with both names looked up in the local city table through
				// getCityNewLocation, both coordinate pairs, and the active tab.
				Intent mIntent1 = new Intent(OneClickResultActivity.this, OneClickMainCoverActivity.class);
				mIntent1.setAction("oneclick");
				mIntent1.putExtra("mStartNM", getCityNewLocation(mStartData.mStartName));
				mIntent1.putExtra("mGoalNM", getCityNewLocation(mGoalData.mEndName));
				mIntent1.putExtra("Sx", mStartData.x);
				mIntent1.putExtra("Sy", mStartData.y);
				mIntent1.putExtra("Gx", mGoalData.x);
				mIntent1.putExtra("Gy", mGoalData.y);
				mIntent1.putExtra("TypeRoute", isFirstTab);
		        mIntent1.putExtra("result_type", "");
				startActivity(mIntent1);
			}
		});
		btnDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Detail mode shows listView, empties the list and redraws it at once so old rows
				// vanish, then reloads with no filtering.
				listView.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.INVISIBLE);
				btnType = "detail";
				mSmooth.setVisibility(View.GONE);
				
				btnDetail.setBackgroundResource(R.drawable.one_btn_img_on);
				btnTruble.setBackgroundResource(R.drawable.one_btn_img_non);
				btnAccident.setBackgroundResource(R.drawable.one_btn_img_non);
				mDetailMap.setBackgroundResource(R.drawable.one_btn_img_non);
				btnDetail.setTextColor(Color.WHITE);
				btnAccident.setTextColor(Color.BLACK);
				mDetailMap.setTextColor(Color.BLACK);
				btnTruble.setTextColor(Color.BLACK);
				mRoadNameTotal = "";
				mListData.clear();
				mAdapter.notifyDataSetChanged();
				Thread oneClickThread = new Thread(null, viewList, "Background");
				oneClickThread.start();
			}
		});
		btnTruble.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trouble mode: getData keeps only segments whose grade is neither G nor N and
				// then thins them through mTempArray; an empty result makes startUi show the
				// smooth-traffic text.
				listView.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.INVISIBLE);
				btnType = "truble";
				mRoadNameTotal = "";
				
				btnDetail.setBackgroundResource(R.drawable.one_btn_img_non);
				btnTruble.setBackgroundResource(R.drawable.one_btn_img_on);
				btnAccident.setBackgroundResource(R.drawable.one_btn_img_non);
				mDetailMap.setBackgroundResource(R.drawable.one_btn_img_non);
				btnDetail.setTextColor(Color.BLACK);
				btnAccident.setTextColor(Color.BLACK);
				mDetailMap.setTextColor(Color.BLACK);
				btnTruble.setTextColor(Color.WHITE);
				mListData.clear();
				mArrayList.clear();
				Thread oneClickThread = new Thread(null, viewList, "Background");
				oneClickThread.start();
			}
		});
		btnAccident.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Incident mode shows listView2 and sends the incident request at once with the
				// road names from the last load, without reloading segments.
				listView.setVisibility(View.INVISIBLE);
				listView2.setVisibility(View.VISIBLE);
				
				btnDetail.setBackgroundResource(R.drawable.one_btn_img_non);
				btnTruble.setBackgroundResource(R.drawable.one_btn_img_non);
				btnAccident.setBackgroundResource(R.drawable.one_btn_img_on);
				mDetailMap.setBackgroundResource(R.drawable.one_btn_img_non);
				btnDetail.setTextColor(Color.BLACK);
				btnAccident.setTextColor(Color.WHITE);
				btnTruble.setTextColor(Color.BLACK);
				mDetailMap.setTextColor(Color.BLACK);
				btnType = "acc";
				String encodedRoadNames = "";
				mOrderChange.clear();
				mArrayList.clear();
				mListData.clear();
				try {
					encodedRoadNames = URLEncoder.encode(mRoadNameTotal,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
				}
				// path is static and is read later by the worker thread in accHandler case REQUEST.
				path = "http://incident-info.example/getNewIncidentInfo.do?resultType=json&app1=&app2=" + encodedRoadNames;
				
				// REQUEST starts the download, and the download ends by sending SHOW to build the
				// list.
				accHandler.sendEmptyMessage(REQUEST);
			}
		});
		mTxt01.setText(getString(R.string.oneclick_route01));
		mTxt02.setText(getString(R.string.oneclick_route02));
		mTxt01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tab is reloaded only when it actually changes. Tab 0 sends searchType "T"
				// and tab 1 sends "D": isFirstTab is set before the reload's thread reads it.
				if (!isFirstTab) {
					// Both lists and the route names are cleared so the new tab's data does not
					// mix with the old; _setTabSelected then reloads.
					mOrderChange.clear();
					mTotalRouteName.clear();
					
					mArrayList.clear();
					mListData.clear();
					isFirstTab = true;
					_setTabSelected(0);
					
					mTxt01.setTextColor(Color.WHITE);
					mTxt02.setTextColor(Color.BLACK);
				}
			}
		});
		mTxt02.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same as the first tab, but it selects searchType D.
				if (isFirstTab) {
					mOrderChange.clear();
					mTotalRouteName.clear();
					mArrayList.clear();
					mListData.clear();
					isFirstTab = false;
					_setTabSelected(1);
					
					mTxt01.setTextColor(Color.BLACK);
					mTxt02.setTextColor(Color.WHITE);
				}
			}
		});
		
		// The adapter must be set before _setTabSelected starts the load, because the load
		// thread's runOnUiThread step notifies mAdapter.
		mAdapter = new ListViewAdapter(this);
		listView.setAdapter(mAdapter);
		_setTabSelected(0);

	}
	
	/**
	 * Maps a congestion code to its label: G, O, R and Y each have their own string resource, and
	 * any other code gets statusInfo6.
	 */
	private String getTxtSevirity(String code) {
		return code.equals("G") ? getString(R.string.statusInfo1) : code.equals("O") ? getString(R.string.statusInfo5)
				: code.equals("R") ? getString(R.string.statusInfo3) : code.equals("Y") ? getString(R.string.statusInfo2)
						: getString(R.string.statusInfo6);
	}

	/**
	 * 소통 등급별 배경 리소스
	 */
	private int getResId (String mCode) {		
		// Same code mapping as getTxtSevirity, here to the row background drawable; unknown codes
		// get the _n image.
		return mCode.equals("G") ? R.drawable.and1_2_02_g : mCode.equals("O") ?
		R.drawable.and1_2_02_o : mCode.equals("R") ?
		R.drawable.and1_2_02_r : mCode.equals("Y") ?
		R.drawable.and1_2_02_y :
		R.drawable.and1_2_02_n;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A fresh FavoriteDBManager is made on each resume. The star is enabled only while
		// selectListCnt is 0, and that count changes only when the star is pressed.
		dbManager = new FavoriteDBManager(m_context);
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
	 * 리스트뷰는 비동기로 처리되므로, 상태창 입력 > 리스트뷰 입력
	 */

	protected int getData(Context context) {
		/** server URL */
		String url = HttpClient.getServerName2(m_context) + "/api/oneclick.do?typeCd=detail&minjaYN=Y&searchType=";
		// Both URLs use the same search type, start, optional pass and end, with the names
		// appended as they are. When mRouteName is null, the pass part is left out.
		String _url = url + (isFirstTab ? "T" : "D") +
				"&start=" + mStartName +
				(mRouteName != null ? "&pass=" + mRouteName : "")
				+ "&end=" + mGoalName;
		String cctv_url = HttpClient.getServerName2(m_context) + "/api/oneclick.do?typeCd=cctvList&minjaYN=Y&searchType=";
		String _cctvUrl = cctv_url + (isFirstTab ? "T" : "D") +
		"&os&start=" + mStartName +
		(mRouteName != null ? "&pass=" + mRouteName : "")
		+ "&end=" + mGoalName + "&os=a";
		try {
			
			OneClickInfoHandler oneClickHandler = new OneClickInfoHandler();
	    	
	    	// makeMapDatas fetches and parses _url; mData keeps the result for startUi's distance
	    	// and time.
	    	mData 	= oneClickHandler.makeMapDatas(_url, "searchResult");	    	
	    	
			// A missing or empty searchResult runs the dialog, which closes the screen when
			// confirmed.
			if(mData.searchResult != null && mData.searchResult.size()>0) {
				// This local list shadows the field mListData; the field is replaced only on the
				// UI thread further down, so the adapter never sees a half-built list.
				List<OneClickInfoListData> mListData = mData.searchResult;
				mListDataTitleName = mData.searchResult;
				List<OneClickInfoListData> mListDataTmp = new ArrayList<OneClickInfoListData>();
				String roadNameTmp = "";
				// A row with a road name is a road header. After three spellings are rewritten,
				// its name is appended to mRoadNameTotal every time. It is added to
				// mTotalRouteName only if no earlier item has that name, and then with the bound
				// of this row.
				for(int i=0;i< mListData.size(); i++){
					if(btnType.equals("truble")) {
						if(!mListData.get(i).roadName.equals("") && mListData.get(i).roadName != null) {
							roadNameTmp = mListData.get(i).roadName;
							if(roadNameTmp.contains("논산천안")) {
								roadNameTmp = "천안논산고속도로";
							}else if(roadNameTmp.contains("부산대구")) {
								roadNameTmp = "대구부산고속도로";
							}else if(roadNameTmp.contains("중부고속도로(통영대전)")) {
								roadNameTmp = "중부고속도로(대전통영)";
							}
							mRoadNameTotal = mRoadNameTotal + roadNameTmp + ",";
							boolean checkSameName = false;
							RouteItem mItem = new RouteItem();
							for(int kk=0;kk<mTotalRouteName.size();kk++) {
								if(roadNameTmp.equals(mTotalRouteName.get(kk).mRouteName)) {
									checkSameName = true;
								}
							}
							mItem.mRouteName = roadNameTmp;
							mItem.mRouteBound =  mListData.get(i).bound;
							if(!checkSameName) {
								mTotalRouteName.add(mItem);
							}
						}
						// In trouble mode, rows graded G or N add nothing to the list; rows with
						// any other grade are kept.
						if(mListData.get(i).g.equals("G") || mListData.get(i).g.equals("N")) {
							
						}else {
							// roadNameTmp still holds the last header's name, so for three road
							// names the from and to node names of every kept row under them are
							// swapped on the row object itself.
							if(roadNameTmp.contains("영동고속도로") || roadNameTmp.contains("서울외곽") || roadNameTmp.contains("서울양양")) {
								
								String temp = mListData.get(i).fnodeName;
								mListData.get(i).fnodeName = mListData.get(i).tnodeName; 
								mListData.get(i).tnodeName = temp;
							}
							mListDataTmp.add(mListData.get(i));
							// After the last row, or just before a header, a closing row is added
							// whose from and to names both equal this row's tnodeName;
							// ListViewAdapter hides such rows. Example: H, S1(a to b), S2(b to c),
							// H2 gives H, S1, S2, closing(c to c), H2.
							if(mListData.size() - 1 == i) {
								OneClickInfoListData val = new OneClickInfoListData();
								val.fnodeName = mListData.get(i).tnodeName;
								val.tnodeName = mListData.get(i).tnodeName;
								val.c = "";
								val.cctvId  = "";
								val.flat = "";
								val.flng = "";
								val.g = "";
								val.ic = "";
								val.len = "";
								val.roadName = "";
								val.roadNo = "";
								val.s = "";
								val.news_accident = "";
								val.news_truble = "";
								val.news_obstacle = "";
								mListDataTmp.add(val);
							}else if(mListData.get(i+1) != null && !mListData.get(i+1).roadName.equals("")) {
								OneClickInfoListData val = new OneClickInfoListData();
								val.fnodeName = mListData.get(i).tnodeName;
								val.tnodeName = mListData.get(i).tnodeName;
								val.c = "";
								val.cctvId  ="";
								val.flat = "";
								val.flng = "";
								val.g = "";
								val.ic = "";
								val.len = "";
								val.roadName = "";
								val.roadNo = "";
								val.s = "";
								val.news_accident = "";
								val.news_truble = "";
								val.news_obstacle = "";
								mListDataTmp.add(val);
							} 
						}
					}else {
						// Detail and incident modes keep every row; header handling matches the
						// trouble branch.
						if(!mListData.get(i).roadName.equals("") && mListData.get(i).roadName != null) {
							boolean checkSameName = false;
							RouteItem mItem = new RouteItem();
							roadNameTmp = mListData.get(i).roadName;
							if(roadNameTmp.contains("논산천안")) {
								roadNameTmp = "천안논산고속도로";
							}else if(roadNameTmp.contains("부산대구")) {
								roadNameTmp = "대구부산고속도로";
							}else if(roadNameTmp.contains("중부고속도로(통영대전)")) {
								roadNameTmp = "중부고속도로(대전통영)";
							}
							for(int kk=0;kk<mTotalRouteName.size();kk++) {
								if(roadNameTmp.equals(mTotalRouteName.get(kk).mRouteName)) {
									checkSameName = true;
								}
							}
							mItem.mRouteName = roadNameTmp;
							mItem.mRouteBound = mListData.get(i).bound;
							if(!checkSameName) {
								mTotalRouteName.add(mItem);
							}
							mRoadNameTotal = mRoadNameTotal + roadNameTmp + ",";
						} 
						// Unlike the trouble branch, this swap also runs on header rows and on
						// rows of every grade.
						if(roadNameTmp.contains("영동고속도로") || roadNameTmp.contains("서울외곽") || roadNameTmp.contains("서울양양")) {
							String temp = mListData.get(i).fnodeName;
							mListData.get(i).fnodeName = mListData.get(i).tnodeName; 
							mListData.get(i).tnodeName = temp;
						}
						mListDataTmp.add(mListData.get(i));
						// Adds the same closing row as in the trouble branch.
						if(mListData.size() - 1 == i) {
							OneClickInfoListData val = new OneClickInfoListData();
							val.fnodeName = mListData.get(i).tnodeName;
							val.tnodeName = mListData.get(i).tnodeName;
							val.c = "";
							val.cctvId  = "";
							val.flat = "";
							val.flng = "";
							val.g = "";
							val.ic = "";
							val.len = "";
							val.roadName = "";
							val.roadNo = "";
							val.s = "";
							val.news_accident = "";
							val.news_truble = "";
							val.news_obstacle = "";
							mListDataTmp.add(val);
						}else if(mListData.get(i+1) != null && !mListData.get(i+1).roadName.equals("")) {
							OneClickInfoListData val = new OneClickInfoListData();
							val.fnodeName = mListData.get(i).tnodeName;
							val.tnodeName = mListData.get(i).tnodeName;
							val.c = "";
							val.cctvId  ="";
							val.flat = "";
							val.flng = "";
							val.g = "";
							val.ic = "";
							val.len = "";
							val.roadName = "";
							val.roadNo = "";
							val.s = "";
							val.news_accident = "";
							val.news_truble = "";
							val.news_obstacle = "";
							mListDataTmp.add(val);
						} 
					}
				}
				
				int listSize = mListDataTmp.size();
				// Second trouble pass: each row is judged when the next one is read. A header
				// followed by a non-header is kept, a row whose fnodeName has at most one
				// character is dropped, and others are kept; the last row is added only if its
				// fnodeName is not empty. A one-row list yields nothing, since index 0 is only
				// read as the previous row.
				if(btnType.equals("truble")) {
					mTempArray = new ArrayList<OneClickInfoListData>();
					for(int ii=0;ii<listSize;ii++) {
						if(ii > 0) {
							OneClickInfoListData bb = mListDataTmp.get(ii-1);
							OneClickInfoListData ff = mListDataTmp.get(ii);
							if(!bb.roadName.equals("") && ff.roadName.equals("")){
								mTempArray.add(bb);
							}else if(bb.fnodeName.length() <= 1) {
								
							}else {
								mTempArray.add(bb);
							}
							if(ii == listSize - 1) {
								if(!ff.fnodeName.equals("")) {
									mTempArray.add(ff);
								}
							}
						}
					}
					// mListData ends up aliasing mTempArray, which the next "truble" fetch replaces
					// with a new list.
					mListDataTmp = mTempArray;
				}
				
				// The finished list is handed to the UI thread, which replaces the field and
				// redraws listView.
				final List<OneClickInfoListData> listResult = mListDataTmp;
				runOnUiThread(new Runnable() {
					public void run() {
						OneClickResultActivity.this.mListData = listResult;
						mAdapter.notifyDataSetChanged();
					}
				});
			
			}else{
				
				runOnUiThread(dialog);
			}
			
		}catch(UnsupportedOperationException e){
			// Failures while building the list are only logged; the CCTV fetch and returnRes still
			// run, so the progress bar is hidden and startUi is called.
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}catch(IndexOutOfBoundsException e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}catch(Exception e){
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		// The CCTV list is fetched on this same background thread after the segment rows are
		// queued for display, so the rows can appear before their camera data is set.
		OneClickCCTVHandler cctvHandler = new OneClickCCTVHandler();	    	
    	mCCTVList = cctvHandler.makeMapDatas(_cctvUrl, "searchResult");
		
		// The list update above was queued earlier on the same main-thread queue, so startUi runs
		// after mListData is replaced.
		runOnUiThread(returnRes);
		
		// The return value is always 0.
		return 0;
		

	}
	/**
	 * 상태창을 리스트 위에 출력
	 */
	private void startUi() {
		// Does nothing when the segment request never produced mData.
		if (mData != null) {
			// In trouble mode, an empty list hides listView and shows the smooth-traffic text.
			if(btnType.equals("truble") ) {
				if(mListData.size() == 0) {
					listView.setVisibility(View.GONE);
					mSmooth.setVisibility(View.VISIBLE);
				}else {
					mSmooth.setVisibility(View.GONE);
				}
			}
			
			// Builds a one-line summary from the unfiltered rows. Each header starts a road name,
			// the lengths of the rows under it are summed, and the sum is written as "(x km)"
			// before the arrow and the next name. Example: A, 1.2, 3.4, B, 2 gives A(4.6km) ▶
			// B(2km); "#.#" keeps at most one decimal.
			DecimalFormat decimalFormat = new DecimalFormat("#.#");
			String resultName = "";
			double roadLengthKm = 0;
			String arr = "▶";
			SpannableStringBuilder  sp = new SpannableStringBuilder(arr);		
			sp.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			for(int i =0; i<mListDataTitleName.size();i++) {
				if(!mListDataTitleName.get(i).roadName.equals("") && mListDataTitleName.get(i).roadName != null) {
					if(i != 0) {
						resultName = resultName + "(" + decimalFormat.format(roadLengthKm) +"km)" + " " +sp + " ";
						roadLengthKm = 0;
					}
					resultName = resultName + mListDataTitleName.get(i).roadName;
				}else {
					if(!mListDataTitleName.get(i).len.equals("")) {
						roadLengthKm = roadLengthKm + Double.parseDouble(mListDataTitleName.get(i).len);
					}
				}
			}
			resultName = resultName + "(" + decimalFormat.format(roadLengthKm) + "km)" + "  ";
			mTxtInfo.setText(resultName);
			// Distance and time are shown as the server sent them.
			mTxtTime.setText(mData.totalDistance);
			mRouteTime.setText(mData.totalTime);
			// In incident mode, each reload also refreshes the incident list, using the road names
			// this load collected.
			if (btnType.equals("acc")) {
				btnType = "acc";
				String encodedRoadNames = "";
				try {
					encodedRoadNames = URLEncoder.encode(mRoadNameTotal,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
				}
				path = "http://incident-info.example/getNewIncidentInfo.do?resultType=json&app1=&app2=" + encodedRoadNames;
				
				accHandler.sendEmptyMessage(REQUEST);
			}else {
				
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 탭 배경 변경 후 데이터 재조회
	 */
	protected void _setTabSelected(int mSelBtn) {
		// Both backgrounds are cleared first; any value other than 0 or 1 leaves both plain but
		// still reloads.
		mTxt01.setBackgroundDrawable(null);
		mTxt02.setBackgroundDrawable(null);
		
		switch (mSelBtn) {
		case 0:
			mTxt01.setBackgroundResource(R.drawable.one_btn_img_on);
			mTxt02.setBackgroundResource(R.drawable.one_btn_img_non);
			break;
		case 1:
			mTxt01.setBackgroundResource(R.drawable.one_btn_img_non);
			mTxt02.setBackgroundResource(R.drawable.one_btn_img_on);
			break;
		default:
			break;
		}
		// mRoadNameTotal is emptied because getData appends to it; each call starts its own thread
		// running viewList.
		mRoadNameTotal = "";
		Thread oneClickThread = new Thread(null, viewList, "Background");
		oneClickThread.start();
		
	}
	
	 /**
     * 리스트뷰에 출력할 데이터 
     */
    private class ListViewAdapter extends BaseAdapter {

    	private Context mCtx;
    	private int mCCTVIndex;
    	
    	public ListViewAdapter(Context context) {
    		mCtx = context;
    		mCCTVIndex = 0;
    	}
    	
		@Override
		public int getCount() {
			// Reads the activity's mListData on every call, so replacing that field and calling
			// notifyDataSetChanged is enough to show a new list.
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row; getView reads mListData directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A row is inflated anew on every call and convertView is not reused, so each view
			// starts from its layout's defaults.
			View v = null;
			final OneClickInfoListData item = mListData.get(position);
			/** 공백으로 넘어오는 값에 따라 화면 출력값을 다르게 한다 */
			if(item.roadName.length() > 1) {
				LayoutInflater inflater = LayoutInflater.from(mCtx);
				v = inflater.inflate(R.layout.oneclick_result_titlebar, parent, false);
				
				TextView txtRoadNo = (TextView)v.findViewById(R.id.txtRoad);
				TextView txtRoadNm = (TextView)v.findViewById(R.id.txtRoadName);
				Drawable noD;
				// Road number 330, as returned by Global.getIconRoadNumber, gets the alternate
				// badge, and one exact road name gets a fixed badge text instead of the looked-up
				// number.
				if(Global.getIconRoadNumber(item.roadNo).equals("330")) {
					noD = getResources().getDrawable(R.drawable.icon_road2);
				}else {
					noD = getResources().getDrawable(R.drawable.icon_road);
				}
				txtRoadNo.setBackgroundDrawable(noD);
				if(item.roadName.equals("남해고속도로(영암순천")) {
					txtRoadNo.setText("10");
				}else {
					txtRoadNo.setText(Global.getIconRoadNumber(item.roadNo));
				}
				txtRoadNm.setText(item.roadName);
				
			}else {
				WindowManager m = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			    Display display = m.getDefaultDisplay(); 
			    int width = display.getWidth(); 
			    int height = display.getHeight();
			    
				LayoutInflater inflater = LayoutInflater.from(mCtx);
				
				v = inflater.inflate(R.layout.service_result_list, parent, false);
				
				LinearLayout bg = (LinearLayout)v.findViewById(R.id.layout);
				
				
				TextView txtNode = (TextView) v.findViewById(R.id.txtnode);
				TextView txtInfo = (TextView) v.findViewById(R.id.txtinfo);
				mArrow = (ImageView) v.findViewById(R.id.mArrow);
				if(mPath !=null && mPath.equals(item.fnodeName)){
					mArrow.setVisibility(View.VISIBLE);
				}else {
					mArrow.setVisibility(View.INVISIBLE);
				}
				// Closing rows, whose from and to names are equal, hide their inner layout.
				if(item.fnodeName.equals(item.tnodeName)) {
					bg.setVisibility(View.GONE);
				}else {
					bg.setVisibility(View.VISIBLE);
				}
				final ImageView imgAccident2 = (ImageView)v.findViewById(R.id.accident2);
				ImageView imgAccident1 = (ImageView)v.findViewById(R.id.accident1);
				ImageView imgCctv = (ImageView)v.findViewById(R.id.cctv);
				
				TextView txtSevirity = (TextView) v.findViewById(R.id.txtSevirity);
				// Background and label both come from the grade code. The label is compared with
				// one fixed string: a match gets white text, and any other label gets black.
				bg.setBackgroundResource(getResId(item.g));
				txtSevirity.setText(getTxtSevirity(item.g));
				if("정보없음".equals(getTxtSevirity(item.g))) {
					txtSevirity.setTextColor(Color.WHITE);
				}else {
					txtSevirity.setTextColor(Color.BLACK);
				}
				txtNode.setText(item.fnodeName);
				
				DecimalFormat decimalFormat = new DecimalFormat("#.#");
				// Rows without a length leave the info text as the layout has it. Otherwise the
				// length is shown with one decimal, so 12.34 becomes 12.3, followed by the speed
				// in km/h.
				if(!item.len.equals("")){
					String str = decimalFormat.format(Double.parseDouble(item.len));
					String mLen = "거리 "+ str +"km," ;
					String mSpeed = " 속도" + item.s + "km/h";
					String mInfo = mLen + mSpeed;
					txtInfo.setText(mInfo);
				}
				// The camera button is active only when cctvId is non-empty and not "0".
				if(item.cctvId != null && !item.cctvId.equals("") && !item.cctvId.equals("0")) {
					imgCctv.setBackgroundResource(R.drawable.and7_2_cctv_bt);
					imgCctv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Flattens mCCTVList for the camera screen. Each group with a
							// non-empty fnodeName adds one entry without ids, followed by its
							// cctvCnt cameras. cctvGubun becomes the flat index of the camera
							// whose id equals this row's cctvId; group A with two cameras then
							// group B with a matching one gives 4, and no match leaves 0.
							ArrayList<OneClickCCTVDataList> cctvArrayList = new ArrayList<OneClickCCTVDataList>();
							int flatIndex = 0;
							int cctvGubun = 0;
							for(int i =0;i < mCCTVList.size();i++) {
								OneClickCCTVDataList cctvList = new OneClickCCTVDataList();
								cctvList.cctvArea = mCCTVList.get(i).fnodeName;
								cctvList.grade = mCCTVList.get(i).trafficGrade;
								cctvList.cctvId = null;
								cctvList.imgUrl = null;
								cctvList.streamUrl = null;
								
								if(!cctvList.cctvArea.equals("")) {
									cctvArrayList.add(cctvList);
									flatIndex++;
									if(mCCTVList.get(i).cctvCnt != null) {
										// cctvCnt is parsed as an integer on each pass and must
										// not exceed the group's cctvList size.
										for(int j=0;j < Integer.valueOf(mCCTVList.get(i).cctvCnt);j++){
											OneClickCCTVDataList cctvList1 = new OneClickCCTVDataList();
											cctvList1.cctvArea = mCCTVList.get(i).cctvList.get(j).cctvArea;
											cctvList1.imgUrl = mCCTVList.get(i).cctvList.get(j).imgUrl;
											cctvList1.streamUrl = mCCTVList.get(i).cctvList.get(j).streamUrl;
											cctvList1.grade = mCCTVList.get(i).trafficGrade;
											cctvList1.cctvId = mCCTVList.get(i).cctvList.get(j).cctvId;
											cctvArrayList.add(cctvList1);
											if(item.cctvId.equals(cctvList1.cctvId)) {
												cctvGubun = flatIndex;
											}
											flatIndex++;
										}
									}
								}
							}

							Intent mIntent = new Intent(OneClickResultActivity.this, OneClickCCTVActivity.class);
							// position is getView's parameter, not the activity field. Road name,
							// index and number come from the first group whose fnodeName matches
							// this row; without a match, only the list is passed.
							OneClickInfoListData listData = mListData.get(position);
		            		for(int i=0;i<mCCTVList.size();i++) {
		            			if(listData.fnodeName.equals(mCCTVList.get(i).fnodeName)) {
		            				mIntent.putExtra("roadNm", mCCTVList.get(i).roadName);
		            				mIntent.putExtra("cctvPosition", cctvGubun);
		            				mIntent.putExtra("roadNo", mCCTVList.get(i).roadNo);
		            				break;
		            			}
		            		}
		            		mIntent.putParcelableArrayListExtra("cctvList", cctvArrayList);
							startActivity(mIntent);
						}
					});
				}else {
					imgCctv.setBackgroundDrawable(null);
				}
				
				// Up to two incident icons are shown in the order accident, trouble, obstacle: the
				// first slot takes the highest one present and the second the next. Trouble plus
				// obstacle gives trouble then obstacle; with only an obstacle, the second slot
				// keeps its layout default.
				if(item.news_accident != null && !"".equals(item.news_accident)) {
					imgAccident1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_accident));
					if(item.news_truble != null && !"".equals(item.news_truble)){
						imgAccident2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_truble));
					}else if(item.news_obstacle != null && !"".equals(item.news_obstacle)) {
						imgAccident2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_obstacle));
					}else {
						imgAccident2.setBackgroundDrawable(null);
					}
				}else if( item.news_truble != null && !"".equals(item.news_truble)){
					imgAccident1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_truble));
					if(item.news_obstacle != null && !"".equals(item.news_obstacle)) {
						imgAccident2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_obstacle));
					}else {
						imgAccident2.setBackgroundDrawable(null);
					}
				}else if( item.news_obstacle != null && !"".equals(item.news_obstacle)){
					imgAccident1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_obstacle));
				}else {
					imgAccident2.setBackgroundDrawable(null);
				}
			}
			
			return v;
		}
	}

	/**
	 * Runs on a background thread. The progress bar is shown through handler on the main thread,
	 * then getData runs here and blocks this thread through both requests.
	 */
	private Runnable viewList = new Runnable() {

		public void run() {

			handler.post(new Runnable() {

				@Override
				public void run() {
					
						progressLayout.setVisibility(View.VISIBLE);
					
				}
			});
			
			getData(m_context);
		}
	};

	
	/**
	 * Any message calls startUi; the code that returnRes sends is not checked.
	 */
	private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startUi();
        }
    };
	
	/**
	 * Runs on the main thread after getData: it hides the progress bar, then asks mUIHandler to
	 * run startUi.
	 */
	private Runnable returnRes = new Runnable() {

		public void run() {
			
			progressLayout.setVisibility(View.GONE);
			mUIHandler.sendEmptyMessage(SHOW);
		}
	};
	
	/**
	 * Shown when the segment request returned no rows; confirming closes the activity.
	 */
	private Runnable dialog = new Runnable() {

		public void run() {
			
			new AlertDialog.Builder(OneClickResultActivity.this)
            .setTitle("알림")
            .setMessage(R.string.oneclick_fail)
            
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            })
            .create()
            .show();

		}
	};

	/**
	 * city_newLocation 테이블에서 cityNM_param 값 조회
	 */
	private String getCityNewLocation(String cityNm) {
		// Opens the highway database on every call and runs on the calling thread, which for the
		// map button is the main thread. Returns cityNM_param of the first row whose cityNM equals
		// the name, or an empty string when none matches, and closes the cursor and database
		// first.
		HighwayInfoDBOpenHandler mHandler = null;
		try {
			mHandler = new HighwayInfoDBOpenHandler(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = mHandler.getReadableDatabase();
		String sql = "select * from city_newLocation where cityNM = ?";
		Log.d("Trace", "query = " + sql);
		Cursor mcur = database.rawQuery(sql, new String[] { String.valueOf(cityNm) });
		String cityNameTmp ="";

		if (mcur.getCount() > 0) {
			mcur.moveToFirst();
			cityNameTmp = mcur.getString(mcur.getColumnIndex("cityNM_param"));
		}
		mcur.close();
		database.close();

		return cityNameTmp;
	}
	/**
	 * Rows kept by the trouble filter; a new list is made on each trouble load.
	 */
	private ArrayList<OneClickInfoListData> mTempArray;
	/**
	 * Distinct road names along the route in the order met, each with the bound of its first row;
	 * accHandler SHOW sorts incidents in this order.
	 */
	private ArrayList<RouteItem> mTotalRouteName;
	class RouteItem {
		public String mRouteName;
		public String mRouteBound;
	}
	/**
	 * Incidents sorted into route order; this is the list BroadAdapter shows in listView2.
	 */
	private ArrayList<SortEventItem> mOrderChange;
	/**
	 * Created as a field on the main thread, so handleMessage runs there. Case REQUEST moves the
	 * download to a worker thread.
	 */
	Handler accHandler = new Handler() {
    	
	    @Override
	    public void handleMessage(Message msg) {
	        switch(msg.what) {
	            case SHOW:
	            	
	            	// msg.obj is the incident list built by the worker thread.
	            	mArrayList = (ArrayList<SortEventItem>) msg.obj;
	            	mOrderChange.clear();
	            	// Keeps only incidents whose road name and bound both match a route item,
	            	// grouped in route order with the feed's order kept within a road. Incidents
	            	// on other roads are dropped.
	            	for(int i=0;i<mTotalRouteName.size();i++) {
	            		RouteItem mRoute = mTotalRouteName.get(i);
	            		for(int j=0;j<mArrayList.size();j++) {
	            			SortEventItem item = mArrayList.get(j);
	            			if(mRoute.mRouteName.equals(item.road_nm) && mRoute.mRouteBound.equals(item.bound)) {
	            				mOrderChange.add(item);
	            			}
	            		}
	            	}
	            	// Flags are recomputed for the new order: road_tp is 1 when the road name
	            	// differs from the previous item, and road_way is 1 when bound_nm differs; the
	            	// first item gets both. A up, A up, A down, B up gives road_tp 1,0,0,1 and
	            	// road_way 1,0,1,1.
	            	for(int z=0;z<mOrderChange.size();z++) {
		            	SortEventItem item = mOrderChange.get(z);
		            	if(z == 0) {
		            		road_type = "1";
							mRoadWay = "1";
		            	}else {
		            		SortEventItem eventitem = mOrderChange.get(z-1); 
		            		if(item.road_nm.equals(eventitem.road_nm)) {
		            			road_type = "0";
		            		}else {
		            			road_type = "1";
		            		}
		            		if(item.bound_nm.equals(eventitem.bound_nm)) {
		            			mRoadWay = "0";
		            		}else {
		            			mRoadWay = "1";
		            		}
		            		
		            	}
		            	item.road_tp = road_type;
						item.road_way = mRoadWay;
	            		mOrderChange.set(z, item);
	            	}
	            	for(int k=0;k<mOrderChange.size();k++) {
	            		SortEventItem item2 = mOrderChange.get(k);
	            	}
	            	// A new adapter over mOrderChange replaces the old one on listView2 each time.
	            	adapter = new BroadAdapter(getBaseContext(), R.layout.hwsortnewslist, mOrderChange);
		    		((ListView)findViewById(R.id.one_list2)).setAdapter(adapter);
		            // The smooth-traffic text depends on the whole feed being empty, not on how
		            // many incidents matched the route.
		            if(mArrayList.size() == 0) {
		            	mSmooth.setVisibility(View.VISIBLE);
		            }
		            progressLayout.setVisibility(View.GONE);
		            break;
		            
	            case REQUEST:
	            	
	            	// Network work runs on a new thread. Only a 200 response is parsed, and then
	            	// SHOW hands the list back to this handler on the main thread. On any
	            	// other status or an exception nothing is sent.
	            	Thread t = new Thread(new Runnable() {
	        			
	        			public void run() {
	        				HttpURLConnection con = null;
	        				BufferedReader br = null;
	        				try {
	        					Log.d("Trace","path = " + path);
	        					URL url = new URL(path);
	        					con = (HttpURLConnection) url.openConnection();
	        				    
	        					// 10초간 응답이 없으면 timeout
	        					con.setConnectTimeout(1000*10);
	        					con.setReadTimeout(1000*10);							
	        					// 웹 접속
	        					con.connect(); 

	        					// 응답 OK
	        					if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
	        					{		
	        			    			// The incidents are gathered into a new list on the worker
	        			    			// thread, and SHOW stores it in mArrayList on the main thread.
	        			    			ArrayList<SortEventItem> incidents = new ArrayList<SortEventItem>();
	        			    			br = new BufferedReader( 
	        							new InputStreamReader(con.getInputStream(),"utf-8")); 


	        							// The body is read in chunks of up to 2048 chars until
	        							// read returns -1, then parsed as one JSON object whose
	        							// newIncidentInfo array holds the incidents.
	        							char[] buff = new char[2048];
	        							StringBuffer result = new StringBuffer();
	        							while (true) {
	        							    int read = br.read(buff);
	        							    if (read == -1) {
	        								break;
	        							    }
	        							    result.append(new String(buff, 0, read));
	        							}

	        							JSONObject jsonObject = new JSONObject(result.toString()); 
		        						JSONArray jarray = jsonObject.getJSONArray("newIncidentInfo");
		        						for(int i = 0; i < jarray.length(); i++){ 
		        							JSONObject jObject = jarray.getJSONObject(i);
				        					// Every field is read with getString, so a missing key
				        					// throws, the rest of the feed is skipped and no SHOW
				        					// is sent.
				        					String road_nm = jObject.getString("ROAD_NM");
				        					String bound_nm = jObject.getString("BOUND_NM");
				        					String inci_tp = jObject.getString("INCI_TP");
				        					 
				        					String msg = jObject.getString("MSG");
				        					String row_no = jObject.getString("ROW_NO");
				        					String road_no = jObject.getString("ROAD_NO");
				        					String bound = jObject.getString("BOUND");
				        					
				        					// These flags compare each item with the previous one
				        					// in feed order; SHOW recomputes them after sorting.
				        					if(i==0) {
				        						road_type = "1";
				        						mRoadWay = "1";
			        						}else {
			        							JSONObject json = jarray.getJSONObject(i-1); 
			        							String mFirstRoadNm = json.getString("ROAD_NM");
			        							String mBoundNm = json.getString("BOUND_NM");
			        							if(road_nm.equals(mFirstRoadNm)) {
			        								road_type = "0";//중복처리 1 회 삭제
			        							}else {
			        								road_type = "1";
			        							}
			        							if(bound_nm.equals(mBoundNm)) {
			        								mRoadWay = "0";//중복처리 1 회 삭제
			        							}else {
			        								mRoadWay = "1";
			        							}
			        						}
				        					SortEventItem item = new SortEventItem(road_nm, bound_nm, inci_tp, msg, row_no, 
				        							road_no,road_type, mRoadWay, bound);
				        					incidents.add(item);
							    		}
						            	// The list travels as msg.obj of a SHOW message, so
						            	// sorting and adapter setup run on accHandler's thread.
						            	accHandler.obtainMessage(SHOW, incidents).sendToTarget();
	        					}
	        			    } catch(SocketTimeoutException e){
	        					LogManager.getInstance().e("error", e.getMessage());
	        			    }
	        			    catch(Exception e)	
	        				{
	        			    	LogManager.getInstance().e("error", e.getMessage());
	        				}
	        			    finally {
	        					  
	        					// The connection and the reader are released whether the request
	        					// succeeded or failed.
	        					if(con != null){
	        					  con.disconnect();
	        					}
	        					     
	        					if(br != null) {
	        					try {
	        									br.close();
	        								} catch (IOException e) {
	        									LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
	        								}
	        					}
	        			    } 
	        			}
	                });              
	    			t.start();
	            	break;
	        }
	    }
	};
	/**
	 * Scratch values shared by the worker thread and case SHOW while flags are computed.
	 */
	String road_type = "";
	private String mRoadWay = "";
	/**
	 * Incident feed URL with the URL-encoded mRoadNameTotal as app2; the acc button and startUi
	 * set it before sending REQUEST. Being static, it is shared by every instance.
	 */
	private static String path = "";
	/**
	 * onCreate starts this empty; each SHOW replaces it with the downloaded list.
	 */
	private ArrayList<SortEventItem> mArrayList = null;
	/**
	 * One incident from the feed. bound_nm is the direction text that is shown and compared for
	 * road_way, bound is matched against a route item's bound, and road_tp and road_way are "1" or
	 * "0" display flags.
	 */
	class SortEventItem {
		
		public String road_nm;
		public String bound_nm;
		public String inci_tp;
		public String msg;
		public String row_no;
		public String road_no;
		public String road_tp;
		public String road_way;
		
		public String bound;
		
		public SortEventItem(String road_nm, String bound_nm, String inci_tp, String msg, String row_no, String road_no, String road_tp, String road_way, String bounds){
			
			this.road_nm = road_nm;
			this.bound_nm = bound_nm;
			this.inci_tp = inci_tp;
			this.msg = msg;
			this.row_no = row_no;
			this.road_no = road_no;
			
			this.road_tp = road_tp;
			this.road_way = road_way;
			this.bound = bounds;
		}
	}
	
	/**
	 * Draws incident rows, reusing convertView through EventItemViewHolder.
	 */
	private class BroadAdapter extends ArrayAdapter<SortEventItem>{
		
		private ArrayList<SortEventItem> items;
		/**
		 * Stored on the adapter but reassigned at the start of each getView, so it only describes
		 * the row being drawn.
		 */
		private EventItemViewHolder viewHolder = null;
		
		public BroadAdapter(Context context, int textViewResourceId, ArrayList<SortEventItem> objects){
			
			super(context, textViewResourceId, objects);
			this.items = objects;
			
		}
		
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
		
		/**
		 * Passes each title view still referenced to UtilManager.recursiveRecycle; ref.get() is
		 * null for views already collected. getView adds one entry per call.
		 */
		public void recycle() {
		    for(WeakReference<View> ref : mRecycleList) {
		        UtilManager.recursiveRecycle(ref.get());
		    }
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View v = convertView;
			if(v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.hwsortnewslist, null);
				viewHolder = new EventItemViewHolder();
				viewHolder.road_title = (RelativeLayout)v.findViewById(R.id.road_title);
				viewHolder.icon_text = (TextView)v.findViewById(R.id.icon_text);
				viewHolder.imageview = (ImageView)v.findViewById(R.id.imageview);
				viewHolder.imageview2 = (ImageView)v.findViewById(R.id.imageview2);
				viewHolder.TextView01 = (TextView)v.findViewById(R.id.TextView01);
				viewHolder.TextView02 = (TextView)v.findViewById(R.id.TextView02);
				viewHolder.mWay = (TextView)v.findViewById(R.id.sort_way);
				viewHolder.mWayLayout = (LinearLayout)v.findViewById(R.id.sortLayout);
				v.setTag(viewHolder);

			}else{
				viewHolder = (EventItemViewHolder)v.getTag();
			}
			
			SortEventItem item = items.get(position);
			viewHolder.mWay.setText(item.bound_nm);
			// Road number 330 gets the alternate badge with black text; others get the default
			// badge with white text.
			if(item.road_no.equals("330")) {
				viewHolder.imageview2.setImageResource(R.drawable.icon_road2);
				viewHolder.icon_text.setText(item.road_no);
				viewHolder.icon_text.setTextColor(Color.BLACK);
			}else{
				viewHolder.imageview2.setImageResource(R.drawable.icon_road);
				viewHolder.icon_text.setText(item.road_no);
				viewHolder.icon_text.setTextColor(Color.WHITE);
				
			}
			viewHolder.icon_text.setText(item.road_no);
			// Three road names are rewritten for display, the reverse of getData's rewrite. This
			// changes the item itself, after SHOW has already matched it against the route.
			if(item.road_nm.contains("천안논산")) {
				item.road_nm = "논산천안고속도로";
			}else if(item.road_nm.contains("대구부산")) {
				item.road_nm = "부산대구고속도로";
			}else if(item.road_nm.contains("중부고속도로(대전통영)")) {
				item.road_nm = "중부고속도로(통영대전)";
			}
			viewHolder.TextView02.setText(item.road_nm);
			
			if(item.road_tp.equals("1")){
				viewHolder.road_title.setVisibility(View.VISIBLE);
			}else{
				viewHolder.road_title.setVisibility(View.GONE);
			}
			if(item.road_way.equals("1")) {
				viewHolder.mWayLayout.setVisibility(View.VISIBLE);
			}else {
				viewHolder.mWayLayout.setVisibility(View.GONE);
			}
			// Rows alternate background by the feed's row number: odd rows are white and even rows
			// tinted. row_no must parse as an integer.
			int rowno = Integer.parseInt(item.row_no);
			if(rowno%2==1){
				v.setBackgroundColor(Color.parseColor("#ffffff"));
			}else{
				v.setBackgroundColor(Color.parseColor("#d2f8fc"));
			}
			
			
			// The incident type picks the icon: three fixed type strings have their own icons, and
			// any other type gets the general one.
			if(item.inci_tp.equals("사고")){
				viewHolder.imageview.setImageResource(R.drawable.img_tnews_icon_accident);
			}else if(item.inci_tp.equals("작업")){
				viewHolder.imageview.setImageResource(R.drawable.img_tnews_icon_work);
			}else if(item.inci_tp.equals("차량증가")){
				viewHolder.imageview.setImageResource(R.drawable.img_tnews_icon_tjam);
			}else{
				viewHolder.imageview.setImageResource(R.drawable.img_tnews_icon_etc);
			}
			
			viewHolder.TextView01.setText(item.msg);
			
			mRecycleList.add(new WeakReference<View>(viewHolder.road_title));
			
			return v;
		}
	}
	
	/**
	 * Child views of one incident row, looked up once per inflated row and kept as its tag.
	 */
	class EventItemViewHolder{
		
		private RelativeLayout road_title = null;
		private ImageView imageview2 = null;
		private ImageView imageview = null;
		private TextView TextView02 = null;
		private TextView TextView01 = null;
		private TextView icon_text = null;
		private TextView mWay = null;
		private LinearLayout mWayLayout = null;
	}

}
