package com.vallevel.android.info.detail;

/**
 * Plain holder for one JC road and link pairing. Every field starts as "", so getters return ""
 * rather than null until a setter is given null. It is not Parcelable, unlike HiwayViewValue.
 */
public class JoinRoadInfoBean {
	
	// JC 연결 도로 아이디
	private String roadId = "";
	
	// JC 연결 도로명
	private String roadName = "";
	
	// JC 연결링크ID
	private String linkID = "";
	
	// JC 연결 다른 도로 아이디
	private String otherRoadId = "";
	
	// JC 연결 다른 도로명
	private String otherRoadName = "";
	
	// JC 연결 다른 링크ID
	private String otherLinkID = "";

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public String getOtherRoadId() {
		return otherRoadId;
	}

	public void setOtherRoadId(String otherRoadId) {
		this.otherRoadId = otherRoadId;
	}

	public String getOtherRoadName() {
		return otherRoadName;
	}

	public void setOtherRoadName(String otherRoadName) {
		this.otherRoadName = otherRoadName;
	}

	public String getOtherLinkID() {
		return otherLinkID;
	}

	public void setOtherLinkID(String otherLinkID) {
		this.otherLinkID = otherLinkID;
	}
	
}
