/*
 * Shows one route's details: the start, end, distance and time passed in the launching intent,
 * followed by a list of road-segment rows fetched from a JSON web service. onCreate fills the
 * header and posts QUERY to mHandler. QUERY runs the request on a new thread, refills mArrayList
 * with RoadItem values and posts SHOW. SHOW runs setPathData on the handler's thread, which adds a
 * start row, one row per segment and an end row. mArrayList is the state shared between the worker
 * thread and the row builder.
 */
package com.vallevel.android.forecast.estimated;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.vallevel.android.util.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstimatedTimePathInfoActivity extends Activity {
	protected static final int SHOW = 0;
	protected static final int QUERY = 1;
	private ArrayList<RoadItem> mArrayList;

	private String mRouteCode = null;
	private String mTime = null;
	private String mShortTime = null;
	private String mAlternativeTime = null;
	private String mStartName = null;
	private String mEndName = null;
	private String mDist = null;
	private int mType = 0;

	private static final String TAG = EstimatedTimePathInfoActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag is added before super.onCreate and keeps the screen on while this screen
		// is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		LinearLayout infoLayout = (LinearLayout) inflater.inflate(R.layout.forecast_estimated_time_pathinfo, null);

		mainLayout.setCustomContentView(infoLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);
		mainLayout.setTitle(R.string.titleForeCastEstimated);
		setContentView(mainLayout);

		mRouteCode = getIntent().getStringExtra("ROUTE_CODE");
		// PATH_TYPE defaults to 1 when absent. It picks the path label below and is also sent as
		// routeType in the request.
		mType = getIntent().getIntExtra("PATH_TYPE", 1);

		mShortTime = getIntent().getStringExtra("STIME");
		mStartName = getIntent().getStringExtra("START_NAME");
		mEndName = getIntent().getStringExtra("END_NAME");
		mDist = getIntent().getStringExtra("DIST");

		TextView startPoint = (TextView)findViewById(R.id.text_start_point);
		TextView endPoint = (TextView)findViewById(R.id.text_end_point);
		TextView textWay = (TextView)findViewById(R.id.text_way);
		TextView textTime = (TextView)findViewById(R.id.text_time);
		TextView textPathName = (TextView)findViewById(R.id.text_path_name);

		startPoint.setText(mStartName);
		endPoint.setText(mEndName);
		textWay.setText(mDist);
		// The time label is the STIME extra plus a suffix, so a missing extra shows as the text
		// "null" followed by the suffix.
		textTime.setText(mShortTime+" 소요");

		String pathName;
		// Type 1 gets the first label; any other value, such as 0 or 2, gets the second.
		if(mType == 1) {
			pathName = "최단경로";
		}
		else {
			pathName = "대안경로";
		}
		textPathName.setText(pathName);

		mArrayList = new ArrayList<RoadItem>();

		// The query is posted rather than run here, so it starts after onCreate returns, on the
		// looper mHandler was built with.
		mHandler.sendEmptyMessage(QUERY);
	}

	/**
	 * Adds one pin row to layout_path_item. Type 0 shows the start icon, its caption and
	 * mStartName; any other type shows the arrival icon, its caption and mEndName. The row is
	 * inflated with attachToRoot false, so it takes layout params from the parent and addView
	 * attaches it exactly once.
	 */
	public void setPathInfo(int type) {

		LinearLayout Layout=(LinearLayout)findViewById(R.id.layout_path_item);
		LayoutInflater Inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		View itemLayout = Inflater.inflate(R.layout.estimated_list_item, Layout, false);
		ImageView icon = (ImageView)itemLayout.findViewById(R.id.image_icon);

		RelativeLayout layout2 = (RelativeLayout) itemLayout.findViewById(R.id.layout2);
		TextView textName = (TextView)itemLayout.findViewById(R.id.text_name);
		TextView textPointName = (TextView)itemLayout.findViewById(R.id.text_point_name);

		layout2.setVisibility(View.VISIBLE);
		icon.setVisibility(View.VISIBLE);

		if(type == 0) {
			icon.setBackgroundResource(R.drawable.path_pin_start);
			textName.setText("출발지");
			textPointName.setText(mStartName);
		}
		else {
			icon.setBackgroundResource(R.drawable.path_pin_arrival);
			textName.setText("도착지");
			textPointName.setText(mEndName);
		}

		Layout.addView(itemLayout);
	}

	/**
	 * Builds the whole list in order: start pin, one row per RoadItem in mArrayList, end pin. Each
	 * call appends to layout_path_item without clearing it, so it expects one call per filled
	 * list. With an empty list only the two pin rows appear.
	 */
	public void setPathData() {

		setPathInfo(0);

		LinearLayout Layout=(LinearLayout)findViewById(R.id.layout_path_item);
		LayoutInflater Inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		int i=0;
		while(i<mArrayList.size()) {
			RoadItem item = mArrayList.get(i++);
			View itemLayout = Inflater.inflate(R.layout.estimated_list_item, Layout, false);

			RelativeLayout layout1 = (RelativeLayout) itemLayout.findViewById(R.id.layout1);
			// The row layout holds both a segment section and a pin section; segment rows show
			// layout1, while pin rows built by setPathInfo show layout2.
			layout1.setVisibility(View.VISIBLE);

			TextView textWay = (TextView) itemLayout.findViewById(R.id.text_way_name);
			TextView textPath = (TextView) itemLayout.findViewById(R.id.text_path);
			TextView textDistance = (TextView) itemLayout.findViewById(R.id.text_distance);

			textWay.setText(item.linkLineName);
			textPath.setText(item.congzoneName);
			textDistance.setText("주행거리 " + item.dist);

			Layout.addView(itemLayout);
		}

		setPathInfo(1);
	}

	/**
	 * Both message types go through this handler. QUERY starts the network thread and SHOW builds
	 * the rows. The worker thread posts SHOW back here, so view work happens on the handler's
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SHOW:
				setPathData();
				break;
			case QUERY:
				Thread t=new Thread(new Runnable() {
					public void run() {

						HttpURLConnection con=null;
						BufferedReader br=null;
						String strUrl = null;

						try{
							// Clearing first keeps the list to a single response if QUERY runs
							// again.
							mArrayList.clear();

							// Route code and type are concatenated as-is, and the service is asked
							// for a JSON result.
							strUrl = "http://traffic-data.example/getRouteInfo.do?"
								+"routeCode=" +mRouteCode+"&routeType="+mType+"&resultType=json";

							URL url=new URL(strUrl);
							con= (HttpURLConnection) url.openConnection();
							br=new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8"));
							char[] buff=new char[2048];
							StringBuffer sb=new StringBuffer();
							int i=0;
							// read returns the number of chars it put in buff, or -1 at end of
							// stream. Only the first i chars are appended, so a final partial read
							// of 300 chars adds just those 300.
							while(( i = br.read(buff)) != -1) {
								sb.append(new String(buff, 0, i));
							}

							JSONObject object=new JSONObject(sb.toString());
							// The response must be an object holding a "list" array. Each entry
							// must have link_line_name, congzone_name and dist, because getString
							// throws when a key is missing.
							JSONArray list=object.getJSONArray("list");

							int j=0;
							while(j<list.length()) {
								JSONObject json=list.getJSONObject(j++);
								String link_line_name=json.getString("link_line_name");
								String congzone_name=json.getString("congzone_name");
								String dist=json.getString("dist");

								RoadItem item = new RoadItem(link_line_name, congzone_name, dist);
								mArrayList.add(item);
							}
							// SHOW is sent only when every entry parsed. On any exception the
							// error is logged, no rows are built, and entries already added stay
							// in mArrayList.
							mHandler.sendEmptyMessage(SHOW);
						} catch(NullPointerException  e) {
							LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
						}  catch(Exception e) {
							LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
						} finally{
							// The reader and the connection are released in every outcome, each
							// only if it was opened.
							try {
								if(br != null) br.close();
							} catch (IOException e) {
								LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
							}
							if(con != null) con.disconnect();
						}
					}
				});
				t.start();
				break;
			}
		}
	};

	/**
	 * One road segment from the response, holding the three strings that a segment row shows.
	 */
	class RoadItem {
		String linkLineName;
		String congzoneName;
		String dist;

		public RoadItem(String linkLineName, String congzoneName, String dist) {
			this.linkLineName=linkLineName;
			this.congzoneName = congzoneName;
			this.dist = dist;
		}
	}
}
