/*
 * Plain holder for one favorite highway item. It covers road identity, two bound names, a CCTV id
 * and name, free content text, a route flag and three route name parts. It has no logic beyond
 * getters and setters.
 */
package com.vallevel.android.info;

public class HiwayInfoFavoriteValue {

	/**
	 * The fields have package access, so classes in this package can read or write them directly
	 * without the accessors.
	 */
	int roadType;
	String roadTypeName;
	String roadId;
	String roadIdE;
	String roadIdS;
	String roadNo;
	String roadName;
	String boundEName;
	String boundSName;
	String cctvID;
	String cctvName;
	String content;
	String routeFlag;
	/**
	 * The three one-prefixed fields are exposed through getStartNm, getRouteNm and getGoalNm and
	 * their setters, whose names drop the prefix.
	 */
	String oneStartNm;
	String oneRouteNm;
	String oneGoalNm;
	
	/**
	 * roadType is the only int field and defaults to 0; every other field stays null until set.
	 */
	public int getRoadType() {
		return roadType;
	}
	public void setRoadType(int roadType) {
		this.roadType = roadType;
	}
	public String getRoadTypeName() {
		return roadTypeName;
	}
	public void setRoadTypeName(String roadTypeName) {
		this.roadTypeName = roadTypeName;
	}
	public String getRoadId() {
		return roadId;
	}
	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}
	public String getRoadIdE() {
		return roadIdE;
	}
	public void setRoadIdE(String roadIdE) {
		this.roadIdE = roadIdE;
	}
	public String getRoadIdS() {
		return roadIdS;
	}
	public void setRoadIdS(String roadIdS) {
		this.roadIdS = roadIdS;
	}
	public String getRoadNo() {
		return roadNo;
	}
	public void setRoadNo(String roadNo) {
		this.roadNo = roadNo;
	}
	public String getRoadName() {
		return roadName;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public String getBoundEName() {
		return boundEName;
	}
	
	public void setBoundEName(String boundEName) {
		this.boundEName = boundEName;
	}
	
	public String getBoundSName() {
		return boundSName;
	}
	
	public void setBoundSName(String boundSName) {
		this.boundSName = boundSName;
	}
	
	public String getRouteFlag() {
		return routeFlag;
	}
	
	public void setRouteFlag(String routeFlag) {
		this.routeFlag = routeFlag;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getStartNm() {
		return oneStartNm;
	}
	
	public String getRouteNm() {
		return oneRouteNm;
	}
	
	public String getGoalNm() {
		return oneGoalNm;
	}
	
	/**
	 * Each setter stores the value as given, with no check for null or empty text.
	 */
	public void setStartNm(String startNm) {
		this.oneStartNm = startNm;
	}
	
	public void setRouteNm(String routeNm) {
		this.oneRouteNm = routeNm;
	}
	
	public void setGoalNm(String goalNm) {
		this.oneGoalNm = goalNm;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getCctvID() {
		return cctvID;
	}
	
	public void setCctvID(String cctvID) {
		this.cctvID = cctvID;
	}
	
	public String getCctvName() {
		return cctvName;
	}
	
	public void setCctvName(String cctvName) {
		this.cctvName = cctvName;
	}
}
