/*
 * Shows the detail of one route. onCreate reads start, waypoint, goal, time in seconds, distance
 * in meters, type and a '$'-joined path sequence from the Intent, fills the header views and picks
 * one path segment. It then posts QUERY to mHandler, which starts a worker thread that fetches
 * that segment's road list as JSON into mArrayList and posts GETPATH back. Back on the main
 * thread, setPathData inflates one row per item, so mArrayList is shared and read only after the
 * worker has finished filling it.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstimatedTimePathInfoActivity extends Activity {
    private static final String TAG = "EstimatedTimePathInfoActivity";
    private MainRelativeLayout mainLayout;
    
    private String mTime=null;
    /**
     * Route time in seconds, split into hours and minutes for display.
     */
    private int mShortTime=0;
    private String mAlternativeTime=null;
    private String mStartName=null;
    private String mMiddleName=null;
    private String mEndName=null;
    /**
     * Route length in meters, shown divided by 1000 as kilometers.
     */
    private int mDist=0;
    
    private String bi_path_seq=null;
    /**
     * The segment of bi_path_seq chosen by mType; it is sent as BI_PATH_SEQ in the query.
     */
    private String bipath=null;
    private int mType=0;
    
	protected static final int SHOW = 0;
	/**
	 * Message code that starts the background fetch.
	 */
	protected static final int QUERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        mainLayout = new MainRelativeLayout(this);
        RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.activity_fastroad_detail, null);
        mainLayout.setEnabledMenubar(false);
        mainLayout.setCustomContentView(child, 12, -1, 1);
        mainLayout.setTitle("세부 경로");
        setContentView(mainLayout);
        bi_path_seq = getIntent().getStringExtra("bi_path_seq");
        mType  = getIntent().getIntExtra("type",0);
        mShortTime = getIntent().getIntExtra("time", 0);
        mStartName = getIntent().getStringExtra("start");
        mEndName = getIntent().getStringExtra("goal");
        mMiddleName = getIntent().getStringExtra("middle");
        // A missing waypoint becomes "", so the equals check below cannot throw on null.
        if( mMiddleName == null)
        	mMiddleName = "";
        mDist = getIntent().getIntExtra("dist", 0);
        
        Log.e("mStartName","mStartName :"+mStartName);
        Log.e("mMiddleName","mMiddleName :"+mMiddleName);
        
        TextView text_starting_point = (TextView) findViewById(R.id.text_starting_point);
        TextView text_ending_point = (TextView) findViewById(R.id.text_ending_point);
        TextView text_middle_point = (TextView) findViewById(R.id.text_middle_point);
        TextView text_path_result = (TextView) findViewById(R.id.text_path_result);
        TextView text_time_result = (TextView) findViewById(R.id.text_time_result);
        TextView text_path_way = (TextView) findViewById(R.id.text_path_way);
        LinearLayout path_middel_icon = (LinearLayout) findViewById(R.id.path_middel_icon);
        
        // INVISIBLE hides the waypoint icon but keeps its space in the layout.
        if( mMiddleName.equals("") ){
        	path_middel_icon.setVisibility(View.INVISIBLE);
        }else{
        	path_middel_icon.setVisibility(View.VISIBLE);
        	text_middle_point.setText(mMiddleName);
        }
        text_starting_point.setText(mStartName);
        
        text_ending_point.setText(mEndName);
        // For example, 12345 meters gives 12.345Km.
        text_path_result.setText(((double)mDist/1000)+"Km");
        
        // Hours are not padded and minutes are padded to two digits; 3725 s gives 3725/3600 = 1
        // and 3725%3600/60 = 2, so "1:02".
        text_time_result.setText(""+(mShortTime/3600)+":"+String.format("%02d", (mShortTime%3600/60)));
        
        // bi_path_seq holds the optimal and alternative path sequences separated by '$'
        String name = "";
        // Type 1 takes the text before the first '$', and any other type takes the second part, so
        // "A$B" gives "A" or "B". A sequence with no '$' has no second part and throws here.
        if( mType == 1 ){
        	name = "최적경로";
        	bipath = bi_path_seq.split("\\$")[0];
        }else{
        	name = "대안경로";
        	bipath = bi_path_seq.split("\\$")[1];
        }
        
        text_path_way.setText(name);
        // Created before QUERY is posted, so the worker thread finds a list to fill.
        mArrayList = new ArrayList<EstimatedTimePathInfoActivity.RoadItem>();
        
        // Queued rather than run inline, so the fetch starts after onCreate returns.
        mHandler.sendEmptyMessage(QUERY);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Appends one pin row to layout_path_item: type 0 is the start, 1 is the waypoint, and any
	 * other value is the goal.
	 */
	public void setPathInfo(int type){
	
		LinearLayout Layout = (LinearLayout) findViewById(R.id.layout_path_item);
		LayoutInflater Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v;
		v = Inflater.inflate(R.layout.custom_listview_row2, Layout, false);
		
		ImageView image_icon = (ImageView) v.findViewById(R.id.image_icon);
		RelativeLayout layout2 = (RelativeLayout) v.findViewById(R.id.layout2);
		TextView text_name = (TextView) v.findViewById(R.id.text_name);
		TextView text_point_name = (TextView) v.findViewById(R.id.text_point_name);
		
		layout2.setVisibility(View.VISIBLE);
		image_icon.setVisibility(View.VISIBLE);
		if(  type == 0 ){
			image_icon.setBackgroundResource(R.drawable.start_pin_icon);
			text_name.setText("출발지");
			text_point_name.setText(mStartName);
		}else if( type == 1) {
			image_icon.setBackgroundResource(R.drawable.middle_pin_icon);
			text_name.setText("경유지");
			text_point_name.setText(mMiddleName);
		}else {
			image_icon.setBackgroundResource(R.drawable.goal_pin_icon);
			text_name.setText("도착지");
			text_point_name.setText(mEndName);
		}
		Layout.addView(v);
	}
	
	/**
	 * Written by the worker thread and read by setPathData on the main thread once GETPATH
	 * arrives.
	 */
	private ArrayList<RoadItem> mArrayList;
	
	/**
	 * Appends one row per list item in order; existing rows are not removed, so a second call
	 * repeats them.
	 */
	public void setPathData(){
		LinearLayout Layout = (LinearLayout) findViewById(R.id.layout_path_item);
		LayoutInflater Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v;
		
		for( int i=0;i<mArrayList.size();i++){
			RoadItem item = mArrayList.get(i);
			
			v = Inflater.inflate(R.layout.custom_listview_row2, Layout, false);
			RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.layout1);
			layout1.setVisibility(View.VISIBLE);
			ImageView image_icon = (ImageView) v.findViewById(R.id.image_icon);
			TextView text_way_name = (TextView) v.findViewById(R.id.text_way_name);
			TextView text_path = (TextView) v.findViewById(R.id.text_path);
			TextView text_distance = (TextView) v.findViewById(R.id.text_distance); 
			
			// "Y" marks a pin row whose icon is chosen by ROAD_NM; other rows show the length,
			// e.g. "2500" becomes 2.5 km, and a non-numeric length throws.
			if( item.ICON_DISABLE.equals("Y")){
				image_icon.setVisibility(View.VISIBLE);
				if( item.ROAD_NM.equals("출발지")){
					image_icon.setBackgroundResource(R.drawable.start_pin_icon);
				}else if( item.ROAD_NM.equals("경유지")){
					image_icon.setBackgroundResource(R.drawable.middle_pin_icon);
				}else{
					image_icon.setBackgroundResource(R.drawable.goal_pin_icon);
				}
			}else{
				text_distance.setText("주행거리 "+Integer.parseInt(item.ROAD_LENGTH)/1000.0 +" km");
			}
			text_way_name.setText(item.ROAD_NM);
			text_path.setText(item.NODE_NM);
			Layout.addView(v);
		}
	}
	
	/**
	 * One entry of the server's LIST, with every field kept as the string that was read.
	 */
	class RoadItem{
		public RoadItem(String ROAD_NM,String NODE_NM,String ROAD_LENGTH,String ICON_DISABLE){
			this.ROAD_NM = ROAD_NM;
			this.NODE_NM = NODE_NM;
			this.ROAD_LENGTH = ROAD_LENGTH;
			this.ICON_DISABLE = ICON_DISABLE;
		}
		String ROAD_NM;
		String NODE_NM;
		String ROAD_LENGTH;
		String ICON_DISABLE;
	}
	
	/**
	 * Created with no Looper while the activity is built, so handleMessage runs on that thread.
	 * GETPATH is 0, the same value as SHOW.
	 */
	Handler mHandler = new Handler(){
		private static final int GETPATH = 0;

		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case GETPATH:
				setPathData();
				break;
			case QUERY:
				// Android forbids network I/O on the main thread, so the request runs on a new
				// thread.
				new Thread(new Runnable() {					
					@Override
					public void run() {
						HttpURLConnection con = null;
						BufferedReader br = null;
						try {
					    	String url ="http://" + Define.VALLEVEL_SERVER_IP + "/api/getName.do?BI_PATH_SEQ="+bipath+"&resultType=json";
							Log.e("ddd","ddd"+url);
					    	URL mAPIURL = new URL(url);
					    	
							con = (HttpURLConnection) mAPIURL.openConnection();
							// Ten-second connect and read limits; a timeout is only logged, and no
							// GETPATH is posted.
							con.setConnectTimeout(10000);
							con.setReadTimeout(10000);
							con.connect();
					         
							// Any status other than 200 leaves the list untouched and posts
							// nothing.
							if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
								// Emptied before refilling, so a repeated query does not append to
								// old results.
								if( mArrayList.size() > 0 )
									mArrayList.clear();
								
								br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
								char[] buff = new char[2048];
								StringBuffer sb = new StringBuffer();
								int len;
								// Reads in 2048-char chunks until read returns -1 at end of
								// stream.
								while (true) {
									len = br.read(buff);
									if (len == -1) {
										break;
									}
									sb.append(new String(buff, 0, len));
								}
									
								JSONObject obj = new JSONObject(sb.toString());
								// Expects a top-level object with a LIST array whose elements have
								// all four keys; a missing key throws into the generic catch,
								// which leaves earlier items in the list but posts no GETPATH.
								JSONArray jarray  = obj.getJSONArray("LIST");
								for( int i=0;i<jarray.length();i++ ){
									
									JSONObject info = jarray.getJSONObject(i);
									String ROAD_NM= info.getString("ROAD_NM");
									String NODE_NM= info.getString("NODE_NM");
									String ROAD_LENGTH= info.getString("ROAD_LENGTH");
									String ICON_DISABLE= info.getString("ICON_DISABLE");
									RoadItem item = new RoadItem(ROAD_NM,NODE_NM,ROAD_LENGTH,ICON_DISABLE);
									mArrayList.add(item);
								}
								// Posted only after the whole array is parsed, so the UI never
								// reads a half-filled list.
								mHandler.sendEmptyMessage(GETPATH);								
							}
						} catch (SocketTimeoutException e) {
							LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
						} catch (Exception e) {
							LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
						} finally {
							// Runs on success and failure alike, releasing the connection and then
							// the reader.
							if (con != null) {
								con.disconnect();
							}

							try {
								if (br != null) {
									br.close();
								}
							} catch (IOException e) {
								LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
							}
						}
					}
				}).start();
			break;		
			}
			
		};
	};
	
}
