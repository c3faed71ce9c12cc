/*
 * Time picker activity: it reads an HH:MM string from the setting_time extra and shows the hour in
 * a picker ranged 1 to 24 and the minute in one ranged 0 to 59. On OK it checks the pair and
 * returns it as number_hour and number_min extras. The exit button just finishes without setting a
 * result.
 */
package com.vallevel.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.vallevel.android.R;

public class NumberPickerPop extends Activity implements View.OnClickListener{

	private NumberPickerCustom mHour;
	private NumberPickerCustom mMin;
	private Button mNumberOk;
	private Button mNumberExit;
	private String[] mTimeSplit;
	private String mSettingTime;
	private Context mContext;
	
	public interface NumberCallback{
		public void getNumberData();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.numberpicker_pop);
		mContext = this;
		mHour = (NumberPickerCustom)findViewById(R.id.numberpicker_hour);
		mMin = (NumberPickerCustom)findViewById(R.id.numberpicker_min);
		
		mNumberOk = (Button)findViewById(R.id.numberpicker_ok);
		mNumberExit = (Button)findViewById(R.id.numberpicker_exit);
		
		mNumberOk.setOnClickListener(this);
		mNumberExit.setOnClickListener(this);
		mSettingTime = getIntent().getStringExtra("setting_time");
		// A missing extra makes split throw NullPointerException, and text without a colon makes
		// mTimeSplit[1] out of range.
		mTimeSplit = mSettingTime.split(":");
		// setNumberSetting shows each range's start, which setTime then overwrites with the passed
		// time.
		mHour.setNumberSetting(1, 24);
		mMin.setNumberSetting(0, 59);
		mHour.setTime(mTimeSplit[0]);
		mMin.setTime(mTimeSplit[1]);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.numberpicker_exit){
			finish();
		}else{
			// Joins the two strings as digits, so "23" and "45" give 2345. The 2400 check then
			// rejects any time past 24:00, so 24:30 (2430) is refused while 24:00 passes.
			int time = Integer.parseInt(getHourNumberText()+getMinNumberText());
			if(Integer.parseInt(getHourNumberText())>25){
				Toast.makeText(this, R.string.toast_message_5, Toast.LENGTH_SHORT).show();
				return;
			}else if(Integer.parseInt(getMinNumberText())>60){
				Toast.makeText(this, R.string.toast_message_5, Toast.LENGTH_SHORT).show();
				return;
			}else if(time > 2400){
				Toast.makeText(this, R.string.toast_message_5, Toast.LENGTH_SHORT).show();
				return;
			}else{
				Intent i = new Intent();
				i.putExtra("number_hour", getHourNumberText());
				i.putExtra("number_min",getMinNumberText());
				// The result is RESULT_CANCELED, so callers must read the extras instead of
				// expecting RESULT_OK.
				setResult(RESULT_CANCELED,i);
				finish();
			}
		}
	}
	
	public String getMinNumberText(){
		return mMin.getNumber();
	}
	
	public String getHourNumberText(){
		return mHour.getNumber();
	}
	
}
