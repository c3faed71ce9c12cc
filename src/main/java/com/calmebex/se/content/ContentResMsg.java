package com.calmebex.se.content;

/**
 * 메시지 응답 contents. 요청과 같은 배치(msgType 1, msgDetail 1, msgLen 4, msg)를 setData로 읽는다.
 */
public class ContentResMsg extends ContentReqMsg {

	public byte getMsgType() {
		return msgType;
	}

	public byte getMsgDetail() {
		return msgDetail;
	}

	public byte[] getMsg() {
		return msg;
	}
}
