/*
 * Holds one broadcast list row: title, date text and stream URL with plain getters and setters,
 * plus two package-visible flags for the selected-row mark and the time icon; onisSelected and
 * offisSelected set and clear the first.
 */
package com.vallevel.android.broadcast;

/**
 * 교통방송 목록의 한 행.
 */
public class HiwayBroadcastValue {
	private String titleText;
	private String dateText;
	private String streamUrl;
	/** 선택된 행 표시 */
	boolean tvisSelected;
	/** 시간 아이콘 표시 */
	boolean timeImg;

	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	public String getDateText() {
		return dateText;
	}
	public void setDateText(String dateText) {
		this.dateText = dateText;
	}
	public String getStreamUrl() {
		return streamUrl;
	}
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	public void onisSelected() {
		tvisSelected = true;
	}
	public void offisSelected() {
		tvisSelected = false;
	}
}
