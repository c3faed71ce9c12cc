/*
 * Holds one alarm's settings as public mutable fields: a road, a start and end point given both as
 * ints and as names, a bound, a type, a start and end time, weekdays and a repeat value.
 */
package com.vallevel.android.item;

public class AlarmItem {
	public String roadName;
	public String roadId;
	public int from;
	public int to;
	public String fromName;
	public String toName;
	public String bound;
	public String[] dayOfWeek;
	public String startTime;
	public String endTime;
	public String type;
	public String inciCd;
	public String repeat;
	
	/**
	 * Starts true for every new instance; the constructor neither takes nor changes it.
	 */
	public boolean isSet = true;
	
	public AlarmItem(String roadName, String roadId, int from, int to, String fromName, String toName, String bound, String type, String inciCd, String startTime, String endTime, String[] dayOfWeek, String repeat) {
		this.roadName = roadName;
		this.roadId = roadId;
		this.from = from;
		this.to = to;
		this.fromName = fromName;
		this.toName = toName;
		this.bound = bound;
		this.type = type;
		this.inciCd = inciCd;
		this.startTime = startTime;
		this.endTime = endTime;
		// Only the array reference is stored, so later changes the caller makes to that array show
		// through here.
		this.dayOfWeek = dayOfWeek;
		this.repeat = repeat;
	}
}
