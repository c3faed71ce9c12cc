/*
 * Serializable container of booked broadcasts split into weekday, Saturday and Sunday lists, each
 * starting empty.
 */
package com.vallevel.android.extv.reservation;

import java.io.Serializable;
import java.util.ArrayList;

public class Reservation365DataList implements Serializable {
	
	public ArrayList<BroadBookItem> nomaldayList = new ArrayList<BroadBookItem>();
	public ArrayList<BroadBookItem> saturdayList = new ArrayList<BroadBookItem>();
	public ArrayList<BroadBookItem> sundayList = new ArrayList<BroadBookItem>();

}
