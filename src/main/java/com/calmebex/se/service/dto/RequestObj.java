/*
 * Holds one outgoing request for the send queue: its body packet, a two-byte transaction code, and
 * the body length, which stays 0 until set.
 */
package com.calmebex.se.service.dto;

import com.calmebex.se.dto.ISatPacket;

public class RequestObj {
	private ISatPacket reqBody;
	private byte[] trCode;
	private int bodyLen = 0;
	
	public ISatPacket getReqBody() {
		return reqBody;
	}
	public void setReqBody(ISatPacket reqBody) {
		this.reqBody = reqBody;
	}
	public byte[] getTrCode() {
		return trCode;
	}
	public void setTrCode(byte[] tCode) {
		this.trCode = tCode;
	}
	public int getBodyLen() {
		return bodyLen;
	}
	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}

}
