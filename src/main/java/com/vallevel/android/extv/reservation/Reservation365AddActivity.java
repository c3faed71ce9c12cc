/*
 * Lets the user build a recurring push reservation for traffic broadcast hours on a weekday,
 * Saturday or Sunday tab, and sends it to a server. On resume and on each tab change,
 * GetExtvBroadTimeListAsyncTask fetches the current tab's hour list off the UI thread. It then
 * rebuilds m_orders into time-band rows that Reservation365Adapter shows. onClick keeps the shared
 * selection state: the isWeek day flags, mTabFlag, the per-tab repeat and all-time flags, and the
 * hour checks held inside the items. Save checks that state and runs SaveAsyncTask, whose reply
 * text decides whether the screen closes, warns of a duplicate or stays open.
 */
package com.vallevel.android.extv.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.google.android.gcm.GCMRegistrar;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Reservation365AddActivity extends Activity implements View.OnClickListener
{
	private ProgressBar mProgressBar = null;
	private ListView mListView = null;
	
	/**
	 * Day selection by index: 0 is Sunday, 1 to 5 are Monday to Friday, 6 is Saturday.
	 * reserveExtvPushService maps these same indices to the sun, mon to sat query flags.
	 */
	private boolean isWeek[] = new boolean[7];
	/**
	 * mTabFlag holds one of these states. It picks the fetch URL, the weekType sent on save (1
	 * gives 0, 2 gives 1, 3 gives 2), which per-tab flags are toggled, and the analytics page
	 * name.
	 */
	private final int NOMALDAY_TAB_STATE = 1;
	private final int SATURDAY_TAB_STATE = 2;
	private final int SUNDAY_TAB_STATE = 3;
	/**
	 * Starts on the weekday tab, so the first fetch in onResume asks for the normal list.
	 */
	private int mTabFlag = NOMALDAY_TAB_STATE;
	
	// layer UI
	private LinearLayout mWeekLayout = null;
	/**
	 * Tab buttons swap between the _s and _n drawables to mark which tab is active.
	 */
	private Button mNomalTabButton = null;
	private Button mSaturdayTabButton = null;
	private Button mSundayTabButton = null;
	/**
	 * Only the Monday to Friday buttons are looked up here; both weekend tabs hide them.
	 */
	private Button mMondayButton = null;
	private Button mTuesdayButton = null;
	private Button mWednesdayButton = null;
	private Button mThursdayButton = null;
	private Button mFridayButton = null;
	
	/**
	 * Two controls for one repeat flag: clicking either toggles the current tab's flag and redraws
	 * both.
	 */
	private Button mRepeatCheckBoxButton = null;
	private Button mRepeatCheckBoxButton2 = null;
	private Button mAllTimeCheckBoxButton =null;
	
	private TextView mRepeatCheckBoxTextView2 = null;
	
	private TextView mScheduleResultTextView = null;
	
	// 반복 체크 플래그
	private Boolean mNomalRepeatFlag = false;
	/**
	 * Each tab keeps its own repeat flag. Toggling on one tab leaves the others as they were, and
	 * the save request sends only the current tab's flag.
	 */
	private Boolean mSaturdayRepeatFlag = false;
	private Boolean mSundayRepeatFlag = false;
	/**
	 * Per-tab all-time flags; each toggle passes the new value to AllCheckItem, which checks or
	 * clears every loaded hour.
	 */
	private Boolean mNomalAllTimeFlag = false;
	private Boolean mSaturdayAllTimeFlag = false;
	private Boolean mSundayAllTimeFlag = false;
	
	private String mNomalTimeStr = "";
	private String mSaturdayTimeStr = "";
	private String mSundayTimeStr = "";
	private String mEventUser = "";
	
	private int mEventParse;
	private static final String TAG = "Reservation365AddActivity";
	
    /**
     * Rows for the current tab: rebuilt when a fetch finishes, cleared on tab change, edited
     * through the hour checks, and read by reserveExtvPushService to build tm.
     */
    private ArrayList<Reservation365Item> m_orders = new ArrayList<Reservation365Item>();
    /**
     * Null until the first fetch finishes; every use checks for null, and save counts a null
     * adapter as no hours checked.
     */
    private Reservation365Adapter m_adapter = null;
    private ArrayList<View> mAddLayoutView = new ArrayList<View>();
    
    /**
     * Binds views and listeners only. The data loads in onResume, which runs after this, so the
     * list stays empty until that fetch returns.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_365_add);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mWeekLayout = (LinearLayout)findViewById(R.id.week_layout);
		mListView = (ListView)findViewById(R.id.extv_reservation_list);
		
		getIntent();
		
		// The current date is formatted as yyyyMMdd digits and parsed into one eight-digit int,
		// with the year first.
		mEventParse = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
		
		findViewById(R.id.program_schedule_button).setOnClickListener(this);
		findViewById(R.id.save_button).setOnClickListener(this);
		findViewById(R.id.cancle_button).setOnClickListener(this);
		
		// 상단 탭버튼
		mNomalTabButton = (Button)findViewById(R.id.nomal_tab_button);
		mSaturdayTabButton = (Button)findViewById(R.id.saturday_tab_button);
		mSundayTabButton = (Button)findViewById(R.id.sunday_tab_button);
		// 요일 버튼
		mMondayButton = (Button)findViewById(R.id.monday_button);
		mTuesdayButton = (Button)findViewById(R.id.tuesday_button);
		mWednesdayButton = (Button)findViewById(R.id.wednesday_button);
		mThursdayButton = (Button)findViewById(R.id.thursday_button);
		mFridayButton = (Button)findViewById(R.id.friday_button);
		mNomalTabButton.setOnClickListener(this);
		mSaturdayTabButton.setOnClickListener(this);
		mSundayTabButton.setOnClickListener(this);
		mMondayButton.setOnClickListener(this);
		mTuesdayButton.setOnClickListener(this);
		mWednesdayButton.setOnClickListener(this);
		mThursdayButton.setOnClickListener(this);
		mFridayButton.setOnClickListener(this);
		
		// 반복 체크
		mRepeatCheckBoxButton = (Button)findViewById(R.id.repeat_checkbox_button);
		mRepeatCheckBoxButton.setOnClickListener(this);
		mRepeatCheckBoxButton2 = (Button)findViewById(R.id.repeat_checkbox_button2);
		mRepeatCheckBoxButton2.setOnClickListener(this);
		mRepeatCheckBoxTextView2 = (TextView)findViewById(R.id.repeat_textview2);
		
		mAllTimeCheckBoxButton = (Button)findViewById(R.id.alltime_checkbox_button);
		mAllTimeCheckBoxButton.setOnClickListener(this);
		
		mScheduleResultTextView = (TextView)findViewById(R.id.schedule_result_textview);
		
		findViewById(R.id.save_button).setOnClickListener(this);
		findViewById(R.id.cancle_button).setOnClickListener(this);
		
		// Both repeat controls start visible, the same state each tab switch sets again.
		mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
		mRepeatCheckBoxButton2.setVisibility(View.VISIBLE);
	}
	
	public void onBackEvent(View view) {
		finish();
	}
	
	public void onHomeEvent(View view) {
		
		Intent intent = new Intent(this, VallevelNewMainActivity.class);
		// CLEAR_TOP returns to an existing main activity instance by finishing the activities
		// above it; finish() then also closes this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
	}

	protected void onDestroy()
	{
		super.onDestroy();
		
		AMZLogEventAPI.onTerminate();
	}
	
	/**
	 * Shows progress and refetches on every resume, so coming back to this screen reloads the
	 * current tab's hours; onPostExecute hides the bar again.
	 */
	protected void onResume()
	{
		super.onResume();
		mProgressBar.setVisibility(View.VISIBLE);
		new GetExtvBroadTimeListAsyncTask().execute();
	}
	
	/**
	 * The fetch runs in doInBackground on a worker thread and the rows are built in onPostExecute
	 * on the UI thread. The URL follows mTabFlag as read when the background step runs.
	 */
	private class GetExtvBroadTimeListAsyncTask extends AsyncTask<String, String, String>{
		String str; 
		String[] time = null;
		/**
		 * Holds the reply text. GetExtvBroadTimeList catches its own exceptions and returns an
		 * empty string, so this is null only if that call throws past its catches.
		 */
		private String mTimeStr;

		protected String doInBackground(String... urls) {
			try {
					mTimeStr = GetExtvBroadTimeList();
				
			} catch (NullPointerException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch(Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
			return mTimeStr;
		}

		/**
		 * Parses a JSON object keyed h06 to h21, one entry per hour from 6 to 21. It groups the
		 * hours into up to four rows: morning 6 to 8, forenoon 9 to 12, afternoon 13 to 17,
		 * evening 18 to 21.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				Log.d("Dev", "result = " + result);
				// An empty or malformed body makes this constructor throw, and so does a missing
				// key in getString. Either jumps to the catch before m_orders is cleared, so the
				// adapter below is built on whatever rows were left (none after a tab change).
				JSONObject json = new JSONObject(result);
				
				String timeStr6 = json.getString("h06");
				String timeStr7 = json.getString("h07");
				String timeStr8 = json.getString("h08");
				String timeStr9 = json.getString("h09");
				String timeStr10 = json.getString("h10");
				String timeStr11 = json.getString("h11");
				String timeStr12 = json.getString("h12");
				String timeStr13 = json.getString("h13");
				String timeStr14 = json.getString("h14");
				String timeStr15 = json.getString("h15");
				String timeStr16 = json.getString("h16");
				String timeStr17 = json.getString("h17");
				String timeStr18 = json.getString("h18");
				String timeStr19 = json.getString("h19");
				String timeStr20 = json.getString("h20");
				String timeStr21 = json.getString("h21");
				
				Log.d("Dev", "h07 = " + timeStr7);
				
				// Each band string joins its hour values and ends with a comma, the form
				// setArrayHour receives; for example, values a, b, c give "a,b,c,".
				String morningTime = timeStr6 + "," + timeStr7 + "," + timeStr8 + ",";
				String morningTime2 = timeStr9 + "," + timeStr10 + "," + timeStr11 + "," + timeStr12 + ",";
				String afternoonTime = timeStr13 + "," + timeStr14 + "," + timeStr15 + "," + timeStr16 + "," + timeStr17 + ",";
				String eveningTime = timeStr18 + "," + timeStr19 + "," + timeStr20 + "," + timeStr21 + ",";
				
				m_orders.clear();
				// With all three morning values empty the string is just ",,," (length 3). So the
				// morning row is added only when at least one of hours 6 to 8 has text.
				if (morningTime.length() > 3) {
					Reservation365Item morningItem = null;
					// Label choice: an h06 value longer than one character gives the 6~8 label;
					// one character or less gives 7~8.
					if (timeStr6 != null) {
						if (timeStr6.length() > 1) {
							morningItem = new Reservation365Item("아 침\n(6~8시)", "", mTabFlag);
						}
						else
							morningItem = new Reservation365Item("아 침\n(7~8시)", "", mTabFlag);
					}
					else
						morningItem = new Reservation365Item("아 침\n(7~8시)", "", mTabFlag);
					
					morningItem.setArrayHour(morningTime, null);
					// Rows start with this flag cleared; AllCheckItem later sets it together with
					// the hour checks.
					morningItem.mAddViewCheck = false;
					m_orders.add(morningItem);
				}
				
				// When parsing succeeds, the forenoon, afternoon and evening rows are added even
				// if their hours are empty.
				Reservation365Item morningItem2 = new Reservation365Item("오 전\n(9~12시)", "", mTabFlag);
				morningItem2.setArrayHour(morningTime2, null);
				morningItem2.mAddViewCheck = false;
				m_orders.add(morningItem2);
				
				Reservation365Item afternoonItem = new Reservation365Item("오 후\n(13~17시)", "", mTabFlag);
				afternoonItem.setArrayHour(afternoonTime, null);
				afternoonItem.mAddViewCheck = false;
				m_orders.add(afternoonItem);
				
				Reservation365Item eveningItem = new Reservation365Item("저 녁\n(18~21시)", "", mTabFlag);
				eveningItem.setArrayHour(eveningTime, null);
				eveningItem.mAddViewCheck = false;
				m_orders.add(eveningItem);
				
			} catch (NullPointerException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
			
			// A new adapter is built and bound each time, replacing the earlier one. This also
			// runs after a parse failure, so the progress bar is still hidden.
			m_adapter = new Reservation365Adapter(Reservation365AddActivity.this, R.layout.row_reservation_commute_program_schedule, m_orders);
			mListView.setAdapter(m_adapter);

			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Sets the row flag and every hour check of every loaded row to isCheck, so the save request
	 * then includes all hours. With no rows loaded it only refreshes the adapter, if one exists.
	 */
	private void AllCheckItem(boolean isCheck) {
		for (int i=0; i<m_orders.size(); i++) {
			Reservation365Item data = m_orders.get(i);
			data.mAddViewCheck = isCheck;
			for (int j=0; j<data.mHour.size(); j++) {
				Reservation365Item.ExtvItemCheck extvItemCheck = data.mHour.get(j);
				extvItemCheck.mCheck = isCheck;
			}
		}
		
		if (m_adapter != null)
			m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * One handler for all buttons, switched on view id. Tab cases reset state and refetch, day
	 * cases toggle isWeek entries, checkbox cases toggle per-tab flags, and save checks the input
	 * before starting SaveAsyncTask.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nomal_tab_button :
				// Reselecting the active tab does nothing. Switching clears the rows at once and
				// notifies the adapter, so the old tab's hours disappear before the new fetch
				// returns.
				if (mTabFlag != NOMALDAY_TAB_STATE) {
					mProgressBar.setVisibility(View.VISIBLE);
					m_orders.clear();
					if (m_adapter != null)
						m_adapter.notifyDataSetChanged();
					
					mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
					mRepeatCheckBoxButton2.setVisibility(View.VISIBLE);
					
					// Leaving a weekend tab clears Saturday and Sunday but keeps isWeek[1] to
					// isWeek[5] as they were. Any earlier switch to a weekend tab had already
					// cleared those and reset their drawables.
					isWeek[6] = false;
					isWeek[0] = false;
					mNomalTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_s);
					mSaturdayTabButton.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_n);
					mSundayTabButton.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_n);
					mWeekLayout.setVisibility(View.VISIBLE);
					mMondayButton.setVisibility(View.VISIBLE);
					mTuesdayButton.setVisibility(View.VISIBLE);
					mWednesdayButton.setVisibility(View.VISIBLE);
					mThursdayButton.setVisibility(View.VISIBLE);
					mFridayButton.setVisibility(View.VISIBLE);
					mWeekLayout.setGravity(Gravity.CENTER);
					
					mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
					
					mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
					
					mScheduleResultTextView.setText(mNomalTimeStr);
					
					// mTabFlag must be set before execute so the background fetch requests the new
					// tab's list.
					mTabFlag = NOMALDAY_TAB_STATE;
					
					new GetExtvBroadTimeListAsyncTask().execute();
				}				
				break;
			case R.id.saturday_tab_button :
				if (mTabFlag != SATURDAY_TAB_STATE) {
					mProgressBar.setVisibility(View.VISIBLE);
					m_orders.clear();
					
					if (m_adapter != null)
						m_adapter.notifyDataSetChanged();
					
					mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
					mRepeatCheckBoxButton2.setVisibility(View.VISIBLE);
					
					mWeekLayout.setVisibility(View.VISIBLE);

					// The Saturday tab selects Saturday alone: weekdays are cleared and their
					// buttons hidden, so save needs no day check on this tab.
					isWeek[1] = false;
					isWeek[2] = false;
					isWeek[3] = false;
					isWeek[4] = false;
					isWeek[5] = false;
					isWeek[6] = true;
					isWeek[0] = false;
					mMondayButton.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
					mTuesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
					mWednesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
					mThursdayButton.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
					mFridayButton.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
					mNomalTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
					mSaturdayTabButton.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_s);
					mSundayTabButton.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_n);
					mWeekLayout.setGravity(Gravity.CENTER);
					
					mMondayButton.setVisibility(View.GONE);
					mTuesdayButton.setVisibility(View.GONE);
					mWednesdayButton.setVisibility(View.GONE);
					mThursdayButton.setVisibility(View.GONE);
					mFridayButton.setVisibility(View.GONE);
					mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
					
					mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
					
					mScheduleResultTextView.setText(mSaturdayTimeStr);
					
					mTabFlag = SATURDAY_TAB_STATE;
					
					new GetExtvBroadTimeListAsyncTask().execute();
				}				
				break;
			case R.id.sunday_tab_button :
				// These two drawables are reset even when Sunday is already the active tab, before
				// the state check.
				mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
				mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
				if (mTabFlag != SUNDAY_TAB_STATE) {
					mProgressBar.setVisibility(View.VISIBLE);
					m_orders.clear();
					if (m_adapter != null)
						m_adapter.notifyDataSetChanged();
					
					mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
					mRepeatCheckBoxButton2.setVisibility(View.VISIBLE);
					
					mWeekLayout.setVisibility(View.VISIBLE);

					isWeek[1] = false;
					isWeek[2] = false;
					isWeek[3] = false;
					isWeek[4] = false;
					isWeek[5] = false;
					isWeek[6] = false;
					// The Sunday tab likewise selects Sunday alone.
					isWeek[0] = true;
					mMondayButton.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
					mTuesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
					mWednesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
					mThursdayButton.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
					mFridayButton.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
					mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
					mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
					
					mNomalTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
					mSaturdayTabButton.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_n);
					mSundayTabButton.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_s);
					mWeekLayout.setGravity(Gravity.CENTER);
					
					mMondayButton.setVisibility(View.GONE);
					mTuesdayButton.setVisibility(View.GONE);
					mWednesdayButton.setVisibility(View.GONE);
					mThursdayButton.setVisibility(View.GONE);
					mFridayButton.setVisibility(View.GONE);
					mScheduleResultTextView.setText(mSundayTimeStr);
					
					mTabFlag = SUNDAY_TAB_STATE;
					new GetExtvBroadTimeListAsyncTask().execute();
				}				
				break;
			// Each day button flips its isWeek entry and shows the _s drawable when selected or _n
			// when not; Monday is index 1 and Friday index 5.
			case R.id.monday_button :
				isWeek[1] = !isWeek[1];
				if (isWeek[1]) {
					
					v.setBackgroundResource(R.drawable.bc_appointment_day_01_s);
				}
				else 
				{
					v.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
				}
				break;
			case R.id.tuesday_button :
				isWeek[2] = !isWeek[2];
				if (isWeek[2]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_02_s);
				}
				else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
				}
				break;
			case R.id.wednesday_button :
				isWeek[3] = !isWeek[3];
				if (isWeek[3]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_03_s);
				}
				else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
				}
				break;
			case R.id.thursday_button :
				isWeek[4] = !isWeek[4];
				if (isWeek[4]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_04_s);
				}
				else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
				}
				break;
			case R.id.friday_button :
				isWeek[5] = !isWeek[5];
				if (isWeek[5]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_05_s);
				}
				else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
				}
				break;
			// Behaves the same as repeat_checkbox_button: the current tab's repeat flag flips and
			// both controls show the new state.
			case R.id.repeat_checkbox_button2 :
				if (mTabFlag == NOMALDAY_TAB_STATE) {
					if (mNomalRepeatFlag) {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_non);
						mNomalRepeatFlag = false;
					}
					else {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_on);
						mNomalRepeatFlag = true;
					}
				}
				else if (mTabFlag == SATURDAY_TAB_STATE) {
					if (mSaturdayRepeatFlag) {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_non);
						mSaturdayRepeatFlag = false;
					}
					else {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_on);
						mSaturdayRepeatFlag = true;
					}
				}
				else if (mTabFlag == SUNDAY_TAB_STATE) {
					if (mSundayRepeatFlag) {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_non);
						mSundayRepeatFlag = false;
					}
					else {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_on);
						mSundayRepeatFlag = true;
					}
				}
				break;
			// Saturday uses index 6 and Sunday index 0, drawn with the 06 and 07 drawables.
			case R.id.saturday_button :
				isWeek[6] = !isWeek[6];
				if (isWeek[6]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_06_s);
				}
				else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_06_n);
				}
				break;
			case R.id.sunday_button :
				isWeek[0] = !isWeek[0];
				if (isWeek[0]) {
					v.setBackgroundResource(R.drawable.bc_appointment_day_07_s);
				}
				else {
					v.setBackgroundResource(R.drawable.bc_appointment_day_07_n);
				}
				break;
			case R.id.repeat_checkbox_button :
				if (mTabFlag == NOMALDAY_TAB_STATE) {
					if (mNomalRepeatFlag) {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_non);
						mNomalRepeatFlag = false;
					}
					else {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_on);
						mNomalRepeatFlag = true;
					}
				}
				else if (mTabFlag == SATURDAY_TAB_STATE) {
					if (mSaturdayRepeatFlag) {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_non);
						mSaturdayRepeatFlag = false;
					}
					else {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_on);
						mSaturdayRepeatFlag = true;
					}
				}
				else if (mTabFlag == SUNDAY_TAB_STATE) {
					if (mSundayRepeatFlag) {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_non);
						mSundayRepeatFlag = false;
					}
					else {
						mRepeatCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mRepeatCheckBoxButton2.setBackgroundResource(R.drawable.checkbox_on);
						mSundayRepeatFlag = true;
					}
				}
				break;
			// Flips the current tab's all-time flag and pushes it into every row through
			// AllCheckItem; nothing is checked unless the list has already loaded.
			case R.id.alltime_checkbox_button:
				if (mTabFlag == NOMALDAY_TAB_STATE) {
					if (mNomalAllTimeFlag) {
						mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mNomalAllTimeFlag = false;
					}
					else {
						mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mNomalAllTimeFlag = true;
					}
					
					AllCheckItem(mNomalAllTimeFlag);
				}
				else if (mTabFlag == SATURDAY_TAB_STATE) {
					if (mSaturdayAllTimeFlag) {
						mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mSaturdayAllTimeFlag = false;
					}
					else {
						mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mSaturdayAllTimeFlag = true;
					}
					AllCheckItem(mSaturdayAllTimeFlag);
				}
				else if (mTabFlag == SUNDAY_TAB_STATE) {
					if (mSundayAllTimeFlag) {
						mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_off);
						mSundayAllTimeFlag = false;
					}
					else {
						mAllTimeCheckBoxButton.setBackgroundResource(R.drawable.popup_layer_check_on);
						mSundayAllTimeFlag = true;
					}
					AllCheckItem(mSundayAllTimeFlag);
				}
				break;
			case R.id.cancle_button :
				finish();
				break;
			case R.id.save_button :
				
				// On the weekday tab, at least one of Monday to Friday must be chosen, since
				// weekend tabs already set their one day. Next, at least one checked hour is
				// needed, read from the adapter's getCheckCount.
				if (mTabFlag == NOMALDAY_TAB_STATE && isWeek[1] == false && isWeek[2] == false && isWeek[3] == false && isWeek[4] == false && isWeek[5] == false) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Reservation365AddActivity.this);
		            builder.setTitle(getString(R.string.dialog_title))
		            	.setMessage(getString(R.string.day_set))
		        		.setPositiveButton(getString(R.string.ok), null)
		                .create()
		                .show();
				}
				else if (m_adapter == null || m_adapter.getCheckCount() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Reservation365AddActivity.this);
		            builder.setTitle(getString(R.string.dialog_title))
		            	.setMessage(getString(R.string.time_set))
		        		.setPositiveButton(getString(R.string.ok), null)
		                .create()
		                .show();
				}
				else {
					// Progress stays visible while SaveAsyncTask runs; on success the activity
					// finishes instead of hiding it.
					mProgressBar.setVisibility(View.VISIBLE);
					new SaveAsyncTask().execute();
				}
				
				break;
			case R.id.back_button :
				finish();
				break;
				
		}
	}
	
	/**
	 * Runs reserveExtvPushService off the UI thread, then acts on its raw reply text in
	 * onPostExecute.
	 */
	private class SaveAsyncTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Starts empty, so a request that never assigns a reply falls into the last branch below.
		 */
		String saveResult = "";
		
		protected Void doInBackground(Void... params) {
			saveResult = reserveExtvPushService();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Compares the whole body text exactly, so a reply with extra whitespace or other
			// fields goes to the failure branch.
			if (saveResult.equals("{\"Result\":\"SUCCESS\"}")) {
				// Success logs a tab-specific page view and then a common one before closing the
				// screen.
				if (mTabFlag == NOMALDAY_TAB_STATE) {	// 평일
					AMZLogEventAPI eventAPI = AMZLogEventAPI.getInstance(Reservation365AddActivity.this);
					eventAPI.setPageName("ex_4_day");
					eventAPI.onViewPages(Reservation365AddActivity.this);
				}
				else if (mTabFlag == SATURDAY_TAB_STATE) {	// 토요일
					AMZLogEventAPI eventAPI = AMZLogEventAPI.getInstance(Reservation365AddActivity.this);
					eventAPI.setPageName("ex_5_holiday");
					eventAPI.onViewPages(Reservation365AddActivity.this);
				}
				else if (mTabFlag == SUNDAY_TAB_STATE) {	// 일요일
					AMZLogEventAPI eventAPI = AMZLogEventAPI.getInstance(Reservation365AddActivity.this);
					eventAPI.setPageName("ex_6_holiday");
					eventAPI.onViewPages(Reservation365AddActivity.this);
				}
				AMZLogEventAPI eventAPI = AMZLogEventAPI.getInstance(Reservation365AddActivity.this);
				eventAPI.setPageName("교통방송예약_교통방송_추가");
				eventAPI.onViewPages(Reservation365AddActivity.this);
				
				Log.e("", "푸시 서버 저장 성공");
				finish();
			}
			else if (saveResult.equals("{\"Result\":\"WEEK_DUPLICATED\"}")) {
				mProgressBar.setVisibility(View.GONE);
	            AlertDialog.Builder alert = new AlertDialog.Builder(Reservation365AddActivity.this);
				alert.setTitle(getString(R.string.dialog_title));
				alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				alert.setMessage(getString(R.string.double_time));
				alert.show();
			}
			else {
				Log.e("", "푸시 서버 저장 실패");
				mProgressBar.setVisibility(View.GONE);
			}
		} // protected void onPostExecute(Void result)
	}
	
	/**
	 * Blocking GET of the current tab's hour list, so it must run off the UI thread as the fetch
	 * task does. Returns the body text, or an empty string when the entity is null or an exception
	 * is caught.
	 */
	public String GetExtvBroadTimeList() {
		String ret = "";
		String requestUrl = "";

		try {
			// This default is replaced by a tab-specific URL whenever mTabFlag holds one of the
			// three tab states.
			requestUrl = "http://broadcast.example/getExtvBroadTimeList.do";
			
			HttpClient httpClient = new DefaultHttpClient();
			if (mTabFlag == NOMALDAY_TAB_STATE) {
				requestUrl = "http://broadcast.example/getExtvBroadTimeList2.do?type=normal";
			}
			else if (mTabFlag == SATURDAY_TAB_STATE) {
				requestUrl = "http://broadcast.example/getExtvBroadTimeList2.do?type=sat";
			}
			else if (mTabFlag == SUNDAY_TAB_STATE) {
				requestUrl = "http://broadcast.example/getExtvBroadTimeList2.do?type=sun";
			}
			// Disables Expect: 100-continue and sets the connect and read timeouts to 50000 ms
			// each, so a stalled server can hold the worker for up to 50 seconds per phase.
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);
			httpClient.getParams().setParameter("http.connection.timeout",50000); 
			httpClient.getParams().setParameter("http.socket.timeout",50000); 
			HttpGet httpGet = new HttpGet(requestUrl);
			
			HttpResponse responseGet = httpClient.execute(httpGet);  
			HttpEntity resEntityGet = responseGet.getEntity();  
			if (resEntityGet != null) {
				ret = EntityUtils.toString(resEntityGet);
				Log.e("str", "str : " + ret);
			}			
		} catch (SocketTimeoutException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Builds the reservation request from shared state and returns the server's body text, or an
	 * empty string on failure. It reads isWeek, mTabFlag, the current tab's repeat flag and the
	 * checked hours in m_orders, so it must run after the list has loaded.
	 */
	public String reserveExtvPushService() {
		String str = "";
		
		try {
			String getURL = "";
			HttpClient httpClient = new DefaultHttpClient();
			
			String mMon;
			String mTue;
			String mWed;
			String mThu;
			String mFri;
			String mSat;
			String mSun;

			// The request always carries onoff=Y.
			String mOnOff = "Y";
			String mWeekType = "";
			String mRepeat = "";
			String mTm = "";
			
			// 주 정보 셋팅
			if (isWeek[1])
				mMon = "Y";
			else
				mMon = "N"; 
			if (isWeek[2])
				mTue = "Y";
			else
				mTue = "N"; 
			if (isWeek[3])
				mWed = "Y";
			else
				mWed = "N"; 
			if (isWeek[4])
				mThu = "Y";
			else
				mThu = "N"; 
			if (isWeek[5])
				mFri = "Y";
			else
				mFri = "N"; 
			if (isWeek[6])
				mSat = "Y";
			else
				mSat = "N"; 
			if (isWeek[0])
				mSun = "Y";
			else
				mSun = "N"; 
			
			// weekType encodes the tab: weekday 0, Saturday 1, Sunday 2.
			if (mTabFlag == NOMALDAY_TAB_STATE) {
				mWeekType = "0";
			}
			else if (mTabFlag == SATURDAY_TAB_STATE) {
				mWeekType = "1";
			}
			else if (mTabFlag == SUNDAY_TAB_STATE) {
				mWeekType = "2";
			}
			
			if (mTabFlag == NOMALDAY_TAB_STATE) {
				if (mNomalRepeatFlag) {
					mRepeat = "Y";
				}
				else
					mRepeat = "N";
			}
			else if (mTabFlag == SATURDAY_TAB_STATE) {
				if (mSaturdayRepeatFlag) {
					mRepeat = "Y";
				}
				else
					mRepeat = "N";
			}
			else if (mTabFlag == SUNDAY_TAB_STATE) {
				if (mSundayRepeatFlag) {
					mRepeat = "Y";
				}
				else
					mRepeat = "N";
			}
			
			// 시간 정보 셋팅
			for (int i=0; i<m_orders.size(); i++) {
				Reservation365Item data = m_orders.get(i);
				for (int j=0; j<data.mHour.size(); j++) {
					Reservation365Item.ExtvItemCheck extvItemCheck = data.mHour.get(j);
					if (extvItemCheck.mCheck) {
						mTm += extvItemCheck.mHour + ",";
					}
				}
			}
			// Drops the trailing comma. With no hour checked, mTm is empty and substring(0, -1)
			// throws; the catch then leaves the result empty.
			mTm = mTm.substring(0, mTm.length() - 1);
			Log.d("Dev", "tm = " + mTm);
			
			// The device id and the GCM registration id identify this device to the push server;
			// getDeviceId needs the phone-state permission.
			TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			String mu_phone_deviceid = manager.getDeviceId();
			
			String regid = GCMRegistrar.getRegistrationId(this);

			// Every parameter goes in the query string of one GET, and the tm list keeps its
			// commas.
			getURL = "http://broadcast.example/reserveExtvPushService.do?devId=" + mu_phone_deviceid
					+ "&devType=" + "android"
					+ "&regId=" + regid // GCM registration id
					+ "&mon=" + mMon // 월요일여부 (Y/N)
					+ "&tue=" + mTue // 화요일
					+ "&wed=" + mWed // 수요일
					+ "&thu=" + mThu // 목요일
					+ "&fri=" + mFri // 금요일
					+ "&sat=" + mSat // 토요일
					+ "&sun=" + mSun // 일요일
					+ "&weekType=" + mWeekType // 평일(0),토요일(1),일요일(2)
					+ "&onoff=" + mOnOff
					+ "&tm=" + mTm // 예약시간 정보
					+ "&repeat=" + mRepeat; // 반복 여부 (Y/N)
			
			Log.d("Dev", "getURL = " + getURL);
			
			// Same 50000 ms connect and read timeouts as the list fetch.
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);
			httpClient.getParams().setParameter("http.connection.timeout",50000); 
			httpClient.getParams().setParameter("http.socket.timeout",50000); 
			HttpGet httpGet = new HttpGet(getURL);
			
			HttpResponse responseGet = httpClient.execute(httpGet);  
			HttpEntity resEntityGet = responseGet.getEntity();  
			if (resEntityGet != null) {
				str = EntityUtils.toString(resEntityGet);
				Log.e("insert", "result : " + str);
			}
		} catch (SocketTimeoutException e) {
			Log.e("error", e.getMessage());
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
		return str;
	}	
}
