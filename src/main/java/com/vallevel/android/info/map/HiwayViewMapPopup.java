/*
 * Shows a transparent, title-less popup for one map point and lets the user act on it. It reads
 * the tapped point at the "MAP_INDEX" extra from the shared MapDataArray, loads every GPS_MAP row
 * with the same LOC_NAME into a spinner, and keeps the selected row and its coordinates. The
 * buttons open a geo: map view, a CCTV screen (after a background XML lookup while a short message
 * popup shows), or a traffic list for the selected row. onCreate must call init before setJcArray,
 * because init creates the list and adapter that setJcArray fills; setDataSetting(0) then expects
 * at least one matching row.
 */
package com.vallevel.android.info.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.util.Popup;

import java.io.IOException;
import java.util.ArrayList;

public class HiwayViewMapPopup extends Activity implements View.OnClickListener{

	private Button mPopExit, mCCTV, mTraffic, mMap;
	private Context mContext;
	private Popup mPopUp;
	/**
	 * mMapIndex is the spinner position of the selected row and starts at 0, the first GPS_MAP
	 * row.
	 */
	private int mIndex, mMapIndex = 0;
	private MapDataArray mArray;
	/**
	 * mDataInfo is the tapped point from the shared array and supplies only the LOC_NAME for the
	 * query; mMapDataInfo is the spinner's current row, which the button handlers use.
	 */
	private MapDataInfo mDataInfo, mMapDataInfo;
	private String mLocType;
	private double mLat, mLon;
	private ArrayAdapter<MapDataInfo> mAdapter;
	private Spinner mSpinner;
	private ArrayList<MapDataInfo> mMapInfoArray;
	private MapCustomSpinnerAdapter mCustomAdapter;
	private HighwayInfoDBOpenHandler mDbHandler;
	private String mLocName, mCCTVId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background with the dim flag cleared leaves the screen behind the popup
        // visible and undimmed.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.hiwayviewmap_pop);
        
