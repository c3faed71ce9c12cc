/*
 * One schedule row holding a label, detail text, a day code and a list of hour check boxes that
 * setArrayHour builds from a comma-separated string.
 */
package com.vallevel.android.extv.reservation;

import android.util.Log;

import java.util.ArrayList;

public class Reservation365Item {

	public int mDay;
	public String time;
	public String detailTime;
	public ArrayList<ExtvItemCheck> mHour; 
	public boolean mAddViewCheck = false;
	
	public Reservation365Item( String _time, String _detailTime,int day) {
		time = _time;
		detailTime = _detailTime;
		mDay = day;
		mHour = new ArrayList<ExtvItemCheck>();
	}
	public int getDay(){
		return mDay;
	}
	public String getTime() {
		return time;
	}
	
	public String getDetailTime() {
		return detailTime;
	}
	
	// returns 0 when every hour in the list is already booked, -1 otherwise
	public int setArrayHour(String hour,BroadBookItem bookItem) {
		int idx = 0;
		// With "07,08" and subText ["07"], idx ends at 1 against a length of 2, giving -1. Empty
		// pieces are left out of mHour but still count toward the length, and each call appends to
		// mHour without clearing it.
		String[] hourtime = hour.split(",");
		for(int i=0;i<hourtime.length;i++){
			boolean mIsChoise = false;
			ExtvItemCheck item = new ExtvItemCheck();
			if(bookItem != null){
				for(int k=0;k<bookItem.subText.size();k++){
					String timeString = bookItem.subText.get(k);
					if(hourtime[i].equals(timeString)){
						mIsChoise = true;
						idx++;
						break;
					}
				}
			}

			item.mCheck = mIsChoise;
			item.mHour = hourtime[i];
			if(!item.mHour.equals("")){
				mHour.add(item);
			}
		}
		
		Log.d("Reservation365", "idx = "+idx+", hourtime.length = "+hourtime.length);
		
		return idx==hourtime.length ? 0 : -1;
	}
	
	public ArrayList<ExtvItemCheck> getArryaHour() {
		return mHour;
	}
	
	/**
	 * Non-static inner class, so each instance is created through a Reservation365Item, as
	 * setArrayHour does.
	 */
	public class ExtvItemCheck {
		public String mHour;
		public boolean mCheck = false;
	}
}
