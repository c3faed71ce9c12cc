package com.calmebex.se.content;

/**
 * 수신한 contents를 listener에 넘기기 위한 value object.
 */
public class ContentDTO {
	private String svcType;		// 서비스 타입
	private String msgType;		// 메시지 타입
	private byte detail;		// 메시지 상세
	private String data;		// 메시지 (UTF-8 문자열, IvrActivity는 JSON으로 읽는다)

	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setDetail(byte detail) {
		this.detail = detail;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
