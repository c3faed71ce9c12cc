/*
 * Runs the highway map screen on which the user taps city nodes to choose a start, a goal and an
 * optional via point, and then shows a route or an estimated travel time. The intent action picks
 * the flow: "estimated" opens the date and hour dialog, and any other action opens the plain route
 * dialog. A route comes from a server URL, is parsed by the search handlers, and is drawn segment
 * by segment on the OneClickView from SQLite geometry scaled by dpiRatio. The chosen names live in
 * shared fields and in the default SharedPreferences, so onCreate can restore a saved route. A
 * Timer opens the result screen ten seconds after a route is shown, unless something cancels it
 * first.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.db.FavoriteDBManager;
import com.vallevel.android.common.global.CctvData;
import com.vallevel.android.common.global.Global;
import com.vallevel.android.common.layout.EstimatedLayout;
import com.vallevel.android.common.layout.MainRelativeLayout;
import com.vallevel.android.common.layout.OneClickLayout;
import com.vallevel.android.common.net.ConnectAlertDialog;
import com.vallevel.android.common.net.ConnectManager;
import com.vallevel.android.common.net.HttpClient;
import com.vallevel.android.common.xml.XMLGlobal;
import com.vallevel.android.info.detail.HiwayViewListActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.json.EstimatedPathList;
import com.vallevel.android.json.EstimatedSearchHandler;
import com.vallevel.android.json.EstimatedSearchHandler2;
import com.vallevel.android.json.EstimatedSearchResultData;
import com.vallevel.android.json.OneClickPathList;
import com.vallevel.android.json.OneClickSearchHandler;
import com.vallevel.android.json.OneClickSearchResultData;
import com.vallevel.android.util.Define;
import com.vallevel.android.util.LogManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.WheelView;

/**
 * The activity owns the map view, the node popup, the route dialogs and the result panel. Their
 * listeners all read and write the same instance fields, so whichever dialog was built last
 * decides what those fields hold.
 */
public class OneClickMainActivity extends Activity {
	private static final String TAG = OneClickMainActivity.class.getSimpleName();
	
	/**
	 * Node popup built by createDialog. startDetailPopup leaves it alone while it is showing, so a
	 * second popup never opens on top of it.
	 */
	private Dialog mDialog;
	/**
	 * The current route dialog. Every path that rebuilds it dismisses the old one first and then
	 * replaces this field, so the dismiss calls inside the listeners act on the dialog now
	 * showing.
	 */
	private Dialog mPathDialog;
	/**
	 * Static handle set in onCreate and returned by getInstance. It stays null until the first
	 * onCreate.
	 */
	private static OneClickMainActivity mInstance = null;
	
	/**
	 * Map view found in onCreate. It receives node data, route segments, markers and the decoded
	 * bitmap. onDestroy sets it to null only when a bitmap was loaded.
	 */
	private OneClickView touchImg;
	 /**
	  * Each estimated dialog assigns the date and hour wheels again. Listeners read these fields,
	  * not locals, so they always see the wheels of the most recently built dialog.
	  */
	 private WheelView wheelDate;
	   private WheelView wheelHour;
	private WheelView wheelMinute;
	
	/**
	 * The map bitmap is decoded on the background thread in getMapImage, handed to the view on the
	 * UI thread by returnRes, and recycled in onDestroy.
	 */
	private Bitmap bm;
	/**
	 * Made during construction on the main thread, so posts through it run on the UI thread.
	 * viewList uses it to show the progress layout.
	 */
	private Handler handler = new Handler();
	private LinearLayout progressLayout;
	
	private OneClickLayout mOneClickLayout;
	private EstimatedLayout mEstimatedLayout;
	private CityData mCityData;
	private MainRelativeLayout mainLayout;
	
	private Button mTab01;
	private Button mTab02;
	private TextView txtDistance;
	private TextView txtTime;
	private TextView txtPrice;
	/**
	 * The start and goal names are null while unset. mMiddleNM is the empty string when there is
	 * no via point, and the cancel paths reset it to that value.
	 */
	private String mStartNM;
	private String mStartID;
	private String mMiddleNM = "";
	private String mMiddleID;
	private String mGoalNM;
	private String mGoalID;
	
	/**
	 * The start and goal map coordinates. startPath and estimatedPath center the map on the
	 * midpoint between them.
	 */
	private PointF mStartPoint;
	private PointF mGoalPoint;
	private HighwayInfoDBOpenHandler dbHandler;
	private FavoriteDBManager dbManager;
	/**
	 * Factor applied to every coordinate read from the database. It is density / 1.5, or exactly 1
	 * when the downloaded map image exists.
	 */
	private float dpiRatio;
	/**
	 * When true, startPath queries the route from goal to start, and startResultActivity swaps the
	 * start and goal extras.
	 */
	private boolean isOpposite = false;
	/**
	 * 0 selects searchType D and 1 selects searchType T in startPath. The two tabs switch between
	 * these values.
	 */
	private int mPathType = 0;
	private Context m_context;
	private int selectListCnt = 0;
	private OneClickSearchResultData mData;
	/** 예상통행시간 **/
	private EstimatedSearchResultData eData;
	private EstimatedSearchResultData eData2;
	/**
	 * These values are filled only by onActivityResult for request code 1. They stay 0 (or null)
	 * until then, and a later estimated result overwrites them.
	 */
	private String bi_path_seq;
	/**
	 * Lengths are shown as length / 1000 followed by km, so they are read as meters. Times are
	 * split by 3600 and 60, so they are read as seconds.
	 */
	private int opt_length;
	private int opt_time;
	private int alt_length;
	private int alt_time;
	private TextView first_length_info;
	private TextView first_time_info;
	private TextView second_length_info;
	private TextView second_time_info;
	
	private TextView txtDay = null;
	private TextView txtHour = null;
	private TextView txtMinute = null;
	
	
	/**
	 * Taken from the clock each time an estimated dialog is built. currentAll is the yyyyMMdd part
	 * as an int, which is the value compared with timeAll.
	 */
	private String currentYear = "";
	private String currentMonth = "";
	private String currentDay = "";
	private int currentTime = 0;
	private int currentMinute = 0;
	private int currentAll = 0;
	
	/**
	 * The dialog build fills these from the current date. The OK handlers then overwrite month and
	 * day with the wheel choice, while year stays the current year.
	 */
	private String year = "";
	private String month = "";
	private String day = "";
	int checktime = 0;
	
	int Htime = 0;
	int Mtime = 0;
	int timeAll = 0;
	int time = 0;
	
	/**
	 * "1" or "2", set by the start and end toggle buttons of the estimated dialog and passed on as
	 * the gubun extra. createEstimatedPathDialog resets it to "1".
	 */
	private	String gubun = "";
	
	/**
	 * Computed once when the activity object is made. The week offset 1000*60*60*24*7 =
	 * 604,800,000 ms still fits in an int, so the product does not overflow.
	 */
	Date today = new Date();
	Date third = new Date(today.getTime()+(1000 * 60 * 60 * 3));
	Date eightth  = new Date(today.getTime()+(1000 * 60 * 60 * 24 * 7));
	
 	SimpleDateFormat fmt;
	GregorianCalendar cal, cals;
	
	/**
	 * Three labels for the next three days, each two-digit month, "/", two-digit day, a space and
	 * a one-character weekday in parentheses. The OK handlers depend on this exact shape when they
	 * split the label.
	 */
	private String[] dates = new String[3];
	
	/**
	 * The index equals the hour, so wheelHour.getCurrentItem() is the hour itself. Index 12 is "12
	 * : 00".
	 */
	private String[] hours = new String[] {"0 : 00","1 : 00", "2 : 00", "3 : 00", "4 : 00", "5 : 00", "6 : 00", "7 : 00", "8 : 00", "9 : 00", "10 : 00", "11 : 00"
		,"12 : 00", "13 : 00", "14 : 00", "15 : 00", "16 : 00", "17 : 00", "18 : 00", "19 : 00", "20 : 00", "21 : 00", "22 : 00", "23 : 00"};
	
	
	private ImageButton btnOpposite;
	
	/**
	 * Public timer that opens the result screen. Every place that stops it cancels it and sets it
	 * to null, so a null value means no task is pending.
	 */
	public Timer resultGoTimer;
	
	/**
	 * Shared by the text-search listeners. Each one overwrites it before calling
	 * startActivityForResult.
	 */
	protected Intent intent;
	protected Activity thisActivity;
	
	// 액션값들
	private String action = "";
	
