/*
 * Plain incident record of fifteen public string fields with matching getters and setters.
 * EventJsonDataHandler fills it from each element of the event list response using Gson.
 */
package com.vallevel.android.json;

/**
 * 
 * Json 돌발 정보 
 *
 */
public class EventJsonData {
	
	/**
	 * Gson matches JSON keys to these field names, so renaming a field drops its value from parsed
	 * data unless the server key changes too; keys with no matching field are left null.
	 */
	public String eventSeq;
	public String weather;
	public String routeType;
	public String boundSName;
	public String eventId;
	public String milePost;
	public String milePostName;
	public String contents;
	/**
	 * raiseTime is kept as the server's text; nothing here parses it into a time value.
	 */
	public String raiseTime;
	public String incidentType;
	public String incidentName;
	public String regionId;
	public String regionName;
	/**
	 * vlinkId is the same key that EventHandler reads into RseData.
	 */
	public String vlinkId;
	/**
	 * speedRate stays a string, so callers must parse it themselves and handle null when the key
	 * is absent.
	 */
	public String speedRate;
	
	/**
	 * The getters and setters only pass values through, with no checks, so any field may hold null
	 * or arbitrary text.
	 */
	public String getEventSeq() {
		return eventSeq;
	}
	public void setEventSeq(String eventSeq) {
		this.eventSeq = eventSeq;
	}
	
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	
	public String getRouteType() {
		return routeType;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public String getBoundSName() {
		return boundSName;
	}
	
	public void setBoundSName(String boundSName) {
		this.boundSName = boundSName;
	}
	
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getMilePost() {
		return milePost;
	}
	public void setMilePost(String milePost) {
		this.milePost = milePost;
	}
	public String getMilePostName() {
		return milePostName;
	}
	public void setMilePostName(String milePostName) {
		this.milePostName = milePostName;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getRaiseTime() {
		return raiseTime;
	}
	public void setRaiseTime(String raiseTime) {
		this.raiseTime = raiseTime;
	}
	public String getIncidentType() {
		return incidentType;
	}
	public void setIncidentType(String incidentType) {
		this.incidentType = incidentType;
	}
	public String getIncidentName() {
		return incidentName;
	}
	public void setIncidentName(String incidentName) {
		this.incidentName = incidentName;
	}
	
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getVlinkId() {
		return vlinkId;
	}
	public void setVlinkId(String vlinkId) {
		this.vlinkId = vlinkId;
	}
	
	public String getSpeedRate() {
		return speedRate;
	}
	public void setSpeedRate(String speedRate) {
		this.speedRate = speedRate;
	}
	

}
