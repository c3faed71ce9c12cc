/*
 * Screen for choosing a start and a goal highway point plus a future day and hour, which validates
 * the choice and opens EstimatedTimeDetailActivity with the matching ids. onCreate wires the views
 * only when a network connection exists, but it always starts a background thread; that thread
 * reads the city_location table into mCityList, and the UI thread then publishes it to the shared
 * adapter. Typing or tapping in either EditText runs fillSearch, which narrows mCitySortList, the
 * one list that both ListViews, their click handlers and the adapter read. The OK button looks
 * each name up in city_newlocation through getCityData before it launches the detail screen and
 * saves both texts to SharedPreferences "ValleVel".
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * The fields below are shared between the listeners built in onCreate, the background loader and
 * the inner adapter, so they hold the screen's whole state.
 */
public class EstimatedSearchActivity extends Activity {
	
	/**
	 * Created during field initialisation, so it posts to the main thread that builds the
	 * Activity; viewList uses it to show the progress view from the loader thread.
	 */
	private Handler handler = new Handler();	
	private static final String TAG = EstimatedSearchActivity.class.getSimpleName();
	private ListView listview,listview2;
	private Button btnStart;
	private Button btnEnd;
	private LinearLayout btnOk;
	private LinearLayout btnOpp;
	private boolean isGpsActivated = false;
	private Context mContext;

	/**
	 * The current* fields snapshot "now" from cals, and the OK handler compares the chosen day and
	 * hour against them.
	 */
	private String currentMonth="";
	private String currentDay="";
	private int currentTime = 0;
	private int currentMinute = 0;
	private int currentAll = 0;
	
	/**
	 * Read from cal before the date loop moves cal forward, so year, Htime, Mtime and timeAll
	 * describe today, not the last wheel date.
	 */
	private String year = "";
	private String month = "";
	private String day = "";
	private TextView tv = null;
	private TextView dv = null;
	private WheelView wheelDate;
	private WheelView wheelHour;
	/**
	 * Holds three "MM/dd(weekday)" labels, filled in onCreate and starting from tomorrow.
	 */
	private String dates[]=new String[3];
	/**
	 * Index i is hour i, so the wheel's current item is the hour number itself.
	 */
	private String hours[]={"0 : 00","1 : 00","2 : 00","3 : 00","4 : 00","5 : 00","6 : 00","7 : 00","8 : 00","9 : 00","10 : 00",
			"11 : 00","12 : 00","13 : 00","14 : 00","15 : 00","16 : 00","17 : 00","18 : 00","19 : 00","20 : 00",
			"21 : 00","22 : 00","23 : 00"};
	GregorianCalendar cal ;
	GregorianCalendar cals ;
	SimpleDateFormat fmt ;
	int Htime = 0;
	int Mtime = 0;
	int timeAll = 0;
	
	private EditText sEditText;
	private EditText eEditText;
	
	/**
	 * Mirror the two EditTexts. Watchers, list clicks, clear buttons and the swap button each
	 * update them, and the OK handler validates these values rather than reading the views.
	 */
	private String mStartNM = "";
	private String mGoalNM = "";
	/**
	 * Toggled by each swap so the swap button alternates between its up and down drawables.
	 */
	private boolean mRevers;
	
	/**
	 * "1" after btnStart or startTxt is tapped and "2" after btnEnd or endTxt; it is sent
	 * unchanged as the "gubun" extra.
	 */
	private String gubun = "";
	private EstimatedWheel mEstimatedWheel;
	
	private HighwayInfoDBOpenHandler dbHandler;
	/**
	 * Full list as loaded by getData: one title row first, then every DB row ordered by name.
	 */
	private List<CityData> mCityList;
	/**
	 * The list currently shown. It is the same object as mCityList when the filter is empty and a
	 * freshly built list otherwise; click positions index into it.
	 */
	private List<CityData> mCitySortList;
	private TextView startTxt;
	private TextView endTxt;
	
	private LinearLayout scrolltime;
	/**
	 * Screen density divided by 1.5, so it is 1.0 at density 1.5 and 2.0 at density 3.0;
	 * getCityData scales stored coordinates by it.
	 */
	private float dpiRatio;

	private LinearLayout progressLayout;
	
	private MainRelativeLayout mainLayout;
	
	private CustomAdapter mCustomAdapter;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so the window keeps the screen on for the whole lifetime of
		// this screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = new MainRelativeLayout(this);
		mContext = this;
		
		RelativeLayout infoLayout = (RelativeLayout) inflater.inflate(R.layout.estimated_text_search,null);
		