	/**
	 * Opens the node popup for a city. The map first turns to the city's coordinates, and then a
	 * fresh dialog replaces mDialog. onActivityResult calls this for city names that come back
	 * from search.
	 */
	public void startDetailPopup(CityData data) {
		if (mDialog == null || !mDialog.isShowing()) {
			if (touchImg != null) 
				touchImg.searchMatrixTurn(data.x, data.y);
			mDialog = createDialog(data);
			mDialog.show();
		}
	}
	/**
	 * Builds the plain route confirmation dialog for two cities and records their coordinates as
	 * mStartPoint and mGoalPoint. OK starts the cover activity, Cancel clears the route, and the
	 * swap button rebuilds the dialog with the two cities exchanged.
	 */
	private Dialog createPathDialog(CityData _start, CityData _goal) {
		LayoutInflater mInflater = getLayoutInflater();
		
		View dialogLayout = mInflater.inflate(R.layout.oneclick_path_dialog, (ViewGroup)findViewById(R.id.root)); 
		
		
		// Final copies let the anonymous listeners below capture the two cities.
		final CityData start = _start;
		final CityData goal = _goal;
		
		TextView txtStart = (TextView)dialogLayout.findViewById(R.id.txtStart);
		TextView txtGoal = (TextView)dialogLayout.findViewById(R.id.txtGoal);
		final Button btnOk = (Button)dialogLayout.findViewById(R.id.btnOk);
		final Button btnCancel = (Button)dialogLayout.findViewById(R.id.btnCancel);
		final Button btnOpp = (Button)dialogLayout.findViewById(R.id.btnOpp);
		final Button button = (Button)dialogLayout.findViewById(R.id.btnStart);
		final Button button1 = (Button)dialogLayout.findViewById(R.id.btnEnd);
		final LinearLayout choText = (LinearLayout)dialogLayout.findViewById(R.id.choseok);
		final LinearLayout btnlayout = (LinearLayout)dialogLayout.findViewById(R.id.btnlayout);
		final LinearLayout timelayout = (LinearLayout)dialogLayout.findViewById(R.id.timelayout);
		txtStart.setText("출발 : " + start.cityName);
		txtGoal.setText("도착 : " + goal.cityName);
		mStartPoint = new PointF(start.x, start.y);
		mGoalPoint = new PointF(goal.x, goal.y);
		
		Log.e("startPoint", "startPonitx"+mStartPoint.x);
		Log.e("goalpoint", "goalPonity"+mGoalPoint.x);
		
		// Hides the layout sections that only the estimated flow uses.
		choText.setVisibility(View.GONE);
		btnlayout.setVisibility(View.GONE);
		timelayout.setVisibility(View.GONE);
		
		// Request code 3 returns a new start name. onActivityResult then builds a new dialog, so
		// this one is dismissed first.
		txtStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(OneClickMainActivity.this, OneClickTextSearchActivity.class);
				mPathDialog.dismiss();
				startActivityForResult(intent, 3);
			}
		});
		
		// Request code 4 returns a new goal name and is handled the same way.
		txtGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(OneClickMainActivity.this, OneClickTextSearchActivity.class);
				mPathDialog.dismiss();
				startActivityForResult(intent, 4);
			}
		});
		
		// Drops any via name whose marker is not drawn, then starts the cover activity. It passes
		// the city parameters for the names and the raw map coordinates of both ends.
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (touchImg.drawMiddleIcon == false) {
					mMiddleNM = "";
					mMiddleID = "";
				}
				Intent intent = new Intent(OneClickMainActivity.this, OneClickMainCoverActivity.class);
				intent.setAction("oneclick");
				intent.putExtra("mStartNM", getCityParam(start.cityName));
				intent.putExtra("mGoalNM", getCityParam(goal.cityName));
				// The via extra is added only when a via name is set, so the receiver sees no
				// mMiddleNM key otherwise.
				if(mMiddleNM != "")
				intent.putExtra("mMiddleNM", getCityParam(mMiddleNM));
				intent.putExtra("Sx", start.x);
				intent.putExtra("Sy", start.y);
				intent.putExtra("Gx", goal.x);
				intent.putExtra("Gy", goal.y);
				intent.putExtra("result_type", "");
				startActivity(intent);
			}
		});
		
		// Clears the names and the marker flags, then calls cancelPathResult, which removes any
		// result panel and stops the timer.
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mStartNM = null;
				mMiddleNM = "";
				mGoalNM = null;
				touchImg.drawStartIcon = false;
				touchImg.drawMiddleIcon = false;
				touchImg.drawGoalIcon = false;
				mPathDialog.dismiss();
				cancelPathResult();
			}
		});
		
		// Swaps the ends by building a new dialog of the kind the action selects, with goal and
		// start exchanged. Both dialog types record the new coordinates again.
		btnOpp.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				mPathDialog.dismiss();
				if (action.equals("estimated")) {
					mPathDialog = createEstimatedPathDialog(goal, start);
				}
				else
				{
					mPathDialog = createPathDialog(goal, start);
				}
				mPathDialog.show();
			}
		});
		
		// No title bar and a transparent window background, so only the inflated layout is
		// visible.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(dialogLayout);
		return dialog;
	}
	
	/**
	 * Builds the estimated-time dialog, which adds a date wheel of the next three days, an hour
	 * wheel and a start or end toggle. On OK, a chosen date equal to today goes to the live cover
	 * screen and any other date goes to EstimatedTimeDetailActivity.
	 */
	private Dialog createEstimatedPathDialog(CityData _start, CityData _goal) {
		LayoutInflater mInflater = getLayoutInflater();
		
		View dialogLayout = mInflater.inflate(R.layout.forecast_path_dialog, (ViewGroup)findViewById(R.id.root)); 
		
		
		final CityData start = _start;
		final CityData goal = _goal;
		
		TextView txtStart = (TextView)dialogLayout.findViewById(R.id.txtStart);
		TextView txtGoal = (TextView)dialogLayout.findViewById(R.id.txtGoal);
		final Button btnOk = (Button)dialogLayout.findViewById(R.id.btnOk);
		final Button btnCancel = (Button)dialogLayout.findViewById(R.id.btnCancel);
		final Button btnOpp = (Button)dialogLayout.findViewById(R.id.btnOpp);
		final Button btnStart = (Button)dialogLayout.findViewById(R.id.btnStart);
		final Button btnEnd = (Button)dialogLayout.findViewById(R.id.btnEnd);
		
		txtStart.setText("출발 : " + start.cityName);
		txtGoal.setText("도착 : " + goal.cityName);
		mStartPoint = new PointF(start.x, start.y);
		mGoalPoint = new PointF(goal.x, goal.y);
		// Every new estimated dialog starts with the start toggle on, which matches the start_on
		// background set below.
		gubun="1";
		
		// In a yyyyMMddHHmm string, characters 0-4 are the year, 4-6 the month, 6-8 the day, 8-10
		// the hour and 10-12 the minute. cal is advanced by the loop below, and cals stays at the
		// current time.
		fmt = new SimpleDateFormat("yyyyMMddHHmm");
		cal = new GregorianCalendar();
		cals = new GregorianCalendar();
		year = fmt.format(cal.getTime()).substring(0, 4);
		month = fmt.format(cal.getTime()).substring(4, 6);
		day = fmt.format(cal.getTime()).substring(6, 8);
		Htime = Integer.parseInt(fmt.format(cal.getTime()).substring(8, 10));
		Mtime = Integer.parseInt(fmt.format(cal.getTime()).substring(10, 12));
		// The yyyyMMdd value has eight digits, at most 99991231, which is well inside the int
		// range.
		timeAll = Integer.parseInt(fmt.format(cal.getTime()).substring(0, 8));

		currentMonth = fmt.format(cals.getTime()).substring(4, 6);
		currentDay = fmt.format(cals.getTime()).substring(6, 8);
		currentTime = Integer.parseInt(fmt.format(cals.getTime()).substring(8, 10));
		currentMinute = Integer.parseInt(fmt.format(cals.getTime()).substring(10, 12));
		currentAll = Integer.parseInt(fmt.format(cals.getTime()).substring(0, 8));

		wheelDate = (WheelView) dialogLayout.findViewById(R.id.wheelDate);
		wheelHour = (WheelView) dialogLayout.findViewById(R.id.wheelHour);

		// cal.add runs before formatting, so the three entries are tomorrow, the day after and the
		// third day. Calendar carries month and year changes, so an entry after the last day of a
		// month shows the next month's number.
		for(int i = 0; i < 3; i++)
		{
			cal.add(Calendar.DATE, 1);
			int weekday = cal.get(Calendar.DAY_OF_WEEK);
			String dayofweek = "";
			// Maps Calendar.DAY_OF_WEEK to the one-character weekday label used inside the
			// parentheses.
			switch(weekday)
			{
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
			default:
				break;
			}
			String m = fmt.format(cal.getTime()).substring(4, 6);
			String d = fmt.format(cal.getTime()).substring(6, 8);

			dates[i] = m +"/"+d+" "+ "("+dayofweek+")" ;
		}
		
		    // Shows three rows at a time. The date wheel opens on the first entry and the hour
		    // wheel on index 12, which is "12 : 00".
		    wheelDate.setVisibleItems(3);
			wheelDate.setAdapter(new ArrayWheelAdapter(dates));
			wheelDate.setCurrentItem(0);
			
			wheelHour.setVisibleItems(3);
			wheelHour.setAdapter(new ArrayWheelAdapter(hours));
			wheelHour.setCurrentItem(12);
			
			 
			
			btnStart.setBackgroundResource(R.drawable.start_on);
			btnStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 
					btnStart.setBackgroundResource(R.drawable.start_on);
					btnEnd.setBackgroundResource(R.drawable.end_off);
					gubun = "1";
				}
			});
			
			btnEnd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					btnStart.setBackgroundResource(R.drawable.start_off);
					btnEnd.setBackgroundResource(R.drawable.end_on);
					gubun = "2";
				}
			});
			
		txtStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(OneClickMainActivity.this,
						OneClickTextSearchActivity.class);
				mPathDialog.dismiss();
				startActivityForResult(intent, 3);
			}
		});

		txtGoal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(OneClickMainActivity.this,
						OneClickTextSearchActivity.class);
				mPathDialog.dismiss();
				startActivityForResult(intent, 4);
			}
		});

		// Reads the chosen date label and hour, works out a full yyyyMMdd for that choice, and
		// picks a live route or an estimated route by comparing it with today.
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (touchImg.drawMiddleIcon == false) {
					mMiddleNM = "";
					mMiddleID = "";
				}

				// The label is split on "/". editDate[0] is the month, and editDate[1] is the day,
				// a space, "(" and the label, so characters 0-2 are the day and character 4 is the
				// weekday label.
				String editDate[] = dates[wheelDate.getCurrentItem()]
						.toString().split("/");
				month = editDate[0];
				day = editDate[1].substring(0, 2);
				String dayofweek = editDate[1].substring(4, 5);
				// Month and day come from the chosen entry, and the year is the current one. A
				// chosen month earlier than the current one moves it to the next year. The result
				// is a yyyyMMdd integer, compared with currentAll.
				String choiceYear = year;
				if(Integer.parseInt(month) < Integer.parseInt(currentMonth)) {
					choiceYear = String.valueOf(Integer.parseInt(year) + 1);
				}
				timeAll = Integer.parseInt(choiceYear + month + day);

				// Because the hour labels are indexed by hour, the wheel position is stored
				// directly as the hour.
				Htime = wheelHour.getCurrentItem();

				Log.d("Debug", "month = " + month + ", Htime = " + Htime
						+ ", day = " + day + ", dayofweek = " + dayofweek
						+ ", year = " + year);
				
				// Only the day is compared here. The recreated dialog also requires the hour to
				// match the current hour.
				if(currentAll == timeAll)
				{
					Intent intent1 = new Intent(OneClickMainActivity.this, OneClickMainCoverActivity.class);
					intent1.setAction("oneclick");
					intent1.putExtra("mStartNM", getCityParam(start.cityName));
					intent1.putExtra("mGoalNM", getCityParam(goal.cityName));
					if(mMiddleNM != "")
					intent1.putExtra("mMiddleNM", getCityParam(mMiddleNM));
					intent1.putExtra("Sx", start.x);
					intent1.putExtra("Sy", start.y);
					intent1.putExtra("Gx", goal.x);
					intent1.putExtra("Gy", goal.y);
					intent1.putExtra("result_type", "");
					startActivity(intent1);
					
				} else {
					
					// The estimated screen gets the chosen year, month, day and hour, the weekday
					// label, the converted names, the city ids and the start or end choice.
					Intent intent2 = new Intent(OneClickMainActivity.this,
							EstimatedTimeDetailActivity.class);
					intent2.putExtra("year", choiceYear);
					intent2.putExtra("month", month);
					intent2.putExtra("day", day);
					intent2.putExtra("Htime", Htime);
					intent2.putExtra("dayofweek", dayofweek);
					intent2.putExtra("mStartNM", getCityParam(start.cityName));
					intent2.putExtra("mMiddleNM", getCityParam(mMiddleNM));
					intent2.putExtra("mGoalNM", getCityParam(goal.cityName));
					intent2.putExtra("mStartID", start.cityId);
					intent2.putExtra("mMiddleID", mMiddleID);
					intent2.putExtra("mGoalID", goal.cityId);
					
					intent2.putExtra("gubun", gubun);
					startActivity(intent2);
				}
			}
		});
		
		
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mStartNM = null;
				mMiddleNM = "";
				mGoalNM = null;
				touchImg.drawStartIcon = false;
				touchImg.drawMiddleIcon = false;
				touchImg.drawGoalIcon = false;
				mPathDialog.dismiss();
			}
		});
		
		// The wheel positions are read before dismissing so that the swapped dialog opens on the
		// same date entry, hour and toggle.
		btnOpp.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				int dateItem = wheelDate.getCurrentItem();
				int hourItem = wheelHour.getCurrentItem();
				mPathDialog.dismiss();
				mPathDialog = recreateEstimatedPathDialog(goal, start, gubun, dateItem, hourItem);
				mPathDialog.show();
			}
		});
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(dialogLayout);
		return dialog;
	}
	
	/**
	 * Like createEstimatedPathDialog, but it restores the toggle and the wheel positions passed
	 * in, and can be dismissed by touching outside. Its swap button calls this method again, so
	 * repeated swaps keep the choices.
	 */
	private Dialog recreateEstimatedPathDialog(CityData _start, CityData _goal, String _gubun, int _dateItem, int _hourItem) {
		LayoutInflater mInflater = getLayoutInflater();
		
		View dialogLayout = mInflater.inflate(R.layout.forecast_path_dialog, (ViewGroup)findViewById(R.id.root)); 
		
		
		final CityData start = _start;
		final CityData goal = _goal;
		
		TextView txtStart = (TextView)dialogLayout.findViewById(R.id.txtStart);
		TextView txtGoal = (TextView)dialogLayout.findViewById(R.id.txtGoal);
		final Button btnOk = (Button)dialogLayout.findViewById(R.id.btnOk);
		final Button btnCancel = (Button)dialogLayout.findViewById(R.id.btnCancel);
		final Button btnOpp = (Button)dialogLayout.findViewById(R.id.btnOpp);
		final Button btnStart = (Button)dialogLayout.findViewById(R.id.btnStart);
		final Button btnEnd = (Button)dialogLayout.findViewById(R.id.btnEnd);
		
		txtStart.setText("출발 : " + start.cityName);
		txtGoal.setText("도착 : " + goal.cityName);
		mStartPoint = new PointF(start.x, start.y);
		mGoalPoint = new PointF(goal.x, goal.y);
		// Restores the start or end choice and its button images. Any value other than "1" shows
		// the end toggle as on.
		gubun = _gubun;
		if(gubun.equals("1")){
			btnStart.setBackgroundResource(R.drawable.start_on);
			btnEnd.setBackgroundResource(R.drawable.end_off);
		} else {
			btnStart.setBackgroundResource(R.drawable.start_off);
			btnEnd.setBackgroundResource(R.drawable.end_on);
		}
		
		fmt = new SimpleDateFormat("yyyyMMddHHmm");
		cal = new GregorianCalendar();
		cals = new GregorianCalendar();
		year = fmt.format(cal.getTime()).substring(0, 4);
		month = fmt.format(cal.getTime()).substring(4, 6);
		day = fmt.format(cal.getTime()).substring(6, 8);
		Htime = Integer.parseInt(fmt.format(cal.getTime()).substring(8, 10));
		Mtime = Integer.parseInt(fmt.format(cal.getTime()).substring(10, 12));
		timeAll = Integer.parseInt(fmt.format(cal.getTime()).substring(0, 8));

		currentMonth = fmt.format(cals.getTime()).substring(4, 6);
		currentDay = fmt.format(cals.getTime()).substring(6, 8);
		currentTime = Integer.parseInt(fmt.format(cals.getTime()).substring(8, 10));
		currentMinute = Integer.parseInt(fmt.format(cals.getTime()).substring(10, 12));
		currentAll = Integer.parseInt(fmt.format(cals.getTime()).substring(0, 8));

		wheelDate = (WheelView) dialogLayout.findViewById(R.id.wheelDate);
		wheelHour = (WheelView) dialogLayout.findViewById(R.id.wheelHour);

		// The labels are rebuilt from the current time, so _dateItem restores the same offset from
		// today rather than a fixed calendar date.
		for(int i = 0; i < 3; i++)
		{
			cal.add(Calendar.DATE, 1);
			int weekday = cal.get(Calendar.DAY_OF_WEEK);
			String dayofweek = "";
			switch(weekday)
			{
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
			default:
				break;
			}
			String m = fmt.format(cal.getTime()).substring(4, 6);
			String d = fmt.format(cal.getTime()).substring(6, 8);

			dates[i] = m +"/"+d+" "+ "("+dayofweek+")" ;
		}
		
		    wheelDate.setVisibleItems(3);
			wheelDate.setAdapter(new ArrayWheelAdapter(dates));
			wheelDate.setCurrentItem(_dateItem);
			
			wheelHour.setVisibleItems(3);
			wheelHour.setAdapter(new ArrayWheelAdapter(hours));
			wheelHour.setCurrentItem(_hourItem);
			
			 
			
			btnStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 
					btnStart.setBackgroundResource(R.drawable.start_on);
					btnEnd.setBackgroundResource(R.drawable.end_off);
					gubun = "1";
				}
			});
			
			btnEnd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					btnStart.setBackgroundResource(R.drawable.start_off);
					btnEnd.setBackgroundResource(R.drawable.end_on);
					gubun = "2";
				}
			});
			
		txtStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(OneClickMainActivity.this,
						OneClickTextSearchActivity.class);
				mPathDialog.dismiss();
				startActivityForResult(intent, 3);
			}
		});

		txtGoal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(OneClickMainActivity.this,
						OneClickTextSearchActivity.class);
				mPathDialog.dismiss();
				startActivityForResult(intent, 4);
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (touchImg.drawMiddleIcon == false) {
					mMiddleNM = "";
					mMiddleID = "";
				}

				String editDate[] = dates[wheelDate.getCurrentItem()]
						.toString().split("/");
				month = editDate[0];
				day = editDate[1].substring(0, 2);
				String dayofweek = editDate[1].substring(4, 5);
				String choiceYear = year;
				if(Integer.parseInt(month) < Integer.parseInt(currentMonth)) {
					choiceYear = String.valueOf(Integer.parseInt(year) + 1);
				}
				timeAll = Integer.parseInt(choiceYear + month + day);

				Htime = wheelHour.getCurrentItem();

				// The live route is used only when both the day and the hour equal the present
				// ones. Every other choice goes to the estimated screen.
				if (currentAll == timeAll && currentTime == Htime) {
					Intent intent1 = new Intent(OneClickMainActivity.this, OneClickMainCoverActivity.class);
					intent1.setAction("oneclick");
					intent1.putExtra("mStartNM", getCityParam(start.cityName));
					intent1.putExtra("mGoalNM", getCityParam(goal.cityName));
					if(mMiddleNM != "")
					intent1.putExtra("mMiddleNM", getCityParam(mMiddleNM));
					intent1.putExtra("Sx", start.x);
					intent1.putExtra("Sy", start.y);
					intent1.putExtra("Gx", goal.x);
					intent1.putExtra("Gy", goal.y);
					intent1.putExtra("result_type", "");
					startActivity(intent1);
					
					
				} else {
					Intent intent2 = new Intent(OneClickMainActivity.this,
							EstimatedTimeDetailActivity.class);
					intent2.putExtra("year", choiceYear);
					intent2.putExtra("month", month);
					intent2.putExtra("day", day);
					intent2.putExtra("Htime", Htime);
					intent2.putExtra("dayofweek", dayofweek);
					intent2.putExtra("mStartNM", getCityParam(start.cityName));
					intent2.putExtra("mMiddleNM", getCityParam(mMiddleNM));
					intent2.putExtra("mGoalNM", getCityParam(goal.cityName));
					intent2.putExtra("mStartID", start.cityId);
					intent2.putExtra("mMiddleID", mMiddleID);
					intent2.putExtra("mGoalID", goal.cityId);
					
					intent2.putExtra("gubun", gubun);
					startActivity(intent2);
				}
			}
		});
		
		
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mStartNM = null;
				mMiddleNM = "";
				mGoalNM = null;
				touchImg.drawStartIcon = false;
				touchImg.drawMiddleIcon = false;
				touchImg.drawGoalIcon = false;
				mPathDialog.dismiss();
			}
		});
		
		btnOpp.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				int dateItem = wheelDate.getCurrentItem();
				int hourItem = wheelHour.getCurrentItem();
				mPathDialog.dismiss();
				mPathDialog = recreateEstimatedPathDialog(goal, start, gubun, dateItem, hourItem);
				mPathDialog.show();
			}
		});
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * Builds the info popup for one city node. It shows a road-number badge, a CCTV button that is
	 * enabled only when a cctvId exists, and actions to set the city as start, goal or via, to
	 * open CCTV, or to open the road's traffic list. The city is stored in mCityData, which the
	 * CCTV and traffic listeners read when they are clicked.
	 */
	private Dialog createDialog(CityData _data) {
		mCityData = _data;
		LayoutInflater mInflater = getLayoutInflater();
		View dialogLayout = mInflater.inflate(R.layout.oneclick_infopop, (ViewGroup)findViewById(R.id.one_root)); 
		
		TextView txtRoadNo = (TextView)dialogLayout.findViewById(R.id.one_roadNo);
		LinearLayout txtRoadNoImg  = (LinearLayout)dialogLayout.findViewById(R.id.one_roadNoImg); 
		TextView txtRoadName = (TextView)dialogLayout.findViewById(R.id.one_title);
		ImageButton btnStart = (ImageButton)dialogLayout.findViewById(R.id.btnStart);
		ImageButton btnGoal = (ImageButton)dialogLayout.findViewById(R.id.btnGoal);
		ImageButton btnCctv = (ImageButton)dialogLayout.findViewById(R.id.btnCctv);
		ImageButton btnTraffic = (ImageButton)dialogLayout.findViewById(R.id.btnTraffic);
		ImageButton btnTrans = (ImageButton)dialogLayout.findViewById(R.id.btnTrans);
		ImageButton btnMap = (ImageButton)dialogLayout.findViewById(R.id.btnMap);

 
		// These two road ids are shown as "10". Any other id shows Global.getIconRoadNumber
		// applied to characters 1-3 of the id; for "H0103" those characters are "010".
		if(mCityData.roadId.equals("H0103") ||mCityData.roadId.equals("H0104"))
		{
			 txtRoadNo.setText("10");
		}else
		{
			txtRoadNo.setText(Global.getIconRoadNumber(mCityData.roadId.substring(1,4)));
		}
		txtRoadName.setText(mCityData.cityName);
		
		// A lookup result of "330" switches the badge to dark blue text on the alternate title
		// background. Every other road gets white text on the default background.
		if(Global.getIconRoadNumber(mCityData.roadId.substring(1,4)).equals("330"))
		{
			txtRoadNo.setTextColor(Color.parseColor("#000080"));
			txtRoadNoImg.setBackgroundResource(R.drawable.oneclick_title2);
		}else
		{
			txtRoadNo.setTextColor(Color.WHITE);
			txtRoadNoImg.setBackgroundResource(R.drawable.oneclick_title);
		}
		// A CCTV button with no id is disabled and its background alpha drops to 120 of 255, so it
		// looks dimmed. The content description tells accessibility services the matching state.
		if ("".equals(mCityData.cctvId) || mCityData.cctvId == null) {
			btnCctv.setEnabled(false);
			Drawable d = btnCctv.getBackground();
			btnCctv.setContentDescription("해당지점은 cctv 없음");
			d.setAlpha(120);
		} else {
			btnCctv.setEnabled(true);
			Drawable d = btnCctv.getBackground();
			btnCctv.setContentDescription(mCityData.cityName + "cctv 보기");
			d.setAlpha(255);
		}
		if ((String.valueOf(mCityData.latitude) != null && !String.valueOf(mCityData.latitude).equals("")) 
			|| (String.valueOf(mCityData.longitude) != null || !String.valueOf(mCityData.longitude).equals(""))) {
			btnMap.setEnabled(true);
			Drawable d = btnMap.getBackground();
			d.setAlpha(255);
		} else {
			btnMap.setEnabled(false);
			Drawable d = btnMap.getBackground();
			d.setAlpha(120);
		}
		
		// A private copy of the node position that the start, goal and via listeners pass to the
		// map view.
		final PointF point = new PointF();
		point.x = mCityData.x;
		point.y = mCityData.y;
		
		  // start, goal, trans 이미지  좌표, 명칭 를 지도상에 표시
		final String nodeName = mCityData.cityName;
		final String cityId = mCityData.cityId;

		// Marks this node as the start. When a different goal is already chosen, it looks both
		// cities up again by name and opens the route dialog that matches the action. The popup is
		// always dismissed.
		btnStart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				touchImg.setStartPoint(point);
				mStartPoint = point;
				mStartNM = nodeName;
				mStartID = cityId;
				if (mGoalNM != null && !mGoalNM.equals(mStartNM)) {

					CityData startData = getCityData(mStartNM);
					CityData goalData = getCityData(mGoalNM);
					if (action.equals("estimated")) {
						mPathDialog = createEstimatedPathDialog(startData, goalData);
					} 
					else
					{
						mPathDialog = createPathDialog(startData, goalData);
					}
					mPathDialog.show();
				}
				mDialog.dismiss();
			}
		});
		// Mirror of the start button. A route dialog opens only when a different start already
		// exists.
		btnGoal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				touchImg.setGoalPoint(point);
				mGoalPoint = point;
				mGoalNM = nodeName;
				mGoalID = cityId;
				if (mStartNM != null && !mStartNM.equals(mGoalNM)) {

					CityData startData = getCityData(mStartNM);
					CityData goalData = getCityData(mGoalNM);
					if (action.equals("estimated")) {
						mPathDialog = createEstimatedPathDialog(startData, goalData);
					} 
					else
					{
						mPathDialog = createPathDialog(startData, goalData);
					}
					mPathDialog.show();
				}
				mDialog.dismiss();
			}
		});
		
		// Looks up the CCTV entry for this road and camera through XMLGlobal and opens the CCTV
		// screen with its stream URL and bound name.
		btnCctv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CctvData cctvdata = XMLGlobal.getSelectedCctvData(mCityData.roadId, mCityData.cctvId, OneClickMainActivity.this);
				Intent intent = new Intent(OneClickMainActivity.this, HiwayCCTVActivity.class);
				//当前路段号
		    	String roadno= mCityData.roadId.substring(1,4);
				intent.putExtra("roadNo", cctvdata.roadNo);
				intent.putExtra("roadIdS", mCityData.roadId);
				// roadIdE is the first four characters followed by the fifth character minus one.
				// For "H0102", "H010" plus (2 - 1) gives "H0101".
				intent.putExtra("roadIdE", mCityData.roadId.substring(0, 4)+String.valueOf(Integer.valueOf(mCityData.roadId.substring(4, 5))-1));
				intent.putExtra("roadId", mCityData.roadId);
				intent.putExtra("routeFlag", "S");
				intent.putExtra("boundName", cctvdata.boundName);
				intent.putExtra("roadName", mCityData.roadName);
				intent.putExtra("imgUrl", "");
				intent.putExtra("chk", 1);
				intent.putExtra("cctvId", mCityData.cctvId);
				intent.putExtra("fileId", mCityData.roadId+".xml");
				intent.putExtra("streamUrl", cctvdata.streamUrl);
				intent.putExtra("menutab", true);
		    	
		    	startActivity(intent);
			}
		});
		
		btnMap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		// Opens the traffic list for the road. It uses characters 1-3 of the roadId as the road
		// number, with direction ids ending in "1" and "2".
		btnTraffic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OneClickMainActivity.this, HiwayViewListActivity.class);
				String road_no = mCityData.roadId.substring(1,4);
				intent.putExtra("roadNo", road_no);
				intent.putExtra("roadIdE", "H"+road_no+"1");
				intent.putExtra("roadIdS", "H"+road_no+"2");
				intent.putExtra("roadName", mCityData.roadName);
				OneClickMainActivity.this.startActivity(intent);
			}
		});
		
		// Only sets the via marker, name and id. No route dialog opens until a start or goal
		// change builds one.
		btnTrans.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				touchImg.setTransPoint(point);
				mMiddleNM = nodeName;
				mMiddleID = cityId;
				mDialog.dismiss();
			}
		});
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * Adds the route result panel above the menu bar and wires its close, bookmark, detail and tab
	 * buttons. It then saves the current names to the default preferences, where onCreate reads
	 * them back. The findViewById calls must come after addView, because the panel's views are
	 * only found once they are attached.
	 */
	private void startInfoLayout() {
		btnOpposite.setVisibility(View.INVISIBLE);
		mOneClickLayout = new OneClickLayout(this);
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
		mainLayout.addView(mOneClickLayout, layoutParms);
		
		mTab01 = (Button)findViewById(R.id.oneTab01);
		mTab02 = (Button)findViewById(R.id.oneTab02);
		Button close = (Button)findViewById(R.id.btn_close);

		
		txtDistance = (TextView)findViewById(R.id.txt_distance_body);
		txtTime = (TextView)findViewById(R.id.txt_time_body);
		ImageView imgBookmark = (ImageView)findViewById(R.id.imgBookmark);
		Button btnDetail = (Button)findViewById(R.id.btnDetail);
		
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cancelPathResult();
			}
		});
		
		// A favorite is inserted only when none exists yet for this title, start and goal, so
		// repeated taps add nothing more.
		imgBookmark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectListCnt = dbManager.selectOneClickFavoriteCount(12, getString(R.string.titleOneClick),
						mStartNM, mGoalNM);
				if(selectListCnt == 0) {
					dbManager.insertRoadFavorite(12, getString(R.string.titleOneClick), "", "", "", "", "", "", "", "",
							mStartNM, mMiddleNM, mGoalNM, "", "");
					Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startResultActivity();
			}
		});
		
		// Each tab recomputes the route only when it changes the type, so tapping the active tab
		// does nothing.
		mTab01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPathType == 1) {
					mPathType = 0;
					startPath();
				}
			}
		});
		
		mTab02.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPathType == 0) {
					mPathType = 1;
					startPath();
				}
			}
		});
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("start", mStartNM);
		editor.putString("goal", mGoalNM);
		editor.putString("middle", mMiddleNM);
		editor.putString("middle_id", mMiddleID);
		
		editor.commit();
		
	}
	
	/**
	 * Adds the estimated result panel above the menu bar and wires it. The two detail buttons open
	 * the optimal or alternative route, and the two path buttons redraw with that route on top. It
	 * saves the route to preferences the same way startInfoLayout does.
	 */
	private void startEstimatedInfoLayout() {
		btnOpposite.setVisibility(View.INVISIBLE);
		mEstimatedLayout = new EstimatedLayout(this);
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
		mainLayout.addView(mEstimatedLayout, layoutParms);
		
		
		Button close = (Button)findViewById(R.id.btn_close);

		
		first_length_info = (TextView)findViewById(R.id.first_length_info);
		first_time_info = (TextView)findViewById(R.id.first_time_info);
		second_length_info = (TextView)findViewById(R.id.second_length_info);
		second_time_info = (TextView)findViewById(R.id.second_time_info);
		

		ImageView imgBookmark = (ImageView)findViewById(R.id.bookmark_btn);
		Button first_btnDetail = (Button)findViewById(R.id.first_btnDetail);
		Button second_btnDetail = (Button)findViewById(R.id.second_btnDetail);
		
		// n버튼 생성
		Button first_btn = (Button)findViewById(R.id.first_btn);
		Button second_btn = (Button)findViewById(R.id.second_btn);
		
		
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cancelPathResult();
			}
		});
		
		imgBookmark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectListCnt = dbManager.selectOneClickFavoriteCount(12, getString(R.string.titleEstimated),
						mStartNM, mGoalNM);
				if(selectListCnt == 0) {
					dbManager.insertRoadFavorite(12, getString(R.string.titleEstimated), "", "", "", "", "", "", "", "",
							mStartNM, mMiddleNM, mGoalNM, "", "");
					Toast.makeText(m_context, R.string.addFavorite2, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		first_btnDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EstimatedResultActivity("f");
			}
		});
		
		second_btnDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EstimatedResultActivity("s");
			}
		});
		
		// n버튼 이벤트 생성
		first_btn.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				estimatedPath(bi_path_seq, "first");
				
			}
			
		});
		
		second_btn.setOnClickListener(new OnClickListener(){	
			@Override
			public void onClick(View v) {
				estimatedPath(bi_path_seq, "second");
			}
			
		});
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("start", mStartNM);
		editor.putString("goal", mGoalNM);
		editor.putString("middle", mMiddleNM);
		editor.putString("middle_id", mMiddleID);
		
		editor.commit();
		
	}
	
	
	/**
	 * Clears the map and fetches the route named by mPathType and isOpposite. For each returned
	 * segment it reads the geometry from the express table, then shows distance and time and
	 * restarts the ten-second result timer. When the handler returns null, the map simply stays
	 * cleared.
	 */
	private  void startPath() {
		touchImg.resetMapData();
		
		String url = HttpClient.getServerName2(m_context) + "/api/oneclick.do?typeCd=map&searchType=";
		// The base URL ends in "searchType=", so each variant appends D or T and then the ends.
		// "&pass=" is added only when a via name exists. The reverse URLs swap start and end and
		// keep the same via.
		String dUrl = url + "D&start=" + mStartNM + (!mMiddleNM.equals("") ? "&pass=" + mMiddleNM : "") + "&end=" + mGoalNM;
		String tUrl = url + "T&start=" + mStartNM + (!mMiddleNM.equals("") ? "&pass=" + mMiddleNM : "") + "&end=" + mGoalNM;
		String dBUrl = url + "D&start=" + mGoalNM + (!mMiddleNM.equals("") ? "&pass=" + mMiddleNM : "") + "&end=" + mStartNM;
		String tBUrl = url + "T&start=" + mGoalNM + (!mMiddleNM.equals("") ? "&pass=" + mMiddleNM : "") + "&end=" + mStartNM;
		// Type 0 uses D and type 1 uses T. In each case isOpposite chooses the reversed variant.
		url = mPathType==0  ? (!isOpposite ? dUrl : dBUrl) : (!isOpposite ? tUrl : tBUrl);
		
		OneClickSearchHandler handler = new OneClickSearchHandler();
		mData = handler.makeMapDatas(url, "searchResult");
		
		if (mData != null) {
			
			SQLiteDatabase db = null;
			try {
				dbHandler = new HighwayInfoDBOpenHandler(this);
				db = dbHandler.getReadableDatabase();
			} catch (IOException ex) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}
			for (OneClickPathList data : mData.searchResult) {
				Log.e("mData", "mData.id :"+data.id);
				setTrafficJamInfo(db, data.id, data.g);
			}
			db.close();
			
			touchImg.setDrawPath(true);
			touchImg.beDrawLine = true;
			// Centers on the midpoint of the two ends. A start at (100, 40) and a goal at (300,
			// 200) center at (200, 120).
			touchImg.moveToCenter((mStartPoint.x + mGoalPoint.x) / 2F, (mStartPoint.y + mGoalPoint.y) / 2F);
			touchImg.invalidate();
			txtDistance.setText(": " + mData.totalDistance);
			txtTime.setText(": " + mData.totalTime);
			setPathUi(mPathType);
		}
	
	}
	
	// 예상통행시간 통신 및 경로표시
	private  void estimatedPath(String bi_path, String type) {
		touchImg.resetMapData();
		String url = "http://" + Define.VALLEVEL_SERVER_IP + "/api/getPath.do?BI_PATH_SEQ="+ bi_path + "&resultType=json";
	    Log.e("getURL", "url :" + url);
		EstimatedSearchHandler handler = new EstimatedSearchHandler();
		
		// 대안경로 g 속성값을 받기 위한 두 번째 핸들러
		EstimatedSearchHandler2 handler2 = new EstimatedSearchHandler2();
		eData = handler.makeMapDatas(url, "searchResult");
		eData2 = handler2.makeMapDatas(url, "searchResult");
		Log.e("LOG1", "LOG1 :"+ eData);
		if (eData != null && eData2 != null) {
		
			SQLiteDatabase db = null;
			
			try {
				dbHandler = new HighwayInfoDBOpenHandler(this);
				db = dbHandler.getReadableDatabaseTest();
				
			} catch (IOException ex) {
			
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}
			
				// 선택된 경로가 다른 경로 위에 그려지도록 나중에 처리한다.
			if(type.equals("second")) {
				for (EstimatedPathList data : eData.searchResult) {
					Log.e("edata", "edata.id :"+data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				
				}
				for (EstimatedPathList data : eData2.searchResult) {
					Log.e("edata", "edata2.id :"+data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				}
			} else {
				for (EstimatedPathList data : eData2.searchResult) {
					Log.e("edata", "edata2.id :"+data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
				}
				for (EstimatedPathList data : eData.searchResult) {
					Log.e("edata", "edata.id :"+data.id);
					setTrafficJamInfoTest(db, data.id, data.g);
					
				}
			}
			
			db.close();
				
			
			touchImg.setDrawPath(true);
			touchImg.beDrawLine = true;
			touchImg.moveToCenter((mStartPoint.x + mGoalPoint.x) / 2F, (mStartPoint.y + mGoalPoint.y) / 2F);
			touchImg.invalidate();
			
			// Integer division truncates. A length of 123456 shows "123km", and a time of 5430
			// gives 5430/3600 = 1 hour and (5430 % 3600)/60 = 1830/60 = 30 minutes.
			first_length_info.setText(opt_length/1000 + "km");
			first_time_info.setText(opt_time/3600 + "시간" + (opt_time%3600)/60 + "분 ");
			second_length_info.setText(alt_length/1000 + "km");
			second_time_info.setText(alt_time/3600 + "시간" + (alt_time%3600)/60 + "분 ");
		}
	}	

	/**
	 * Schedules backProcessing on the Timer's own thread, first after delay ms and then every
	 * delay ms. startResultActivity cancels the timer inside the first run, so in practice the
	 * result screen opens once.
	 */
	private void mainPageThread(long delay) {
		resultGoTimer = new Timer("timeroneclick", false);
		resultGoTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				backProcessing();
			}
		}, delay, delay);
	}
	
	private void backProcessing() {
		startResultActivity();
	}
	
	/**
	 * Opens the result screen with start and goal swapped when isOpposite is true, and with the
	 * via name only when one is set. It then cancels the timer so the screen is not opened a
	 * second time.
	 */
	private void startResultActivity() {
		Intent intent = new Intent(this, OneClickResultActivity.class);
		intent.putExtra("start", isOpposite ? mGoalNM : mStartNM);
		intent.putExtra("goal", isOpposite ? mStartNM : mGoalNM);
		if (!mMiddleNM.equals("")) {
			intent.putExtra("route", mMiddleNM);
		}
		startActivity(intent);
		if (resultGoTimer != null) {
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
	}
	
	/**
	 * "f" opens the optimal path details as type 1. "s" opens the alternative as type 2, or shows
	 * a toast when alt_length is 0, which is the default when no alternative came back. Any other
	 * string does nothing.
	 */
	private void EstimatedResultActivity(String btnName) {
		
		if(btnName.equals("f")) {
			
			Intent intent = new Intent(this, EstimatedTimePathInfoActivity.class);
			intent.putExtra("start", mStartNM);
			intent.putExtra("goal", mGoalNM);
			Log.e("", "996 : "+mMiddleNM);
			Log.e("mMiddleNM", "mMiddleNM :"+mMiddleNM);
			if (!mMiddleNM.equals("")) {
				intent.putExtra("middle", mMiddleNM);
			}
			intent.putExtra("type", 1);
			intent.putExtra("dist", opt_length);
			intent.putExtra("time", opt_time);
			intent.putExtra("bi_path_seq", bi_path_seq);
			 startActivity(intent);
				// The timer is cancelled so the automatic result screen does not open after the
				// user has already left for the details.
				if (resultGoTimer != null) {
					resultGoTimer.cancel();
					resultGoTimer = null;
				}
			
		} else if(btnName.equals("s")) {
			
			if(alt_length == 0) {
				Toast.makeText(this, "대안경로가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, EstimatedTimePathInfoActivity.class);
				intent.putExtra("start", mStartNM);
				intent.putExtra("goal", mGoalNM);
				if (!mMiddleNM.equals("")) {
					intent.putExtra("middle", mMiddleNM);
				}
				intent.putExtra("type", 2);
				intent.putExtra("dist", alt_length);
				intent.putExtra("time", alt_time);
				intent.putExtra("bi_path_seq", bi_path_seq);
				 startActivity(intent);
			}
			if (resultGoTimer != null) {
				resultGoTimer.cancel();
				resultGoTimer = null;
			}
		}
	}
	
	/**
	 * Shows the chosen tab as on, records the type, and restarts the result timer. Any earlier
	 * timer is cancelled first, so ten seconds count from the latest route shown.
	 */
	private void setPathUi(int type) {
		mTab01.setBackgroundResource(R.drawable.item_one_tab01); 
		mTab02.setBackgroundResource(R.drawable.item_one_tab02); 
		if (type == 0) {
			mTab01.setBackgroundResource(R.drawable.one_tabpath_on); 
			mTab02.setBackgroundResource(R.drawable.one_tabpath_off); 
		} else {
			mTab01.setBackgroundResource(R.drawable.one_tabpath_off); 
			mTab02.setBackgroundResource(R.drawable.one_tabpath_on); 
		}
		mPathType = type;
		
		if (resultGoTimer != null) {
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
		mainPageThread(10000);
	}
	
	/**
	 * Returns the map to its empty state. It stops the timer, removes whichever result panel is
	 * attached, clears the drawn path and markers, and resets the names, direction and path type.
	 */
	public void cancelPathResult() {
		btnOpposite.setVisibility(View.INVISIBLE);
		if (resultGoTimer != null) {
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
		if (mOneClickLayout != null) {
			mainLayout.removeView(mOneClickLayout);
			mOneClickLayout = null;
		}
		if(mEstimatedLayout != null){
			mainLayout.removeView(mEstimatedLayout);
			mEstimatedLayout = null;
		}
		touchImg.setDrawPath(false);
		touchImg.resetPoint();
		mStartNM = null;
		mGoalNM = null;
		mMiddleNM = "";
		isOpposite = false;
		mPathType = 0;
	}
	
	public static OneClickMainActivity getInstance() {
		return mInstance;
	}

	/**
	 * Sets up the map screen. Without a network connection it only shows an alert, and the map,
	 * the listeners and the bitmap load are not set up. With a connection it logs the page view,
	 * restores any saved route and opens its dialog, loads every city node, wires the buttons, and
	 * starts decoding the map bitmap in the background.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){  
		// The keep-screen-on flag is added before super.onCreate, while the window is first being
		// set up.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "oncreate()");
		
		action = getIntent().getAction();
			
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mainLayout = new MainRelativeLayout(this);
		RelativeLayout infoLayout = (RelativeLayout) inflater.inflate(R.layout.oneclick_main, null);
		Log.e("action", "action" + action);
		// Puts the inflated oneclick_main layout inside the MainRelativeLayout frame. The title
		// set below depends on the action.
		mainLayout.setCustomContentView(infoLayout, 12, -1, 1);
		
		if (action.equals("estimated"))
			
			mainLayout.setTitle(getString(R.string.titleEstimated));
		else
			
			mainLayout.setTitle(getString(R.string.titleOneClick));

		setContentView(mainLayout);
		mInstance = this;
		m_context = getBaseContext();
		// A density of 3.0 gives 3.0 / 1.5 = 2.0, and 1.5 gives 1.0. When the downloaded map file
		// exists, coordinates are used unscaled.
		dpiRatio = (float)(getResources().getDisplayMetrics().density / 1.5);
		String map1 = "/data/data/" + getApplicationContext().getPackageName() + "/image/map_1.png";
		File files1 = new File(map1);
		if (files1.exists()) {
			dpiRatio =1;
		}
   
		ConnectManager connectManager = new ConnectManager(this);
		if (!connectManager.isConnected()) {
			ConnectAlertDialog con = new ConnectAlertDialog(this, ConnectAlertDialog.NETWORK_MESSAGE);
			con.show();
		} else {
			AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
			if (action.equals("estimated")) {	
				
				amzLog.setPageName(getString(R.string.estimatedmapLog));
				amzLog.onViewPages(this);
			}
			else {
				amzLog.setPageName(getString(R.string.oneclickmapLog));
				amzLog.onViewPages(this);
			}
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String start = prefs.getString("start", null);
			String goal = prefs.getString("goal", null);
			
			// These restore the names saved by the result panels. The via name can come back null
			// here when no value was saved.
			mStartNM = prefs.getString("start", null);
			mGoalNM = prefs.getString("goal", null);
			mMiddleNM = prefs.getString("middle", null);
			mMiddleID = prefs.getString("middle_id", null);
			
			// touchImg must be assigned before getCityLocationInfo below, which hands the node map
			// to this view.
			touchImg = (OneClickView)findViewById(R.id.one_touchImg);
			touchImg.setDpiRatio(dpiRatio);
			
			// A dialog reopens only when both ends were saved and both still match a city_location
			// row.
			if (start != null && goal != null) {
	
				CityData startData = getCityData(start);
				if (mMiddleNM != null) {
					getCityData(mMiddleNM);
				}
				CityData goalData = getCityData(goal);
				
				if (startData != null && goalData != null) {
					if (action.equals("estimated")) {
						mPathDialog = createEstimatedPathDialog(startData, goalData);
					} 
					else
					{
						mPathDialog = createPathDialog(startData, goalData);
					}
					mPathDialog.show();
				}
			}
			SQLiteDatabase db = null;
			try {
				dbManager = new FavoriteDBManager(this);
				dbHandler = new HighwayInfoDBOpenHandler(this);
				db = dbHandler.getReadableDatabase();
			} catch (IOException ex) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(ex));
			}
			getCityLocationInfo(db);
			db.close();
			
			btnOpposite = (ImageButton)findViewById(R.id.one_BtnCh);
			btnOpposite.setVisibility(View.INVISIBLE);
			// Works only while the plain result panel is shown. It flips the direction, swaps the
			// markers and fetches the reversed route.
			btnOpposite.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mOneClickLayout != null) {
						if (isOpposite) {
							isOpposite = false;
						} else {
							isOpposite = true;
						}
						touchImg.setOppPoint();
						startPath();
					}
				}
			});
			
			ImageView menuOneSearch = (ImageView)findViewById(R.id.imgOneSearch);
			ImageView menuOneVoice = (ImageView)findViewById(R.id.imgOneVoice);
			// Returning false lets the touch go on to the image's other handlers. The only side
			// effect is that an open route result is cleared first.
			menuOneSearch.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (mOneClickLayout != null) {
						cancelPathResult();
					}
					return false;
				}
			});
			menuOneVoice.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (mOneClickLayout != null) {
						cancelPathResult();
					}
					return false;
				}
			});
			
			progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
			// Decoding runs off the main thread. The progress layout is found first, because
			// viewList shows it right away.
			Thread imageThread  = new Thread(null,viewList,"Background");
			imageThread.start();
		}
	}
	
	/**
	 * Shows the progress indicator through the main-thread handler, then decodes the bitmap on
	 * this background thread. getMapImage posts returnRes to finish on the UI thread.
	 */
	private Runnable viewList = new Runnable() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override public void run() {
					progressLayout.setVisibility(View.VISIBLE);
				}
			});
			getMapImage(m_context);
		}
	};
	
	/**
	 * Decodes in ARGB_4444, which takes 2 bytes per pixel instead of the 4 of ARGB_8888. It
	 * prefers the downloaded map_1.png in the app's data directory and otherwise uses the bundled
	 * drawable. The return value is always 0.
	 */
	protected int getMapImage(Context context) {
		BitmapFactory.Options decodeOption = new BitmapFactory.Options();
		decodeOption.inPreferredConfig = Bitmap.Config.ARGB_4444;
		String map1 = "/data/data/" + getApplicationContext().getPackageName() + "/image/map_1.png";
		File files1 = new File(map1);
		if (files1.exists()) {
			bm = BitmapFactory.decodeFile(map1, decodeOption);
		} else {
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_1, decodeOption);
		}

		runOnUiThread(returnRes);
		return 0;
	}
	
	/**
	 * Runs on the UI thread after decoding. It hands the bitmap to the map view and hides the
	 * progress indicator.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {

			touchImg.setImageBitmap(bm);
			
			progressLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Stopping the timer here keeps the automatic result screen from opening while this activity
	 * is not in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (resultGoTimer != null) {
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
	}
	
	/**
	 * Releases the timer, the database handler and the bitmap. The view reference is dropped
	 * together with the recycled bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultGoTimer != null) {
			resultGoTimer.cancel();
			resultGoTimer = null;
		}
		if (dbHandler != null) {
			dbHandler.close();
		}
		if (bm != null) {
			bm.recycle();
			bm = null;
			touchImg = null;
		}
	}
	
	/**
	 * Only RESULT_OK is handled. Code 1 carries an estimated path and its metrics, codes 3 and 4
	 * carry a new start or goal from text search, and any other code carries a city name whose
	 * popup is opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			if(requestCode == 1)
			{
				bi_path_seq = data.getStringExtra("bi_path_seq");
				opt_length = data.getIntExtra("opt_length", 0);
				opt_time = data.getIntExtra("opt_time", 0);
				alt_length = data.getIntExtra("alt_length", 0);
				alt_time = data.getIntExtra("alt_time", 0);
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				CityData startData = null;
				CityData middleData = null;
				CityData goalData = null;
				if (!mMiddleNM.equals("")) {
					middleData = getCityData(mMiddleNM);
					touchImg.setTransPoint(new PointF(middleData.x, middleData.y));
				}
				// A missing name in the field is taken from the saved preferences, and its marker
				// is placed only when that finds a name.
				if (mStartNM == null) {
					mStartNM = prefs.getString("start", null);
					if (mStartNM != null) {
						startData = getCityData(mStartNM);
						touchImg.setStartPoint(new PointF(startData.x, startData.y));
					}
				} else {
					startData = getCityData(mStartNM);
					touchImg.setStartPoint(new PointF(startData.x, startData.y));
				}
				if (mGoalNM == null) {
					mGoalNM = prefs.getString("goal", null);
					if (mGoalNM != null) {
						goalData = getCityData(mGoalNM);
						touchImg.setGoalPoint(new PointF(goalData.x, goalData.y));
					}
				} else {
					goalData = getCityData(mGoalNM);
					touchImg.setGoalPoint(new PointF(goalData.x, goalData.y));
				}
				// The panel must be added before estimatedPath runs, because estimatedPath writes
				// into the text views that startEstimatedInfoLayout looks up.
				startEstimatedInfoLayout();
				estimatedPath(bi_path_seq, "first");
				mPathDialog.dismiss();
			}
			else if (requestCode == 3) {
				mStartNM = data.getStringExtra("cityName");
				// A new dialog appears only when the other end is set and differs from the new
				// one. Otherwise the name is just stored.
				if (mGoalNM != null && !mGoalNM.equals(mStartNM)) {
					CityData startData = getCityData(mStartNM);
					CityData goalData = getCityData(mGoalNM);
					if (action.equals("estimated")) {
						mPathDialog = createEstimatedPathDialog(startData, goalData);
					} 
					else
					{
						mPathDialog = createPathDialog(startData, goalData);
					}
					mPathDialog.show();
				}
			} else if (requestCode == 4) {
				mGoalNM = data.getStringExtra("cityName");
				if (mStartNM != null && !mStartNM.equals(mGoalNM)) {
					CityData startData = getCityData(mStartNM);
					CityData goalData = getCityData(mGoalNM);
					if (action.equals("estimated")) {
						mPathDialog = createEstimatedPathDialog(startData, goalData);
					} 
					else
					{
						mPathDialog = createPathDialog(startData, goalData);
					}
					mPathDialog.show();
				}
			} else {
				Bundle bundle = data.getExtras();
				String name = bundle.getString("cityName");
				CityData cityData = getCityData(name);
				if (cityData != null) {
					startDetailPopup(cityData);
				}
				else {
					Toast.makeText(this, "not exist node Name", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Reads every distinct city_location row into a map keyed by vLinkId and gives it to the map
	 * view. Rows that share a vLinkId overwrite each other, so the last one read wins. Coordinates
	 * are scaled and truncated: cityX 301 with a ratio of 2.0 gives 602, and with 4/3 it gives
	 * 401.
	 */
	private void getCityLocationInfo(SQLiteDatabase db) {
		HashMap<String, CityData> maps = new HashMap<String, CityData>();
		Cursor c =
			db.query(
				true,
				"city_location",
				new String[] {
					"cityID", "cityNM", "cityNM_cho", "roadID", "roadName", "vLinkId", "cctvId", "lat", "lng", "cityX", "cityY"
				}, null, null, null, null, null, null
			);
		if (c != null) {
			if (c.moveToFirst()) {
				for (; !c.isAfterLast(); c.moveToNext()) {
					CityData data = new CityData();
					data.cityId = c.getString(c.getColumnIndex("cityID"));
					data.cityName = c.getString(c.getColumnIndex("cityNM"));
					data.cityNameCho = c.getString(c.getColumnIndex("cityNM_cho"));
					data.roadId = c.getString(c.getColumnIndex("roadID"));
					data.roadName = c.getString(c.getColumnIndex("roadName"));
					data.vLinkId = c.getString(c.getColumnIndex("vLinkId"));
					data.cctvId = c.getString(c.getColumnIndex("cctvId"));
					data.latitude = c.getDouble(c.getColumnIndex("lat"));
					data.longitude = c.getDouble(c.getColumnIndex("lng"));
					data.x = (int)(c.getInt(c.getColumnIndex("cityX")) * dpiRatio);
					data.y = (int)(c.getInt(c.getColumnIndex("cityY")) * dpiRatio);
					maps.put(data.vLinkId, data);
				}
			}
			c.close();
			touchImg.setNodeInfo(maps);
		}
	}
	
	/**
	 * Each pair of neighboring vertices becomes one straight segment, sent with both ends repeated
	 * as control points. The id grows by the index of each end vertex, so link "A" with three
	 * vertices gives segments "A", "A1" and "A12". A single vertex gives no segment.
	 */
	private void setTrafficJamInfoTest(SQLiteDatabase db, String vid, String severity) {
		Log.e("vid", "vid :"+ vid);
		Cursor c = db.query(
				true, "LINK", new String[] {
					"LINK_ID", "VTX_LIST"
				},"LINK_ID=?", new String[] { String.valueOf(vid) }, null, null, null, null);
		if(c != null) {
			if (c.moveToFirst()) {
				
				String id = c.getString(c.getColumnIndex("LINK_ID"));
				// VTX_LIST 는 "x y,x y,..." 형식의 꼭짓점 목록
				String vtx_list = c.getString(c.getColumnIndex("VTX_LIST"));
				String vtxPoints[] = vtx_list.split(",");
				for (int i = 0; i < vtxPoints.length - 1; i++) {
			        int j = i + 1; 
			        String vtx_start[] = vtxPoints[i].split(" ");
			        String vtx_end[] = vtxPoints[j].split(" ");
			        
			        int x1 = (int)(Integer.parseInt(vtx_start[0]) * dpiRatio);
			        int y1 = (int)(Integer.parseInt(vtx_start[1]) * dpiRatio);
			        int x4 = (int)(Integer.parseInt(vtx_end[0]) * dpiRatio);
			        int y4 = (int)(Integer.parseInt(vtx_end[1]) * dpiRatio);
					touchImg.setTrafficInfo(id, x1, y1, x1, y1, x4, y4, x4, y4, severity);
			        id += j;
				}
			}
			c.close();
		}
	}
	
	/**
	 * Reads one express link's geometry. When isBezier is 1 the two stored control points shape a
	 * curve. Otherwise each end is repeated as its own control point, which draws a straight line.
	 */
	private void setTrafficJamInfo(SQLiteDatabase db, String vid, String severity) {
		Cursor c =
			db.query(
				true,
				"express",
				new String[] {
					"vlinkId", "isBezier", "startX", "startY", "endX", "endY", "bezier1X", "bezier1Y", "bezier2X", "bezier2Y"
				},  "vlinkId=?", new String[] { String.valueOf(vid) }, null, null, null, null
			);
		if (c != null) {
			if (c.moveToFirst()) {
				String id = c.getString(c.getColumnIndex("vlinkId"));
				int isBezier = c.getInt(c.getColumnIndex("isBezier"));
				int x1 = (int)(c.getInt(c.getColumnIndex("startX")) * dpiRatio);
				int y1 = (int)(c.getInt(c.getColumnIndex("startY")) * dpiRatio);
				int x2 = (int)(c.getInt(c.getColumnIndex("bezier1X")) * dpiRatio);
				int y2 = (int)(c.getInt(c.getColumnIndex("bezier1Y")) * dpiRatio);
				int x3 = (int)(c.getInt(c.getColumnIndex("bezier2X")) * dpiRatio);
				int y3 = (int)(c.getInt(c.getColumnIndex("bezier2Y")) * dpiRatio);
				int x4 = (int)(c.getInt(c.getColumnIndex("endX")) * dpiRatio);
				int y4 = (int)(c.getInt(c.getColumnIndex("endY")) * dpiRatio);
				if (isBezier == 1) {
					touchImg.setTrafficInfo(id, x1, y1, x2, y2, x3, y3, x4, y4, severity);
				} else {
					touchImg.setTrafficInfo(id, x1, y1, x1, y1, x4, y4, x4, y4, severity);
				}
			}
			c.close();
		}
	}
	
	/**
	 * Opens its own handler and database for each lookup and closes the cursor and database in
	 * finally. The local handler shadows the dbHandler field, so the field is unchanged. It
	 * returns null when no row matches or the database cannot be opened.
	 */
	private CityData getCityData(String name) {
		CityData data = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
        	HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(this);
        	db = dbHandler.getReadableDatabase();
        	// String.valueOf turns a null name into the text "null", and the query then looks for
        	// a row with that name.
        	c = db.rawQuery("select * from city_location where cityNM = ?", new String[] { String.valueOf(name) });
        	if (c != null && c.moveToFirst()) {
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
    			data.x = (int)(c.getInt(c.getColumnIndex("cityX")) * dpiRatio);
    			data.y = (int)(c.getInt(c.getColumnIndex("cityY")) * dpiRatio);
            }
		} catch (IOException ex) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(ex));
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return data;
	}
	
	/**
	 * The cityNM_param of the city named (city_location and city_newlocation share cityNM), the name that
	 * OneClickMainCoverActivity and EstimatedTimeDetailActivity take, as the search screens hand it on. A name
	 * without a row, such as an empty middle name, is returned as it is.
	 */
	private String getCityParam(String name) {
		try {
			SQLiteDatabase db = new HighwayInfoDBOpenHandler(this).getReadableDatabase();
			Cursor c = db.rawQuery("select cityNM_param from city_newlocation where cityNM = ?", new String[] { String.valueOf(name) });
			// The first column of the first matching row is the parameter. With no row, the name
			// itself is returned.
			String param = c.moveToFirst() ? c.getString(0) : name;
			c.close();
			db.close();
			return param;
		} catch (IOException ex) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(ex));
			return name;
		}
	}

	public String getData() {
	    return txtDay.getText().toString();
	}
	/**
	 * Splits the day text on "/" and returns the second piece, so "a/b/c" gives "b". Text with
	 * fewer than three pieces throws ArrayIndexOutOfBoundsException at editDate[2].
	 */
	public String getMonth() {
		String[] editDate = txtDay.getText().toString().split("/"); 
		 
		String first = editDate[0]; 
		String editMonth = editDate[1]; 
		String third = editDate[2];
		
		return editMonth;
	}
	
	/**
	 * Returns the third "/"-separated piece of the day text, so "a/b/c" gives "c".
	 */
	public String getDay() {
		String[] editDate = txtDay.getText().toString().split("/"); 
		 
		String first = editDate[0]; 
		String second = editDate[1]; 
		return editDate[2];
	}
	
}
