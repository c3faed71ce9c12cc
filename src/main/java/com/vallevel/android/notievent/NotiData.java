/*
 * Public fields that Gson fills by name from each eventList entry in NotiViewHandler.
 */
package com.vallevel.android.notievent;

public class NotiData{
	
	public String roadName;
	public String boundName;
	public String incidentType;
	public String contents;
	
}
