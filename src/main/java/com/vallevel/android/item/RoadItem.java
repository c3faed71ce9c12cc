/*
 * Describes a road by name, an E and an S road id, a road number and an E and an S bound name;
 * three constructors fill different subsets.
 */
package com.vallevel.android.item;

public class RoadItem {
	/**
	 * No constructor sets groupCode, so it stays null until assigned directly.
	 */
	public String groupCode;
	public String roadName;
	public String roadIdE;
	public String roadIdS;
	public String roadNo;
	public String boundEName;
	public String boundSName;
	
	/**
	 * Each id is followed by its bound name here, unlike the six-argument order; roadNo stays
	 * null.
	 */
	public RoadItem(String roadName, String roadIdE, String boundEName, String roadIdS, String boundSName) {
		this.roadName = roadName;
		this.roadIdE = roadIdE;
		this.boundEName = boundEName;
		this.roadIdS = roadIdS;
		this.boundSName = boundSName;
		
	}
	
	public RoadItem(String roadName, String roadIdE, String roadIdS, String roadNo, String boundEName, String boundSName) {
		this.roadName = roadName;
		this.roadIdE = roadIdE;
		this.roadIdS = roadIdS;
		this.roadNo = roadNo;
		this.boundEName = boundEName;
		this.boundSName = boundSName;
	}
	
	/**
	 * Leaves both bound names null.
	 */
	public RoadItem(String roadName, String roadIdE, String roadIdS, String roadNo) {
		this.roadName = roadName;
		this.roadIdE = roadIdE;
		this.roadIdS = roadIdS;
		this.roadNo = roadNo;
	}
	
}
