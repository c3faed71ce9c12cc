/*
 * Serializable record of one booked broadcast; subText holds hour strings that
 * Reservation365Item.setArrayHour matches to mark those hours as already booked.
 */
package com.vallevel.android.extv.reservation;

import java.io.Serializable;
import java.util.ArrayList;

public class BroadBookItem implements Serializable {

	public Boolean layout2_visible = false;
	public String brdCd = "";
	public String playTime;
	public String roadName;
	public String roadTime;
	public ArrayList<String> subText = new ArrayList<String>();
	public ArrayList<String> timeList = new ArrayList<String>();
	public ArrayList<String> dayList = new ArrayList<String>();
	
	boolean isSet = true;
	boolean repeat = true;
	boolean allTime = true;
	
	
}