        mContext = this;
        mArray = MapDataArray.getInstance();
        Intent intent = getIntent();
        mIndex = intent.getIntExtra("MAP_INDEX", 0);
        mLocType = intent.getStringExtra("LOC_TYPE");
        // The shared list holds plain Objects, so the entry is cast; an index outside the list
        // throws here, before any view is filled.
        mDataInfo = (MapDataInfo)mArray.mapGet(mIndex);
        init();
        setJcArray();
        setDataSetting(mMapIndex);
	}
	
	/**
	 * Message 0 shows a message-only popup with title, buttons and icon hidden, then schedules
	 * message 1, which dismisses it.
	 */
	private Handler mHandler1 = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
					mPopUp.setMiddleText(getString(R.string.dialog_message1));
					mPopUp.setLeftVisible(View.INVISIBLE);
					mPopUp.setRightVisible(View.INVISIBLE);
					mPopUp.setTitleVisible(View.INVISIBLE);
					mPopUp.setButtonLayoutVisible(View.GONE);
					mPopUp.setTitleLayoutVisible(View.GONE);
					mPopUp.setIconVisibile(View.GONE);
					mPopUp.show();
					// The dismiss message is posted 2000 ms later, so the popup stays up about two
					// seconds whether or not the CCTV screen has opened.
					mHandler1.sendEmptyMessageDelayed(1, 2000);
				break;
			
			case 1:
				mPopUp.dismiss();
				break;
				
			default:
				break;
			}
		}
	};
	
	// JC 가 담겨있는 GPS 테이블에서 LOC_NAME 기반으로 테이블 데이터 가져옴.
	private void setJcArray(){
        SQLiteDatabase db = null;
		try {
			mDbHandler = new HighwayInfoDBOpenHandler(this);
			db = mDbHandler.getReadableDatabase();
		} catch (IOException e) {
		}        
		// The name is bound as a parameter; each row sharing the tapped point's LOC_NAME becomes
		// one spinner entry, in the order the query returns them.
		String select = "SELECT * FROM GPS_MAP where LOC_NAME = ?";	
        Cursor c = db.rawQuery(select, new String[] { String.valueOf(mDataInfo.mLocName) });
        // moveToFirst returns false on an empty result, so the list stays empty and
        // setDataSetting(0) in onCreate cannot find a row.
        if(c!=null && c.moveToFirst()) {
        	while(!c.isAfterLast()) {
        		MapDataInfo mapInfo = null;
        		String loc_name = c.getString(c.getColumnIndex("LOC_NAME"));
        		String cctv_id =  c.getString(c.getColumnIndex("CCTV_ID"));
        		String loc_type = c.getString(c.getColumnIndex("LOC_TYPE"));
        		String road_name = c.getString(c.getColumnIndex("ROAD_NAME"));
        		String road_id_e = c.getString(c.getColumnIndex("ROAD_ID_E"));
        		String road_id_s = c.getString(c.getColumnIndex("ROAD_ID_S"));
        		String node_name = c.getString(c.getColumnIndex("NODE_NAME"));
        		int link_seq = c.getInt(c.getColumnIndex("LINK_SEQ"));
        		int road_no = c.getInt(c.getColumnIndex("ROAD_NO"));
        		int start_x = c.getInt(c.getColumnIndex("START_X"));
        		int start_y = c.getInt(c.getColumnIndex("START_Y"));
        		int end_x = c.getInt(c.getColumnIndex("END_X"));
        		int end_y = c.getInt(c.getColumnIndex("END_Y"));
        		double lat = c.getDouble(c.getColumnIndex("LAT"));
        		double lon = c.getDouble(c.getColumnIndex("LNG"));

        		mapInfo = new MapDataInfo();
        		mapInfo.mLocName = loc_name;
        		mapInfo.mCCTVId = cctv_id;
        		mapInfo.mStartX = start_x;
        		mapInfo.mStartY = start_y;
        		mapInfo.mEndX = end_x;
        		mapInfo.mEndY = end_y;
        		mapInfo.mLat = lat;
        		mapInfo.mLon = lon;
        		mapInfo.mLocType = loc_type;
        		mapInfo.mRoadName = road_name;
        		mapInfo.mRoadIdE = road_id_e;
        		mapInfo.mRoadIdS = road_id_s;
        		mapInfo.mRoadNo = road_no;
        		mapInfo.mLinkSeq = link_seq;
        		mapInfo.mNodeName = node_name;
    
        		mMapInfoArray.add(mapInfo);
        		c.moveToNext();
        	}
        }
        if(c != null) {
        	c.close();
        }
        db.close();
        // The adapter was attached in init while the list was still empty, so it must be told that
        // rows were added or the spinner keeps showing none.
        mCustomAdapter.notifyDataSetChanged();
        Log.d("Koo", "mMapInfoArray = " +mMapInfoArray.size());
	}

	private void init() {
		
		mPopUp = new Popup(this);
   	 	mCCTV = (Button) findViewById(R.id.map_cctv);
   	    mTraffic = (Button) findViewById(R.id.map_traffic);
   	 	mMap = (Button) findViewById(R.id.map_around_map);
   	    mSpinner = (Spinner)findViewById(R.id.map_spinner);
   	    mPopExit = (Button) findViewById(R.id.map_pop_exit);
   	 	mPopExit.setOnClickListener(this);
   	 	mCCTV.setOnClickListener(this);
   	 	mTraffic.setOnClickListener(this);
   	 	mMap.setOnClickListener(this);
   	   	
        // The adapter keeps this same list object, so rows added to it later in setJcArray appear
        // once the adapter is notified.
        mMapInfoArray = new ArrayList<MapDataInfo>();
   	 	mCustomAdapter = new MapCustomSpinnerAdapter(this,
 				R.layout.map_custom_spinner_layout, mMapInfoArray);
   	 	mSpinner.setAdapter(mCustomAdapter);
   	 	mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is kept so onClick acts on the row the user picked rather than on
				// the tapped point.
				mMapIndex = position;
				setDataSetting(mMapIndex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// Spinner 에서 선택된 지점의 경위도 값을 세팅하고,
	// JC일 경우 Spinner 배경을 바꿔주는 부분
	private void setDataSetting(int mapIndex) {
		// Coordinates and the chosen row are copied into fields because the map, CCTV and traffic
		// buttons read them later.
		mMapDataInfo = mMapInfoArray.get(mapIndex);
		mLat = mMapDataInfo.mLat;
		mLon = mMapDataInfo.mLon;
		if(mMapDataInfo.mLocType.equals("J")) {
			mSpinner.setBackground(getResources().getDrawable(R.drawable.map_spinner_bg));
		}
		else {
			mSpinner.setBackground(null);
		}
	}

	private void goAroundMap(double lat, double lon){
		// A selected row at lat 37.5, lon 127.0 gives "geo:37.5,127.0", which ACTION_VIEW hands to
		// any app that handles geo URIs.
		Uri uri = Uri.parse("geo:" + lat + "," + lon);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		// Listeners are registered only on the exit, CCTV, traffic and map buttons, so the final
		// else branch handles the traffic button.
		if(v.getId() == R.id.map_around_map) {
			goAroundMap(mLat, mLon);
		}
		else if(v.getId() == R.id.map_cctv) {
			// The popup is started through the handler so it shows on the main thread while the
			// lookup below runs on a worker thread.
			mHandler1.sendEmptyMessage(0);
			startDetailPopup(mMapDataInfo);
		}
		else if(v.getId() == R.id.map_pop_exit) {
			finish();
		}
		else {
			startDetailTraffic(mMapDataInfo);
		}
	}
	
	public void startDetailPopup(final MapDataInfo info){
		// The XML lookup runs off the main thread; the CCTV activity is started from that worker
		// thread once the data is back.
		new Thread() {
			public void run() {
				CctvData selectedCctvData = XMLGlobal.getSelectedCctvData(info.mRoadIdS, info.mCCTVId, HiwayViewMapPopup.this);			
				Intent intent = new Intent(HiwayViewMapPopup.this, HiwayCCTVActivity.class);
				// roadNo, boundName and streamUrl come from the looked-up CCTV data; the other
				// extras come from the selected spinner row.
				intent.putExtra("roadNo", selectedCctvData.roadNo); //번호
				intent.putExtra("roadIdS", info.mRoadIdS); //시역S
				intent.putExtra("roadIdE", info.mRoadIdE); //시역E
				intent.putExtra("roadId", info.mRoadIdS);
				intent.putExtra("boundName", selectedCctvData.boundName); //방향
				intent.putExtra("roadName", info.mRoadName); // 도로 이름
				intent.putExtra("imgUrl", "");
				intent.putExtra("streamUrl", selectedCctvData.streamUrl);
				intent.putExtra("cctvId", info.mCCTVId);
				intent.putExtra("routeFlag", "S");
				intent.setAction("mapcctv");
				intent.putExtra("menutab", true);
				// A negative request code means no result is returned, so this behaves like a
				// plain startActivity.
				startActivityForResult(intent, -1);
			};
		}.start();
	}
	public void startDetailTraffic(MapDataInfo info){
		Intent intent = new Intent(this, HiwayViewListActivity.class);
		// The number fields go in as strings, so a road number 1 and link sequence 12 arrive as
		// "1" and "12".
		intent.putExtra("roadNo", String.valueOf(info.mRoadNo));
		intent.putExtra("roadName", info.mRoadName);
		intent.putExtra("roadIdE", info.mRoadIdE);
		intent.putExtra("roadIdS", info.mRoadIdS);
		intent.putExtra("linkSeq", String.valueOf(info.mLinkSeq));
		intent.putExtra("menutab", true);
		intent.putExtra("nodeName", info.mNodeName);
		intent.putExtra("loc_name", info.mLocName);
		Log.d("Koo", "String.valueOf(info.mLinkSeq) = " + String.valueOf(info.mLinkSeq) + ", info.mLocName = " + info.mLocName);
		startActivity(intent);
	}
}
