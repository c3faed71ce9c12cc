/*
 * A screen for choosing a route, a date and an hour, then opening EstimatedTimeDetailActivity for
 * that choice. Ten route buttons share one listener: it reads the route code from the tapped
 * button's tag and highlights that button through setFocusButton. setDate runs once, after the
 * views are found. It works out how many of the five spinner_date labels are still ahead of today
 * and presets the current hour. The date and time views open single-choice dialogs that update
 * mDateIdx and mTimeIdx. The search button turns these into the DATE, TIME and ROUTE_CODE extras.
 */
package com.vallevel.android.forecast.estimated;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.layout.MainRelativeLayout;

import java.util.Calendar;
import java.util.Locale;

public class EstimatedTimeActivity extends Activity {

	private static final String TAG = "EstimatedTimeActivity";
	private Context	context;
	
	private Button mSelectedRouteBtn;
	private Button btnDownBusan, btnDownGangneung, btnDownDaejeon, btnDownGwangju, btnDownMokpo;	
	private Button btnUpBusan, btnUpGangneung, btnUpDaejeon, btnUpGwangju, btnUpMokpo;	
	private TextView txtDate, txtTime;
	
	/**
	 * Index into arrString, the trimmed date list, not into the full spinner_date array.
	 */
	private int mDateIdx = 0;
	/**
	 * Serves both as the checked item in the spinner_time dialog and as the hour sent in the TIME
	 * extra.
	 */
	private int mTimeIdx = 0;
	private String mRouteCode = null;
	private String mDate = null;
	/**
	 * The selectable date labels: the last arrCount entries of spinner_date. The date dialog and
	 * the search handler both read this array, so setDate must fill it before either can be
	 * tapped.
	 */
	private String[] arrString = null;
	/**
	 * Tomorrow's day of the month, as computed in setDate. Before January 29 it is raised to 29.
	 */
	private int cDate = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);		
		Log.i(TAG, "oncreate()");
		LayoutInflater inflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);	
		RelativeLayout infoLayout = (RelativeLayout)inflater.inflate(R.layout.forecast_estimated_time, null);
		mainLayout.setCustomContentView(infoLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				2);
		// The AlertDialog builders below need an Activity context, so the activity itself is
		// stored here rather than the base context.
		this.context = this;
		mainLayout.setTitle(R.string.titleForeCastEstimated);
		setContentView(mainLayout);
		
		// #onViewPage (로깅)
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.forecastEstimatedLog));
		amzLog.onViewPages(this);	
		
		// 예상 소요시간 Layout
		txtDate = (TextView)findViewById(R.id.select_date);
		txtTime = (TextView)findViewById(R.id.select_time);
		btnDownBusan = (Button)findViewById(R.id.down_busan);
		btnDownGangneung = (Button)findViewById(R.id.down_gangneung);
		btnDownDaejeon = (Button)findViewById(R.id.down_daejeon);		
		btnDownGwangju = (Button)findViewById(R.id.down_gwangju);
		btnDownMokpo = (Button)findViewById(R.id.down_mokpo);
		btnUpBusan = (Button)findViewById(R.id.up_busan);
		btnUpGangneung = (Button)findViewById(R.id.up_gangneung);
		btnUpDaejeon = (Button)findViewById(R.id.up_daejeon);		
		btnUpGwangju = (Button)findViewById(R.id.up_gwangju);
		btnUpMokpo = (Button)findViewById(R.id.up_mokpo);
		
		// mSelectedRouteBtn must be set before setFocusButton, which resets the previous button
		// first. The first down button with code "101_140" is the starting route.
		mSelectedRouteBtn = btnDownBusan;
		setFocusButton(btnDownBusan);
		mRouteCode = "101_140";
		
		// Must run after txtDate and txtTime are found, because setDate writes their initial text.
		setDate();
		
		// 날짜
		txtDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("날짜")
				.setSingleChoiceItems(arrString, mDateIdx, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int item) {
						mDateIdx = item;
						// Sets mDate to the plain day number, for example index 1 with cDate 30
						// gives "31". The search handler overwrites it whenever the label matches
						// one of its five known dates.
						mDate = (mDateIdx+cDate) + "";
						txtDate.setText(arrString[item]);
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		// 시간
		txtTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This local array shadows the arrString field. It holds the hour labels, and the
				// tapped index becomes mTimeIdx.
				final String[] arrString = getResources().getStringArray(R.array.spinner_time);
				new AlertDialog.Builder(context)
				.setTitle("시간")
				.setSingleChoiceItems(R.array.spinner_time, mTimeIdx, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int item) {
						mTimeIdx = item;
						txtTime.setText(arrString[item]);
						dialog.dismiss();
					}
				}).show();
			}
		});
      
		btnDownBusan.setOnClickListener(buttonClickListener);
		btnDownGangneung.setOnClickListener(buttonClickListener);
		btnDownDaejeon.setOnClickListener(buttonClickListener);		
		btnDownGwangju.setOnClickListener(buttonClickListener);
		btnDownMokpo.setOnClickListener(buttonClickListener);
		btnUpBusan.setOnClickListener(buttonClickListener);
		btnUpGangneung.setOnClickListener(buttonClickListener);
		btnUpDaejeon.setOnClickListener(buttonClickListener);		
		btnUpGwangju.setOnClickListener(buttonClickListener);
		btnUpMokpo.setOnClickListener(buttonClickListener);
		
		((Button)findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getBaseContext(), EstimatedTimeDetailActivity.class);
				String sTime = Integer.toString(mTimeIdx);
				// Pads the hour to two digits: 7 becomes "07", while 13 stays "13".
				if (mTimeIdx < 10) {
					sTime = "0" + mTimeIdx;
				}
								
				// Maps the chosen label to an MMDD code, so "1월 30일" becomes "0130". Any other
				// label leaves mDate as it was.
				if (arrString[mDateIdx].equals("1월 29일")) {
					mDate = "0129";
				} else if (arrString[mDateIdx].equals("1월 30일")) {
					mDate = "0130";
				} else if (arrString[mDateIdx].equals("1월 31일")) {
					mDate = "0131";
				} else if (arrString[mDateIdx].equals("2월 1일")) {
					mDate = "0201";
				} else if (arrString[mDateIdx].equals("2월 2일")) {
					mDate = "0202";
				}
				
				intent.putExtra("DATE", mDate);
				intent.putExtra("TIME", sTime);
				intent.putExtra("ROUTE_CODE", mRouteCode);
				startActivity(intent);				
			}
		});
	}
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// The route code comes from the tag set on each button in the layout XML.
			mRouteCode = (String)v.getTag();
			setFocusButton((Button)v);
		}
	};
	
	/**
	 * Restores the normal drawable and text colour on the previously selected button, then applies
	 * the selected style to btn and records it. The selected style is applied last, so tapping the
	 * already selected button leaves it highlighted.
	 */
	public void setFocusButton(Button btn) {
		mSelectedRouteBtn.setBackgroundResource(R.drawable.btn_bc_section_n);
		mSelectedRouteBtn.setTextColor(0xffdddddd);
		
		btn.setBackgroundResource(R.drawable.btn_bc_section_s);
		btn.setTextColor(0xff1b1e20);		
		mSelectedRouteBtn = btn;
	}
	
	/**
	 * Picks the default date code and how many date labels remain. For example, on January 30 it
	 * gives mDate "0131" and arrCount 3. Any day outside January 1 to February 1 falls to the last
	 * branch, leaving only one label.
	 */
	public void setDate() {				
		Calendar cal = Calendar.getInstance(Locale.KOREA);
		int arrCount = 5;
		
		// Calendar.MONTH is zero-based, so 0 is January and 1 is February.
		if (cal.get(Calendar.MONTH) == 0 && cal.get(Calendar.DATE) < 29) {
			mDate = "0129";
		} else if (cal.get(Calendar.MONTH) == 0 && cal.get(Calendar.DATE) == 29) {
			mDate = "0130";
			arrCount = 4;
		} else if (cal.get(Calendar.MONTH) == 0 && cal.get(Calendar.DATE) == 30) {
			mDate = "0131";
			arrCount = 3;
		} else if (cal.get(Calendar.MONTH) == 0 && cal.get(Calendar.DATE) == 31) {
			mDate = "0201";
			arrCount = 2;
		} else if (cal.get(Calendar.MONTH) == 1 && cal.get(Calendar.DATE) == 1) {
			mDate = "0202";
			arrCount = 1;
		} else {
			mDate = "0202";
			arrCount = 1;
		}
		
		// m is the one-based month and d is tomorrow's day. d reaches 32 only after the 31st, for
		// example January 31 rolls over to m 2, d 1.
		int m = (cal.get(Calendar.MONTH)+1);
		int d = cal.get(Calendar.DATE)+1;
		int h = cal.get(Calendar.HOUR_OF_DAY)%24;

		if (m == 1 && d < 29) {
			d = 29;
		} else if (d == 32) {
			m = 2;
			d = 1;
		}
		
		// Presets the current hour, 0 to 23, for example "14시", and checks the same index in the
		// time dialog.
		txtTime.setText(h + "시");
		mTimeIdx = h;
		cDate = d;
		
		String[] arrDateString = getResources().getStringArray(R.array.spinner_date);
		arrString = new String[arrCount];
		for (int i=0; i<arrString.length; i++) {
			// The offset skips labels already past. With arrCount 3, entries 2, 3 and 4 of
			// spinner_date are copied, which requires that array to hold at least five entries.
			arrString[i] = arrDateString[i+(5-arrCount)];
		}
		// Shows the first remaining label, which matches the initial mDateIdx of 0.
		txtDate.setText(arrString[0]);
	}
}
