/*
 * Edits one existing traffic-broadcast reservation: onCreate takes the selected BroadBookItem from
 * the intent, and each onResume or tab click fetches that tab's broadcast hours on a worker
 * thread. The hours are turned into time-slot rows of Reservation365Item for the list. mTabFlag is
 * shared by every step: it picks the request type, which of the three repeat/all-time flag pairs
 * the checkboxes edit, and the tab each row is built for. isWeek holds the chosen days from the
 * button toggles and the first-load preselection until save. Save checks that days and hours are
 * chosen, then sends the days, checked hours and repeat flag as one GET request, and the screen
 * closes when the server reports success.
 */
package com.vallevel.android.extv.reservation;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.VallevelNewMainActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Reservation365EditActivity extends ListActivity implements
		View.OnClickListener
{
	private static final String TAG = "Reservation365EditActivity";

	private AlarmManager alarmManager;

	private ProgressBar mProgressBar; // 자료를 가져오는 중이라는 것을 알려 줄 ProgressBar

	private ArrayList<BroadBookItem> bookList;
	/**
	 * The reservation being edited, taken from bookList at the intent's position. Its dayList,
	 * repeat and allTime seed the controls on the first load, setArrayHour receives it to
	 * pre-check its hours, and brdCd and isSet go into the update request.
	 */
	BroadBookItem item;
	private int position;
	private String brdCd;

	/**
	 * Shared by the day buttons, the tab clicks, the first-load preselection and
	 * reserveExtvPushService, which turns each entry into a Y or N query value.
	 */
	private boolean[] isWeek = new boolean[7];
	// 일:0, 월:1, 화:2, 수:3, 목:4, 금:5, 토:6

	private final int NOMALDAY_TAB_STATE = 1;
	/**
	 * mTabFlag only ever holds one of these three values, so exactly one branch of each
	 * tab-dependent if/else chain runs.
	 */
	private final int SATURDAY_TAB_STATE = 2;
	private final int SUNDAY_TAB_STATE = 3;
	private int mTabFlag = NOMALDAY_TAB_STATE;
	private LinearLayout mWeekLayout = null;
	private LinearLayout mCheckLayout = null;

	/**
	 * Repeat and all-time flags are kept per tab so that switching tabs can restore each tab's
	 * checkbox images, but only the current tab's flags take effect.
	 */
	private Boolean mNomalRepeatFlag = false;
	private Boolean mSaturdayRepeatFlag = false;
	private Boolean mSundayRepeatFlag = false;

	private Boolean mNomalAllTimeFlag = false;
	private Boolean mSaturdayAllTimeFlag = false;
	private Boolean mSundayAllTimeFlag = false;

	private Button mTabButton = null;
	private Button mNomalTabButton = null;
	private Button mSaturdayTabButton = null;
	private Button mSundayTabButton = null;
	private Button mMondayButton = null;
	private Button mTuesdayButton = null;
	private Button mWednesdayButton = null;
	private Button mThursdayButton = null;
	private Button mFridayButton = null;
	/**
	 * Both repeat controls toggle the same flag, and every handler updates both images together so
	 * they stay in step.
	 */
	private Button mRepeatCheckBoxButton = null;
	private Button mRepeatCheckBoxButton2 = null;
	private Button mAllTimeCheckBoxButton = null;
	private TextView mRepeatCheckBoxTextView2 = null;

	private Reservation365DataList dataList = new Reservation365DataList();
	private String path = "data/data/com.vellanix.android/";
	private String filename = "Reservation365DataList.data";

	/**
	 * Rows shown by the list, one per time slot, cleared and refilled on every fetch; AllCheckItem
	 * and reserveExtvPushService walk these same objects.
	 */
	private ArrayList<Reservation365Item> m_orders = new ArrayList<Reservation365Item>();
	/**
	 * Stays null until the first fetch parses successfully. onPostExecute uses the null test to
	 * spot the first load, and save treats null as "no hours chosen".
	 */
	private Reservation365Adapter m_adapter = null;

	private Boolean[] mNomalCheck = null;
	private Boolean[] mSaturdayCheck = null;
	private Boolean[] mSundayCheck = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_365_edit);

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = getIntent();
		// position defaults to 0. The intent must carry bookList, because getSerializableExtra
		// gives null when it is missing and bookList.get would then throw.
		position = intent.getIntExtra("position", 0);
		bookList = (ArrayList<BroadBookItem>) intent.getSerializableExtra("bookList");
		item = bookList.get(position);
		
		Log.d("Trace", "item.repeat = " + item.repeat + ", item.roadName = " 
				+ item.roadName + ", item.playTime = " + item.playTime 
				+ ", item.roadTime = " + item.roadTime 
				+ ", item.dayList = " + item.dayList);

		Log.d("Trace","item.dayList = " + item.dayList); 
		// The Sunday test runs after the Saturday test, so a dayList naming both days starts on
		// the Sunday tab. Because onResume runs after onCreate, the first fetch already requests
		// this tab's hours.
		if (item.dayList.contains(getString(R.string.saturday)))
			mTabFlag = SATURDAY_TAB_STATE;
		if (item.dayList.contains(getString(R.string.sunday)))
			mTabFlag = SUNDAY_TAB_STATE;

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		findViewById(R.id.program_schedule_button).setOnClickListener(this);

		findViewById(R.id.save_button).setOnClickListener(this);
		findViewById(R.id.cancle_button).setOnClickListener(this);
		
		mTabButton = ((Button) this.findViewById(R.id.tab_button));
		mNomalTabButton = ((Button) this.findViewById(R.id.nomal_tab_button));
		mSaturdayTabButton = ((Button) this
				.findViewById(R.id.saturday_tab_button));
		mSundayTabButton = ((Button) this.findViewById(R.id.sunday_tab_button));
		mMondayButton = ((Button) this.findViewById(R.id.monday_button));
		mTuesdayButton = ((Button) this.findViewById(R.id.tuesday_button));
		mWednesdayButton = ((Button) this.findViewById(R.id.wednesday_button));
		mThursdayButton = ((Button) this.findViewById(R.id.thursday_button));
		mFridayButton = ((Button) this.findViewById(R.id.friday_button));
		mNomalTabButton.setOnClickListener(this);
		mSaturdayTabButton.setOnClickListener(this);
		mSundayTabButton.setOnClickListener(this);
		mMondayButton.setOnClickListener(this);
		mTuesdayButton.setOnClickListener(this);
		mWednesdayButton.setOnClickListener(this);
		mThursdayButton.setOnClickListener(this);
		mFridayButton.setOnClickListener(this);

		mRepeatCheckBoxButton = (Button) this
				.findViewById(R.id.repeat_checkbox_button);
		mRepeatCheckBoxButton.setOnClickListener(this);
		mRepeatCheckBoxButton2 = (Button) this
				.findViewById(R.id.repeat_checkbox_button2);
		mRepeatCheckBoxButton2.setOnClickListener(this);
		
		mRepeatCheckBoxTextView2 = (TextView) this
				.findViewById(R.id.repeat_textview2);
		
		mAllTimeCheckBoxButton = (Button) this
				.findViewById(R.id.alltime_checkbox_button);
		mAllTimeCheckBoxButton.setOnClickListener(this);

		mWeekLayout = (LinearLayout) this.findViewById(R.id.week_layout);
		mCheckLayout = (LinearLayout) this.findViewById(R.id.check_layout);

		findViewById(R.id.save_button).setOnClickListener(this);
		findViewById(R.id.cancle_button).setOnClickListener(this);
	}

	// 상단부 뒤로가기 버튼 클릭 이벤트
	public void onBackEvent(View v)
	{
		finish();
	}

	// 상단부 홈 버튼 클릭 이벤트
	public void onHomeEvent(View v)
	{
		Intent intent = new Intent(this, VallevelNewMainActivity.class);
		// With CLEAR_TOP, an existing main activity in the task is brought forward and the
		// activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AMZLogEventAPI.onTerminate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on the first start and on every return to the screen. Each run rebuilds the rows
		// from item, so unsaved hour checks are lost, while day and flag choices survive because
		// the first-load block does not run again.
		mProgressBar.setVisibility(View.VISIBLE);

		new GetExtvBroadTimeListAsyncTask().execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Sets every row's header check and each of its hour checks to isCheck. Only the rows of the
	 * currently loaded tab are touched, and notifyDataSetChanged redraws them.
	 */
	private void AllCheckItem(boolean isCheck)
	{
		// Needs m_adapter to be set, so it has to run only after a fetch has built the rows.
		for (int i = 0; i < m_orders.size(); i++)
		{
			Reservation365Item data = m_orders.get(i);

			data.mAddViewCheck = isCheck;
			for (int j = 0; j < data.mHour.size(); j++)
			{
				Reservation365Item.ExtvItemCheck itemCheck = data.mHour
						.get(j);
				itemCheck.mCheck = isCheck;
			}
		}

		m_adapter.notifyDataSetChanged();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.nomal_tab_button:
		{
			mProgressBar.setVisibility(View.VISIBLE);

			new GetExtvBroadTimeListAsyncTask().execute();

			// Switching to the weekday tab clears only Saturday and Sunday, so a save sends sat=N
			// and sun=N while any Monday to Friday choices are kept.
			isWeek[6] = false;
			isWeek[0] = false;

			mNomalTabButton
					.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_s);
			mSaturdayTabButton
					.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_n);
			mSundayTabButton
					.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_n);

			mMondayButton.setVisibility(View.VISIBLE);
			mTuesdayButton.setVisibility(View.VISIBLE);
			mWednesdayButton.setVisibility(View.VISIBLE);
			mThursdayButton.setVisibility(View.VISIBLE);
			mFridayButton.setVisibility(View.VISIBLE);
			
			mWeekLayout.setGravity(Gravity.CENTER);

			// The checkbox images are shared by all tabs, so they are redrawn from this tab's
			// stored flags.
			if (mNomalRepeatFlag)
			{
				mRepeatCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_on);
				mRepeatCheckBoxButton2
						.setBackgroundResource(R.drawable.checkbox_on);
			}
			else
			{
				mRepeatCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_off);
				mRepeatCheckBoxButton2
						.setBackgroundResource(R.drawable.checkbox_non);
			}

			if (mNomalAllTimeFlag)
			{
				mAllTimeCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_on);
			}
			else
			{
				mAllTimeCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_off);
			}

			mTabFlag = NOMALDAY_TAB_STATE;
			// The adapter can still be null if the first fetch has not finished.
			if (m_adapter != null)
				m_adapter.notifyDataSetChanged();
			break;
		}
		case R.id.saturday_tab_button:
		{
			mProgressBar.setVisibility(View.VISIBLE);

			new GetExtvBroadTimeListAsyncTask().execute();

			// A weekend tab stands for its single day, so only its own isWeek entry is set; the
			// weekday buttons are reset to the unselected image and hidden.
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

			mNomalTabButton
					.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
			mSaturdayTabButton
					.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_s);
			mSundayTabButton
					.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_n);
			
			mWeekLayout.setGravity(Gravity.CENTER);

			mMondayButton.setVisibility(View.GONE);
			mTuesdayButton.setVisibility(View.GONE);
			mWednesdayButton.setVisibility(View.GONE);
			mThursdayButton.setVisibility(View.GONE);
			mFridayButton.setVisibility(View.GONE);

			if (mSaturdayRepeatFlag)
			{
				mRepeatCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_on);
				mRepeatCheckBoxButton2
						.setBackgroundResource(R.drawable.checkbox_on);
			}
			else
			{
				mRepeatCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_off);
				mRepeatCheckBoxButton2
						.setBackgroundResource(R.drawable.checkbox_non);
			}

			if (mSaturdayAllTimeFlag)
			{
				mAllTimeCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_on);
			}
			else
			{
				mAllTimeCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_off);
			}

			mTabFlag = SATURDAY_TAB_STATE;
			if (m_adapter != null)
				m_adapter.notifyDataSetChanged();
			break;
		}
		case R.id.sunday_tab_button:
		{
			mProgressBar.setVisibility(View.VISIBLE);

			new GetExtvBroadTimeListAsyncTask().execute();

			isWeek[1] = false;
			isWeek[2] = false;
			isWeek[3] = false;
			isWeek[4] = false;
			isWeek[5] = false;
			isWeek[6] = false;
			isWeek[0] = true;
			mMondayButton.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
			mTuesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
			mWednesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
			mThursdayButton.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
			mFridayButton.setBackgroundResource(R.drawable.bc_appointment_day_05_n);

			if (mSundayRepeatFlag)
			{
				mRepeatCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_on);
				mRepeatCheckBoxButton2
						.setBackgroundResource(R.drawable.checkbox_on);
			}
			else
			{
				mRepeatCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_off);
				mRepeatCheckBoxButton2
						.setBackgroundResource(R.drawable.checkbox_non);
			}

			if (mSundayAllTimeFlag)
			{
				mAllTimeCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_on);
			}
			else
			{
				mAllTimeCheckBoxButton
						.setBackgroundResource(R.drawable.popup_layer_check_off);
			}
			
			mWeekLayout.setGravity(Gravity.CENTER);

			mNomalTabButton
					.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
			mSaturdayTabButton
					.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_n);
			mSundayTabButton
					.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_s);

			mMondayButton.setVisibility(View.GONE);
			mTuesdayButton.setVisibility(View.GONE);
			mWednesdayButton.setVisibility(View.GONE);
			mThursdayButton.setVisibility(View.GONE);
			mFridayButton.setVisibility(View.GONE);

			mTabFlag = SUNDAY_TAB_STATE;
			if (m_adapter != null)
				m_adapter.notifyDataSetChanged();
			break;
		}
		case R.id.monday_button:
			// Each day button flips its isWeek entry and shows the selected or unselected image to
			// match, so a second tap undoes the first.
			isWeek[1] = isWeek[1] ? false : true;
			if (isWeek[1])
				v.setBackgroundResource(R.drawable.bc_appointment_day_01_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_01_n);
			break;

		case R.id.tuesday_button:
			isWeek[2] = isWeek[2] ? false : true;
			if (isWeek[2])
				v.setBackgroundResource(R.drawable.bc_appointment_day_02_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_02_n);
			break;

		case R.id.wednesday_button:
			isWeek[3] = isWeek[3] ? false : true;
			if (isWeek[3])
				v.setBackgroundResource(R.drawable.bc_appointment_day_03_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_03_n);
			break;

		case R.id.thursday_button:
			isWeek[4] = isWeek[4] ? false : true;
			if (isWeek[4])
				v.setBackgroundResource(R.drawable.bc_appointment_day_04_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_04_n);
			break;

		case R.id.friday_button:
			isWeek[5] = isWeek[5] ? false : true;
			if (isWeek[5])
				v.setBackgroundResource(R.drawable.bc_appointment_day_05_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_05_n);
			break;

		case R.id.saturday_button:
			isWeek[6] = isWeek[6] ? false : true;
			if (isWeek[6])
				v.setBackgroundResource(R.drawable.bc_appointment_day_06_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_06_n);
			break;

		case R.id.sunday_button:
			isWeek[0] = isWeek[0] ? false : true;
			if (isWeek[0])
				v.setBackgroundResource(R.drawable.bc_appointment_day_07_s);
			else
				v.setBackgroundResource(R.drawable.bc_appointment_day_07_n);
			break;

		case R.id.repeat_checkbox_button:

			// Toggles the repeat flag of the tab in mTabFlag only; the other tabs' flags keep
			// their values.
			if (mTabFlag == NOMALDAY_TAB_STATE)
			{
				if (mNomalRepeatFlag)
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_non);
					mNomalRepeatFlag = false;
				}
				else
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_on);
					mNomalRepeatFlag = true;
				}

			}
			else if (mTabFlag == SATURDAY_TAB_STATE)
			{
				if (mSaturdayRepeatFlag)
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_non);
					mSaturdayRepeatFlag = false;
				}
				else
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_on);
					mSaturdayRepeatFlag = true;
				}
			}
			else if (mTabFlag == SUNDAY_TAB_STATE)
			{
				if (mSundayRepeatFlag)
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_non);
					mSundayRepeatFlag = false;
				}
				else
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_on);
					mSundayRepeatFlag = true;
				}
			}
			break;
		case R.id.repeat_checkbox_button2:

			if (mTabFlag == NOMALDAY_TAB_STATE)
			{
				if (mNomalRepeatFlag)
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_non);
					mNomalRepeatFlag = false;
				}
				else
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_on);
					mNomalRepeatFlag = true;
				}

			}
			else if (mTabFlag == SATURDAY_TAB_STATE)
			{
				if (mSaturdayRepeatFlag)
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_non);
					mSaturdayRepeatFlag = false;
				}
				else
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_on);
					mSaturdayRepeatFlag = true;
				}
			}
			else if (mTabFlag == SUNDAY_TAB_STATE)
			{
				if (mSundayRepeatFlag)
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_non);
					mSundayRepeatFlag = false;
				}
				else
				{
					mRepeatCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mRepeatCheckBoxButton2
							.setBackgroundResource(R.drawable.checkbox_on);
					mSundayRepeatFlag = true;
				}
			}
			break;
		case R.id.alltime_checkbox_button:

			// After the current tab's all-time flag is flipped, AllCheckItem applies the new value
			// to every hour of the loaded rows.
			if (mTabFlag == NOMALDAY_TAB_STATE)
			{
				if (mNomalAllTimeFlag)
				{
					mAllTimeCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mNomalAllTimeFlag = false;
				}
				else
				{
					mAllTimeCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mNomalAllTimeFlag = true;
				}

				AllCheckItem(mNomalAllTimeFlag);
			}
			else if (mTabFlag == SATURDAY_TAB_STATE)
			{
				if (mSaturdayAllTimeFlag)
				{
					mAllTimeCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mSaturdayAllTimeFlag = false;
				}
				else
				{
					mAllTimeCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mSaturdayAllTimeFlag = true;
				}

				AllCheckItem(mSaturdayAllTimeFlag);
			}
			else if (mTabFlag == SUNDAY_TAB_STATE)
			{
				if (mSundayAllTimeFlag)
				{
					mAllTimeCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_off);
					mSundayAllTimeFlag = false;
				}
				else
				{
					mAllTimeCheckBoxButton
							.setBackgroundResource(R.drawable.popup_layer_check_on);
					mSundayAllTimeFlag = true;
				}

				AllCheckItem(mSundayAllTimeFlag);
			}
			break;
		case R.id.cancle_button:

			finish();
			break;

		case R.id.save_button:

			// Only the weekday tab needs a day picked, because on a weekend tab the tab itself
			// sets that day in isWeek. Example: weekday tab with nothing tapped shows the day
			// prompt, and the hour check is never reached.
			if (mTabFlag == NOMALDAY_TAB_STATE && isWeek[1] == false
					&& isWeek[2] == false && isWeek[3] == false
					&& isWeek[4] == false && isWeek[5] == false)
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("알림").setMessage("요일을 설정해 주세요.")
						.setPositiveButton("확인", null).create().show();
			}
			else if (m_adapter == null || m_adapter.getCheckCount() == 0)
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("알림").setMessage("시간을 설정해 주세요.")
						.setPositiveButton("확인", null).create().show();
			}
			else
			{
				// The progress bar stays up until UpdateDataAsyncTask reports back; on success the
				// screen closes instead.
				mProgressBar.setVisibility(View.VISIBLE);

				UpdateDataAsyncTask updateAsyncTask = new UpdateDataAsyncTask();
				updateAsyncTask.execute();
			}

			break;

		case R.id.back_button:

			finish();
			break;
		}
	}

	/**
	 * Runs on the AsyncTask worker thread and returns the response body, or "" when the request
	 * throws or has no entity; onPostExecute fails to parse "" and shows the load-error dialog.
	 */
	public String GetExtvBroadTimeList()
	{
		String result = "";
		HttpClient hc = new DefaultHttpClient();

		try
		{
			String getURL = "http://traffic.example/getExtvBroadTimeList.do";

			// The request type follows the tab: normal, sat or sun.
			if (mTabFlag == NOMALDAY_TAB_STATE)
				getURL = "http://traffic.example/getExtvBroadTimeList2.do?type=normal";
			else if (mTabFlag == SATURDAY_TAB_STATE)
				getURL = "http://traffic.example/getExtvBroadTimeList2.do?type=sat";
			else if (mTabFlag == SUNDAY_TAB_STATE)
				getURL = "http://traffic.example/getExtvBroadTimeList2.do?type=sun";

			Log.e(mTabFlag + "", getURL);

			hc.getParams().setParameter("http.protocol.expect-continue", false);
			// Both timeouts are 50000 ms, so a dead connection can keep the progress bar up for up
			// to 50 seconds per phase.
			hc.getParams().setParameter("http.connection.timeout", 50000);
			hc.getParams().setParameter("http.socket.timeout", 50000);

			HttpGet get = new HttpGet(getURL);
			HttpResponse responseGet = hc.execute(get);
			HttpEntity resEntityGet = responseGet.getEntity();

			if (resEntityGet != null)
			{
				result = EntityUtils.toString(resEntityGet);
			}

		}
		catch (SocketTimeoutException e)
		{
			Log.e("error", e.getMessage());
		}
		catch (Exception e)
		{
			Log.e("error", e.getMessage());
		}
		finally
		{
			// Each call builds its own client, and shutdown releases its connections whether the
			// request succeeded or threw.
			hc.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Called only from UpdateDataAsyncTask's worker thread; it reads isWeek, the tab flags and
	 * m_orders as they stood when save was tapped. Returns the body, or "" on failure.
	 */
	public String reserveExtvPushService()
	{
		String result = "";
		HttpClient hc = new DefaultHttpClient();

		try
		{
			// Index 1 is Monday through index 5 Friday, 6 Saturday and 0 Sunday. Example: weekday
			// tab with Monday and Wednesday chosen gives mon=Y, tue=N, wed=Y, thu=N, fri=N, sat=N,
			// sun=N.
			String mon = isWeek[1] ? "Y" : "N";
			String tue = isWeek[2] ? "Y" : "N";
			String wed = isWeek[3] ? "Y" : "N";
			String thu = isWeek[4] ? "Y" : "N";
			String fri = isWeek[5] ? "Y" : "N";
			String sat = isWeek[6] ? "Y" : "N";
			String sun = isWeek[0] ? "Y" : "N";
			String onoff = "N";
			String tm = "";
			String repeat = "";

			if (mTabFlag == NOMALDAY_TAB_STATE)
			{
				
			}
			else if (mTabFlag == SATURDAY_TAB_STATE)
			{
				
			}
			else if (mTabFlag == SUNDAY_TAB_STATE)
			{
				
			}

			// Only the current tab's repeat flag is sent; the flags set on other tabs are not part
			// of the request.
			if (mTabFlag == NOMALDAY_TAB_STATE)
			{
				if (mNomalRepeatFlag)
					repeat = "Y";
				else
					repeat = "N";
			}
			else if (mTabFlag == SATURDAY_TAB_STATE)
			{
				if (mSaturdayRepeatFlag)
					repeat = "Y";
				else
					repeat = "N";
			}
			else if (mTabFlag == SUNDAY_TAB_STATE)
			{
				if (mSundayRepeatFlag)
					repeat = "Y";
				else
					repeat = "N";
			}

			// Checked hours are gathered from every row, in row order then hour order.
			for (int i = 0; i < m_orders.size(); i++)
			{
				Reservation365Item data = m_orders.get(i);

				for (int j = 0; j < data.mHour.size(); j++)
				{
					Reservation365Item.ExtvItemCheck itemCheck = data.mHour
							.get(j);

					if (itemCheck.mCheck)
					{
						// Checked hours are joined with commas, as the add screen sends them and the
						// list splits them. Two checked entries A and B give "A,B,", and none gives
						// an empty tm.
						tm += itemCheck.mHour + ",";
					}
				}
			}

			// onoff echoes the reservation's stored isSet, which this screen never changes.
			if (item.isSet == true)
				onoff = "Y";
			else
				onoff = "N";

			// seqNum carries item.brdCd, which identifies the reservation being updated.
			String getURL = "http://traffic.example/updateExtvPushService.do?"
					+ "seqNum=" + item.brdCd 
							+ "&mon=" + mon 
							+ "&tue=" + tue 
							+ "&wed=" + wed 
							+ "&thu=" + thu
							+ "&fri=" + fri 
							+ "&sat=" + sat 
							+ "&sun=" + sun
							+ "&onoff=" + onoff 
							+ "&tm=" + tm 
							+ "&repeat="+ repeat;

			Log.e("getURL,", "getUrl" + getURL.toString());
			Log.d("Trace", "getURL = " + getURL);

			hc.getParams().setParameter("http.protocol.expect-continue", false);
			hc.getParams().setParameter("http.connection.timeout", 50000);
			hc.getParams().setParameter("http.socket.timeout", 50000);

			HttpGet get = new HttpGet(getURL);
			HttpResponse responseGet = hc.execute(get);
			HttpEntity resEntityGet = responseGet.getEntity();

			// The caller compares this body as an exact string, so it is kept exactly as received.
			if (resEntityGet != null)
			{
				result = EntityUtils.toString(resEntityGet);
				
				Log.d("Trace", "HttpEntity str = " + result);
				
				Log.e("update", "result : " + result);
			}

		}
		catch (SocketTimeoutException e)
		{
			Log.e("error", e.getMessage());
		}
		catch (Exception e)
		{
			Log.e("error", e.getMessage());
		}
		finally
		{
			hc.getConnectionManager().shutdown();
		}
		return result;
	}

	class ViewHolder
	{
		public CheckBox checkBox = null;
		public TextView timeTextView = null;
	}

	/**
	 * 서버에서 방송 시간 목록을 받아와 시간대별 리스트로 표시하는 AsyncTask
	 * doInBackground 메소드에서 통신 수행, onPostExecute 메소드에서 UI 작업 수행
	 */
	private class GetExtvBroadTimeListAsyncTask extends
			AsyncTask<String, String, String>
	{
		String[] time;

		@Override
		protected String doInBackground(String... params)
		{
			// The network call runs off the UI thread; onPostExecute then handles the result on
			// the UI thread.
			return GetExtvBroadTimeList();
		}

		@Override
		protected void onPostExecute(String _result)
		{
			super.onPostExecute(_result);

			try
			{
				// The list is cleared before parsing. If the fetch returned "" or the JSON is bad,
				// the constructor throws JSONException, the list stays empty, the adapter is not
				// rebuilt and the catch below hides the progress bar and tells the user.
				m_orders.clear();

				// getString throws JSONException if any key from h06 to h21 is missing, which ends
				// in the same error dialog as an unreadable body.
				JSONObject jsonObject = new JSONObject(_result);

				String h06 = jsonObject.getString("h06");
				String h07 = jsonObject.getString("h07");
				String h08 = jsonObject.getString("h08");
				String h09 = jsonObject.getString("h09");
				String h10 = jsonObject.getString("h10");
				String h11 = jsonObject.getString("h11");
				String h12 = jsonObject.getString("h12");
				String h13 = jsonObject.getString("h13");
				String h14 = jsonObject.getString("h14");
				String h15 = jsonObject.getString("h15");
				String h16 = jsonObject.getString("h16");
				String h17 = jsonObject.getString("h17");
				String h18 = jsonObject.getString("h18");
				String h19 = jsonObject.getString("h19");
				String h20 = jsonObject.getString("h20");
				String h21 = jsonObject.getString("h21");

				Log.d("Trace", "h07 = " + h07);

				String mTime = "";

				// An empty h06 leaves the 6 o'clock entry out of the morning string. Example:
				// h06="", h07="", h08="" gives ",," of length 2.
				if (h06.equals("") == true)
				{
					mTime = h07 + "," + h08 + ",";
				}
				else
				{
					mTime = h06 + "," + h07 + "," + h08 + ",";
				}
				String aTime = h09 + "," + h10 + "," + h11 + "," + h12 + ",";
				String nTime = h13 + "," + h14 + "," + h15 + "," + h16 + ","
						+ h17 + ",";
				String eTime = h18 + "," + h19 + "," + h20 + "," + h21 + ",";

				m_orders.clear();

				Reservation365Item item1 = null;
				int checkChoice = 0;

				// A string of only separators has at most 3 characters, so the morning row is
				// added only when it holds an hour. The other three rows are always added, even if
				// empty.
				if (mTime.length() > 3)
				{
					// The second argument is empty and mTabFlag tells the row which tab it belongs
					// to. setArrayHour fills the row's hours from the comma string and the
					// reservation.
					item1 = new Reservation365Item("아침\n(7~8시)", "",
							mTabFlag);
					checkChoice = item1.setArrayHour(mTime,
							Reservation365EditActivity.this.item);
					// A result of -1 leaves the row's header check off; any other value turns it
					// on.
					if (checkChoice == -1)
						item1.mAddViewCheck = false;
					else
						item1.mAddViewCheck = true;
					m_orders.add(item1);
				}

				item1 = new Reservation365Item("오전\n(9~12시)", "",
						mTabFlag);
				checkChoice = item1.setArrayHour(aTime,
						Reservation365EditActivity.this.item);
				if (checkChoice == -1)
					item1.mAddViewCheck = false;
				else
					item1.mAddViewCheck = true;
				m_orders.add(item1);

				item1 = new Reservation365Item("오후\n(13~17시)", "",
						mTabFlag);
				checkChoice = item1.setArrayHour(nTime,
						Reservation365EditActivity.this.item);
				if (checkChoice == -1)
					item1.mAddViewCheck = false;
				else
					item1.mAddViewCheck = true;
				m_orders.add(item1);

				item1 = new Reservation365Item("저녁\n(18~21시)", "",
						mTabFlag);
				checkChoice = item1.setArrayHour(eTime,
						Reservation365EditActivity.this.item);
				if (checkChoice == -1)
					item1.mAddViewCheck = false;
				else
					item1.mAddViewCheck = true;
				m_orders.add(item1);

				try
				{
					// Must be read before m_adapter is replaced just below, or every later load
					// would look like a reload.
					boolean firstLoad = (m_adapter == null);
					// A new adapter over m_orders is bound on every successful fetch, so tab
					// switches always show freshly built rows.
					m_adapter = new Reservation365Adapter(
							Reservation365EditActivity.this,
							R.layout.row_reservation_commute_program_schedule,
							m_orders);
					setListAdapter(m_adapter);
					m_adapter.notifyDataSetChanged();

					// The loaded list is shown together with the week and checkbox areas.
					mProgressBar.setVisibility(View.INVISIBLE);
					mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
					mWeekLayout.setVisibility(View.VISIBLE);
					mCheckLayout.setVisibility(View.VISIBLE);

					// This runs only after the first completed load, so a later tab switch keeps
					// its own state. Days named in item.dayList are marked selected, matched
					// against the localized day names.
					if (firstLoad)
					{
					// Each weekday named in dayList is marked in isWeek and drawn selected. The
					// weekday image goes on mTabButton whenever any weekday matches.
					if (item.dayList.contains(getString(R.string.monday)))
					{
						mTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
						mMondayButton
							.setBackgroundResource(R.drawable.bc_appointment_day_01_s);
						isWeek[1] = true;
					}
					if (item.dayList.contains(getString(R.string.tuesday)))
					{
						mTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
						mTuesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_02_s);
						isWeek[2] = true;
					}
					if (item.dayList.contains(getString(R.string.wednesday)))
					{
						mTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
						mWednesdayButton.setBackgroundResource(R.drawable.bc_appointment_day_03_s);
						isWeek[3] = true;
					}
					if (item.dayList.contains(getString(R.string.thursday)))
					{
						mTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
						mThursdayButton.setBackgroundResource(R.drawable.bc_appointment_day_04_s);
						isWeek[4] = true;
					}
					if (item.dayList.contains(getString(R.string.friday)))
					{
						mTabButton.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);	
						mFridayButton.setBackgroundResource(R.drawable.bc_appointment_day_05_s);
						isWeek[5] = true;
					}
					// Saturday is tested before Sunday, as in onCreate, so a dayList naming both
					// ends on the Saturday tab. The reservation's repeat and allTime values seed
					// only that tab's flags.
					if (item.dayList.contains(getString(R.string.saturday)))
					{
						mTabFlag = SATURDAY_TAB_STATE;
						mTabButton.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_n);
						mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
						mRepeatCheckBoxButton2.setVisibility(View.VISIBLE);
						mWeekLayout.setVisibility(View.VISIBLE);
						isWeek[6] = true;

						mNomalTabButton
								.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
						mSaturdayTabButton
								.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_s);
						mSundayTabButton
								.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_n);

						mMondayButton.setVisibility(View.GONE);
						mTuesdayButton.setVisibility(View.GONE);
						mWednesdayButton.setVisibility(View.GONE);
						mThursdayButton.setVisibility(View.GONE);
						mFridayButton.setVisibility(View.GONE);

						// The checkbox images are set together with the flag so that the view and
						// the state agree from the start.
						if (item.repeat)
						{
							mSaturdayRepeatFlag = true;
							mRepeatCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_on);
							mRepeatCheckBoxButton2
									.setBackgroundResource(R.drawable.checkbox_on);
						}
						else
						{
							mSaturdayRepeatFlag = false;
							mRepeatCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_off);
							mRepeatCheckBoxButton2
									.setBackgroundResource(R.drawable.checkbox_non);
						}

						if (item.allTime)
						{
							mSaturdayAllTimeFlag = true;
							mAllTimeCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_on);
						}
						else
						{
							mSaturdayAllTimeFlag = false;
							mAllTimeCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_off);
						}

						mTabFlag = SATURDAY_TAB_STATE;
						mWeekLayout.setGravity(Gravity.CENTER);
						m_adapter.notifyDataSetChanged();
					}
					else if (item.dayList.contains(getString(R.string.sunday)))
					{
						mTabFlag = SUNDAY_TAB_STATE;
						mTabButton.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_n);
						mRepeatCheckBoxTextView2.setVisibility(View.VISIBLE);
						mRepeatCheckBoxButton2.setVisibility(View.VISIBLE);
						mWeekLayout.setVisibility(View.VISIBLE);
						isWeek[0] = true;

						mNomalTabButton
								.setBackgroundResource(R.drawable.weekdaytrafficbroadcatingmenu_n);
						mSaturdayTabButton
								.setBackgroundResource(R.drawable.saturdaytrafficbroadcatingmenu_n);
						mSundayTabButton
								.setBackgroundResource(R.drawable.sundaytrafficbroadcatingmenu_s);

						mMondayButton.setVisibility(View.GONE);
						mTuesdayButton.setVisibility(View.GONE);
						mWednesdayButton.setVisibility(View.GONE);
						mThursdayButton.setVisibility(View.GONE);
						mFridayButton.setVisibility(View.GONE);

						if (item.repeat)
						{
							mSundayRepeatFlag = true;
							mRepeatCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_on);
							mRepeatCheckBoxButton2
									.setBackgroundResource(R.drawable.checkbox_on);
						}
						else
						{
							mSundayRepeatFlag = false;
							mRepeatCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_off);
							mRepeatCheckBoxButton2
									.setBackgroundResource(R.drawable.checkbox_non);
						}

						if (item.allTime)
						{
							mSundayAllTimeFlag = true;
							mAllTimeCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_on);
						}
						else
						{
							mSundayAllTimeFlag = false;
							mAllTimeCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_off);
						}

						mTabFlag = SUNDAY_TAB_STATE;
						mWeekLayout.setGravity(Gravity.CENTER);
						m_adapter.notifyDataSetChanged();
					}
					else
					{
						if (item.repeat)
						{
							mNomalRepeatFlag = true;
							mRepeatCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_on);
							mRepeatCheckBoxButton2
									.setBackgroundResource(R.drawable.checkbox_on);
						}
						else
						{
							mNomalRepeatFlag = false;
							mRepeatCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_off);
							mRepeatCheckBoxButton2
									.setBackgroundResource(R.drawable.checkbox_non);
						}

						if (item.allTime)
						{
							mNomalAllTimeFlag = true;
							mAllTimeCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_on);
						}
						else
						{
							mNomalAllTimeFlag = false;
							mAllTimeCheckBoxButton
									.setBackgroundResource(R.drawable.popup_layer_check_off);
						}

						mTabFlag = NOMALDAY_TAB_STATE;
						mWeekLayout.setGravity(Gravity.CENTER);
						m_adapter.notifyDataSetChanged();
					}
					}
				}
				catch (NullPointerException e)
				{
					Log.e(TAG, Log.getStackTraceString(e));
				}
				catch (Exception e)
				{
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Refreshes the existing adapter, if an earlier load made one, after m_orders was
				// cleared above.
				if (m_adapter != null)
					m_adapter.notifyDataSetChanged();
				mProgressBar.setVisibility(View.INVISIBLE);
				new AlertDialog.Builder(Reservation365EditActivity.this)
						.setTitle("알림").setMessage("방송 시간 목록을 불러오지 못했습니다.")
						.setPositiveButton("확인", null).create().show();
			}
		}
	}

	class Data
	{
		private String time;
		private String detailTime;

		public Data(String _time, String _detailTime)
		{
			time = _time;
			detailTime = _detailTime;
		}

		public String getTime()
		{
			return time;
		}

		public String getDetailTime()
		{
			return detailTime;
		}
	}

	/**
	 * 수정한 예약 내용을 서버에 전송하는 AsyncTask
	 * doInBackground 메소드에서 통신 수행, onPostExecute 메소드에서 결과에 따른 UI 작업 수행
	 */
	private class UpdateDataAsyncTask extends AsyncTask<String, Void, Void>
	{
		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		String updateResult = "";

		@Override
		protected Void doInBackground(String... params)
		{
			updateResult = reserveExtvPushService();
			return null;
		}

		protected void onPostExecute(Void Void)
		{
			super.onPostExecute(Void);
			
			Log.d("Trace", "updateResult = " + updateResult);
			
			// Only this exact body counts as success; any other spacing or extra field falls
			// through to the failure branch.
			if (updateResult.equals("{\"Result\":\"SUCCESS\"}"))
			{
				// A page view is logged for a successful edit before the screen closes.
				AMZLogEventAPI amzLog = AMZLogEventAPI
						.getInstance(Reservation365EditActivity.this);
				amzLog.setPageName("교통방송예약_교통방송_수정");
				amzLog.onViewPages(Reservation365EditActivity.this);
				Log.e("", "푸시 서버 업데이트 성공");

				finish();
			}
			else if (updateResult.equals("{\"Result\":\"WEEK_DUPLICATED\"}"))
			{
				mProgressBar.setVisibility(View.GONE);

				AlertDialog.Builder alert = new AlertDialog.Builder(
						Reservation365EditActivity.this);
				alert.setTitle("알림");
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int whichButton)
					{
						dialog.dismiss();
						finish();
					}
				});

				alert.setMessage("중복 예약된 요일이 있습니다.");
				alert.show();
			}
			else
			{
				// Any other body, including "" from a failed request, only hides the progress bar,
				// so the user stays on the screen and can save again.
				Log.e("", "푸시 서버 업데이트 실패");
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}
}
