/*
 * Shows a popup with an OK button, a button that opens Reservation365Activity and a checkbox to
 * hide the popup. When the box is ticked, either button writes popup = "true" and today's year,
 * month and day into the "pref" preferences before closing the dialog. A back press closes the
 * dialog and then passes the press to the host activity. The context must be an Activity.
 */
package com.vallevel.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.vallevel.android.R;
import com.vallevel.android.extv.reservation.Reservation365Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventPopOneDay extends Dialog{

	protected Activity thisActivity;
	private Context mContext;
	private Dialog mDialog;
	private Button mOkBtn;
	private CheckBox no_popup_checkbox = null;
	private LinearLayout mMainLayout, mTodayLin;
	private View layoutView;

	private boolean mCheckReservation = false;
	private Button mGoExtv365;
	private String mUser = "";
	
	/**
	 * 다이얼로그 초기세팅
	 */
	public EventPopOneDay(Context context){
		super(context, R.style.ConfigDialog);
		// The cast throws ClassCastException for any context that is not an Activity.
		thisActivity = (Activity)context;
		mContext = context;
		
		layoutView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.event_pop_oneday, null, false);
		
		setContentView(layoutView);
		
		// Kept so the anonymous listeners below can close this dialog.
		mDialog = this;
		
		mMainLayout = (LinearLayout) layoutView.findViewById(R.id.alertbodyLayout);
		mGoExtv365 = (Button) layoutView.findViewById(R.id.go_extv365);
		mGoExtv365.setOnClickListener(goExtvListener);
		
		mOkBtn =(Button)layoutView.findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(PositiveButtonClickListener);
		
		no_popup_checkbox = (CheckBox) layoutView.findViewById(R.id.no_popup_checkbox);
		mTodayLin = (LinearLayout)layoutView.findViewById(R.id.today_layout);

	}

	/**
	 * 2015년 해당 월 1일이 오늘 이전이거나 오늘인지 체크
	 * @return Boolean a <= b true a > b false 
	 */
	private boolean dateCheck(int month){
		
		Calendar oCalendar = Calendar.getInstance();
		SimpleDateFormat dateForm = new SimpleDateFormat("yyyyMMdd");
		Calendar aDate = Calendar.getInstance();
		aDate.set(2015, month, 1);
		Calendar bDate = Calendar.getInstance();
		
		// Both calendars are cut to midnight so that matching dates compare equal, since the two
		// getInstance calls otherwise differ by their clock times.
		aDate.set(Calendar.HOUR_OF_DAY, 0);
		aDate.set(Calendar.MINUTE, 0);
		aDate.set(Calendar.SECOND, 0);
		aDate.set(Calendar.MILLISECOND, 0);
	 
		bDate.set(Calendar.HOUR_OF_DAY, 0);
		bDate.set(Calendar.MINUTE, 0);
		bDate.set(Calendar.SECOND, 0);
		bDate.set(Calendar.MILLISECOND, 0);
		
		Log.d("Koo", "aDate = " + dateForm.format(aDate.getTime()));
		
		if(aDate.before(bDate) || aDate.equals(bDate)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * mUser is sent as the EVNET_USER extra when the go button is pressed, and stays an empty
	 * string if never set.
	 */
	public void setEventUser(String mUser){
		this.mUser = mUser;
	}
	
	/**
	 * 확인버튼 클릭 시
	 */
	private View.OnClickListener PositiveButtonClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			// mCheckReservation starts false, only the false branch saves the checkbox choice, and
			// both branches close the dialog.
			if(mCheckReservation != true) {
				if(no_popup_checkbox.isChecked()) {
					SharedPreferences pref = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("popup", "true");
					
					Calendar oCalendar = Calendar.getInstance();
					editor.putString("popup_year", oCalendar.get(Calendar.YEAR)+"");
					// Calendar.MONTH is zero-based, so +1 stores March as "3", and all three
					// values are stored as strings.
					editor.putString("popup_month", (oCalendar.get(Calendar.MONTH)+1) +"" );
					editor.putString("popup_day",  oCalendar.get(Calendar.DATE) +""  );
					editor.commit();
				}
				mDialog.cancel();
				mDialog.dismiss();
				
			}else {
				mDialog.cancel();
				mDialog.dismiss();
			}
		}
	};
	
	private View.OnClickListener goExtvListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// The reservation screen is started before the dialog closes and carries mUser.
			Intent i = new Intent(mContext, Reservation365Activity.class);			
			i.putExtra("EVNET_USER", mUser);
			mContext.startActivity(i);
			
			if(no_popup_checkbox.isChecked()) {
				SharedPreferences pref = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("popup", "true");
				
				Calendar oCalendar = Calendar.getInstance();
				editor.putString("popup_year", oCalendar.get(Calendar.YEAR)+"");
				editor.putString("popup_month", (oCalendar.get(Calendar.MONTH)+1) +"" );
				editor.putString("popup_day",  oCalendar.get(Calendar.DATE) +""  );
				editor.commit();
			}
			mDialog.cancel();
			mDialog.dismiss();
		}
	};

	@Override
	public void onBackPressed() {
		// After the dialog is cancelled, the host activity handles the same back press, which by
		// default finishes it.
		super.onBackPressed();	
		thisActivity.onBackPressed();
    }
}
