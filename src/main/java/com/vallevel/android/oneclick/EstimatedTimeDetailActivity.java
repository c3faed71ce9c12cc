/*
 * Shows predicted highway travel times for a route on a chosen date and hour, or, in mode "2",
 * recommends a departure time that reaches the destination by a listed arrival time. onCreate
 * reads the route names, city ids, date, hour and mode from the launching Intent, maps each city
 * id to a node id through the local node table, and starts RecommendTimeTask. The task fetches
 * JSON with GetHttp, jsonParser2 fills mArrayList and the route length fields, and doInBackground
 * flags the entries with the shortest optimal and alternate times nearest the chosen hour.
 * onPostExecute fills the header views and hands the entries to TimeItemAdapter. The list rows and
 * the header views open OneClickMainCoverActivity with an entry's path and times.
 */
package com.vallevel.android.oneclick;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.UtilManager;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimatedTimeDetailActivity extends ListActivity {

	private static final String TAG = "EstimatedTimeDetailActivity";
	
	private ListView listView;
	private MainRelativeLayout mainLayout;
	private String mStartNM = "";
	private String mMiddleNM = "";
	private String mGoalNM = "";
	/**
	 * City ids from the Intent; getnodeData turns them into the node ids that GetHttp sends to the
	 * server.
	 */
	private String mStartID = "";
	private String mMiddleID = "";
	private String mGoalID = "";
	private String year = "";
	private String month = "";
	private String day = "";
	private String dayofweek = "";
	/**
	 * Chosen hour from the Intent, 1 when the extra is absent; Stime is its "HH00" form, which is
	 * matched against each entry's TTIME.
	 */
	private int Htime = 0;
	private String Stime = "";
	/**
	 * "1" shows the hourly list, "2" shows the departure recommendation; any other value leaves
	 * every menu layout as the XML set it.
	 */
	private String gubun = ""; //출/도착 구분자
	private String st_node_id; //출발지 노드명
	private String ed_node_id;//도착지 노드명
	private String mi_node_id; //경유지 노드명
	/**
	 * Route-wide optimal and alternate lengths from the response's OPT_LENGTH and ALT_LENGTH, kept
	 * as text and "0" when empty; onPostExecute parses them and divides by 1000, so "12345" is
	 * shown as 12.345km.
	 */
	private String first_result_length = "0";
	private String second_result_length = "0";

	private LinearLayout backlayout = null;		// 전체 배경 색
	private LinearLayout progressLayout;
	ProgressBar progressBar;
	private ImageView result_remark;

	private TextView text_today;
	private TextView start_point;
	private TextView middle_point;
	private TextView goal_point;
	private TextView first_result;
	private TextView second_result;

	private TextView arrive_first_result1;
	private TextView arrive_first_result2;
	private TextView arrive_second_result1;
	private TextView arrive_second_result2;

	private LinearLayout result_layout1 = null;
	private LinearLayout result_layout2 = null;
	private LinearLayout menulayout1 = null;
	private LinearLayout menulayout2 = null;
	private LinearLayout menulayout3 = null;
	private LinearLayout path_middle_icon = null;
	private LinearLayout path_second_result = null;

	/**
	 * Entries from the last parsed response, in server order; onListItemClick indexes it by list
	 * position, which matches because the adapter receives the same items in the same order.
	 */
	private ArrayList<TimeItem> mArrayList = new ArrayList<TimeItem>();
	private TimeItemAdapter m_adapter = null;

	/**
	 * Starts at "0", so a request that fails before any CODE is read leaves it at "0" and
	 * disconResult then shows no dialog.
	 */
	private String Code = "0";
	/**
	 * Cleared by GetHttp or jsonParser2 on any failure and set back to true nowhere in this class,
	 * so onPostExecute takes the failure path after any failed step.
	 */
	private boolean retCode = true;
	private int ColorCnt;

	/**
	 * BI_PATH_SEQ of the last parsed entry; a "$" in it selects the two-route layout (optimal plus
	 * alternate) in onPostExecute and getView, otherwise the single-route layout.
	 */
	private String bi_path_seq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Wraps the inflated layout in MainRelativeLayout with the menu bar off; the findViewById
		// calls below find views only after setContentView has attached it.
		mainLayout = new MainRelativeLayout(this);
		RelativeLayout infoLayout = (RelativeLayout)inflater.inflate(R.layout.activity_fastroad_time, null);
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 12, -1, 1);
		mainLayout.setTitle("미래 예상 소요시간");
		setContentView(mainLayout);

		path_second_result = (LinearLayout)findViewById(R.id.path_second_result);
		menulayout1 = (LinearLayout)findViewById(R.id.menulayout1);
		menulayout2 = (LinearLayout)findViewById(R.id.menulayout2);
		menulayout3 = (LinearLayout)findViewById(R.id.menulayout3);
		backlayout = (LinearLayout)findViewById(R.id.backLayout);

		// Every extra is read as a String except Htime; mMiddleNM is compared with "" below, so an
		// empty middle name means the route has no waypoint.
		Intent intent = getIntent();
		mStartNM = intent.getStringExtra("mStartNM");
		mMiddleNM = intent.getStringExtra("mMiddleNM");
		mGoalNM = intent.getStringExtra("mGoalNM");
		mStartID = intent.getStringExtra("mStartID");
		mMiddleID = intent.getStringExtra("mMiddleID");
		mGoalID = intent.getStringExtra("mGoalID");
		gubun = intent.getStringExtra("gubun");
		year = intent.getStringExtra("year");
		month = intent.getStringExtra("month");
		day = intent.getStringExtra("day");
		dayofweek = intent.getStringExtra("dayofweek");
		Htime = intent.getIntExtra("Htime", 1);

		// Example: Htime 7 gives "07" plus "00", that is "0700"; Htime 18 gives "1800".
		Stime = String.format("%02d", Htime)+"00";

		path_middle_icon = (LinearLayout)findViewById(R.id.path_middel_icon);
		// Each lookup opens the local database on the UI thread; a city id with no matching row
		// gives "", and that empty node id is still sent in the request.
		st_node_id = getnodeData(mStartID);
		// Without a waypoint the middle node stays "", so MI_NODE_ID goes out empty, and the
		// waypoint icon is hidden but keeps its space because INVISIBLE is used rather than GONE.
		if(!mMiddleNM.equals("")){
			mi_node_id = getnodeData(mMiddleID);
			path_middle_icon.setVisibility(View.VISIBLE);
		}else{
			mi_node_id = "";
			path_middle_icon.setVisibility(View.INVISIBLE);
		}
		result_remark = (ImageView)findViewById(R.id.result_remark);
		// Mode "2" recommends departure times, so the remark image is hidden and the title is
		// replaced.
		if(gubun.equals("2")){
			result_remark.setVisibility(View.INVISIBLE);
			mainLayout.setTitle("출발시간 추천");
		}
		ed_node_id = getnodeData(mGoalID);

		text_today = (TextView)findViewById(R.id.text_today);
		start_point = (TextView)findViewById(R.id.text_starting_point);
		middle_point = (TextView)findViewById(R.id.text_middle_point);
		goal_point = (TextView)findViewById(R.id.text_ending_point);
		first_result = (TextView)findViewById(R.id.text_first_result);
		second_result = (TextView)findViewById(R.id.text_second_result);

		text_today.setText(year + "년 "+month+"월 "+day+"일 "+dayofweek+"요일");
		start_point.setText(mStartNM);
		middle_point.setText(mMiddleNM);
		goal_point.setText(mGoalNM);

		// mArrayList is copied into this adapter only after doInBackground has set every best and
		// alter flag, so getView never binds half-marked entries.
		m_adapter = new TimeItemAdapter(this, R.layout.custom_listview_row, new ArrayList<TimeItem>());
		setListAdapter(m_adapter);

		// The click listeners below always forward item 0 of the list this task fills, and do
		// nothing while it is loading or after it came back empty.
		new RecommendTimeTask().execute();

		findViewById(R.id.result_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item 0 is the first entry in server order, not the one flagged best; alt_length
				// is stored as text and parsed here, and jsonParser2 has already turned an empty
				// value into "0".
				if (mArrayList.isEmpty()) return;

				Intent intent = new Intent(EstimatedTimeDetailActivity.this, OneClickMainCoverActivity.class);
				intent.setAction("estimated");
				intent.putExtra("bi_path_seq", mArrayList.get(0).bi_path_seq);
				intent.putExtra("opt_length", mArrayList.get(0).opt_length);
				intent.putExtra("opt_time", mArrayList.get(0).opt_time);
				intent.putExtra("alt_length", Integer.parseInt(mArrayList.get(0).alt_length));
				intent.putExtra("alt_time", mArrayList.get(0).alt_time);
				intent.putExtra("mStartNM", mStartNM);
				intent.putExtra("mMiddleNM", mMiddleNM);
				intent.putExtra("mGoalNM", mGoalNM);
				intent.putExtra("result_type", "Est");


				startActivity(intent);
			}
		});

		result_layout1 = (LinearLayout)findViewById(R.id.result_layout1);
		result_layout2 = (LinearLayout)findViewById(R.id.result_layout2);


		findViewById(R.id.result_layout1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mArrayList.isEmpty()) return;
				Intent intent = new Intent(EstimatedTimeDetailActivity.this, OneClickMainCoverActivity.class);
				intent.setAction("estimated");
				intent.putExtra("bi_path_seq", mArrayList.get(0).bi_path_seq);
				intent.putExtra("opt_length", mArrayList.get(0).opt_length);
				intent.putExtra("opt_time", mArrayList.get(0).opt_time);
				intent.putExtra("alt_length", Integer.parseInt(mArrayList.get(0).alt_length));
				intent.putExtra("alt_time", mArrayList.get(0).alt_time);
				intent.putExtra("mStartNM", mStartNM);
				intent.putExtra("mMiddleNM", mMiddleNM);
				intent.putExtra("mGoalNM", mGoalNM);
				intent.putExtra("result_type", "Est");
				startActivity(intent);

			}
		});

		// This handler sends the same extras as the two above but also closes this screen after
		// starting OneClickMainCoverActivity, so Back does not return here.
		findViewById(R.id.result_layout2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mArrayList.isEmpty()) return;

				Intent intent = new Intent(EstimatedTimeDetailActivity.this, OneClickMainCoverActivity.class);
				intent.setAction("estimated");
				intent.putExtra("bi_path_seq", mArrayList.get(0).bi_path_seq);
				intent.putExtra("opt_length", mArrayList.get(0).opt_length);
				intent.putExtra("opt_time", mArrayList.get(0).opt_time);
				intent.putExtra("alt_length", Integer.parseInt(mArrayList.get(0).alt_length));
				intent.putExtra("alt_time", mArrayList.get(0).alt_time);
				intent.putExtra("mStartNM", mStartNM);
				intent.putExtra("mMiddleNM", mMiddleNM);
				intent.putExtra("mGoalNM", mGoalNM);
				intent.putExtra("result_type", "Est");
				startActivity(intent);

				finish();

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the views the adapter handed out, then the whole decor view tree, before asking
		// for a garbage collection.
		if (m_adapter != null) {
			m_adapter.recycle();
		}
		UtilManager.recursiveRecycle(getWindow().getDecorView());

		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position indexes mArrayList directly; rows exist only after onPostExecute has added the
		// same items to the adapter in the same order.
		TimeItem item = mArrayList.get(position);
		String bi_path_seq = item.bi_path_seq;
		String alt_length = item.alt_length;
		int alt_time = item.alt_time;
		int opt_length = item.opt_length;
		int opt_time = item.opt_time;

		Intent intent = new Intent(this, OneClickMainCoverActivity.class);
		intent.setAction("estimated");
		intent.putExtra("bi_path_seq", bi_path_seq);
		intent.putExtra("alt_length", Integer.parseInt(alt_length));
		intent.putExtra("alt_time", alt_time);
		intent.putExtra("opt_length", opt_length);
		intent.putExtra("opt_time", opt_time);
		intent.putExtra("mStartNM", mStartNM);
		intent.putExtra("mMiddleNM", mMiddleNM);
		intent.putExtra("mGoalNM", mGoalNM);
		intent.putExtra("result_type", "Est");

		startActivity(intent);
	}

	private class RecommendTimeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Looks up the progress views here, on the UI thread before doInBackground runs,
			// because onPostExecute hides them through these fields.
			progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
			progressBar = (ProgressBar)findViewById(R.id.ProgressBar); 
			progressLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress();

			// The request and parsing run on the worker thread and fill mArrayList. The adapter
			// keeps its own list, which gets the items only in onPostExecute, on the UI thread.
			String json = GetHttp();
			// If GetHttp failed it returns "", the JSONObject constructor then throws, retCode is
			// cleared again and the list stays empty, so the flagging below is skipped.
			jsonParser2(json);
			if(mArrayList.size() > 0){
				// The seed is in seconds, but at i = 0 x >= x/60 holds for non-negative x, so it
				// becomes minutes and min_opt_time ends as the smallest opt_time/60 in the list;
				// main_index is the last entry whose TTIME equals Stime, or 0 if none does.
				int min_opt_time = mArrayList.get(0).opt_time;//최적시 최소 소요시간()
				int main_index = 0;
				for(int i = 0; i < mArrayList.size(); i++){
					if(min_opt_time >= mArrayList.get(i).opt_time/60){
						min_opt_time = mArrayList.get(i).opt_time/60;
					}
					if(mArrayList.get(i).ttime.equals(Stime)){
						main_index = i;
					}
				}

				// 선택 시간대에서 앞뒤로 넓혀 가며 가장 가까운 최소 소요시간 항목을 찾는다
				int count = 0;
				boolean breakFlag = false;
				// At each distance count it checks main_index+count and main_index-count and flags
				// every match, so a tie on both sides marks two entries. Example: minutes [60, 50,
				// 50, 61] with Stime at index 3: count 0 finds nothing, count 1 skips index 4
				// (past the end) and matches index 2, so index 2 is best and index 1 is not.
				while(count != mArrayList.size()){
					if(main_index+count < mArrayList.size() && mArrayList.get(main_index+count).opt_time/60 == min_opt_time){
						mArrayList.get(main_index+count).best = true;
						breakFlag = true;
					}

					// When Stime is "0000" the backward check is skipped, so only main_index and
					// later entries can be flagged.
					if(!Stime.equals("0000") && main_index >= count){
						if(mArrayList.get(main_index-count).opt_time/60 == min_opt_time){
							mArrayList.get(main_index-count).best = true;
							breakFlag = true;
						}
					}

					if(breakFlag){
						break;
					}else{
						count++;
					}
				}

				// The same seed, minimum and outward search run on alt_time and set alter; if
				// every alt_time is 0 the minimum is 0, and the entry nearest the chosen hour is
				// still flagged.
				int min_alt_time = mArrayList.get(0).alt_time;//대안시 최소 소요시간()
				int main_index2 = 0;
				for(int i = 0; i < mArrayList.size(); i++){
					if(min_alt_time >= mArrayList.get(i).alt_time/60){
						min_alt_time = mArrayList.get(i).alt_time/60;
					}
					if(mArrayList.get(i).ttime.equals(Stime)){
						main_index2 = i;
					}
				}

				int cnt = 0;
				boolean breakFlag2 = false;
				while(cnt != mArrayList.size()){
					if(main_index2+cnt < mArrayList.size() && mArrayList.get(main_index2+cnt).alt_time/60 == min_alt_time){
						mArrayList.get(main_index2+cnt).alter = true;
						breakFlag2 = true;
					}

					if(!Stime.equals("0000") && main_index2 >= cnt){
						if(mArrayList.get(main_index2-cnt).alt_time/60 == min_alt_time){
							mArrayList.get(main_index2-cnt).alter = true;
							breakFlag2 = true;
						}
					}

					if(breakFlag2){
						break;
					}else{
						cnt++;
					}
				}
			}

			return null;
		}   

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// retCode is cleared by a request failure, a parse failure or a CODE other than "0";
			// an empty list is shown the same way. disconResult alerts only for the CODE.
			if(!retCode || mArrayList.isEmpty()){
				progressLayout.setVisibility(View.GONE);
				disconResult();
			}else{

				if(gubun.equals("1")){

					// Two-route case: both lengths are shown; the separate check below covers the
					// single-route case, and the two conditions cannot both hold.
					if(bi_path_seq.indexOf("$") > -1){
						menulayout1.setVisibility(View.VISIBLE);
						menulayout2.setVisibility(View.GONE);
						menulayout3.setVisibility(View.GONE);
						first_result.setText(Integer.parseInt(first_result_length)/1000.00+"km");
						second_result.setText(Integer.parseInt(second_result_length)/1000.00+"km");
					}

					if(bi_path_seq.indexOf("$")<0){
						menulayout1.setVisibility(View.GONE);
						menulayout2.setVisibility(View.VISIBLE);
						menulayout3.setVisibility(View.GONE);

						first_result.setText(Integer.parseInt(first_result_length)/1000.00+"km");
					}
				}else if(gubun.equals("2")){
					menulayout1.setVisibility(View.GONE);
					menulayout2.setVisibility(View.GONE);
					menulayout3.setVisibility(View.VISIBLE);

					// Mode "2" shows only item 0 as a departure recommendation on a darker
					// background; the arrive_ views are looked up here because only this branch
					// uses them.
					backlayout.setBackgroundColor(Color.rgb(30,33,36));

					arrive_first_result1 = (TextView)findViewById(R.id.arrive_first_result1);
					arrive_first_result2 = (TextView)findViewById(R.id.arrive_first_result2);
					arrive_second_result1 = (TextView)findViewById(R.id.arrive_second_result1);
					arrive_second_result2 = (TextView)findViewById(R.id.arrive_second_result2);

					second_result.setVisibility(View.VISIBLE);
					first_result.setText(Integer.parseInt(first_result_length)/1000.00+"km");
					second_result.setText(Integer.parseInt(second_result_length)/1000.00+"km");

					// opt_time is in seconds; a trip longer than 60 minutes is split into hours
					// and minutes, while exactly 60 stays as 60 minutes with no hour part.
					// Example: 5400 s is 90 minutes, shown as 1 hour 30 minutes.
					int time_bun1 = mArrayList.get(0).opt_time/60;
					int time_si1 = 0;
					if(time_bun1 > 60){
						time_si1 = time_bun1 / 60;
						time_bun1 =time_bun1 % 60;
					}

					String arrival_si1 = mArrayList.get(0).ttime.substring(0,2);
					String arrival_bun1 = mArrayList.get(0).ttime.substring(2,4);
					int arrivalMinutes = (Integer.parseInt(arrival_si1) * 60);
					// Departure = arrival minutes minus travel minutes, wrapped into the previous
					// day when negative. Example: TTIME "0030" with 90 travel minutes gives 30 -
					// 90 = -60, plus 1440 = 1380, that is 23:00.
					int start = Integer.parseInt(arrival_bun1) + arrivalMinutes  - (mArrayList.get(0).opt_time/60);
					if(start < 0){
						start += 1440;
					}

					int start_si1 =start / 60;
					int start_bun1 = start % 60;

					if(time_si1 == 0){
						arrive_first_result1.setText("최적경로 \n "+ start_si1 + "시 "+start_bun1 +"분 출발 추천" + " ( "+arrival_si1+":"+arrival_bun1+" 도착예정 )");
						arrive_first_result2.setText("예상소요시간"+time_bun1+"분");
					}
					else{
						arrive_first_result1.setText("최적경로 \n "+ start_si1 + "시 "+start_bun1 +"분 출발 추천" + " ( "+arrival_si1+":"+arrival_bun1+" 도착예정 )");
						arrive_first_result2.setText("예상소요시간"+time_si1+"시간"+time_bun1+"분");
					}

					// An alt_time of 0 is treated as no alternate result, so the alternate block
					// is hidden instead of showing a departure equal to the arrival time.
					if(mArrayList.get(0).alt_time != 0){
						int time_bun = mArrayList.get(0).alt_time/60;
						int time_si = 0;
						if(time_bun > 60){
							time_si = time_bun / 60;
							time_bun =time_bun % 60;
						}


						String arrival_si = mArrayList.get(0).ttime.substring(0,2);
						String arrival_bun = mArrayList.get(0).ttime.substring(2,4);
						int altArrivalMinutes = (Integer.parseInt(arrival_si) * 60);
						int altStart = Integer.parseInt(arrival_bun) + altArrivalMinutes - (mArrayList.get(0).alt_time/60);
						if(altStart < 0){
							altStart += 1440;
						}

						int start_si =altStart/ 60;
						int start_bun = altStart % 60;

						if(time_si == 0){
							arrive_second_result1.setText("대안경로 \n "+ start_si+ "시"+start_bun+"분 출발 추천" + " ( "+arrival_si+":"+arrival_bun+ " 도착예정 )");
							arrive_second_result2.setText("예상소요시간"+time_bun+"분");
						}else{
							arrive_second_result1.setText("대안경로 \n "+ start_si+ "시"+start_bun+"분 출발 추천" + " ( "+arrival_si+":"+arrival_bun+ " 도착예정 )");
							arrive_second_result2.setText("예상소요시간"+time_si+"시간"+time_bun+"분");
						}
					}else{
						findViewById(R.id.alt_layout).setVisibility(View.INVISIBLE);
					}
				}

				// The second-result area follows the same "$" test as the menus, in both modes.
				if(bi_path_seq.indexOf("$") < 0){
					path_second_result.setVisibility(View.INVISIBLE);
				}else{
					path_second_result.setVisibility(View.VISIBLE);
				}

				// Shows the rows only now, on the UI thread; the adapter's list was empty until
				// this point.
				m_adapter.addAll(mArrayList);
				progressLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the query by concatenating the values as they are; SDATE is year, month and day
	 * joined as the Intent supplied them, and STIME is the "HH00" value.
	 */
	public String GetHttp(){
		String body = "";
		HttpClient client = new DefaultHttpClient();
		String getURL = "http://" + Define.VALLEVEL_SERVER_IP + "/api/getRecomment.do?"
				+ "ST_NODE_ID="+st_node_id
				+ "&MI_NODE_ID="+mi_node_id
				+ "&ED_NODE_ID="+ed_node_id
				+ "&ST_ED_GUBUN="+gubun
				+ "&SDATE="+year+month+day
				+ "&STIME="+Stime
				+ "&resultType=json";
		client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		// Both the connect and the read timeout are 300000 ms, five minutes.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 300000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 300000);
		HttpGet get = new HttpGet(getURL);

		try {
			HttpResponse responseGet = client.execute(get);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				body = EntityUtils.toString(resEntityGet);
			}
		} catch (ClientProtocolException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} catch (ParseException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} catch (IndexOutOfBoundsException e){
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} finally {
			client.getConnectionManager().shutdown();
		}

		return  body;
	}

	public String PostHttp(){
		String body = "";
		HttpClient client = new DefaultHttpClient();
		String postURL = "http://www.google.com";
		HttpPost post = new HttpPost(postURL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", "sample_user"));
		params.add(new BasicNameValuePair("pass", "xyz"));
		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);	
			HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity != null) {
				body = EntityUtils.toString(resEntity);
			}
		} catch (ClientProtocolException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} catch (UnsupportedEncodingException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} catch (ParseException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
			retCode = false;
		}
		return  body;
	}

	// json parser for list view information
	private void jsonParser2(String newsData) {
		try
		{
			if (mArrayList.size() > 0)
				mArrayList.clear();
			JSONObject jObj = new JSONObject(newsData);
			Code = jObj.getString("CODE");
			if(Code.equals("0")){
				second_result_length = jObj.getString("ALT_LENGTH");
				if(second_result_length.equals("")){
					second_result_length = "0";
				}
				first_result_length = jObj.getString("OPT_LENGTH");
				if(first_result_length.equals("")){
					first_result_length = "0";
				}
				// LIST is read as text and parsed again, which accepts either a nested array or a
				// string holding one.
				String list = jObj.getString("LIST");
				JSONArray ja = new JSONArray(list);
				// Any missing key or wrong type throws and clears retCode; entries added before
				// that stay in mArrayList, but onPostExecute still takes the failure path.
				// bi_path_seq is overwritten for each entry, so the last one wins.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject order = ja.getJSONObject(i);

					String alt_length = order.getString("ALT_LENGTH"); // 대안
					if(alt_length.equals("")){
						alt_length = "0";
					}
					int opt_length = order.getInt("OPT_LENGTH");
					String ttime = order.getString("TTIME"); //시간대 
					bi_path_seq = order.getString("BI_PATH_SEQ");
					int opt_time = order.getInt("OPT_TIME");
					int alt_time = order.getInt("ALT_TIME");
					TimeItem item = new TimeItem(alt_length,opt_length,ttime,bi_path_seq,opt_time,alt_time);
					mArrayList.add(item);

				}

			}else{
				retCode = false;
			}
		}
		catch(NullPointerException e){
			Log.e("Error", "Error :" + e.getMessage()); 
			retCode = false;
		} 
		catch(RuntimeException e){ 
			Log.e("Error", "Error :" + e.getMessage()); 
			retCode = false;
		} 
		catch (JSONException e) {
			Log.e("Error", "Error :" + e.getMessage());
			retCode = false;
		}

	}

	/**
	 * One hourly entry: the times are in seconds (the views divide them by 60 and 3600), ttime is
	 * four digits HHMM, and alt_length is text that is parsed when forwarded; best and alter are
	 * set only by doInBackground.
	 */
	class TimeItem implements Serializable{		
		public String alt_length;
		public int opt_length;
		public String ttime;
		public String bi_path_seq;
		public int opt_time;
		public int alt_time;
		public boolean best = false;
		public boolean alter = false;

		public TimeItem(String _alt_length, int _opt_length, String _ttime,String _bi_path_seq, int _opt_time, int _alt_time){
			alt_length=_alt_length;
			opt_length = _opt_length;
			ttime = _ttime;
			bi_path_seq = _bi_path_seq;
			opt_time = _opt_time;
			alt_time = _alt_time;
		}
	}

	/**
	 * ArrayAdapter keeps a reference to the list it is given, so items is the same list that
	 * addAll fills later, and getView reads entries through it.
	 */
	private class TimeItemAdapter extends ArrayAdapter<TimeItem>{
		/**
		 * Holds the holder of the row bound most recently; getView reassigns it on each call
		 * before using it.
		 */
		private TimeItemViewHolder viewHolder = null;
		private ArrayList<TimeItem> items;
		/**
		 * Weak references, so this list does not keep discarded rows alive; recycle walks it in
		 * onDestroy.
		 */
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

		public TimeItemAdapter(Context context, int textViewResourceId, ArrayList<TimeItem> timeitem) {
			super(context, textViewResourceId, timeitem);
			items = timeitem;
		}

		public void recycle() {
			for (WeakReference<View> ref : mRecycleList) {
				UtilManager.recursiveRecycle(ref.get());
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.custom_listview_row, null);
				viewHolder = new TimeItemViewHolder();

				viewHolder.main = (LinearLayout)v.findViewById(R.id.main);

				viewHolder.layout1 = (LinearLayout)v.findViewById(R.id.layout1);
				viewHolder.layout2 = (LinearLayout)v.findViewById(R.id.layout2);
				viewHolder.bt1 = (TextView)v.findViewById(R.id.bt1);
				viewHolder.bt2 = (TextView)v.findViewById(R.id.bt2);
				viewHolder.bt3 = (TextView)v.findViewById(R.id.bt3);
				viewHolder.bt4 = (TextView)v.findViewById(R.id.bt4);
				viewHolder.bt5 = (TextView)v.findViewById(R.id.bt5);
				v.setTag(viewHolder);
			}else {
				viewHolder = (TimeItemViewHolder) v.getTag();
			}
			TimeItem p = items.get(position);

			// The two-route rows colour the optimal time (bt2) and the alternate time (bt3)
			// separately; the single-route rows colour only bt5.
			if(gubun.equals("1") && p != null){
				if(bi_path_seq.indexOf("$") > -1){
					if(p.best){
						viewHolder.bt2.setTextColor(Color.RED);
						viewHolder.bt2.setBackgroundResource(R.drawable.search_optimal_result_box);
					}else{
						viewHolder.bt2.setTextColor(Color.WHITE);
						viewHolder.bt2.setBackgroundResource(R.drawable.search_result_box);
					}

					if(p.alter){
						viewHolder.bt3.setTextColor(Color.BLUE);
					}else{
						viewHolder.bt3.setTextColor(Color.WHITE);
					}
				}else{
					if(p.best){
						viewHolder.bt5.setTextColor(Color.RED);
						viewHolder.bt5.setBackgroundResource(R.drawable.search_optimal_result_box);
					}else{
						viewHolder.bt5.setTextColor(Color.WHITE);
						viewHolder.bt5.setBackgroundResource(R.drawable.search_result_box);
					}
				}
			}

			if(gubun.equals("1") && p != null){
				if(bi_path_seq.indexOf("$") > -1){
					viewHolder.layout1.setVisibility(View.VISIBLE);
					viewHolder.layout2.setVisibility(View.GONE);
					viewHolder.bt1.setText(p.ttime.substring(0,2) + ":"+ p.ttime.substring(2,4));
					// Example: 5430 s gives 5430/3600 = 1 hour and 5430%3600 = 1830, then 1830/60
					// = 30 minutes.
					viewHolder.bt2.setText(p.opt_time/3600 + "시간"+p.opt_time%3600/60+"분 ");
					viewHolder.bt3.setText(p.alt_time/3600 + "시간"+p.alt_time%3600/60+"분 ");

					// The row for the chosen hour gets the orange background, every other row the
					// dark one.
					if(p.ttime.equals(Stime)){
						viewHolder.main.setBackgroundColor(Color.rgb(255, 174, 0));
					}else{
						viewHolder.main.setBackgroundColor(Color.rgb(40, 45, 48));
					}
				}

				if(bi_path_seq.indexOf("$")<0){
					viewHolder.layout1.setVisibility(View.GONE);
					viewHolder.layout2.setVisibility(View.VISIBLE);
					viewHolder.bt4.setText(p.ttime.substring(0,2) + ":"+ p.ttime.substring(2,4));
					viewHolder.bt5.setText(p.opt_time/3600 + "시간"+p.opt_time%3600/60+"분 ");

					if(p.ttime.equals(Stime)){
						viewHolder.main.setBackgroundColor(Color.rgb(255, 174, 0));
					}else{
						viewHolder.main.setBackgroundColor(Color.rgb(40, 45, 48));
					}
				}
			}else if(gubun.equals("2") && p != null){
				viewHolder.layout1.setVisibility(View.GONE);
				viewHolder.layout2.setVisibility(View.GONE);
			}

			// Three references are added on every call, reused rows included, so mRecycleList
			// grows with each bind; only bt1 to bt3 are recorded.
			mRecycleList.add(new WeakReference<View>(viewHolder.bt1));
			mRecycleList.add(new WeakReference<View>(viewHolder.bt2));
			mRecycleList.add(new WeakReference<View>(viewHolder.bt3));

			return v;
		}
	}

	class Person {
		public String name1 = "";
		public String name2 = "";
		public String name3 = "";
		public String name4 = "";
		public String name5 = "";

		public Person(int _state, String _name1, String _name2, String _name3, String _name4, String _name5) {
			this.name1 = _name1;
			this.name2 = _name2;
			this.name3 = _name3;
			this.name4 = _name4;
			this.name5 = _name5;
		}
	}

	/**
	 * Cached child views attached to each row with setTag, so reused rows skip the findViewById
	 * calls.
	 */
	class TimeItemViewHolder {
		private LinearLayout main = null;
		private LinearLayout layout1 = null;
		private LinearLayout layout2 = null;
		private TextView bt1 = null;
		private TextView bt2 = null;
		private TextView bt3 = null;
		private TextView bt4 = null;
		private TextView bt5 = null;
	}

	/**
	 * Returns the node_id of the first node row whose cityid equals the given id, or "" when no
	 * row matches or any exception is thrown; the while loop breaks after the first row, so it
	 * reads at most one.
	 */
	private String getnodeData(String m_node_id){

		HighwayInfoDBOpenHandler dbHandler;
		SQLiteDatabase db = null;
		String nodeId = "";

		try
		{
			dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabaseTest(); 
			Cursor c = db.rawQuery("select node_id from node where cityid = ?", new String[]{m_node_id});
			while( c.moveToFirst() )
			{   
				nodeId = c.getString(0);
				break;
			}
			c.close();

		}

		catch(SQLException ex)
		{
			System.err.println("getNodeDataSqlException : "+ex.toString());
		}

		catch(Exception ex)
		{
			System.err.println("getNodeDataException : "+ex.toString());
		}

		finally
		{
			// The database is closed on both the success and the exception paths.
			if (db != null)
			{
				db.close();
			}
		}
		return nodeId;
	}

	/**
	 * Shows the invalid-route dialog only when the server sent a CODE other than "0", and OK
	 * closes the screen; a network or parse failure with Code still "0", or an empty LIST, leaves
	 * the screen open with only the header filled.
	 */
	private void disconResult(){
		if(!Code.equals("0")){
			new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage("요청하신 경로는 고속도로 내 \n유효하지 않은 경로 입니다.")
			.setPositiveButton("확인",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).create().show();
		}

	}
}
