/*
 * Plain holder for one forecast entry, filled field by field through setters: title, content,
 * kind, two image URLs each with a width and height, one media URL, plus a sequence value and a
 * date. No setter checks or converts its value, so any field that is not set stays null.
 */
package com.vallevel.android.forecast;

/**
 * 예보(forecastInfo.xml) 한 건의 정보.
 */
public class ForeCastValue {
	private String seq;
	private String forecastDate;
	private String title;
	private String content;
	private String kind;
	private String imageUrl1;
	/**
	 * Image sizes are kept as strings exactly as given, so a caller that needs numbers parses them
	 * itself and must handle null or non-numeric text.
	 */
	private String imageUrl1Width;
	private String imageUrl1Height;
	/**
	 * The second image has its own URL and size fields, separate from the first; either may be
	 * null.
	 */
	private String imageUrl2;
	private String imageUrl2Width;
	private String imageUrl2Height;
	private String mediaUrlA;
	/**
	 * Starts false; isExpanded() returns it.
	 */
	private boolean isExpanded;

	public void setSeq(String seq) {
		this.seq = seq;
	}
	public void setForecastDate(String forecastDate) {
		this.forecastDate = forecastDate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getImageUrl1() {
		return imageUrl1;
	}
	public void setImageUrl1(String imageUrl1) {
		this.imageUrl1 = imageUrl1;
	}
	public String getImageUrl1Width() {
		return imageUrl1Width;
	}
	public void setImageUrl1Width(String imageUrl1Width) {
		this.imageUrl1Width = imageUrl1Width;
	}
	public String getImageUrl1Height() {
		return imageUrl1Height;
	}
	public void setImageUrl1Height(String imageUrl1Height) {
		this.imageUrl1Height = imageUrl1Height;
	}
	public String getImageUrl2() {
		return imageUrl2;
	}
	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}
	public String getImageUrl2Width() {
		return imageUrl2Width;
	}
	public void setImageUrl2Width(String imageUrl2Width) {
		this.imageUrl2Width = imageUrl2Width;
	}
	public String getImageUrl2Height() {
		return imageUrl2Height;
	}
	public void setImageUrl2Height(String imageUrl2Height) {
		this.imageUrl2Height = imageUrl2Height;
	}
	public String getMediaUrlA() {
		return mediaUrlA;
	}
	public void setMediaUrlA(String mediaUrlA) {
		this.mediaUrlA = mediaUrlA;
	}
	public boolean isExpanded() {
		return isExpanded;
	}
}
