package com.calmebex.se.content;

/**
 * UI 명령 요청 contents: cmdType 1, cmdDetail 1, datumLen 4, datum datumLen 바이트.
 * 메시지 요청(ContentReqMsg)과 같은 배치이다.
 */
public class ContentReqUic extends ContentReqMsg {

	public void setCmdType(byte cmdType) {
		setMsgType(cmdType);
	}

	public void setCmdDetail(byte cmdDetail) {
		setMsgDetail(cmdDetail);
	}

	public void setDatumLen(int datumLen) {
		setMsgLen(datumLen);
	}

	public void setDatum(byte[] datum) {
		setMsg(datum);
	}
}