		mainLayout.setEnabledMenubar(false);
		mainLayout.setCustomContentView(infoLayout, 12, -1, 2);
		mainLayout.setTitle("미래 예상 소요시간");
		setContentView(mainLayout);
		mEstimatedWheel = (EstimatedWheel) findViewById(R.id.estimated_wheel);
		
		// Names passed by the caller. When the start name is missing or empty, both names are
		// replaced by the last pair saved on a successful OK, even if a goal extra was given.
		Intent intent = getIntent();
		mStartNM = intent.getStringExtra("es_start");
		mGoalNM = intent.getStringExtra("es_goal");
		
		progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
		
		// Without a connection only the alert dialog is shown, and none of the listeners below are
		// attached; the loader thread still runs.
		ConnectManager cm = new ConnectManager(this);
		if(cm.isConnected()){
			AMZLogEventAPI amzLog=AMZLogEventAPI.getInstance(this);

			//매핑할 페이지 이름을 입력합니다.
			amzLog.setPageName(getString(R.string.titleEstimated));

			//PV 로 전송
			amzLog.onViewPages(this);
			
			Log.d("Dev", "mStartNM = "+ mStartNM);
			
			if(mStartNM == null || mStartNM.equals("")) {
				SharedPreferences pref = getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
				mStartNM = pref.getString("start", null);
				mGoalNM = pref.getString("goal", null);
			}
			
			// Example: density 2.0 gives 2.0 / 1.5 ≈ 1.33.
			dpiRatio = (float) (getResources().getDisplayMetrics().density/1.5);
			gubun = "1";
			
			Button btnDel = (Button) findViewById(R.id.button1);
			Button btnCancel = (Button) findViewById(R.id.button2);
			listview = (ListView) findViewById(R.id.listView);
			listview2 = (ListView) findViewById(R.id.listView2);
			btnStart = (Button) findViewById(R.id.btnStart);
			btnEnd = (Button) findViewById(R.id.btnEnd);
			
			startTxt = (TextView) findViewById(R.id.startTxt);
			endTxt = (TextView) findViewById(R.id.endTxt);
			
			scrolltime = (LinearLayout) findViewById(R.id.ScrollTimeLayout);
			btnOk = (LinearLayout) findViewById(R.id.btnOk);
			btnOpp = (LinearLayout) findViewById(R.id.btnOpp);
			sEditText = (EditText) findViewById(R.id.editText1);
			sEditText.requestFocus();
			sEditText.setFocusable(true);
			
			eEditText = (EditText) findViewById(R.id.editText2);
			eEditText.setFocusable(true);
			
			// The texts are set before the watchers are attached, so this initial fill does not
			// trigger fillSearch.
			if(mStartNM != null) sEditText.setText(mStartNM);
			if(mGoalNM != null) eEditText.setText(mGoalNM);
			
			// Each edit refilters the shared list and keeps mStartNM equal to the typed text.
			// Programmatic setText calls (list clicks, clear, swap) also pass through here.
			sEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String edit = sEditText.getText().toString();
					fillSearch(edit);
					mStartNM = edit;
				}
			});
			
			// Fires on every touch event, down and up alike, so a tap refilters more than once. It
			// shows the start list, hides the goal list and hides the time panel with INVISIBLE,
			// which keeps its layout space.
			sEditText.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listview.setVisibility(View.VISIBLE);
					listview2.setVisibility(View.GONE);
					scrolltime.setVisibility(View.INVISIBLE);
					String edit = sEditText.getText().toString();
					fillSearch(edit);
					mStartNM = edit;
					sEditText.setCursorVisible(true);
					// Returning false lets the EditText still handle the touch, so it gains focus
					// and places the cursor.
					return false;
				}
			});
			
			// setText(null) first fires the watcher with "", which restores the full list and sets
			// mStartNM to ""; the next line then makes it null.
			btnDel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sEditText.setText(null);
					mStartNM = null;
				}
			});
			
			eEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String edit = eEditText.getText().toString();
					fillSearch(edit);
					mGoalNM = edit;
				}
			});
			
			eEditText.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listview.setVisibility(View.GONE);
					listview2.setVisibility(View.VISIBLE);
					scrolltime.setVisibility(View.INVISIBLE);
					String edit = eEditText.getText().toString();
					fillSearch(edit);
					mGoalNM = edit;
					eEditText.setCursorVisible(true);
					return false;
				}
			});
			
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					eEditText.setText(null);
					mGoalNM = null;
				}
			});
	
			// The 12-character pattern yyyyMMddHHmm lets fixed substrings give month (4–6), day
			// (6–8), hour (8–10) and minute (10–12); the substring offsets below depend on it.
			fmt = new SimpleDateFormat("yyyyMMddHHmm");
			cal = new GregorianCalendar();
			cals = new GregorianCalendar();
			currentMonth = fmt.format(cals.getTime()).substring(4,6);
			currentDay = fmt.format(cals.getTime()).substring(6,8);
			currentTime = Integer.parseInt(fmt.format(cals.getTime()).substring(8,10));
			currentMinute = Integer.parseInt(fmt.format(cals.getTime()).substring(10,12));
			
			// An 8-digit yyyyMMdd value is at most 99991231, so it fits in an int.
			currentAll = Integer.parseInt(fmt.format(cals.getTime()).substring(0,8));
			
			year = fmt.format(cal.getTime()).substring(0,4);
			month = fmt.format(cal.getTime()).substring(4,6);
			day = fmt.format(cal.getTime()).substring(6,8);
			
			
			Htime = Integer.parseInt(fmt.format(cal.getTime()).substring(8,10));
			Mtime = Integer.parseInt(fmt.format(cal.getTime()).substring(10,12));
			timeAll = Integer.parseInt(fmt.format(cal.getTime()).substring(0,8));
	
			wheelDate = (WheelView)findViewById(R.id.wheelDate);
	        wheelHour = (WheelView)findViewById(R.id.wheelHour);
	        tv=(TextView)findViewById(R.id.tv);
	        dv=(TextView)findViewById(R.id.dv);
	        
	        String dayofweek="";
	        String month1="";
	        String day1="";
	        
	        // cal is advanced before each label is formatted, so dates[0] is tomorrow and dates[2]
	        // is three days ahead. cal is left three days forward afterwards.
	        for (int i=0; i<3; i++) {
	        	
	            cal.add(Calendar.DATE, 1);  //날짜 +1
	            int weekday = cal.get(Calendar.DAY_OF_WEEK);
	            switch(weekday){
	            case Calendar.SUNDAY:
	                dayofweek = "일";
	                break;
	            case Calendar.MONDAY:
	            	dayofweek = "월";
	            	break;
	            case Calendar.TUESDAY:
	            	dayofweek = "화";
	            	break;
	            case Calendar.WEDNESDAY:
	            	dayofweek = "수";
	            	break;
	            case Calendar.THURSDAY:
	            	dayofweek = "목";
	            	break;
	            case Calendar.FRIDAY:
	            	dayofweek = "금";
	            	break;
	            case Calendar.SATURDAY:
	            	dayofweek = "토";
	            	break;
	            }
	        	month1 = fmt.format(cal.getTime()).substring(4,6);
	        	day1 = fmt.format(cal.getTime()).substring(6,8);
	        	dates[i] = month1+"/"+day1+"("+dayofweek+")";
	       }
	        
	        // tv follows the hour wheel only on changes, so it keeps its layout text until the
	        // wheel is first moved; dv is set explicitly below.
	        wheelHour.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	                tv.setText(""+hours[wheelHour.getCurrentItem()]);
	             }
	          });
	     
	          wheelDate.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	            	dv.setText(""+dates[wheelDate.getCurrentItem()]);
	             }
	          });
	          
	          wheelDate.setVisibleItems(3);
	          wheelDate.setAdapter(new ArrayWheelAdapter<String>(dates));
	          wheelDate.setCurrentItem(0);
	          dv.setText(""+dates[wheelDate.getCurrentItem()]);
	          
	          wheelHour.setVisibleItems(7);
	          wheelHour.setAdapter(new ArrayWheelAdapter<String>(hours));
	          // Starts the hour wheel at index 12, shown as "12 : 00".
	          wheelHour.setCurrentItem(12);
			  
			  // The round button and its label share one action, and the same holds for btnEnd and
			  // endTxt; both swap the radio drawables and set gubun.
			  btnStart.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnStart.setBackgroundResource(R.drawable.radio_on);
					btnEnd.setBackgroundResource(R.drawable.radio_off);
					gubun = "1";
				}
			});
			  
			startTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnStart.setBackgroundResource(R.drawable.radio_on);
					btnEnd.setBackgroundResource(R.drawable.radio_off);
					 gubun = "1";	
				}
			});
			
			btnEnd.setOnClickListener(new android.view.View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					btnStart.setBackgroundResource(R.drawable.radio_off);
					btnEnd.setBackgroundResource(R.drawable.radio_on);
					 gubun = "2";	
				}
			});
			
			endTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnStart.setBackgroundResource(R.drawable.radio_off);
					btnEnd.setBackgroundResource(R.drawable.radio_on);
					 gubun = "2";	
				}
			});
					      
			// One adapter serves both lists, because only one list is visible at a time and both
			// show mCitySortList.
			mCustomAdapter = new CustomAdapter(this);
			listview.setAdapter(mCustomAdapter);
			listview2.setAdapter(mCustomAdapter);
			
			// position indexes mCitySortList, which is the filtered list shown at click time.
			listview.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = getIntent();
					  String city_name = mCitySortList.get(position).cityName;
					  // Rows whose name is null or one character long are ignored, so the field
					  // and the panels stay unchanged.
					  if(city_name !=null && city_name.length() > 1){
						  // This setText runs the watcher, which refilters with the full name and
						  // sets mStartNM; the assignment below then sets it again to the same
						  // name.
						  sEditText.setText(""+mCitySortList.get(position).cityName);
						  listview.setVisibility(View.INVISIBLE);
						  scrolltime.setVisibility(View.VISIBLE);
						  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						  imm.hideSoftInputFromWindow(view.getWindowToken(),0);
						  mStartNM = city_name;
						  sEditText.setCursorVisible(false);
					  }	
				}
			});
			
			// Mirrors the start list's click handling for the goal field, mGoalNM and listview2.
			listview2.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = getIntent();
					  String city_name = mCitySortList.get(position).cityName;
					  if(city_name !=null && city_name.length() > 1){
						  eEditText.setText(""+mCitySortList.get(position).cityName);
						  listview2.setVisibility(View.INVISIBLE);
						  scrolltime.setVisibility(View.VISIBLE);
						  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						  imm.hideSoftInputFromWindow(view.getWindowToken(),0);
						  mGoalNM = city_name;
						  eEditText.setCursorVisible(false);
					  }	
				}
			});
			
			  btnOk.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The split assumes the "MM/dd(X)" shape that dates[] uses. For "05/13(X)"
						// the month is "05", the day is "13" and the weekday is the character at
						// index 3 of "13(X)".
						String[] editDate = mEstimatedWheel.getChoiceDate().split("/");
						
						month = editDate[0];
						day = editDate[1].substring(0, 2);
						String dayofweek = editDate[1].substring(3, 4);
						
						// year comes from today's calendar, read before cal was advanced. A chosen
						// month earlier than the current one moves it to the next year, and it is
						// joined with the chosen month and day into a yyyyMMdd int.
						String choiceYear = year;
						if(Integer.parseInt(month) < Integer.parseInt(currentMonth)) {
							choiceYear = String.valueOf(Integer.parseInt(year) + 1);
						}
						timeAll = Integer.parseInt(choiceYear+month+day);
						Htime = mEstimatedWheel.getChoiceTime();
						// Rejects an hour at or before the current hour on a day whose
						// day-of-month equals today's; the month is not compared.
						if(currentDay.equals(day) && Htime <= currentTime){	
							Toast.makeText(mContext,getString(R.string.toast_message_1), Toast.LENGTH_SHORT).show();
						}else{
							
							// Each getCityData call opens the database and runs an exact-name
							// query, so up to four lookups happen per tap. Both names must match a
							// row in city_newlocation to continue.
							if(getCityData(mStartNM) != null && getCityData(mGoalNM) != null){
								
								if(mStartNM != null && mGoalNM != null && !mStartNM.equals(mGoalNM)){
									// != here compares references, so only the literal "" constant
									// is excluded; empty text from an EditText is a different
									// object.
									if(mStartNM != "" && mGoalNM != "" && !mStartNM.equals(mGoalNM)){
										
										CityData startData = getCityData(mStartNM);
										CityData goalData = getCityData(mGoalNM);
										
										// The names sent are the cityNM_param values from
										// city_newlocation, not the shown text, and the ids are
										// cityID; the middle point is always empty.
										Intent intent = new Intent(EstimatedSearchActivity.this,EstimatedTimeDetailActivity.class);
										intent.putExtra("year", choiceYear);
										intent.putExtra("month", month);
										intent.putExtra("day", day);
										intent.putExtra("Htime", Htime);
										intent.putExtra("dayofweek", dayofweek);
										intent.putExtra("mStartNM", startData.cityStartName_param);
										intent.putExtra("mMiddleNM", "");
										intent.putExtra("mGoalNM", goalData.cityStartName_param);
										intent.putExtra("mStartID", startData.cityId);
										intent.putExtra("mMiddleID", "");
										intent.putExtra("mGoalID", goalData.cityId);
										intent.putExtra("gubun", gubun);
										startActivity(intent);
										
										// The texts are saved only after a successful launch, and
										// onCreate reloads them when the next caller gives no
										// start name.
										SharedPreferences pref = getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = pref.edit();
										editor.putString("start", sEditText.getText().toString());
										editor.putString("goal", eEditText.getText().toString());
										editor.commit();
									}else {
										// Toast: "Please set the departure and arrival."
										Toast.makeText(EstimatedSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
									}
									
								}else if(mStartNM.equals(mGoalNM)){
									// Toast: "Please set different departure and arrival."
									Toast.makeText(EstimatedSearchActivity.this, "출/도착지 를 다르게 설정해 주세요.", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(EstimatedSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
								}
								
							}else if (mStartNM != null && mGoalNM != null && !mStartNM.equals(mGoalNM)) {
								
								// Reached when at least one name has no exact DB row. Two
								// non-empty, different names get "the set point is not an exact IC
								// or toll booth; pick from the list", and an empty one gets
								// "please set the departure and arrival".
								if(!mStartNM.equals("")  && !mGoalNM.equals("") && !mStartNM.equals(mGoalNM)) {
									Toast.makeText(EstimatedSearchActivity.this, "설정된 지점이 정확한 IC 및 요금소가 아닙니다. \n리스트에서 선택해주세요.", Toast.LENGTH_SHORT).show();
								}else if(mStartNM.equals(mGoalNM)){
									Toast.makeText(EstimatedSearchActivity.this, "출/도착지 를 다르게 설정해 주세요.", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(EstimatedSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
								}
							}else if (mStartNM == null || mGoalNM == null){
								// A null name means its field was cleared with the clear button.
								Toast.makeText(EstimatedSearchActivity.this, "출/도착지 를  설정해 주세요.", Toast.LENGTH_SHORT).show();
							}else{
								// Leaves both names non-null and equal while at least one has no
								// exact row.
								Toast.makeText(EstimatedSearchActivity.this, "설정된 지점이 정확한 IC 및 요금소가 아닙니다. \n리스트에서 선택해주세요.", Toast.LENGTH_SHORT).show();
							}							
						}
					}
				});
			  
			  // Runs only when at least one name is set, and a missing name becomes "". Example:
			  // start "A" and goal null give start "" and goal "A".
			  btnOpp.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						if(mStartNM != null || mGoalNM != null) {
							
							String sE = mGoalNM;
							String eE = mStartNM;
							
							if(mStartNM == null){
								eE ="" ;
							}
							
							if(mGoalNM == null) {
								sE ="" ;
							}
							
							// Each setText fires its watcher, which refilters and overwrites the
							// matching name, so the explicit assignments below just restate the
							// same values.
							sEditText.setText(""+sE);
							eEditText.setText(""+eE);
							
							mStartNM = sE;
							mGoalNM = eE;
							
							if(!mRevers) {
								mRevers = true;
								btnOpp.setBackgroundResource(R.drawable.onclock_routreverse_selector_up);
							
							}else {
								mRevers = false;
								btnOpp.setBackgroundResource(R.drawable.onclock_routreverse_selector_down);
							}
							
							
						}
					}
				});
			  
        }else {
        	// Only this dialog appears offline; the thread below still starts and loads the list.
        	new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE).show();
        }


		// Loading runs off the main thread; getData sends every view change back through handler
		// or runOnUiThread.
		Thread thread =  new Thread(null, viewList, "Background");
		thread.start();
	}
	
	/**
	 * Shows the spinner through handler, because the body runs on the background thread, then
	 * loads the data on that same thread.
	 */
	private Runnable viewList = new Runnable(){
        @Override
        public void run() {
    		handler.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				progressLayout.setVisibility(View.VISIBLE);
    			}
    		});
            getData();
        }
    };
    
    /**
     * Posted by getData after the list-update runnable, so the spinner hides only after the
     * adapter has been told about the new list.
     */
    private Runnable returnRes = new Runnable() {
		
		@Override
		public void run() {
			progressLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Runs on the background thread. It opens the highway database, builds the list, sends the
	 * list to the UI thread and closes the database.
	 */
	private void getData(){
		
		SQLiteDatabase db = null;
		CityData vid1;
		CityData vid2;
		
		try {
			dbHandler = new HighwayInfoDBOpenHandler(EstimatedSearchActivity.this);
			db = dbHandler.getReadableDatabase();
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		// tmpList is null here, so vid1 and vid2 are both passed as null to getCityLocationInfo.
		List<CityData> tmpList = null;
		vid1 = null;
		vid2 = null;

		if(tmpList != null){
			vid1 = tmpList.get(0);
			vid2 = tmpList.get(1);
		}
		
		final List<CityData> cityList = getCityLocationInfo(db, vid1, vid2);
		// Assigns the shared lists on the UI thread, where the adapter and fillSearch read them.
		// The null check covers the offline path, where no adapter was created.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCityList = cityList;
				mCitySortList = mCityList;
				if(mCustomAdapter != null) mCustomAdapter.notifyDataSetChanged();
			}
		});
		
		// The list is fully built before this point, so closing the database here does not affect
		// the rows already copied into CityData objects.
		if(db != null ){
			db.close();
			db = null;
		}
		runOnUiThread(returnRes);
	}
	
    /**
     * Destroys the wheel view and drops references to the fields and adapter before the framework
     * teardown.
     */
    @Override
	protected void onDestroy() {
		if(mEstimatedWheel != null) mEstimatedWheel.destroy();
		sEditText = null;
		eEditText = null;
		mCustomAdapter = null;
		super.onDestroy();
	}

    /**
     * Rebuilds mCitySortList from mCityList for the typed text and then refreshes the shared
     * adapter. It does nothing before the first load, when mCityList is still null.
     */
    private void fillSearch(String edit){
    	
    	List<CityData> list = new ArrayList<CityData>();
    	
    	int i = 0;
		int count = edit.length();
		
		if(mCityList != null){
			 // Empty text shows the whole list, title row included; non-empty text leaves out
			 // title rows.
			 if(count != 0){
				 for (CityData data : mCityList) {
					if(!data.isTitlebar){
						// A row matches if its cityNM_cho value or its name starts with the text,
						// or if its name contains the text after the first character. The third
						// test uses > 0, so a match at index 0 is left to the name-prefix test.
						if((data.cityNameCho.length() >= count && edit.equals(data.cityNameCho.substring(0, count))) 
								|| (data.cityName.length() >= count && edit.equals(data.cityName.substring(0, count))) 
								|| (data.cityName.length() > count && data.cityName.toString().indexOf(edit) > 0)
								){
							
							// Rows whose name shares the text's first character are inserted at
							// the growing front index i and keep their DB order; all other matches
							// are appended. Example: for "서", "서울" goes to the front and "동서울"
							// goes after it.
							String searchData = data.cityName.substring(0, 1);
							if(searchData.equals(edit.substring(0, 1))){
								list.add(i,data);
								i++;
							}else{
								list.add(data);
							}
						}
					}
				}
				
	    		// A new list object, so mCityList itself is never changed by filtering.
	    		mCitySortList = list;
	    	}else{
	    		mCitySortList = mCityList;
	    	}
			
			// Both ListViews use this adapter, so the visible list updates whichever field is
			// being edited.
			mCustomAdapter.notifyDataSetChanged();
		}
    }
	/**
	 * Renders mCitySortList for both lists and maps index-bar sections to list positions.
	 */
	private class CustomAdapter extends BaseAdapter implements SectionIndexer{
		private Context mCtx;
		
		private CustomAdapter(Context context){
			mCtx = context;
		}
		@Override
		public int getCount() {
			// Zero until getData publishes the list.
			return mCitySortList != null ? mCitySortList.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			// Item and id are constant; the click handlers read mCitySortList directly instead.
			return 0;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// The recycled view v is not reused, so every call inflates a fresh row.
			CityData data = mCitySortList.get(position);
			View view;
			if(data.isTitlebar){
				view = LayoutInflater.from(mCtx).inflate(R.layout.oneclick_search_title, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.oneSearchTitle);
				txt.setText(data.strTitle);
			}else{
				view = LayoutInflater.from(mCtx).inflate(R.layout.oneclick_search_listitem, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.oneSearchTxt);
				
				// The focused field's text is highlighted at its first occurrence in the name. If
				// neither field has focus, no text is set and the row keeps its layout text.
				if(sEditText.isFocused()) {
					if(!sEditText.getText().toString().equals("")) {
						if(data.cityName.toString().contains(sEditText.getText().toString())) {
							int termStart = data.cityName.toString().indexOf(sEditText.getText().toString());
				            int termStop = termStart + sEditText.getText().toString().length();

				            SpannableStringBuilder sp = new SpannableStringBuilder(data.cityName.toString());
				            // Example: name "동서울", text "서" gives termStart 1 and termStop 2, so
				            // only the second character is bold, 1.2× larger and blue.
				            sp.setSpan(new StyleSpan(Typeface.BOLD), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				            sp.setSpan(new RelativeSizeSpan(1.2f), termStart,termStop,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			// 1.2 배로 키우기
				            sp.setSpan(new ForegroundColorSpan(Color.BLUE), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				            txt.append(sp);
						}else {
							txt.setText(data.cityName);
						}
					}else{
						txt.setText(data.cityName);
					}
				}
				
				if(eEditText.isFocused()) {
					if(!eEditText.getText().toString().equals("")) {
						if(data.cityName.toString().contains(eEditText.getText().toString())) {
							int termStart = data.cityName.toString().indexOf(eEditText.getText().toString());
							int termStop = termStart + eEditText.getText().toString().length();

				            SpannableStringBuilder sp = new SpannableStringBuilder(data.cityName.toString());
				            sp.setSpan(new StyleSpan(Typeface.BOLD), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				            sp.setSpan(new RelativeSizeSpan(1.2f), termStart,termStop,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			// 1.2 배로 키우기
				            sp.setSpan(new ForegroundColorSpan(Color.BLUE), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				            txt.append(sp);
						}else {
							txt.setText(data.cityName);
						}
					}else{
						txt.setText(data.cityName);
					}
				}
			}
			
			// Distance is in metres and shown as whole kilometres, cut down rather than rounded:
			// 2500 gives 2.5 and then "2km".
			if(data.juyo == 3){
				TextView txtD = (TextView) view.findViewById(R.id.oneDistxt);
				txtD.setText(String.valueOf((int)(data.distance/1000f))+"km");
			}
			
			return view;
		}
		@Override
		public int getPositionForSection(int section) {
			// Section 35 maps to the top. Section 0 finds the first row with juyo 3 or 4, and
			// section 1 the first with juyo 1 or 2; && binds tighter than ||, so each section
			// tests only its own pair. The result is -1 if nothing matches.
			int i;
			if(section != 35){
				for (i = 0; i < mCitySortList.size(); i++) {
					if(section == 0 && (mCitySortList.get(i).juyo == 3 || mCitySortList.get(i).juyo == 4) ||
							section == 1 && (mCitySortList.get(i).juyo == 1 || mCitySortList.get(i).juyo == 2)){
						return i;
					}else if(mCitySortList.get(i).juyo == 0){
						String name = mCitySortList.get(i).cityName;
						// Unicode Hangul syllables start at 0xAC00 and every leading consonant
						// spans 21 vowels × 28 finals = 588 code points, so this gives the
						// consonant index. Example: '나' is 0xB098, 1176 / 588 = 2, which matches
						// section 4.
						int firstChar 
						= (name.charAt(0) - 0xAC00) / ( 21 * 28 );
						if(firstChar == section - 2){
							return i;
						}
					}
				}
			}else{
				return 0;
			}
			return -1;
		}
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		@Override
		public Object[] getSections() {
			return null;
		}
	}
	
	/**
	 * Builds the list in display order: one title row marked juyo 2, then each distinct
	 * city_location row sorted by cityNM. The stored juyo is kept unless a vLink match with vid1
	 * or vid2 raises it.
	 */
	private List<CityData> getCityLocationInfo(SQLiteDatabase db, CityData vid1, CityData vid2){
    	List<CityData> list = new ArrayList<CityData>();
    	CityData data = new CityData();
    	
    	//중요도 2
    	data.isTitlebar = true;
    	data.strTitle = getString(R.string.oneclick_important);
    	data.juyo = 2;
    	list.add(data);
		
		// The first argument true makes the query DISTINCT over all listed columns, and "cityNM"
		// is the ORDER BY clause.
		Cursor c = db.query(true, "city_location", new String[]{"cityNM", "cityNM_cho", 
				"roadID", "roadName", "vLinkId", "cctvId", "juyo", "lat", "lng", "cityX", "cityY"},
				null, null, null, null, "cityNM", null);


		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					CityData data1 = new CityData();
					
					data1.cityName = c.getString(c.getColumnIndex("cityNM"));
					data1.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
					data1.roadId = c.getString(c.getColumnIndex("roadID"));
					data1.roadName = c.getString(c.getColumnIndex("roadName"));
					data1.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
					data1.cctvId = c.getString(c.getColumnIndex("cctvId"));
					data1.latitude = c.getDouble(c.getColumnIndex("lat"));
					data1.longitude = c.getDouble(c.getColumnIndex("lng"));
					
	    			// Unlike getCityData, these coordinates are kept unscaled by dpiRatio.
	    			data1.x = c.getInt(c.getColumnIndex("cityX"));
	    			data1.y = c.getInt(c.getColumnIndex("cityY"));
					
					data1.juyo = c.getInt(c.getColumnIndex("juyo"));
					data1.isTitlebar = false;
					
					//Vlink id값이 vid1, vid2 중 하나와 같으면 중요도 3. 거리도 넣어줌
					if(vid1 != null && vid2 != null){
						if(vid1.vLinkId.equals(data1.vLinkId)){
							data1.juyo = 3;
							data1.distance = vid1.distance;
						}else if(vid2.vLinkId.equals(data1.vLinkId)){
							data1.juyo = 3;
							data1.distance = vid2.distance;
						}
					}
					
					list.add(data1);
					c.moveToNext();
				}
			}
			c.close();
			c = null;
		}
		
		return list;
		
    }
	
	/**
	 * Looks up one exact name in city_newlocation and returns the first row, or null when nothing
	 * matches or opening the database throws IOException. The database and cursor are opened and
	 * closed on each call.
	 */
	private CityData getCityData(String name){
		
		SQLiteDatabase db = null;
		Cursor c = null;
		CityData data=null;
		try {
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(this);
			db = dbHandler.getReadableDatabase();
			// String.valueOf turns a null name into the text "null", so a null name finds a row
			// only if one is literally named that.
			c = db.rawQuery("select * from city_newlocation where cityNM = ?", new String[]{String.valueOf(name)});
			
			if(c != null){
				if(c.moveToFirst()){
					data = new CityData();
					data.cityId = c.getString(c.getColumnIndex("cityID"));
					data.cityName = c.getString(c.getColumnIndex("cityNM"));
					data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
					data.roadId = c.getString(c.getColumnIndex("roadID"));
					data.roadName = c.getString(c.getColumnIndex("roadName"));
					data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
					data.cctvId = c.getString(c.getColumnIndex("cctvId"));
					data.latitude = c.getDouble(c.getColumnIndex("lat"));
					data.longitude = c.getDouble(c.getColumnIndex("lng"));
					
					// Scaled to the current screen; with dpiRatio 2.0 a stored cityX of 100
					// becomes 200.
					data.x = (int)(c.getInt(c.getColumnIndex("cityX")) * dpiRatio);
	    			data.y = (int)(c.getInt(c.getColumnIndex("cityY")) * dpiRatio);	
	    			// cityNM_param is the value the OK handler sends as the start and goal name
	    			// extras.
	    			data.cityStartName_param = c.getString(c.getColumnIndex("cityNM_param"));
								}
				c.close();
			}
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}finally{
			if(c != null){
				c.close();
				c = null;
			}
			if(db != null){
				db.close();
				db = null;
			}				
		}
		return data;
	}
	
	/**
	 * Returns the cityNM_param of the first row whose cityNM equals the name, or "" when no row
	 * matches.
	 */
	private String getCityNewLocation(String cityNm) {
		
    	HighwayInfoDBOpenHandler dbHandler = null;
        try {
            dbHandler = new HighwayInfoDBOpenHandler(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
		
        SQLiteDatabase db = dbHandler.getReadableDatabase();
    	String query = "select * from city_newLocation where cityNM = ?";
    	Log.d("Dev", "query = " + query);
    	Cursor c = db.rawQuery(query, new String[]{String.valueOf(cityNm)});
    	String cityName = "";
    	if(c.getCount() > 0) {
    		c.moveToFirst();
    		cityName = c.getString(c.getColumnIndex("cityNM_param"));
    	}
    	
    	return cityName;
    }
	
	/**
	 * Orders rows by juyo from high to low: comparing juyo 3 with juyo 1 gives 1 − 3 = −2, so the
	 * juyo 3 row sorts first.
	 */
	private class compareType implements Comparator{
		@Override
		public int compare(Object o1, Object o2) {
			CityData p1 = (CityData)o1;
			CityData p2 = (CityData)o2;
			
			return p2.juyo - p1.juyo;
		}

	}
	
	/**
	 * Orders rows by distance from nearest to farthest. It returns only −1, 0 or 1, so large
	 * distances cannot overflow the result.
	 */
	private class compareType2 implements Comparator{
		@Override
		public int compare(Object o1, Object o2) {
			int result = 0;
			CityData p1 = (CityData)o1;
			CityData p2 = (CityData)o2;
			
			if(p1.distance>p2.distance) {
				result = 1;
			}else if(p1.distance<p2.distance) {
				result=-1;
			}else {
				result = 0;
			}
			
			return result;
		}

	}
	
}
