/*
 * Shows the predicted travel times for one route on one date and lets the user open a single time
 * slot's path details. onCreate reads the date, time and route code from the launching intent and
 * posts QUERY to the handler. QUERY fetches the route's JSON on a new thread, stores the path
 * names, distances and per-hour rows in fields, and keeps the smallest travel time for each path,
 * then posts SHOW. SHOW builds one row per hour in the result layout, and tapping a row's button
 * starts EstimatedTimePathInfoActivity with that row's values.
 */
package com.vallevel.android.forecast.estimated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimatedTimeDetailActivity extends Activity {
	private final static String TAG = EstimatedTimeDetailActivity.class
			.getSimpleName();
	/**
	 * Taken from the "DATE" extra; onCreate reads its first two characters as the month and the
	 * rest as the day, so it must be at least two characters long.
	 */
	private String mDate = null;
	private String mTime = null;
	private String mRouteCode = null;
	private String mLinkName1 = null;
	private String mStartName1 = null;
	private String mEndName1 = null;
	private String mDist1 = null;
	private String mLinkName2 = null;
	private String mStartName2 = null;
	private String mEndName2 = null;
	private String mDist2 = null;
	/**
	 * "2014" followed by mDate, e.g. "0315" gives "20140315", sent as sDate in the request.
	 */
	private String mUrlDate = null;
	private TextView mStartPoint = null;
	private TextView mEndPoint = null;
	private TextView mTabShortestText = null;
	private TextView mTabAlternativeText = null;
	/**
	 * Starts at Long.MAX_VALUE so the first parsed travel time always replaces it; path 2 keeps
	 * this value if every ttime2 is empty.
	 */
	private long mCheckTime1 = Long.MAX_VALUE;
	private long mCheckTime2 = Long.MAX_VALUE;
	private RelativeLayout mLayoutShortestText = null;
	private RelativeLayout mLayoutAlternativeText = null;
	/**
	 * Written by the worker thread in QUERY and read on the handler's thread in setReultTime and
	 * the click listener; button tags hold indexes into it.
	 */
	private ArrayList<RoadItem> mArrayList = null;
	/**
	 * Set to true only when the response has a second link name; it decides whether each row shows
	 * the alternative-path button.
	 */
	private boolean mIsAlterNative = false;

	protected final static int SHOW = 0;
	protected final static int QUERY = 1;

	/**
	 * Created without a Looper while the activity is built, so it runs on that thread; SHOW
	 * touches views there, while QUERY moves the network work to its own thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				setReultTime();
				break;
			case QUERY:
				// Network I/O runs off the handler's thread; on any caught exception the error is
				// only logged and SHOW is never sent, so the screen stays unfilled.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpURLConnection con = null;
						BufferedReader br = null;
						try {
							// Emptied first so a repeated QUERY does not append rows to the
							// earlier ones.
							mArrayList.clear();
							String urlStr = "http://traffic-api.example/getEstimatedTimeByRoute.do"
									+ "?sDate=" + mUrlDate + "&sTime=" + mTime
									+ "&routeCode=" + mRouteCode
									+ "&resultType=json";
							Log.d("ksh", "urlStr?" + urlStr);
							URL url = new URL(urlStr);
							con = (HttpURLConnection) url
									.openConnection();
							br = new BufferedReader(
									new InputStreamReader(con.getInputStream(),
											"utf-8"));
							// Reads the body in 2048-char chunks; only the first i chars of each
							// chunk are appended, because the last read may fill the buffer only
							// partly.
							char[] buff = new char[1024 * 2];
							int i = -1;
							StringBuffer sb = new StringBuffer();
							while ((i = br.read(buff)) != -1) {
								sb.append(new String(buff, 0, i));
							}

							JSONObject object = new JSONObject(sb.toString());
							Log.d("ksh", "object?" + object.toString());

							// getString throws JSONException when a key is absent, which skips the
							// rest of the parse and the SHOW message.
							mLinkName1 = object.getString("link_line_name1");
							mStartName1 = object.getString("start_upso_name1");
							mEndName1 = object.getString("end_upso_name1");
							mDist1 = object.getString("dist1");
							mLinkName2 = object.getString("link_line_name2");
							mStartName2 = object.getString("start_upso_name2");
							mEndName2 = object.getString("end_upso_name2");
							mDist2 = object.getString("dist2");
							JSONArray list = object.getJSONArray("list");
							for (int j = 0; j < list.length(); j++) {
								JSONObject json = list.getJSONObject(j);
								String time = json.getString("time");
								String time1 = json.getString("ttime1");
								String time2 = json.getString("ttime2");

								// keep the smallest travel time seen per path
								long tempTime1 = parseTravelTimeMillis(time1);
								// E.g. ttime1 values "1:30", "1:10", "2:05" leave mCheckTime1 at
								// the value parsed from "1:10".
								mCheckTime1 = mCheckTime1 < tempTime1 ? mCheckTime1
										: tempTime1;

								// An empty ttime2 means the row has no alternative time; it is not
								// parsed, but the empty string is still stored in the RoadItem.
								if (time2 != null && !time2.equals("")) {
									long tempTime2 = parseTravelTimeMillis(time2);
									mCheckTime2 = mCheckTime2 < tempTime2 ? mCheckTime2
											: tempTime2;
								}
								RoadItem item = new RoadItem(time, time1, time2);
								mArrayList.add(item);
							}
							// Handing the UI update back to the handler keeps the view changes off
							// this worker thread.
							mHandler.sendEmptyMessage(SHOW);
						} catch (MalformedURLException e) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e));
						} catch (IOException e) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e));
						} catch (JSONException e) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e));
						} catch (ParseException e) {
							LogManager.getInstance().d(TAG,
									Log.getStackTraceString(e));
						} finally {
							if (br != null) {
								try {
									br.close();
								} catch (IOException e) {
									LogManager.getInstance().d(TAG,
											Log.getStackTraceString(e));
								}
							}
							if (con != null) {
								con.disconnect();
							}
						}
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		LinearLayout infoLayout = (LinearLayout) inflater.inflate(
				R.layout.forecast_estimated_time_detail, null);
		mainLayout.setCustomContentView(infoLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				2);
		mainLayout.setTitle(R.string.titleForeCastEstimated);
		setContentView(mainLayout);

		// DATE, TIME and ROUTE_CODE must be supplied by the caller; mTime is later compared with
		// each row's hour and sent as sTime.
		Intent Intent = getIntent();
		mDate = Intent.getStringExtra("DATE");
		mTime = Intent.getStringExtra("TIME");
		mRouteCode = Intent.getStringExtra("ROUTE_CODE");
		Log.e(TAG, mDate + " " + mTime + " " + mRouteCode);
		mArrayList = new ArrayList<RoadItem>();
		TextView txtToday = (TextView) findViewById(R.id.text_today);
		// Splits mDate into month and day, e.g. "0315" becomes month "03" and day "15" after a
		// fixed year.
		txtToday.setText("2014년 " + mDate.substring(0, 2) + "월 "
				+ mDate.substring(2) + "일");
		mStartPoint = (TextView) findViewById(R.id.text_starting_point);
		mEndPoint = (TextView) findViewById(R.id.text_ending_point);
		mTabShortestText = (TextView) findViewById(R.id.tab_shortest_path);
		mTabAlternativeText = (TextView) findViewById(R.id.tab_alternative_path);
		mLayoutShortestText = (RelativeLayout) findViewById(R.id.layout_shortest_path);
		mLayoutAlternativeText = (RelativeLayout) findViewById(R.id.layout_alternative_path);

		mUrlDate = "2014" + mDate;

		// Starts the fetch; the result arrives later through SHOW.
		mHandler.sendEmptyMessage(QUERY);
	}

	/**
	 * Fills the header and the hour rows from the fields set by QUERY, so it must run only after a
	 * successful fetch.
	 */
	public void setReultTime() {
		LinearLayout Layout = (LinearLayout) findViewById(R.id.layout_result_time);
		LayoutInflater Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clears the old rows so a second SHOW does not show each hour twice.
		Layout.removeAllViews();
		String startPointName = mStartName1;
		String endPointName = mEndName1;
		// Path 2's names are added in parentheses when present, e.g. start "A" with "B" gives
		// "A(B)".
		if (mStartName2 != null && !mStartName2.equals("")) {
			startPointName += "(" + mStartName2 + ")";
		}
		if (mEndName2 != null && !mEndName2.equals("")) {
			endPointName += "(" + mEndName2 + ")";
		}
		mStartPoint.setText(startPointName);
		mEndPoint.setText(endPointName);

		// Both tabs are hidden first, and each is shown again only if its link name is non-empty.
		mLayoutShortestText.setVisibility(View.GONE);
		mLayoutAlternativeText.setVisibility(View.GONE);
		if (mLinkName1 != null && !mLinkName1.equals("")) {
			mLayoutShortestText.setVisibility(View.VISIBLE);
			mTabShortestText.setText(mLinkName1);
		}

		if (mLinkName2 != null && !mLinkName2.equals("")) {
			mLayoutAlternativeText.setVisibility(View.VISIBLE);
			mTabAlternativeText.setText(mLinkName2);
			mIsAlterNative = true;
		}

		for (int i = 0; i < mArrayList.size(); i++) {
			RoadItem item = mArrayList.get(i);
			View Item = Inflater.inflate(R.layout.estimated_item, Layout, false);
			Button btnTime = (Button) Item.findViewById(R.id.text_time);
			Button btnShortest = (Button) Item
					.findViewById(R.id.text_shortest_path);
			Button btnAlternative = (Button) Item
					.findViewById(R.id.text_alternative_path);

			// Marks the row whose hour equals the requested time.
			if (mTime.equals(item.time)) {
				Item.setBackgroundResource(R.drawable.guide);
			}

			try {
				// The minimum is formatted back with the same pattern and compared as text, e.g.
				// mCheckTime1 from "1:10" gives "1:10", and each row whose time1 equals "1:10"
				// gets the selected style.
				String checkTime1 = getTime(mCheckTime1);
				String checkTime2 = getTime(mCheckTime2);
				String shortestTime = item.time1;
				String alternativeTime = item.time2;
				btnTime.setText(item.time + "시");
				btnShortest.setText(shortestTime);
				if (checkTime1.equals(shortestTime)) {
					btnShortest.setBackgroundResource(R.drawable.btn_bc_section_s);
					btnShortest.setTextColor(0xff1b1e20);
				}

				if (checkTime2.equals(alternativeTime)) {
					btnAlternative.setBackgroundResource(R.drawable.btn_bc_section_s);
					btnAlternative.setTextColor(0xff1b1e20);
				}

				// Without a second path the alternative column is hidden, gets no click listener
				// and shows no time.
				if (mIsAlterNative) {
					btnAlternative.setText(alternativeTime);
					btnAlternative.setTag(i);
					btnAlternative.setOnClickListener(OnPathClickListener);
				} else {
					LinearLayout layoutAlternative = (LinearLayout) Item
							.findViewById(R.id.layout_alternative_path);
					layoutAlternative.setVisibility(View.GONE);
				}

				// Each button's tag holds the row index i, which the click listener uses to find
				// its RoadItem.
				btnTime.setOnClickListener(OnPathClickListener);
				btnTime.setTag(i);
				btnShortest.setOnClickListener(OnPathClickListener);
				btnShortest.setTag(i);
				Layout.addView(Item);
			} catch (ParseException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Parses an "h:mm" travel time (hours counted from 0) into epoch milliseconds, not seconds, on
	 * the epoch day in the default time zone. This is enough to order times against each other.
	 */
	public long parseTravelTimeMillis(String time) throws ParseException {
		// A new formatter is made for every call, so the worker thread and the UI thread never
		// share one.
		SimpleDateFormat sf = new SimpleDateFormat("H:mm");
		return sf.parse(time, new ParsePosition(0)).getTime();
	}

	/**
	 * Reverses parseTravelTimeMillis. Formatting the milliseconds with the same pattern and time
	 * zone gives back the "h:mm" text.
	 */
	public String getTime(long time) throws ParseException {
		SimpleDateFormat sf = new SimpleDateFormat("H:mm");
		// Uses the same pattern and the default time zone as parseTravelTimeMillis, so the text
		// matches the incoming strings only when they are written the same way, e.g. "1:10" and
		// not "01:10".
		return sf.format(Long.valueOf(time));
	}

	private OnClickListener OnPathClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set to the row index in setReultTime.
			int index = (Integer) v.getTag();
			RoadItem item = mArrayList.get(index);
			Intent intent = new Intent(getBaseContext(), EstimatedTimePathInfoActivity.class);
			intent.putExtra("ROUTE_CODE", mRouteCode);
			// The hour button and the shortest button both open path 1 (PATH_TYPE 1) with time1
			// and the path 1 names and distance.
			if (v.getId() == R.id.text_time
					|| v.getId() == R.id.text_shortest_path) {
				intent.putExtra("PATH_TYPE", 1);
				intent.putExtra("STIME", item.time1);
				intent.putExtra("START_NAME", mStartName1);
				intent.putExtra("END_NAME", mEndName1);
				intent.putExtra("DIST", mDist1);
			} else if (v.getId() == R.id.text_alternative_path) {
				// For path 2, an empty start or end name falls back to the path 1 name, while
				// time2 and mDist2 are used as they are.
				String startName = mStartName2;
				String endName = mEndName2;
				if (startName == null || startName.equals("")) {
					startName = mStartName1;
				}
				if (endName == null || endName.equals("")) {
					endName = mEndName1;
				}
				intent.putExtra("PATH_TYPE", 2);
				intent.putExtra("STIME", item.time2);
				intent.putExtra("START_NAME", startName);
				intent.putExtra("END_NAME", endName);
				intent.putExtra("DIST", mDist2);
			}
			startActivity(intent);
		}
	};

	/**
	 * One hour's row: the hour label and the two travel-time strings as received, with time2
	 * possibly empty.
	 */
	class RoadItem {
		String time = null;
		String time1 = null;
		String time2 = null;

		public RoadItem(String time, String time1, String time2) {
			this.time = time;
			this.time1 = time1;
			this.time2 = time2;
		}
	}
}
