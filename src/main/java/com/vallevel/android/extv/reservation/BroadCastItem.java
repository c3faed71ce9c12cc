/*
 * Read-only holder for a broadcast's code, name and play time; the constructor takes the name
 * before the play time.
 */
package com.vallevel.android.extv.reservation;

public class BroadCastItem {
	
	private String brdCd;
	private String playTime;
	private String brdName;
	
	public BroadCastItem( String brdCd, String brdName, String playTime ) {
		this.brdCd = brdCd;
		this.brdName = brdName;
		this.playTime = playTime;
	}
	
	public String getBrdCd() {
		return brdCd;
	}
	
	public String getPlayTime() {
		return playTime;
	}
	
	public String getBrdName() {
		return brdName;
	}
	
}
