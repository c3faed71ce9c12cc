package com.vallevel.android.json;

/**
 * 기상 특보에 대한 정보를 가져오기 위한 class
 *
 */
public class RseData {

	/**
	 * Fields are public, so callers may bypass the getters and setters entirely.
	 */
	public String msg; //특보내용
    public String msgCdNm; //특보종류 코드명
    public String vlinkId; //교차 VLINK_ID

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsgCdNm() {
		return msgCdNm;
	}
	public void setMsgCdNm(String msgCdNm) {
		this.msgCdNm = msgCdNm;
	}
	public String getVlinkId() {
		return vlinkId;
	}
	public void setVlinkId(String vlinkId) {
		this.vlinkId = vlinkId;
	}
}
