/*
 * Mutable data holder for one notice: its sequence, dates, title, content, kind, image URL and a
 * promote field, plus error, renewDate and count values and the expanded, clicked and read flags.
 * Each setter stores its argument unchanged and each getter returns it as stored, with no checks
 * or conversions, so nulls and any string format pass straight through.
 */
package com.vallevel.android.notice;

public class HiwayNoticeValue {
    private String error;
	private String renewDate;
	private int count;
	
	private String noticeSeq;
	private String noticeDate;
	private String noticeUpdateDate;
	private String noticeMainViewUseYN;
	private String noticeTitle;
	private String noticeContent;
	private String noticeKind;
	private String noticeUrl;
	private String noticePromoteVidioA;
	/**
	 * The two booleans start false and noticeRead starts at 0 until set; their accessors use the
	 * JavaBeans isX/setX naming, so property-based tools see them as expanded and clicked.
	 */
	private boolean isExpanded;
	private boolean isClicked;
	/**
	 * An int rather than a boolean like the flags above, and nothing here limits its range.
	 */
	private int noticeRead;
	
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getRenewDate() {
		return renewDate;
	}
	public void setRenewDate(String renewDate) {
		this.renewDate = renewDate;
	}
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getNoticeSeq() {
		return noticeSeq;
	}
	public void setNoticeSeq(String noticeSeq) {
		this.noticeSeq = noticeSeq;
	}
	public String getNoticeDate() {
		return noticeDate;
	}
	public void setNoticeDate(String noticeDate) {
		this.noticeDate = noticeDate;
	}
	public String getNoticeUpdateDate() {
		return noticeUpdateDate;
	}
	public void setNoticeUpdateDate(String noticeUpdateDate) {
		this.noticeUpdateDate = noticeUpdateDate;
	}
	public String getNoticeMainViewUseYN() {
		return noticeMainViewUseYN;
	}
	public void setNoticeMainViewUseYN(String noticeMainViewUseYN) {
		this.noticeMainViewUseYN = noticeMainViewUseYN;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeContent() {
		return noticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	public String getNoticeKind() {
		return noticeKind;
	}
	public void setNoticeKind(String noticeKind) {
		this.noticeKind = noticeKind;
	}

	public boolean isExpanded() {
		return isExpanded;
	}
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
	public boolean isClicked() {
		return isClicked;
	}
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
	
	public int getNoticeRead() {
		return noticeRead;
	}
	public void setNoticeRead(int noticeRead) {
		this.noticeRead = noticeRead;
	}
	public String getNoticePromoteVidioA() {
		return noticePromoteVidioA;
	}
	public void setNoticePromoteVidioA(String noticePromoteVidioA) {
		this.noticePromoteVidioA = noticePromoteVidioA;
	}
	
	/**
	 * The image URL is kept in the field noticeUrl, and this pair is the only way to reach it, so
	 * a search for getNoticeUrl finds nothing.
	 */
	public void setNoticeImageUrl(String notiImageUrl)
	{
		noticeUrl = notiImageUrl;
	}
	public String getNoticeImageUrl()
	{
		return noticeUrl;
	}
}
